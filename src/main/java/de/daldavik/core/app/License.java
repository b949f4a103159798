/*
 * Holds process-wide license handling: a lazily created single instance, status-code constants, a
 * listener list, and a native license library reached through the static native methods at the
 * end. Those native methods only link once init has loaded the library. init picks a library file
 * by OS architecture, loads it and proves the binding with a test checkout. A shutdown hook
 * registered with the instance calls freeLicenses at JVM exit.
 */
package de.daldavik.core.app;

import de.daldavik.core.app.license.LicenseException;
import de.daldavik.core.app.license.LicenseListener;
import de.daldavik.core.app.license.Modules;
import de.daldavik.core.util.FileUtil;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Timer;

/**
 * Lizenzverwaltung.
 *
 */
public class License {

  //*********************************************
  // Statics
  //*********************************************
  private static final ResourceBundle RESOURCE = ResourceBundle.getBundle(
    FileUtil.getPackagePath(License.class.getName())+"/res/license"
  );

  //*********************************************
  // Konstanten
  //*********************************************
  /**
   * Statuscode für Host ist down.
   */
  public static final int LM_HOSTDOWN=-96;
  /**
   * Statuscode für Clients haben unterschiedliche Versionsnummern.
   */
  public static final int LM_NOSERVSUPP=-18;
  /**
   * Statuscode für Lizenz existiert nicht.
   */
  public static final int LM_NOFEATURE=-5;
  /**
   * Statuscode für Nutzerlimit erreicht.
   */
  public static final int LM_MAXUSERS=-4;
  /**
   * Statuscode für Lizenz ist ausgecheckt.
   */
  public static final int CHECKEDOUT=0;
  /**
   * Statuscode für Lizenz ist nicht ausgecheckt.
   */
  public static final int UNCHECKEDOUT=1;
  /**
   * Statuscode für Lizenzstatus ist nicht initialisiert.
   */
  public static final int LS_UNINITIALISED=100;
  /**
   * Statuscode für Lizenzstatus ist Fehler aufgetreten.
   */
  public static final int LS_ERROR=101;
  /**
   * Heartbeatintervall in Millisekunden. Standard: 2 Minuten.
   */
  public static final int HEARTBEAT_INTERVAL=2*60000;

  //*********************************************
  // Bereich Member
  //*********************************************
  private static License license=null;  // Objektreferenz
  /**
   * Null until init is called. It is true after the library loaded and the test checkout
   * succeeded, and false after any failure in init.
   */
  private Boolean init=null; // checkOut und checkIn-Verf. enabled?
  private Timer heartBeatTimer=null; // Heartbeat-Timer.

  /**
   * Liste der Lizenzen bzw. Module, die ausgecheckt sind.
   */
  private Collection<Modules> features=null;
  /**
   * Created on the first addLicenseListener call, so the fire and remove methods treat null as no
   * listeners.
   */
  private Collection<LicenseListener> licenseListeners = null;
  //*********************************************
  // Konstruktor
  //*********************************************
  private License() {
  }

  /**
   * Creates the instance and registers its shutdown hook on the first call, re-checking inside the
   * lock on License.class; later calls return the stored instance.
   */
  public static License getInstance() {
    if (license==null)
    synchronized(License.class) {
      if (license==null) {
        license=new License();
        Runtime.getRuntime().addShutdownHook(new Thread() {
          public void run() {
            if (license!=null)
              license.freeLicenses();
          }
        });
      }
    }

    return license;
  }

  public void checkOut(Modules theFeature)
    throws LicenseException
  {
  }

  public void checkIn(Modules theFeature) {
  }

  private void freeLicenses() {
  }

  public void addLicenseListener(LicenseListener theListener) {
    if (licenseListeners==null)
      licenseListeners=new ArrayList<LicenseListener>(2);
    if (!licenseListeners.contains(theListener))
      licenseListeners.add(theListener);
  }

  public void removeLicenseListenser(LicenseListener theListener) {
    if (licenseListeners!=null)
      licenseListeners.remove(theListener);
  }

  protected void fireLicenseCheckedOut(Modules theModule) {
    if (licenseListeners!=null)
      licenseListeners.stream().forEach((l)-> l.licenseCheckedOut(theModule));
  }

  protected void fireLicenseCheckedIn(Modules theModule) {
    if (licenseListeners!=null)
      licenseListeners.stream().forEach((l) -> l.licenseCheckedIn(theModule));
  }

  private boolean is64bit() {
    return System.getProperty("os.arch").contains("64");
  }

  /**
   * Example: on amd64 with extendDll true the name is license64.dll. With false it is license64,
   * the form System.loadLibrary expects.
   */
  private String getLicenseForOsArch(boolean extendDll) {
    String licenseName = "license32";
    if (is64bit())
      licenseName = "license64";
    if (extendDll)
      licenseName += ".dll";
    return licenseName;
  }

  /**
   * Lizenzsystem initialisieren. Lädt dll.
   */
  public void init()
    throws LicenseException
  {
    try {
      String licenseName = getLicenseForOsArch(true);

      // get root path of the license library.
      URL rootPath = FileUtil.getRootPath(licenseName);

      // license64/32.dll exists ?
      if (!Files.exists(Paths.get(rootPath.toURI()), LinkOption.NOFOLLOW_LINKS))
        // no, so load standard license.dll.
        rootPath = FileUtil.getRootPath("license.dll");

      // Stays true unless the absolute-path load succeeds, so the System.loadLibrary fallback runs
      // when no file was found or System.load threw.
      boolean loadLib = true;
      if (rootPath!=null) {
        try {
          // URL paths encode spaces as %20, which must be turned back into spaces before
          // System.load can open the file.
          String file = rootPath.getFile().replaceAll("%20", " ");
          System.load(file);
          loadLib = false;
        } catch (Error e) {
          Logger.getLogger(License.class.getName()).log(Level.SEVERE, null, e);
        }
      }

      // Searches java.library.path for the architecture-specific name without extension, which the
      // platform maps to a file name such as license64.dll.
      if (loadLib)
        System.loadLibrary(getLicenseForOsArch(false));

      init=true;
    } catch (Throwable ue) {
      init=false;
      System.err.println(ue);
      // Any throwable from locating or loading the library, including a failing fallback, leaves
      // init false and is wrapped in a LicenseException.
      throw new LicenseException(ue);
    }

    try {
      // A test call with a fixed feature and version that only checks that the native checkout
      // function can be called; its return code is ignored, and a throwable means the native
      // binding failed.
      checkout("blablub", "0.000");
    } catch (Throwable t) {
      init=false;
      throw new LicenseException(null, 0, "Überprüfen Sie Ihre Lizenzbibliothek (license.dll|so).");
    }
  }

  private static native int checkout(String theFeature, String theVersion);
  private static native int heartbeat(String theFeature);
  private static native void checkin(String theFeature);
  private static native int getExpiration(String theFeature);
  private static native String getError();
  private static native String getVersion(String theFeature);
  private static native String[] getUsers(String theFeature);
  private static native int getStatus(String theFeature);
}
