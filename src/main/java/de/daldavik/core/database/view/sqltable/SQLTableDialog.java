/*
 * Shows one shared dialog where a SQL query can be edited, run against a database connection, and
 * its result viewed as a sortable table. setDatabase wraps the database's connection in a
 * JDBCAdapter, makes it the table sorter's model and shows the dialog; passing null hides it and
 * closes the adapter. The inner listener runs each query through that adapter and keeps a list of
 * distinct queries that the arrow buttons step through. It also enables the fetch button only
 * while the text area holds text.
 */
package de.daldavik.core.database.view.sqltable;

import de.daldavik.core.app.Application;
import de.daldavik.core.database.Database;
import de.daldavik.core.ui.layout.RiverLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * the SQLTableDialog shows a panel for an sql statement
 * which lets "inspect" a "table structure"
 * 
 * the inner class SQLTableFrameHolder lazy initializes an instance ..
 */
public class SQLTableDialog extends JDialog {

    private static final long serialVersionUID = 163199261388689153L;

    private final JLabel label = new JLabel();

    private final List<String> history = new ArrayList<>(2);
    private TableSorter tableSorter;

    private JDBCAdapter jdbcAdapter;
    private JButton fetch;
    private JButton left;
    private JButton right;
    private JTextArea textArea;
    private JTable table;
    private int historyIndex = 0;

    /**
     * @wbp.parser.constructor
     */
    private SQLTableDialog() {
        // The owner is the application's main frame when one exists, otherwise null, which makes
        // the dialog ownerless.
        super(getApplicationMainFrame());

        initUI();
    }

    private static Frame getApplicationMainFrame() {
        Application application = Application.getInstance();
        if (Objects.nonNull(application)) {
            return application.getMainFrame().orElse(null);
        }
        return null;
    }

    /**
     * The holder idiom creates the single dialog on the first call, relying on the JVM's class
     * initialization to build it only once.
     */
    static SQLTableDialog getInstance() {
        return SQLTableFrameHolder.INSTANCE;
    }

    private static class SQLTableFrameHolder {

        private static final SQLTableDialog INSTANCE = new SQLTableDialog();
    }

    @Override
    protected void dialogInit() {
        // JDialog's constructor calls this before initUI runs, so these window settings are in
        // place before any components are added.
        super.dialogInit();

        setType(Window.Type.UTILITY);
        // Closing only hides the dialog, so the shared instance and its query history survive
        // until the next show.
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        setBackground(Color.lightGray);
    }

    private void initUI() {
        JPanel contentPanel = new JPanel(new BorderLayout());
        ActionAndDocumentListener actionAndDocumentListener = new ActionAndDocumentListener();
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                createQueryPanel(actionAndDocumentListener, actionAndDocumentListener),
                createTable());

        contentPanel.add(splitPane, BorderLayout.CENTER);
        contentPanel.add(label, BorderLayout.SOUTH);
        getContentPane().add(contentPanel);

        // The query panel gets 40% of the height and the table 60%.
        splitPane.setDividerLocation(0.4);
        pack();

        // The fixed 800x600 bounds replace the size that pack computed.
        setBounds(100, 100, 800, 600);

