package de.daldavik.lang.app.plugin;

/**
 * <p>
 * Is notified when a plugin is activated or deactivated.
 */
@Deprecated
public interface LangPluginListener<T extends LangPlugin>
{

    public void pluginActivated(T plugin);


    public void pluginDeactivated(T plugin);

}   // LangPluginListener
