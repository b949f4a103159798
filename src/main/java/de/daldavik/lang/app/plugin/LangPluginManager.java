package de.daldavik.lang.app.plugin;

import java.util.Iterator;

/**
 * <p>
 * Creates, holds and initializes the plugins of an application.
 */
@Deprecated
public interface LangPluginManager extends Iterable<LangPlugin>
{

    /**
     * Reads the plugin declarations, creates the plugins and initializes them.
     */
    public void init();


    /**
     * @return the initialized plugins in the order they were initialized
     */
    @Override
    public Iterator<LangPlugin> iterator();


    /**
     * @param mainClassName main class of the plugin (or a class or interface it extends)
     * @return the plugin or null, when none is loaded
     */
    public LangPlugin getPlugin(String mainClassName);

}   // LangPluginManager
