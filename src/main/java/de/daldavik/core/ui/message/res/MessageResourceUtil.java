/*
 * Loads the message bundle from this class's package path and exposes its entries as string
 * constants.
 */
package de.daldavik.core.ui.message.res;

import de.daldavik.core.util.FileUtil;

import java.util.ResourceBundle;

/**
 * Classes uses the resource `message.properties` for loading the strings.
 */
public class MessageResourceUtil {
  private static final String BASE_NAME = FileUtil.getPackagePath(MessageResourceUtil.class.getName()) + "/message";

  /**
   * Loaded at class initialization; a missing bundle fails the class load.
   */
  private static final ResourceBundle RESOURCE = ResourceBundle.getBundle(BASE_NAME);
  
  // Strings
  public static final String RESTRICTION_ERROR = getString("28ba157a-92c0-484e-aba6-c210773a5347");
  
  private MessageResourceUtil() {
    // leave empty
  }
  
  /**
   * Throws MissingResourceException for an unknown key.
   */
  public static String getString(String resourceKey) {
    return RESOURCE.getString(resourceKey);
  }
}
