/*
 * Loads the resource bundle named "info" from this class's own package path once, when the class
 * initializes, and returns its strings by key.
 */
package de.daldavik.core.database.view.res;

import de.daldavik.core.util.FileUtil;

import java.util.ResourceBundle;

/**
 * resource bundle util class.
 *
 */
public class DatabaseInfoResourceUtil {

    /**
     * The base name is this package's path plus "/info", so the bundle files must sit beside this
     * class.
     */
    private static final String BASE_NAME = FileUtil.getPackagePath(DatabaseInfoResourceUtil.class.getName()) + "/info";
    private static final ResourceBundle RESOURCE = ResourceBundle.getBundle(BASE_NAME);

    private DatabaseInfoResourceUtil() {
    }

    /**
     * Gets the resource bundle string.
     */
    public static String getString(String resourceKey) {
        return RESOURCE.getString(resourceKey);
    }
}