        //test if parent exists
        Optional.ofNullable(getOwner()).ifPresent(this::setLocationRelativeTo);
    }

    /**
     * A non-null database gets a fresh adapter over its connection as the table model. With null,
     * the model is swapped out before the previous adapter is closed.
     */
    public void setDatabase(Database database) throws SQLException {
        if (database != null) {
            this.jdbcAdapter = new JDBCAdapter(database.getDatabaseConnection().getConnection());
            tableSorter.setModel(jdbcAdapter);
            setVisible(true);
        } else {
            tableSorter.setModel(new TableSorter()); // empty
            setVisible(false);
            if (jdbcAdapter != null) {
                jdbcAdapter.close();
            }
        }
    }

    private JPanel createButtonPanel(ActionListener actionListener) {
        JPanel panel = new JPanel(new RiverLayout());
        left = new JButton("<");
        left.setEnabled(false);
        left.addActionListener(actionListener);
        panel.add(left);
        right = new JButton(">");
        right.setEnabled(false);
        right.addActionListener(actionListener);
        // The "br" constraint is passed to RiverLayout with each button after the first.
        panel.add("br", right);
        fetch = new JButton("fetch");
        fetch.addActionListener(actionListener);
        panel.add("br", fetch);
        return panel;
    }

    private JPanel createQueryPanel(DocumentListener documentListener, ActionListener actionListener) {
        JPanel queryPanel = new JPanel(new BorderLayout());
        JScrollPane scrollPane = new JScrollPane(getArea(documentListener));
        scrollPane.setBorder(new BevelBorder(BevelBorder.LOWERED));

        queryPanel.add(createButtonPanel(actionListener), BorderLayout.EAST);
        queryPanel.add(scrollPane, BorderLayout.CENTER);
        return queryPanel;
    }

    /**
     * The text area is created only on the first call, so only the listener passed then is
     * registered. The default query reads session and version details from Oracle's sys_context
     * and PRODUCT_COMPONENT_VERSION.
     */
    public JTextArea getArea(DocumentListener documentListener) {
        if (Objects.isNull(textArea)) {
            String text = "select distinct USER, sys_context('USERENV', 'INSTANCE_NAME') INSTANCE_NAME,"
                    + "       sys_context('USERENV','SERVER_HOST') SERVER_HOST, VERSION,"
                    + "       sys_context('USERENV','SESSIONID') SESSIONID, sys_context('USERENV','SID') SID "
                    + "from PRODUCT_COMPONENT_VERSION";

            textArea = new JTextArea(text, 25, 25);
            textArea.getDocument().addDocumentListener(documentListener);
            textArea.setWrapStyleWord(true);
            textArea.setLineWrap(true);
        }

        return textArea;
    }

    private JScrollPane createTable() {
        tableSorter = new TableSorter();
        table = new JTable(tableSorter);
        table.setFillsViewportHeight(true);
        // The sorter's header mouse listener lets a click on a column header sort the rows.
        tableSorter.addMouseListenerToHeaderInTable(table);

        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setBorder(new BevelBorder(BevelBorder.LOWERED));
        return scrollPane;
    }

    private class ActionAndDocumentListener implements ActionListener, DocumentListener {

        /**
         * A query not yet in the history is appended and becomes the current entry. For example,
         * with history [A], fetching B gives size 2 and index 1, so "<" is enabled and ">"
         * disabled. A repeated query leaves the index and buttons unchanged. Any exception,
         * including one raised when no database has been set, is shown in an error dialog along
         * with the query text.
         */
        private void fetch() {
            String query = textArea.getText();
            if (!history.contains(query)) {
                history.add(query);

                historyIndex = history.size() - 1;
                left.setEnabled(historyIndex > 0);
                right.setEnabled(false);
            }
            try {
                jdbcAdapter.executeQuery(query);
                // The row count is read from the JTable after the query, so it is the count of the
                // model the sorter presents.
                label.setText(table.getRowCount() + " rows selected");
            } catch (Exception e) {
                String message = query + "\n\n" + e.getLocalizedMessage();
                JOptionPane.showMessageDialog(SQLTableDialog.this, message, "Error", JOptionPane.ERROR_MESSAGE);
            }
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();

            if (source == fetch) {
                fetch();
            } else if (source == left) {
                // "<" is enabled only while the index is above 0, so the pre-decrement never goes
                // below 0. Setting the text fires the document listener, which enables fetch
                // again.
                textArea.setText(history.get(--historyIndex));
                left.setEnabled(historyIndex > 0);
                right.setEnabled(true);
            } else if (source == right) {
                textArea.setText(history.get(++historyIndex));
                // ">" stays enabled only while a later entry exists. For example, at index 1 of 3
                // entries, 1 + 1 < 3 keeps it enabled.
                right.setEnabled(historyIndex + 1 < history.size());
                left.setEnabled(true);
            }
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
            changedUpdate(e);
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            changedUpdate(e);
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            // Every kind of document change funnels here, so fetch is disabled whenever the text
            // area is empty.
            fetch.setEnabled(e.getDocument().getLength() > 0);
        }
    }

    public static void main(String[] args) {

        try {
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException | UnsupportedLookAndFeelException ex) {
            Logger.getLogger(SQLTableDialog.class.getName()).log(Level.SEVERE, "Failed to apply Nimbus look and feel", ex);
        }
    }


}
