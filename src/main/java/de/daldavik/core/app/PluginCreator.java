/*
 * Contract through which PluginManager learns the plugin groups of an application and has each
 * listed plugin class turned into an object.
 */
package de.daldavik.core.app;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public interface PluginCreator {

  List<PluginGroup> getPluginGroups();

  Object instantiatePlugin(String pluginType, String className)
    throws ClassNotFoundException, NoSuchMethodException, SecurityException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException;

}
