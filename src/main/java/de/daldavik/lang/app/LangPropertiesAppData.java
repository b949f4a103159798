package de.daldavik.lang.app;

import de.daldavik.core.app.CommandLineOption;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Collection;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Provide program data for a application. The data is stored to a properties file.<br>
 * The file is stored to an invisible folder (named after the vendor) inside
 * the $APPDATA path, or inside the user's home folder if $APPDATA is not available.
 *
 * <p>The application data have some addition value methods compare with {@link Properties}.
 * The values can be Colors (like r,g,b,a), Dimensions or Rectangles.
 *
 * <p>Due to the usage of {@code Properties}, do not work with {@code null} value objects!
 * These values are not allowed in {@code Properties}!
 */
@Deprecated
public class LangPropertiesAppData implements LangAppData
{
  private static final long serialVersionUID = 5460752128506788406L;
  /**
   * Keys here are case-sensitive, unlike in the preferences variant.
   */
  private Properties properties;
  private String fileName;
  private Collection<String> notStorableOptions;

  /**
   * Create a data file (use the applications name as file name).
   */
  public LangPropertiesAppData()
  {
    this(null);
  }

  /**
   * Create a data file.
   *
   * @param dataFile Name of the data file.
   */
  public LangPropertiesAppData(String dataFile)
  {
    fileName = null;
    properties = new Properties();

    // The folder is chosen and created at construction, before any data is loaded.
    String appPath = getApplicationPath();
    
    if (dataFile == null)
    {
      LangVersion version = LangApplication.getInstance().getVersion();
      dataFile = version.getAppName();
    }

    // For app name Editor with APPDATA set, this gives
    // <APPDATA>/.<vendor>/Editor/Editor.properties. The suffix is added only when it is missing.
    fileName = appPath + "/" + dataFile;
    if (!dataFile.endsWith(".properties"))
      fileName += ".properties";

    // Data is written back only when the application exits. loadData must be called explicitly to
    // read the file.
    LangExit.addExitListener(this::storeData);
  }

  @Override
  public void loadData()
  {
    try
    {
      File file = new File(fileName);

      // A missing file is not an error: the properties simply stay empty. Load failures are
      // printed only in debug mode.
      if (file.exists())
      {
        try (FileInputStream in = new FileInputStream(file))
        {
          properties.load(in);
        }
      }
    }
    catch (Exception e)
    {
      if (LangApplication.getInstance().isDebug())
      {
        System.err.println("Can not load Application data: " + e.getLocalizedMessage());
        e.printStackTrace();
      }
    }
  }

  /**
   * Store data in the Properties of this Objekt to a file at
   * the just defined place.
   */
  @Override
  public void storeData()
  {
    // An empty set is never written, so the file keeps its previous content when every key has
    // been removed.
    if (!properties.isEmpty())
    {
      try
      {
        LangVersion version = LangApplication.getInstance().getVersion();
        
        if (notStorableOptions != null)
        {
          // The options are removed from memory too, so they read as absent after storing. Names
          // must match the keys exactly, including case.
          for (String option: notStorableOptions)
            properties.remove(option);
        }
        
        File file = new File(fileName);
        // Recreates the folder in case it was deleted after construction.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file))
        {
          properties.store(out, version != null ? version.getAppString() : "");
        }
      }
      catch (Exception e)
      {
        if (LangApplication.getInstance().isDebug())
        {
          System.err.println("Can not store Application data: " + e.getLocalizedMessage());
          e.printStackTrace();
        }
      }
    }
  }

  @Override
  public void mergeCommandLine(LangCommandLine commandLine, Map<String, String> translator)
  {
    for (CommandLineOption option : commandLine)
      setProperty(translateKey(option.getName(), translator), option.getAttribute(0));
  }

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
   *
   * @param key key to the data.
   * @return True if data contains a value with the key.
   */
  @Override
  public boolean hasProperty(String key)
  {
    // An entry stored as an empty string counts as present.
    return properties.containsKey(key);
  }

  /**
   * Set a value in the app data node in the tree.
   *
   * @param key Key in the tree.
   * @param value Value to register.
   */
  @Override
  public synchronized void setProperty(String key, String value)
  {
    // Properties does not accept null values, so null is stored as an empty string.
    properties.setProperty(key, value != null ? value : "");
  }

  /**
   * Remove a key from the data.
   *
   * @param key key to remove.
   */
  @Override
  public void removeProperty(String key)
  {
    properties.remove(key);
  }

  /**
   * Get a value from the app data node in the tree.
   *
   * @param key Key in the tree.
   * @return The registered value.
   */
  @Override
  public String getProperty(String key)
  {
    return this.getProperty(key, null);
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
    return properties.getProperty(key, defaultValue);
  }

