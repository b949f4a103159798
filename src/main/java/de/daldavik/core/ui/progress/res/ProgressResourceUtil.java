/*
 * Returns strings from one resource bundle whose base name is FileUtil's package path for this
 * class plus /progress, loaded once at class initialization.
 */
package de.daldavik.core.ui.progress.res;

import de.daldavik.core.util.FileUtil;

import java.util.ResourceBundle;

public class ProgressResourceUtil {
    
    private static final String BASE_NAME = FileUtil.getPackagePath(ProgressResourceUtil.class.getName()) + "/progress";
    private static final ResourceBundle RESOURCE = ResourceBundle.getBundle(BASE_NAME);
    
    private ProgressResourceUtil() {}
    
    public static String getString(String resourceKey) {
        // A missing key throws MissingResourceException.
        return RESOURCE.getString(resourceKey);
        
    }
}
