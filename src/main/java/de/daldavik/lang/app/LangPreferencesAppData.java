package de.daldavik.lang.app;

import de.daldavik.core.app.CommandLineOption;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Provide program data for a application. The data is store to registry
 * in the tree.
 */
@Deprecated
public class LangPreferencesAppData implements LangAppData
{
  /**
   * Every accessor lowercases its key before using this node, so "WinPos" and "winpos" name the
   * same entry.
   */
  private Preferences prefs;
  private Collection<String> notStorableOptions;

  /**
   * Create a node (use a default branch, the applications name).
   */
  public LangPreferencesAppData()
  {
    this(null);
  }

  /**
   * Create a data node.<br>
   *
   * @param branch Branch to branch out from.
   */
  public LangPreferencesAppData(String branch)
  {
    LangVersion version = LangApplication.getInstance().getVersion();

    String vendor = version.getVendor();
    String appName = version.getAppName();

    String node = vendor + "/" + appName;
    if (branch != null)
      node += "/" + branch;

    // The node path is relative to the user root: vendor/appName, or vendor/appName/branch when a
    // branch is given. node() creates any missing nodes on the path.
    this.prefs = Preferences.userRoot().node(node);

    // Changes are flushed to the backing store only when the application exits. Until then they
    // may be held only in memory.
    LangExit.addExitListener(this::storeData);
  }

  /**
   * Preferences are read straight from the node on each get, so there is nothing to load up front.
   */
  @Override
  public void loadData()
  {
    // does nothing here
  }

  /**
   * Drops the options marked as not storable, then flushes. A flush failure is printed only in
   * debug mode and is otherwise ignored.
   */
  @Override
  public void storeData()
  {
    try
    {
      // The options are removed from the node itself, not only from what is flushed. Later reads
      // of them return the default.
      if (notStorableOptions != null)
      {
        for (String option: notStorableOptions)
          removeProperty(option);
      }
      
      prefs.flush();
    }
    catch (BackingStoreException e)
    {
      if (LangApplication.getInstance().isDebug())
        e.printStackTrace();
    }
  }

  /**
   * Each option is written under its translated key, with its first attribute as the value. A null
   * attribute is stored as an empty string.
   */
  @Override
  public void mergeCommandLine(LangCommandLine commandLine, Map<String, String> translator)
  {
    for (CommandLineOption option : commandLine)
      setProperty(translateKey(option.getName(), translator), option.getAttribute(0));
  }

  /**
   * Names missing from the translator are used unchanged.
   */
  private String translateKey(String name, Map<String, String> translator)
  {
    String str;
    if (translator.containsKey(name))
      str = translator.get(name);
    else
      str = name;

    return str;
  }

  @Override
  public void setNotStorableOptions(Collection<String> notStorable)
  {
    this.notStorableOptions = notStorable;
  }

  /**
   * Check if application data has a value with the key.
   * @param key key to the data.
   * @return True if data contains a value with the key.
   */
  @Override
  public boolean hasProperty(String key)
  {
    // An entry stored as an empty string counts as present.
    boolean bRet = false;

    bRet = getProperty(key.toLowerCase(), null) != null;
    
    return bRet;
  }

  /**
   * Set a value in the app data node in the tree.
   *
   * @param key Key in the tree.
   * @param value Value to register.
   */
  @Override
  public void setProperty(String key, String value)
  {
    // Preferences does not accept null values, so null is stored as an empty string. getProperty
    // then returns "" rather than null.
    this.prefs.put(key.toLowerCase(), value != null ? value : "");
  }

  /**
   * Remove a key from the tree.
   * @param key key to remove
   */
  @Override
  public void removeProperty(String key)
  {
    this.prefs.remove(key.toLowerCase());
  }

  /**
   * Get a value from the app data node in the tree.
   *
   * @param key Key in the tree.
   * @return The registered value (or null).
   */
  @Override
  public String getProperty(String key)
  {
    return getProperty(key.toLowerCase(), null);
  }