  /**
   * Register a value.
   *
   * @param key key for the value in the tree.
   * @param value Value to set (as string).
   */
  @Override
  public synchronized void setIntProperty(String key, int value)
  {
    setProperty(key, Integer.toString(value));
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
    // Missing or unparsable text returns the default. A stored empty string, for example from
    // setProperty with null, also falls back to the default.
    int iRet = defaultValue;

    try
    {
      String str = this.getProperty(key);
      if (str != null)
        iRet = Integer.parseInt(str);
    }
    catch (Exception e)
    {
      if (LangApplication.getInstance().isDebug())
        e.printStackTrace();
    }

    return iRet;
  }

  /**
   * Register a value.
   *
   * @param key key for the value in the tree.
   * @param value Value to set (as string).
   */
  @Override
  public void setFloatProperty(String key, float value)
  {
    setProperty(key, Float.toString(value));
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
    float fRet = defaultValue;

    try
    {
      // Float.parseFloat accepts what Float.toString wrote, including "NaN" and "Infinity".
      String str = this.getProperty(key);
      if (str != null)
        fRet = Float.parseFloat(str);
    }
    catch (Exception e)
    {
      if (LangApplication.getInstance().isDebug())
        e.printStackTrace();
    }

    return fRet;
  }

  /**
   * Register a value.
   *
   * @param key key for the value in the tree.
   * @param value Value to set (as string).
   */
  @Override
  public void setDoubleProperty(String key, double value)
  {
    setProperty(key, Double.toString(value));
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
    double fRet = defaultValue;

    try
    {
      String str = this.getProperty(key);
      if (str != null)
        fRet = Double.parseDouble(str);
    }
    catch (Exception e)
    {
      if (LangApplication.getInstance().isDebug())
        e.printStackTrace();
    }

    return fRet;
  }

  /**
   * Register a value.
   *
   * @param key key for the value in the tree.
   * @param value Value to set (as string).
   */
  @Override
  public synchronized void setBoolProperty(String key, boolean value)
  {
    setProperty(key, Boolean.toString(value));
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
    boolean bRet = defaultValue;
    try
    {
      String str = getProperty(key);
      if (str != null)
        bRet = Boolean.parseBoolean(str);
    }
    catch (Exception e)
    {
      if (LangApplication.getInstance().isDebug())
        e.printStackTrace();
    }
    return bRet;
  }

  /**
   * Get a Point from the tree.
   *
   * @param defaultValue default value when the entry has been n ot set before.
   * @param key name of the entry.
   * @return The stored Point (or the default value).
   */
  @Override
  public Point getPointProperty(String key, Point defaultValue)
  {
    // Parsed numbers are written into the caller's default object itself, so a non-null default is
    // changed whenever a value is stored.
    Point pnt = defaultValue;
    String strPnt = this.getProperty(key);
    if (strPnt != null)
    {
      try
      {
        if (pnt == null)
          pnt = new Point();

        // Comma and space are both delimiters, so "10, 20" and "10,20" read alike.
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
    this.setProperty(key, point.x + ", " + point.y);
  }

  /**
   * Set a Rectangle property.
   *
   * @param key Key in the tree.
   * @param rect Rectangle to set.
   */
  @Override
  public synchronized void setRectProperty(String key, Rectangle rect)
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

  /**
   * Set a Dimension property.
   *
   * @param key key to store the value.
   * @param dim Dimension to store
   */
  @Override
  public synchronized void setDimProperty(String key, Dimension dim)
  {
    this.setProperty(key, dim.width + ", " + dim.height);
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
    // As with the point, a non-null default object receives the parsed width and height.
    Dimension dim = defaultValue;
    String strDim = this.getProperty(key);
    if (strDim != null)
    {
      try
      {
        if (dim == null)
          dim = new Dimension();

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

  @Override
  public void setColorProperty(String key, Color color)
  {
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
  
  /**
   * Get the application data folder inside $APPDATA, or inside the user's
   * home if $APPDATA is not usable.<br>
   * Create it if it does not exist.
   *
   * @return The data path (or null).
   */
  private String getApplicationPath()
  {
    // APPDATA is tried first. user.home is the fallback when APPDATA is unset or the folder cannot
    // be created there.
    String path = getApplicationPath(System.getenv("APPDATA"));
    if (path == null)
      path = getApplicationPath(System.getProperty("user.home"));

    return path;
  }
  
  private String getApplicationPath(String path)
  {
    File file = null;
    if (path != null)
    {
      LangVersion version = LangApplication.getInstance().getVersion();
      // The vendor folder name starts with a dot. For example, home /home/u and app Editor give
      // /home/u/.<vendor>/Editor.
      path += "/." + version.getVendor() + "/" + version.getAppName();
      file = new File(path);
      if (!file.exists())
      {
        // Returns null when the directory cannot be created.
        if (!file.mkdirs())
          file = null;
      }
    }

    return file == null ? null : file.toString();
  }

}
