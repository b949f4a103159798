/*
 * Keeps user settings in a java.util.prefs node under the user root, at vendor/appName from the
 * current Version plus a lowercased requestor segment when one is given. Every key is lowercased
 * before it reaches the node, so lookups ignore key case. Primitives use the matching Preferences
 * calls. Dimension, Point, Rectangle, Tuple3d and Color are stored as delimited text through
 * setProperty and parsed back by getters that fall back to the caller's default. A shutdown hook
 * flushes the node, and loadData runs last in construction.
 */
package de.daldavik.core.app;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Optional;
import java.util.StringTokenizer;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.vecmath.Point3d;
import javax.vecmath.Tuple3d;

public class DefaultAppData
  implements AppData {
  
  private static final Logger LOGGER = Logger.getLogger(DefaultAppData.class.getName());

  private Preferences prefs;

  public DefaultAppData() {
    this(null);
  }

  /**
   * Creates a new <code>DefaultAppData</code>. Internal user data of this object are stored in
   * <code><i>Vendor</i>/<i>AppName</i>/<i>requestor</i></code> May be <code>null</code>.
   *
   * @param requestor requestor (e, g. <code>getClass().getName().toLowerCase()</code>) if data stored in manner
   * <code>Vendor/AppName/requestor</code>.
   */
  public DefaultAppData(String requestor) {
    Version version = Version.getCurrentVersion();
    String vendor = version.getVendor();
    String appName = version.getAppName();
    // Example: vendor v, app a and requestor "Editor" give the node path v/a/editor.
    String path = vendor+"/"+appName;

    if (requestor!=null)
      path = path + "/"+requestor.toLowerCase();

    prefs = Preferences.userRoot().node(path);

    // The hook flushes pending changes at JVM exit even if storeData is never called. If
    // registration is refused, for example while shutdown is under way, the exception is swallowed
    // and construction goes on.
    try {
      Runtime.getRuntime().addShutdownHook(
        new Thread() {
          public void run() {
            storeData();
          }
        }
      );
    }
    catch (IllegalArgumentException | IllegalStateException | SecurityException e) {
      
    }

    // An override of loadData in a subclass runs here, after prefs is set but before that
    // subclass's own field initializers and constructor body.
    loadData();
  }

  public void loadData() {
    // default implemetation : empty
  }

  public void storeData() {
    try {
      prefs.flush();
    } catch (BackingStoreException e) {
      // Flush failures are only recorded through Logger.throwing, at FINER level, and are not
      // passed on.
      LOGGER.throwing(getClass().getName(), "storeData()", e);
    }
  }

  public boolean hasProperty(String theKey) {
    return Objects.nonNull(getProperty(theKey.toLowerCase(), null));
  }

  public void setProperty(String theKey, String theValue) {
    // Null becomes the empty string, since Preferences.put rejects null. Such a key still counts
    // for hasProperty, while typed getters fall back to their default on it.
    prefs.put(theKey.toLowerCase(), theValue != null ? theValue : "");
  }


  public void removeProperty(String theKey) {
    prefs.remove(theKey.toLowerCase());
  }


  public String getProperty(String theKey) {
    return getProperty(theKey.toLowerCase(), null);
  }


  public String getProperty(String theKey, String theDefault) {
    return prefs.get(theKey.toLowerCase(), theDefault);
  }


  public void setInt(String theKey, int theValue) {
    prefs.putInt(theKey.toLowerCase(), theValue);
  }


  public int getInt(String theKey, int theDefault) {
    return prefs.getInt(theKey.toLowerCase(), theDefault);
  }


  public void setLong(String theKey, long theValue) {
    prefs.putLong(theKey.toLowerCase(), theValue);
  }


  public long getLong(String theKey, long theDefault) {
    return prefs.getLong(theKey.toLowerCase(), theDefault);
  }

  public void setFloat(String theKey, float theValue) {
    prefs.putFloat(theKey.toLowerCase(), theValue);
  }


  public float getFloat(String theKey, float theDefault) {
    return prefs.getFloat(theKey.toLowerCase(), theDefault);
  }


  public void setDouble(String theKey, double theValue) {
    prefs.putDouble(theKey.toLowerCase(), theValue);
  }

  public double getDouble(String theKey, double theDefault) {
    return prefs.getDouble(theKey.toLowerCase(), theDefault);
  }


  public void setBoolean(String theKey, boolean theValue) {
    prefs.putBoolean(theKey.toLowerCase(), theValue);
  }


  public boolean getBoolean(String theKey, boolean theDefault) {
    return prefs.getBoolean(theKey.toLowerCase(), theDefault);
  }


  public void setDimension(String theKey, Dimension theDim) {
    setProperty(theKey.toLowerCase(), theDim.width+", "+theDim.height);
  }


  /**
   * When theDefault is non-null, the parsed numbers are written into that same object, which is
   * returned; a new Dimension is made only for a null default. Both numbers are parsed before
   * either field is set, so bad text leaves the default unchanged.
   */
  public Dimension getDimemsion(String theKey, Dimension theDefault) {
    Dimension dim = theDefault;
    String strDim = getProperty(theKey);

    if (strDim != null) {
      try {
        if (dim == null)
          dim = new Dimension();

        // Comma and space each act as delimiters, so "640, 480", "640,480" and "640 480" all give
        // 640 and 480; extra tokens are ignored.
        StringTokenizer st = new StringTokenizer(strDim, ", ", false);

        int width = Integer.parseInt(st.nextToken());
        int height = Integer.parseInt(st.nextToken());
        dim.width = width;
        dim.height = height;
      } catch (Exception e) {
        // Any failure, including fewer than two tokens, returns theDefault, which may be null.
        LOGGER.throwing(getClass().getName(), "getDimension(String, Dimension)", e);
        dim = theDefault;
      }
    }

    return dim;
  }


  /**
   * Same scheme as getDimemsion, writing into theDefault when it is given.
   */
  public Point getPoint(String theKey, Point theDefault) {
    Point pnt = theDefault;
    String strPnt = getProperty(theKey);

    if (strPnt != null) {
      try {
        if (pnt == null)
          pnt = new Point();

        StringTokenizer st = new StringTokenizer(strPnt, ", ", false);

        int x = Integer.parseInt(st.nextToken());
        int y = Integer.parseInt(st.nextToken());
        pnt.x = x;
        pnt.y = y;
      } catch (Exception e) {
        LOGGER.throwing(getClass().getName(), "getPoint(String, Point)", e);
        pnt = theDefault;
      }
    }

    return pnt;
  }


  public void setPoint(String theKey, Point thePoint) {
    setProperty(theKey, thePoint.x+", "+thePoint.y);
  }


  public void setRectangle(String theKey, Rectangle theRect) {
    setProperty(theKey, theRect.x+", "+theRect.y+", "+theRect.width+", "+theRect.height);
  }

  /**
   * Needs x, y, width and height. Only unparsable numbers and missing tokens are caught and turned
   * into theDefault.
   */
  public Rectangle getRectangle(String theKey, Rectangle theDefault) {
    Rectangle rect = theDefault;
    String strRect = getProperty(theKey);

    if (strRect != null) {
      try {
        if (rect == null)
          rect = new Rectangle();

        StringTokenizer st = new StringTokenizer(strRect, ", ", false);

        int x = Integer.parseInt(st.nextToken());
        int y = Integer.parseInt(st.nextToken());
        int width = Integer.parseInt(st.nextToken());
        int height = Integer.parseInt(st.nextToken());
        rect.x = x;
        rect.y = y;
        rect.width = width;
        rect.height = height;
      } catch (NumberFormatException | NoSuchElementException ex) {
        LOGGER.throwing(getClass().getName(), "getRectangle(String, Rectangle)", ex);
        rect = theDefault;
      }
    }

    return rect;
  }

  public void setTuple3d(String key, Tuple3d tuple3d) {
    // Example: (1.0, 2.5, -3.0) is stored as "1.0#2.5#-3.0".
    setProperty(key, tuple3d.getX()+"#"+tuple3d.getY()+"#"+tuple3d.getZ());
  }

  /**
   * Returns a new Point3d and never changes defaultValue. Text with other than three tokens gives
   * defaultValue without logging, while an unparsable number is logged first.
   */
  public Tuple3d getTuple3d(String key, Tuple3d defaultValue) {
    Tuple3d tuple3d = null;
    String strTuple3d = getProperty(key);

    if (Objects.nonNull(strTuple3d)) {
      try {
        StringTokenizer st = new StringTokenizer(strTuple3d, "#", false);
        if (st.countTokens()==3)
          tuple3d = new Point3d(
          Double.parseDouble(st.nextToken()),
          Double.parseDouble(st.nextToken()),
          Double.parseDouble(st.nextToken())
        );
      } catch (NumberFormatException ex) {
        LOGGER.throwing(getClass().getName(), ex.getLocalizedMessage(), ex);
      }
    }

    return Optional.ofNullable(tuple3d).orElse(defaultValue);
  }

  public void setColor(String theKey, Color theColor) {
    setProperty(theKey, theColor.getRed()+","+theColor.getGreen()+","+theColor.getBlue()+","+theColor.getAlpha());
  }

  public Color getColor(String theKey, Color theDefault) {
    Color color = theDefault;
    String strColor = getProperty(theKey);

    if (strColor != null) {
      try {
        StringTokenizer st = new StringTokenizer(strColor, ", ", false);
        int r = Integer.parseInt(st.nextToken());
        int g = Integer.parseInt(st.nextToken());
        int b = Integer.parseInt(st.nextToken());
        // Text without a fourth token, such as "255,0,0", gives opaque red with alpha 255.
        int alpha = 255;

        if (st.hasMoreTokens())
          alpha = Integer.parseInt(st.nextToken());

        color = new Color(r, g, b, alpha);
      } catch (IllegalArgumentException | NoSuchElementException ex) {
        // IllegalArgumentException covers unparsable numbers and components outside 0 to 255,
        // which the Color constructor rejects; both give theDefault.
        LOGGER.throwing(getClass().getName(), "getColor(String, Color)", ex);
        color = theDefault;
      }
    }

    return color;
  }
}
