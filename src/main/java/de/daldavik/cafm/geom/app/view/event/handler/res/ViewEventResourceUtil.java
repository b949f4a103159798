/*
 * Reads localized UI strings from a resource bundle whose base name is this class's package path
 * plus "/res".
 */
package de.daldavik.cafm.geom.app.view.event.handler.res;

import de.daldavik.core.util.FileUtil;

import java.util.ResourceBundle;

public class ViewEventResourceUtil {
    
    private static final String BASE_NAME = FileUtil.getPackagePath(ViewEventResourceUtil.class.getName()) + "/res";
    
    private static final ResourceBundle RESOURCE = ResourceBundle.getBundle(BASE_NAME);
    
    private ViewEventResourceUtil() {}

    /**
     * ResourceBundle.getString throws MissingResourceException for an unknown key.
     */
    public static String getString(String resourceKey) {
        return RESOURCE.getString(resourceKey);
    }
}
