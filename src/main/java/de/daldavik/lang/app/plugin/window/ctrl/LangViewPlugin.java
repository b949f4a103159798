/*
 * Fills the main window's "VIEW" menu, but only when the main window plugin is present. It adds
 * entries for the window's dock and status bar, then a separator, then the menus from the locale,
 * look-and-feel, command and image helpers. The plugin contributes no commands of its own.
 */
package de.daldavik.lang.app.plugin.window.ctrl;

import de.daldavik.lang.app.LangLocaleUtil;
import de.daldavik.lang.app.LangLookAndFeelUtil;
import de.daldavik.lang.app.plugin.window.LangMainWindowBasicPlugin;
import de.daldavik.lang.app.plugin.window.LangMainWindowPlugin;
import de.daldavik.lang.cmd.LangCommand;
import de.daldavik.lang.ctrl.wnd.LangWindow;
import de.daldavik.lang.util.image.LangImgUtil;

import javax.swing.JMenu;

/**
 * <p>
 * Stellt im Menü "View" alle Optionen zur Anzeige der Teile der Applikation
 * und der Look&Feel-Optionen zur Verfügung.
 * </p>
 */
@Deprecated
public class LangViewPlugin extends LangMainWindowBasicPlugin {

    @Override
    public void init() {
        LangMainWindowPlugin mwp = (LangMainWindowPlugin) this.getDependentPlugin(LangMainWindowPlugin.class.getName());
        if (mwp != null) {
            // getMenu appends VIEW to the menu bar if it does not exist yet, so these items go
            // after any existing ones.
            JMenu menu = mwp.getMenu("VIEW");
            LangWindow win = mwp.getWindow();

            menu.add(win.getDock().getMenuItem());
            menu.add(win.getStatusbar().getMenuItem());
            menu.addSeparator();
            // The separator splits the window-part toggles above from the application-wide
            // settings menus below.
            menu.add(LangLocaleUtil.getInstance().getMenu());
            menu.add(LangLookAndFeelUtil.getInstance().getMenu());
            menu.add(LangCommand.getMenu());
            menu.add(LangImgUtil.getMenu());
        }
    }

    @Override
    public LangCommand[] getCommands() {
        return null;
    }
}
