/*
 * Looks up localized strings for the command line package from a bundle named "commandline" in
 * this class's package.
 */
package de.daldavik.core.app.commands.res;

import de.daldavik.core.util.FileUtil;

import java.util.ResourceBundle;

/**
 * Resources utility for CommandLine package
 */
public class CommandLineResourceUtil {

    private static final String BASE_NAME = FileUtil.getPackagePath(CommandLineResourceUtil.class.getName()) + "/commandline";
    /**
     * The bundle is loaded once at class initialization, and getString throws
     * MissingResourceException for unknown keys.
     */
    private static final ResourceBundle RESOURCE = ResourceBundle.getBundle(BASE_NAME);

    private CommandLineResourceUtil() {
    }

    public static final String getString(String resourceKey) {
        return RESOURCE.getString(resourceKey);
    }
}
