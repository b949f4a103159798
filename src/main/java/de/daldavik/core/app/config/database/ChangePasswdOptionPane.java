/*
 * Configuration pane for changing the database password, with a field for the new password and a
 * confirmation field. Each edit in either field runs inputChanged, which derives a
 * ChangePasswdStatus and fires it through a shared listener support. The listeners are a status
 * tracker, both fields, the save action and the status label. The save button tries the change on
 * the database and then tests a connection with the new password, firing an error status if either
 * step fails. Cancelling, applying the dialog, or a database connect event resets the input back
 * to the Input status.
 */
package de.daldavik.core.app.config.database;

import de.daldavik.core.app.config.ConfigOptionPane;
import de.daldavik.core.app.config.database.res.ChangePasswdResourceUtil;
import de.daldavik.core.database.Database;
import de.daldavik.core.database.DatabaseInfo;
import de.daldavik.core.database.DatabaseListener;
import de.daldavik.core.ui.layout.RiverLayout;

import java.awt.BorderLayout;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The config OptionPane to change the credentials for the database login.
 */
public class ChangePasswdOptionPane extends JPanel implements ConfigOptionPane {

    private static final long serialVersionUID = 1L;
    private final Database database;
    /**
     * Every status change goes through this object; all components that react to it are registered
     * with it during construction.
     */
    private final ChangePasswdStatusListenerSupport listenerSupport = new ChangePasswdStatusListenerSupport();
    private final ChangePasswdField newPasswdField = new ChangePasswdField();
    private final ChangePasswdField confirmPasswdField = new ChangePasswdField();
    /**
     * Null until the first status is fired, so the first event carries null as its old status.
     */
    private ChangePasswdStatus currentPasswdStatus;

    /**
     * Creates an instance of the option pane to handle the password of the given {@code Database}.
     *
     * @param db the database the password should be changed
     */
    public ChangePasswdOptionPane(final Database db) {
        super(new BorderLayout());
        Objects.requireNonNull(db);
        database = db;
        initChangePasswdOptionPane();
        initUi();
    }

    private void initChangePasswdOptionPane() {
        final DocumentListener documentListener = new ChangePasswdDocumentListener();
        setName(ChangePasswdResourceUtil.getString("9a41d3e2-e1a5-4775-b87c-11183d72612e"));
        database.addDatabaseListener(createDatabaseListener());
        newPasswdField.getDocument().addDocumentListener(documentListener);
        confirmPasswdField.getDocument().addDocumentListener(documentListener);
        // Keeps currentPasswdStatus in step with each fired status, and every later fire call
        // passes it on as the old status.
        listenerSupport.addChangePasswdStatusListener((oldStatus, newStatus) -> setCurrentPasswdStatus(newStatus));
        listenerSupport.addChangePasswdStatusListener(newPasswdField);
        listenerSupport.addChangePasswdStatusListener(confirmPasswdField);
    }

    private DatabaseListener createDatabaseListener() {
        return new DatabaseListener() {
            @Override
            public void databaseConnect(final Database database) {
                // Resets both fields, the same way cancel does, whenever the database reports a
                // connection.
                ChangePasswdOptionPane.this.cancel();
            }
        };
    }

    private void setCurrentPasswdStatus(final ChangePasswdStatus newPasswdStatus) {
        currentPasswdStatus = newPasswdStatus;
        // In Input the new-password field is empty, so the confirmation is cleared and disabled
        // until a new password is typed; every other status enables it.
        if (currentPasswdStatus == ChangePasswdStatus.Input) {
            confirmPasswdField.setText(null);
        }
        confirmPasswdField.setEnabled(currentPasswdStatus != ChangePasswdStatus.Input);
    }

    private void initUi() {
        add(BorderLayout.CENTER, createContentPanel());
        add(BorderLayout.SOUTH, createStatusLabelPanel());
    }

    private JPanel createContentPanel() {
        final JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.add(BorderLayout.NORTH, createPasswordPanel());
        contentPanel.add(BorderLayout.CENTER, createInfoPanel());
        return contentPanel;
    }

    private JPanel createPasswordPanel() {
        final JPanel passwdPanel = new JPanel(new RiverLayout());
        passwdPanel.add(new JLabel(ChangePasswdResourceUtil.getString("2c758f69-b45d-412a-b161-a98cdd21fb69")));
        passwdPanel.add("tab", newPasswdField);
        newPasswdField.setToolTipText(ChangePasswdResourceUtil.getString("105978d0-60af-4cb9-be72-1cbfd888649a"));
        passwdPanel.add("br", new JLabel(ChangePasswdResourceUtil.getString("d15727e7-d9b7-41da-8f71-6c1f0e6a0c04")));
        passwdPanel.add("tab", confirmPasswdField);
        confirmPasswdField.setToolTipText(ChangePasswdResourceUtil.getString("1f590bbb-8fd4-4541-8bdd-a2b7d6c4303d"));
        passwdPanel.add("br br", createSaveButton());
        return passwdPanel;
    }

