/*
 * Provides an exit command and ties it to the main window. init builds a command whose action ends
 * the process with status 0, puts it after a separator in the main window's "PROGRAM" menu, and
 * registers this plugin as a window listener so that closing the window also exits. The option
 * pane shows a "confirmExit" flag kept in this plugin's application data, default true, read when
 * the pane is built and written back on apply. The menu entry and the window listener are only
 * attached when the main window plugin is found as a dependency.
 */
package de.daldavik.lang.app.plugin.window.ctrl;

import de.daldavik.core.ui.layout.RiverLayout;
import de.daldavik.lang.app.LangExit;
import de.daldavik.lang.app.LangLocaleUtil;
import de.daldavik.lang.app.plugin.window.LangMainWindowBasicPlugin;
import de.daldavik.lang.app.plugin.window.LangMainWindowPlugin;
import de.daldavik.lang.cmd.LangCommand;
import de.daldavik.lang.ctrl.wnd.OptionPanel;
import de.daldavik.lang.util.image.LangImgUtil;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;

/**
 * <p>
 * Plugin, das einen Befehl zum Beenden der Anwendung bereitstellt.
 * </p>
 * @see LangPlugin
 */
@Deprecated
public class LangExitPlugin extends LangMainWindowBasicPlugin implements WindowListener {
    static {
        // Registers the shared window plugin bundle in the static initializer, so it is in place
        // before init looks up texts such as ExitPlugin.Tooltip.
        LangLocaleUtil.register("de/daldavik/lang/app/plugin/window/plugin");
    }
    /**
     * Created in init; only its menu item is handed out, because getCommands returns null.
     */
    private LangCommand cmdExit;

    @Override
    public void init() {
        // The same SVG is passed twice, in the small and in the large size.
        cmdExit = new LangCommand(this.getName(), LangImgUtil.getIcon("standard/exit.svg", LangImgUtil.SMALL_ICON),
                LangImgUtil.getIcon("standard/exit.svg", LangImgUtil.LARGE_ICON),
                LangLocaleUtil.getText("ExitPlugin.Tooltip"), this.getDescription()) {

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // The base action runs first, so anything LangCommand does on an action happens
                // before the process ends.
                super.actionPerformed(e);
                LangExitPlugin.this.exit();
            }
        };
        // Sets up the application data under "Exit" that ExitOptionsPane reads and writes through
        // getAppData.
        createAppData("Exit");
        // Null when the dependency is missing; then neither the menu item nor the window listener
        // is added.
        LangMainWindowPlugin mwp = (LangMainWindowPlugin) this.getDependentPlugin(LangMainWindowPlugin.class.getName());
        if (mwp != null) {
            // getMenu appends a new PROGRAM menu to the menu bar if none exists, so the separator
            // and Exit always go after any existing entries.
            JMenu menu = mwp.getMenu("PROGRAM");
            menu.addSeparator();
            menu.add(cmdExit.createMenuItem());
            // Registering here routes the window's close request to windowClosing, which ends the
            // application.
            mwp.getWindow().addWindowListener(this);
        }
    }

    @Override
    public LangCommand[] getCommands() {
        return null;
    }

    @Override
    public OptionPanel getOptionPane() {
        return new ExitOptionsPane();
    }

    private void exit() {
        // Every path, whether menu, button or window close, ends with status 0.
        LangExit.exit(0);
    }

    @Override
    public void windowClosing(WindowEvent e) {
        this.exit();
    }

    /**
     * Only windowClosing reacts; the remaining WindowListener methods are empty.
     */
    @Override
    public void windowActivated(WindowEvent e) {
    }

    @Override
    public void windowClosed(WindowEvent e) {
    }

    @Override
    public void windowDeactivated(WindowEvent e) {
    }

    @Override
    public void windowDeiconified(WindowEvent e) {
    }

    @Override
    public void windowIconified(WindowEvent e) {
    }

    @Override
    public void windowOpened(WindowEvent e) {
    }

    private class ExitOptionsPane extends OptionPanel {
        private static final long serialVersionUID = -1130511164567769149L;
        private JCheckBox cb;

        @Override
        protected void init() {
            JPanel p = new JPanel(new RiverLayout());
            // Defaults to true when no value has been stored yet.
            boolean confirmExit = LangExitPlugin.this.getAppData().getBoolProperty("confirmExit", true);
            p.add(new JLabel(LangExitPlugin.this.getName()));
            // RiverLayout constraints: "tab" aligns to the next tab stop and "br" starts a new
            // line, giving a name/version row, then the description, then the checkbox row.
            p.add("tab", new JLabel(LangExitPlugin.this.getVersion(0).getVersionString()));
            p.add("br tab", new JLabel(LangExitPlugin.this.getDescription()));
            cb = new JCheckBox();
            cb.setSelected(confirmExit);
            p.add("br", cb);
            p.add("tab", new JLabel(LangLocaleUtil.getText("ExitPlugin.ConfirmExit")));
            this.add(p, "West");
        }

        @Override
        public void apply() {
            // The stored flag only changes here, so closing the dialog without OK keeps the old
            // value.
            LangExitPlugin.this.getAppData().setBoolProperty("confirmExit", cb.isSelected());
        }
    }
}
