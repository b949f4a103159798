/*
 * Loads the snappoints resource bundle once, from the folder given by this class's package path,
 * and returns its strings by key; a missing key throws MissingResourceException.
 */
package de.daldavik.cafm.geom.app.view.monitor.tools.snappoint.res;

import de.daldavik.core.util.FileUtil;

import java.util.ResourceBundle;

public class ToolsSnapPointResourceUtil {

    private static final ResourceBundle RESOURCE = ResourceBundle.getBundle(FileUtil
            .getPackagePath(ToolsSnapPointResourceUtil.class.getName()) + "/snappoints");

    private ToolsSnapPointResourceUtil() {
    }

    public static String getString(String resourceKey) {
        return RESOURCE.getString(resourceKey);
    }

}