    private JPanel createInfoPanel() {
        final JPanel infoPanel = new JPanel(new RiverLayout());
        final JLabel infoLabel = new JLabel(ChangePasswdResourceUtil.getString("636e1685-f030-4acf-a2b8-bda1f76142ac"));
        infoPanel.add(infoLabel);
        return infoPanel;
    }

    private JButton createSaveButton() {
        final ChangePasswdAction changePasswdAction = new ChangePasswdAction();
        changePasswdAction.addActionListener(evt -> savePasswd());
        listenerSupport.addChangePasswdStatusListener(changePasswdAction);
        return new JButton(changePasswdAction);
    }

    private JPanel createStatusLabelPanel() {
        final JPanel labelPanel = new JPanel(new RiverLayout());
        final ChangePasswdStatusLabel statusLabel = new ChangePasswdStatusLabel();
        labelPanel.add(statusLabel);
        listenerSupport.addChangePasswdStatusListener(statusLabel);
        return labelPanel;
    }

    private void savePasswd() {
        // The connection is tested only after the change was accepted. A change that returns false
        // fires NotSaved, while an accepted change whose test connection fails fires NoConnection.
        if (!changePassword()) {
            listenerSupport.fireChangePasswdStatusChanged(currentPasswdStatus, ChangePasswdStatus.NotSaved);
        } else if (!testConnection()) {
            listenerSupport.fireChangePasswdStatusChanged(currentPasswdStatus, ChangePasswdStatus.NoConnection);
        } else {
            // Clearing the new password fires a document event that moves the status to Input,
            // which in turn clears the confirmation.
            newPasswdField.setText(null);
        }
    }

    private boolean changePassword() {
        try {
            // A thrown exception is logged and treated like a refused change, so savePasswd
            // reports NotSaved.
            return database.changePassword(getNewPasswd());
        } catch (final Exception ex) {
            Logger.getLogger(ChangePasswdOptionPane.class.getName()).log(Level.SEVERE, ex.getLocalizedMessage(), ex);
        }
        return false;
    }

    private boolean testConnection() {
        final DatabaseInfo databaseInfo = database.getDatabaseInfo();
        // Tests with the database's connection details, but with the new password set in place of
        // the old one.
        databaseInfo.setPasswd(getNewPasswd());
        return Database.testConnection(databaseInfo);
    }

    private void inputChanged() {
        final String newPasswd = getNewPasswd();
        final String confirmPasswd = getConfirmPasswd();
        // The checks run in order: an empty new password gives Input, then an empty confirmation
        // gives Confirm, then equal text gives Match, and anything else gives DoNotMatch. For
        // example, "abc" with "" is Confirm and "abc" with "abd" is DoNotMatch.
        if (newPasswd.length() == 0) {
            listenerSupport.fireChangePasswdStatusChanged(
                currentPasswdStatus, ChangePasswdStatus.Input);
        } else if (confirmPasswd.length() == 0) {
            listenerSupport.fireChangePasswdStatusChanged(
                currentPasswdStatus, ChangePasswdStatus.Confirm);
        } else if (newPasswd.compareTo(confirmPasswd) == 0) {
            listenerSupport.fireChangePasswdStatusChanged(
                currentPasswdStatus, ChangePasswdStatus.Match);
        } else {
            listenerSupport.fireChangePasswdStatusChanged(currentPasswdStatus, ChangePasswdStatus.DoNotMatch);
        }
    }

    private String getNewPasswd() {
        // Builds a String from the field's char array; an empty field yields an empty string.
        return String.valueOf(newPasswdField.getPassword());
    }

    private String getConfirmPasswd() {
        return String.valueOf(confirmPasswdField.getPassword());
    }

    @Override
    public JComponent getPane() {
        return this;
    }

    @Override
    public boolean isOptionValid() {
        // The pane counts as valid only while the database is connected; otherwise the dialog
        // refuses to apply anything.
        return database.isConnected();
    }

    @Override
    public void apply() {
        // Password changes take effect only through the save button; applying the dialog just
        // resets the input.
        cancel();
    }

    @Override
    public void cancel() {
        // Clearing an empty field changes nothing and fires no document event, so Input is fired
        // directly. Otherwise setText(null) removes the text, and the resulting document event
        // leads to Input.
        if (newPasswdField.getPassword().length == 0) {
            listenerSupport.fireChangePasswdStatusChanged(currentPasswdStatus, ChangePasswdStatus.Input);
        } else {
            newPasswdField.setText(null);
        }
    }

    /**
     * All three callbacks recompute the status from the full contents of both fields, so inserts,
     * removals and attribute changes are handled alike.
     */
    private class ChangePasswdDocumentListener implements DocumentListener {

        @Override
        public void insertUpdate(final DocumentEvent e) {
            inputChanged();
        }

        @Override
        public void removeUpdate(final DocumentEvent e) {
            inputChanged();
        }

        @Override
        public void changedUpdate(final DocumentEvent e) {
            inputChanged();
        }
    }
}
