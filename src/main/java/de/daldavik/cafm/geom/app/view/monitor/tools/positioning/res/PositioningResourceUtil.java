/*
 * Loads the positioning resource bundle from this class's package path once, when the class is
 * initialised, and returns its strings by key.
 */
package de.daldavik.cafm.geom.app.view.monitor.tools.positioning.res;

import de.daldavik.core.util.FileUtil;

import java.util.ResourceBundle;

public class PositioningResourceUtil {
    private static final String BASE_NAME = FileUtil.getPackagePath(PositioningResourceUtil.class.getName()) + "/positioning";
    private static final ResourceBundle RESOURCE = ResourceBundle.getBundle(BASE_NAME);

    private PositioningResourceUtil() {

    }

    public static String getString(String resourceKey) {
        return RESOURCE.getString(resourceKey);
    }
}
