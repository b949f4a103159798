/*
 * Loads the rotation resource bundle once, from the package path of ViewRotationAction, and looks
 * up labels and tooltips by key; an unknown key throws MissingResourceException.
 */
package de.daldavik.cafm.geom.app.view.cmd;

import de.daldavik.core.util.FileUtil;

import java.util.ResourceBundle;

class ViewRotationResourceUtil
{
  private static final String BASE_NAME = FileUtil.getPackagePath(ViewRotationAction.class.getName()) + "/rotation";
  private static final ResourceBundle RESOURCE = ResourceBundle.getBundle(BASE_NAME);

  private ViewRotationResourceUtil()
  {
  }

  public static String getString(String resourceKey)
  {
    return RESOURCE.getString(resourceKey);
  }
}
