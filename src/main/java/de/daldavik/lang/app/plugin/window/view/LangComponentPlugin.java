/*
 * Base for plugins that place one component in the main window. init runs the parent setup, then
 * looks up the main window plugin and installs the view built by createDefaultView. getView reads
 * the view back from that window, so it returns null whenever the main window plugin is not found.
 */
package de.daldavik.lang.app.plugin.window.view;

import de.daldavik.lang.app.plugin.window.LangMainWindowBasicPlugin;
import de.daldavik.lang.app.plugin.window.LangMainWindowPlugin;
import de.daldavik.lang.cmd.LangCommand;

import javax.swing.JComponent;

@Deprecated()
public abstract class LangComponentPlugin extends LangMainWindowBasicPlugin {

    @Override
    public void init() {
        super.init();
        LangMainWindowPlugin mwp = (LangMainWindowPlugin) getDependentPlugin(LangMainWindowPlugin.class.getName());
        if ( mwp != null) {
            JComponent view = createDefaultView();
            mwp.getWindow().setView(view);
            view.revalidate();
            view.repaint();
        }
    }

    protected abstract JComponent createDefaultView();

    public JComponent getView() {
        JComponent view = null;
        LangMainWindowPlugin mwp = (LangMainWindowPlugin) getDependentPlugin(LangMainWindowPlugin.class.getName());
        if ( mwp != null) {
            view = mwp.getWindow().getView();
        }
        return view;
    }

    @Override
    public LangCommand[] getCommands() {
        // No commands are offered; callers get null rather than an empty array.
        return null;
    }

}
