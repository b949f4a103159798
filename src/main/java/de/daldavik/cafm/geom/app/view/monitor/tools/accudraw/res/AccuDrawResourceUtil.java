/*
 * Loads the bundle named accudraw from this class's package path once, during class
 * initialisation, and looks texts up by key. The axis labels X, Y, Z and E are padded with one
 * space on each side. E_FORMAT and Z_RESET are stored unpadded.
 */
package de.daldavik.cafm.geom.app.view.monitor.tools.accudraw.res;

import de.daldavik.core.util.FileUtil;

import java.util.ResourceBundle;

public class AccuDrawResourceUtil {

  public static final String METER = "m";

  private static final String BASE_NAME = FileUtil.getPackagePath(AccuDrawResourceUtil.class.getName()) + "/accudraw";
  /**
   * If the bundle is missing, getBundle throws here, which makes class initialisation fail.
   */
  private static final ResourceBundle RESOURCE = ResourceBundle.getBundle(BASE_NAME);

  /**
   * These constants must stay below RESOURCE: static initialisers run in textual order, so
   * RESOURCE would still be null above it.
   */
  public static final String X = String.format(" %s ", getString("55204d7d-5f50-4293-89f1-992ef43216a0"));
  public static final String Y = String.format(" %s ", getString("d76cdb21-77db-422a-8b39-01e82f01c9e6"));
  public static final String Z = String.format(" %s ", getString("0f80dfa1-9e34-4613-ad4f-4ca0e43ee572"));
  public static final String E = String.format(" %s ", getString("6f51fef3-9c2d-45c3-beda-dc743ad474ff"));

  public static final String E_FORMAT = getString("c82ba687-167d-44dc-8f12-b03d279ce8db");

  public static final String Z_RESET = getString("e9b70fb8-14b3-4cf5-86a2-86d058783153");


  private AccuDrawResourceUtil() {
    super();
  }

  public static String getString(String resourceKey){
    return RESOURCE.getString(resourceKey);
  }
}