  /**
   * Get a value from the app data node in the tree.
   *
   * @param key Key in the tree.
   * @param defaultValue when value is null E.g. the pair has not been set
   * before.
   * @return The value of the pair.
   */
  @Override
  public String getProperty(String key, String defaultValue)
  {
    return this.prefs.get(key.toLowerCase(), defaultValue);
  }

  /**
   * Register a value.
   *
   * @param key key for the value in the tree.
   * @param value Value to set.
   */
  @Override
  public void setIntProperty(String key, int value)
  {
    prefs.putInt(key.toLowerCase(), value);
  }

  /**
   * Get a value from the app data node in the tree.
   *
   * @param key Key in the tree.
   * @param defaultValue when value is null E.g. the pair has not been set
   * before.
   * @return The value of the pair.
   */
  @Override
  public int getIntProperty(String key, int defaultValue)
  {
    // Preferences returns the default when the stored text is not a valid int.
    return prefs.getInt(key.toLowerCase(), defaultValue);
  }
  
  /**
   * Register a value.
   *
   * @param key key for the value in the tree.
   * @param value Value to set.
   */
  @Override
  public void setFloatProperty(String key, float value)
  {
    prefs.putFloat(key.toLowerCase(), value);
  }

  /**
   * Get a value from the app data node in the tree.
   *
   * @param key Key in the tree.
   * @param defaultValue when value is null E.g. the pair has not been set
   * before.
   * @return The value of the pair.
   */
  @Override
  public float getFloatProperty(String key, float defaultValue)
  {
    return prefs.getFloat(key.toLowerCase(), defaultValue);
  }

  /**
   * Register a value.
   *
   * @param key key for the value in the tree.
   * @param value Value to set.
   */
  @Override
  public void setDoubleProperty(String key, double value)
  {
    prefs.putDouble(key.toLowerCase(), value);
  }

  /**
   * Get a value from the app data node in the tree.
   *
   * @param key Key in the tree.
   * @param defaultValue when value is null E.g. the pair has not been set
   * before.
   * @return The value of the pair.
   */
  @Override
  public double getDoubleProperty(String key, double defaultValue)
  {
    return prefs.getDouble(key.toLowerCase(), defaultValue);
  }

  /**
   * Register a value.
   *
   * @param key key for the value in the tree.
   * @param value Value to set.
   */
  @Override
  public void setBoolProperty(String key, boolean value)
  {
    prefs.putBoolean(key.toLowerCase(), value);
  }
  
  /**
   * Get a value from the app data node in the tree.
   *
   * @param key Key in the tree.
   * @param defaultValue when value is null E.g. the pair has not been set
   * before.
   * @return The value of the pair.
   */
  @Override
  public boolean getBoolProperty(String key, boolean defaultValue)
  {
    return prefs.getBoolean(key.toLowerCase(), defaultValue);
  }

  /**
   * Set a Dimension property.
   *
   * @param key Key in the tree.
   * @param dim Dimension to set.
   */
  @Override
  public void setDimProperty(String key, Dimension dim)
  {
    // Stored as "width, height". For example, 640 by 480 becomes "640, 480".
    this.setProperty(key.toLowerCase(), dim.width + ", " + dim.height);
  }

  /**
   * Get a value from the app data node in the tree.
   *
   * @param key Key in the tree.
   * @param defaultValue when value is null E.g. the pair has not been set
   * before.
   * @return The value of the pair.
   */
  @Override
  public Dimension getDimProperty(String key, Dimension defaultValue)
  {
    // Parsed numbers are written into the caller's default object itself, so a non-null default is
    // changed whenever a value is stored. Any parse error returns the default.
    Dimension dim = defaultValue;
    String strDim = this.getProperty(key);
    if (strDim != null)
    {
      try
      {
        if (dim == null)
          dim = new Dimension();

        // Comma and space are both delimiters, so "640, 480" and "640,480" read alike. Tokens
        // after the second are ignored.
        StringTokenizer st = new StringTokenizer(strDim, ", ", false);
        int width = Integer.parseInt(st.nextToken());
        int height = Integer.parseInt(st.nextToken());
        dim.width = width;
        dim.height = height;
      }
      catch (Exception e)
      {
        if (LangApplication.getInstance().isDebug())
          e.printStackTrace();
        dim = defaultValue;
      }
    }

    return dim;
  }
  
