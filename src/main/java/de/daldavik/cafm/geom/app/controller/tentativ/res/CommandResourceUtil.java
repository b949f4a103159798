/*
 * Looks up command text by key in one resource bundle, loaded once at class initialization from a
 * base name built on this class's package path.
 */
package de.daldavik.cafm.geom.app.controller.tentativ.res;

import de.daldavik.core.util.FileUtil;

import java.util.ResourceBundle;

public class CommandResourceUtil {

  private static final String BASE_NAME = FileUtil
      .getPackagePath(CommandResourceUtil.class.getName()) + "/command";

  private static final ResourceBundle RESOURCE = ResourceBundle.getBundle(BASE_NAME);

  private CommandResourceUtil() {
    super();
  }

  public static String getString(String resourceKey) {
    // An unknown key makes ResourceBundle throw a MissingResourceException.
    return RESOURCE.getString(resourceKey);
  }

}
