package de.daldavik.lang.app.plugin;

import de.daldavik.lang.app.LangVersion;
import de.daldavik.lang.cmd.LangCommand;
import de.daldavik.lang.ctrl.wnd.OptionPane;

import javax.swing.JComponent;

import org.w3c.dom.Node;

/**
 * <p>
 * A plugin of a {@link de.daldavik.lang.app.LangApplication}. The plugin manager creates it by its
 * main class, hands it its node of the plugin declarations and calls {@link #init()}.
 */
@Deprecated
public interface LangPlugin
{

    /**
     * @return name of the plugin (the main class name when none is declared)
     */
    public String getName();


    /**
     * @return description of the plugin
     */
    public String getDescription();


    /**
     * @param type 0 = version of the plugin, 1 = minimal, 2 = maximal application version
     * @return the version or null when it is not declared
     */
    public LangVersion getVersion(int type);


    /**
     * Called once by the plugin manager, after all plugins it depends on are initialized.
     */
    public void init();


    /**
     * Called by the plugin manager when the application ends.
     */
    public void destroy();


    public void activate(LangCommand responsibleCommand);


    public void deactivate(LangCommand responsibleCommand);


    public void addPluginListener(LangPluginListener<?> l);


    public void removePluginListener(LangPluginListener<?> l);


    /**
     * Reads name, description, versions and dependencies from the plugin's declaration node.
     */
    public void readProperties(Node pluginNode) throws LangPluginException;


    /**
     * @return the pane for the plugin options dialog, or null when the plugin has no options
     */
    public <T extends JComponent & OptionPane> T getOptionPane();


    /**
     * @return the plugins this plugin depends on
     */
    public LangDependentPlugin[] dependingOnPlugins();

}   // LangPlugin