  /**
   * Get a value from the app data node in the tree.
   *
   * @param key Key in the tree.
   * @param defaultValue when value is null E.g. the pair has not been set
   * before.
   * @return The value of the pair.
   */
  @Override
  public Point getPointProperty(String key, Point defaultValue)
  {
    Point pnt = defaultValue;
    String strPnt = this.getProperty(key);
    if (strPnt != null)
    {
      try
      {
        if (pnt == null)
          pnt = new Point();

        StringTokenizer st = new StringTokenizer(strPnt, ", ", false);
        int x = Integer.parseInt(st.nextToken());
        int y = Integer.parseInt(st.nextToken());
        pnt.x = x;
        pnt.y = y;
      }
      catch (Exception e)
      {
        if (LangApplication.getInstance().isDebug())
          e.printStackTrace();
        pnt = defaultValue;
      }
    }

    return pnt;
  }
  
  /**
   * Set a Point property.
   *
   * @param key Key in the tree.
   * @param point Point to set.
   */
  @Override
  public void setPointProperty(String key, Point point)
  {
    // setProperty lowercases the key.
    this.setProperty(key, point.x + ", " + point.y);
  }

  /**
   * Set a Rectangle property.
   *
   * @param key Key in the tree.
   * @param rect Rectangle to set.
   */
  @Override
  public void setRectProperty(String key, Rectangle rect)
  {
    setProperty(key, rect.x + ", " + rect.y + ", " + rect.width + ", " + rect.height);
  }

  /**
   * Get a value from the app data node in the tree.
   *
   * @param key Key in the tree.
   * @param defaultValue when value is null E.g. the pair has not been set
   * before.
   * @return The value of the pair.
   */
  @Override
  public Rectangle getRectProperty(String key, Rectangle defaultValue)
  {
    Rectangle rect = defaultValue;
    String strRect = this.getProperty(key);
    if (strRect != null)
    {
      try
      {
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
      }
      catch (Exception e)
      {
        if (LangApplication.getInstance().isDebug())
          e.printStackTrace();
        rect = defaultValue;
      }
    }

    return rect;
  }

  @Override
  public void setColorProperty(String key, Color color)
  {
    // Stored without spaces as r,g,b,a. For example, opaque red is "255,0,0,255".
    setProperty(key, color.getRed() + "," + color.getGreen() + "," + color.getBlue() + "," + color.getAlpha());
  }
  
  @Override 
  public Color getColorProperty(String key, Color defaultValue)
  {
    Color color = defaultValue;
    String strColor = this.getProperty(key);
    if (strColor != null)
    {
      try
      {
        StringTokenizer st = new StringTokenizer(strColor, ", ", false);
        int r = Integer.parseInt(st.nextToken());
        int g = Integer.parseInt(st.nextToken());
        int b = Integer.parseInt(st.nextToken());
        // A three-part value has no alpha and reads as fully opaque.
        int a = 255;
        if (st.hasMoreTokens())
          a = Integer.parseInt(st.nextToken());
                
        // Components outside 0..255 make the Color constructor throw, so the default is returned.
        color = new Color(r, g, b, a);
      }
      catch (Exception e)
      {
        if (LangApplication.getInstance().isDebug())
          e.printStackTrace();
        color = defaultValue;
      }
    }
  
    return color;
  }
  
}
