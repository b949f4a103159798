package de.daldavik.lang.app.plugin;

import de.daldavik.lang.app.LangVersion;

/**
 * <p>
 * A plugin another plugin depends on, given by its main class and the range of its version. The
 * plugin manager sets the plugin when it resolves the dependency.
 */
@Deprecated
public class LangDependentPlugin
{

    private final String      mainClass;

    private final LangVersion minVersion;

    private final LangVersion maxVersion;

    private LangPlugin        plugin = null;


    /**
     * @param mainClass main class of the plugin
     * @param minVersion minimal version of the plugin, null for none
     * @param maxVersion maximal version of the plugin, null for none
     */
    public LangDependentPlugin(String mainClass, LangVersion minVersion, LangVersion maxVersion)
    {
        this.mainClass = mainClass;
        this.minVersion = minVersion;
        this.maxVersion = maxVersion;
    }


    public String getMainClass()
    {
        return mainClass;
    }


    public LangVersion getMinVersion()
    {
        return minVersion;
    }


    public LangVersion getMaxVersion()
    {
        return maxVersion;
    }


    /**
     * @return the resolved plugin, null until the plugin manager resolved it
     */
    public LangPlugin getPlugin()
    {
        return plugin;
    }


    void setPlugin(LangPlugin plugin)
    {
        this.plugin = plugin;
    }

}   // LangDependentPlugin
