/*
 * Shows a dialog that lists, sorted by name, the plugins from the manager whose getOptionPane
 * returns a pane, with the selected plugin's pane on the right of a split pane. init collects the
 * panes into the options map up front. A selection change swaps the detail area. OK first
 * validates every collected pane and applies all of them only if none fails. The table model and
 * the renderer both read the shared plugins list, which init fills and sorts before the table is
 * created.
 */
package de.daldavik.lang.app.plugin.window.ctrl;

import de.daldavik.lang.app.LangLocaleUtil;
import de.daldavik.lang.app.plugin.LangPlugin;
import de.daldavik.lang.app.plugin.LangPluginManager;
import de.daldavik.lang.ctrl.wnd.LangDialog;
import de.daldavik.lang.ctrl.wnd.OptionPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * <p>
 * Dialog für die Einstellung der Optionen aller Plugins.
 * </p>
 */
@Deprecated
public class LangPluginOptionsDialog extends LangDialog implements ListSelectionListener {

    private static final long serialVersionUID = 3250079340389816226L;
    /**
     * Table rows in order: the model returns plugins.get(row), so a row index is also an index
     * into this list.
     */
    private List<LangPlugin> plugins;
    private PluginTableModel tableModel = new PluginTableModel();
    private JTable table;
    /**
     * One pane per listed plugin, kept for the life of the dialog so edits survive switching
     * between plugins; doOk validates and applies from this map.
     */
    HashMap<LangPlugin, OptionPanel> options = new HashMap<LangPlugin, OptionPanel>();
    private JPanel detailsPane;

    static {
        // Uses the plugin package's bundle, which differs from the window plugin bundle registered
        // elsewhere.
        LangLocaleUtil.register("de/daldavik/lang/app/plugin/plugin");
    }

    /**
     * <p>
     * Erstellt einen neuen Dialog für die Einstellung der Optionen aller Plugins, die
     * dies anbieten.
     * </p>
     * @param owner
     * @param pluginManager 
     */
    public LangPluginOptionsDialog(Window owner, LangPluginManager pluginManager) {
        super(owner, LangLocaleUtil.getText("PluginOptionsDialog.TITLE"),
                "PluginOptionsDialog");
        this.init(pluginManager);
    }

    private void init(LangPluginManager pluginManager) {
        JPanel panel = new JPanel(new BorderLayout());
        JSplitPane pane = null;
        PluginTableCellRenderer renderer = new PluginTableCellRenderer();
        // Measuring with the renderer's own font makes the widths match the names as drawn in the
        // table.
        FontMetrics metrics = renderer.getFontMetrics(renderer.getFont());
        int maxWidth = 0;

        plugins = new ArrayList<LangPlugin>();
        Iterator<LangPlugin> it = pluginManager.iterator();
        while (it.hasNext()) {
            LangPlugin p = it.next();
            // getOptionPane is called once per plugin here; plugins that return null are left out
            // of the dialog entirely.
            OptionPanel op = (OptionPanel) p.getOptionPane();
            if (op != null) {
                plugins.add(p);
                options.put(p, op);
                // The extra 'W' adds one wide character of margin; the divider ends up at the
                // widest name plus that margin.
                maxWidth = Math.max(maxWidth, metrics.stringWidth(p.getName() + 'W'));
            }
        }
        // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha" because uppercase
        // letters come first.
        Collections.sort(plugins, new Comparator<LangPlugin>() {
            @Override
            public int compare(LangPlugin o1, LangPlugin o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });
        detailsPane = new JPanel(new BorderLayout());
        table = new JTable(tableModel);
        table.setShowGrid(false);
        // AbstractTableModel reports Object.class for every column, so this default renderer is
        // used for all cells.
        table.setDefaultRenderer(Object.class, renderer);
        panel.add(pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, table, detailsPane));
        pane.setDividerLocation(maxWidth);
        this.setPane(panel, OK_CANCEL_OPTION);
        // Single selection lets valueChanged show exactly one plugin's pane.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(this);

    }

    /**
     * Matches by identity; when nothing matches, the selection stays unchanged. A match fires
     * valueChanged, which shows that plugin's pane.
     */
    public void setSelectedPlugin(LangPlugin plugin) {
        int rows = table.getRowCount();
        for (int row = 0; row < rows; row++) {
            if (table.getValueAt(row, 0) == plugin) {
                table.getSelectionModel().setSelectionInterval(row, row);
                break;
            }
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Skips intermediate events while the selection is still changing, so the pane is swapped
        // once.
        if (!e.getValueIsAdjusting()) {
            int idx = table.getSelectedRow();
            OptionPanel p;
            if (idx >= 0) {
                LangPlugin plugin = (LangPlugin) table.getValueAt(idx, 0);
                p = options.get(plugin);
                // Normally every listed plugin already has a pane from init; this only fills the
                // gap if one is missing.
                if (p == null) {
                    p = (OptionPanel) plugin.getOptionPane();
                    options.put(plugin, p);
                }
            } else {
                // With no row selected, a prompt to choose a plugin is shown instead of options.
                p = new OptionPanel();
                p.add(new JLabel(LangLocaleUtil.getText("PluginOptionsDialog.CHOOSE_PLUGIN")),
                        BorderLayout.CENTER);
            }
            detailsPane.removeAll();
            detailsPane.add(p, BorderLayout.CENTER);
            // After removeAll and add, revalidate lays out the new child and repaint redraws the
            // area.
            detailsPane.revalidate();
            detailsPane.repaint();
        }

    }

    @Override
    protected boolean doOk() {
        boolean bRet = true;
        Set<LangPlugin> keys = options.keySet();
        for (LangPlugin key : keys) {
            OptionPanel p = options.get(key);
            // Stops at the first invalid pane in HashMap order, selects its row so that pane is
            // shown, and warns. With several invalid panes, the map order decides which one is
            // reported.
            if (p.valid()) {
                continue;
            }
            bRet = false;
            int idx = plugins.indexOf(key);
            table.getSelectionModel().setSelectionInterval(idx, idx);
            LangDialog.showWarningDialog(this, "Mindestens eine Eingabe ist ung\u00fcltig.\n"
                    + "Bitte machen Sie vollst\ufffdndige und korrekte Angaben.");
            break;
        }
        if (bRet) {
            // Speicher die Optionen.
            for (LangPlugin key : keys) {
                OptionPanel p = options.get(key);
                p.apply();
            }
        }
        return bRet;
    }

    /**
     * One column whose cell value is the plugin object itself; the renderer turns it into its
     * name.
     */
    class PluginTableModel extends AbstractTableModel {

        private static final long serialVersionUID = -6532644672917636360L;

        public PluginTableModel() {
        }

        @Override
        public int getColumnCount() {
            return 1;
        }

        @Override
        public int getRowCount() {
            return plugins.size();
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            return plugins.get(rowIndex);
        }
    }

    class PluginTableCellRenderer extends DefaultTableCellRenderer {

        private static final long serialVersionUID = 3424721390408500860L;

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            ((JLabel) c).setText(((LangPlugin) value).getName());
            return c;
        }
    }
}
