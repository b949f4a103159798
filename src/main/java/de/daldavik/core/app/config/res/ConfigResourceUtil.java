package de.daldavik.core.app.config.res;

import de.daldavik.core.util.FileUtil;

import java.util.ResourceBundle;

/**
 * This is an utility class that provides the strings resource.
 *
 */
public class ConfigResourceUtil {
    private static final String BASE_NAME = FileUtil.getPackagePath(ConfigResourceUtil.class.getName()) + "/config";
    /**
     * The bundle named "config" is loaded from this class's package path once, at class
     * initialization. If it is missing, the class fails to initialize.
     */
    private static final ResourceBundle RESOURCE = ResourceBundle.getBundle(BASE_NAME);

    private ConfigResourceUtil() {
        // no instance support
    }

    /**
     * Returns a resource string identified by given resource key.
     *
     * @param resourceKey the resource key
     * @return the resource string
     */
    public static String getString(final String resourceKey) {
        // An unknown key throws MissingResourceException.
        return RESOURCE.getString(resourceKey);
    }
}
