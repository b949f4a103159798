/*
 * Adds a plugin options entry to the main window's "EXTRAS" menu. The command is built with the
 * instance and this plugin listens to it. Each action opens a new LangPluginOptionsDialog over the
 * main window with the application's plugin manager and runs it with doModal. Both init and
 * actionPerformed look up the main window plugin, and nothing is added or opened when it is
 * missing.
 */
package de.daldavik.lang.app.plugin.window.ctrl;

import de.daldavik.lang.app.LangApplication;
import de.daldavik.lang.app.LangLocaleUtil;
import de.daldavik.lang.app.plugin.window.LangMainWindowBasicPlugin;
import de.daldavik.lang.app.plugin.window.LangMainWindowPlugin;
import de.daldavik.lang.cmd.LangCommand;
import de.daldavik.lang.util.image.LangImgUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;

/**
 * <p>
 * Dieses Modul fügt der Menüleiste des Hauptfensters einen Eintrag für
 * Optionen der Plugins hinzu.
 * </p>
 * @see LangPlugin
 */
@Deprecated
public class LangPluginOptionsPlugin extends LangMainWindowBasicPlugin implements ActionListener {

    static {
        LangLocaleUtil.register("de/daldavik/lang/app/plugin/window/plugin");
    }
    /**
     * Field initializers run before the constructor body, so the command exists when the listener
     * is added; its texts come from the bundle registered in the static block.
     */
    private LangCommand cmdPluginOptions = new LangCommand(
            LangLocaleUtil.getText("PluginOptionsPlugin.Name"),
            LangImgUtil.getIcon("standard/preferences.svg", LangImgUtil.SMALL_ICON),
            LangImgUtil.getIcon("standard/preferences.svg", LangImgUtil.LARGE_ICON),
            LangLocaleUtil.getText("PluginOptionsPlugin.Name"),
            LangLocaleUtil.getText("PluginOptionsPlugin.Description"));

    public LangPluginOptionsPlugin() {
        cmdPluginOptions.addActionListener(this);
    }

    @Override
    public void init() {
        LangMainWindowPlugin mwp = (LangMainWindowPlugin) this.getDependentPlugin(LangMainWindowPlugin.class.getName());
        if (mwp != null) {
            // Creates the EXTRAS menu at the end of the menu bar if it is not there yet.
            JMenu menu = mwp.getMenu("EXTRAS");
            menu.add(cmdPluginOptions.createMenuItem());
        }
    }

    @Override
    public LangCommand[] getCommands() {
        return null;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        LangMainWindowPlugin mwp = (LangMainWindowPlugin) this.getDependentPlugin(LangMainWindowPlugin.class.getName());
        if (mwp != null) {
            // A new dialog each time, so getOptionPane is called again and the panes show the
            // currently stored values.
            LangPluginOptionsDialog dlg = new LangPluginOptionsDialog(mwp.getWindow(),
                    LangApplication.getInstance().getPluginManager());
            dlg.doModal();
        }
    }
}
