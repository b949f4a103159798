/*
 * Looks up text in the "export" resource bundle, which loads once when the class initializes.
 */
package de.daldavik.cafm.geom.app.view.export.res;

import de.daldavik.core.util.FileUtil;

import java.util.ResourceBundle;

public class ExportResourceUtil {
    private static final String BASE_NAME = FileUtil.getPackagePath(ExportResourceUtil.class.getName()) + "/export";
    private static final ResourceBundle RESOURCE = ResourceBundle.getBundle(BASE_NAME);

    private ExportResourceUtil() {
    }

    public static String getString(String resourceKey) {
        // An unknown key throws MissingResourceException rather than returning null.
        return RESOURCE.getString(resourceKey);
    }
}
