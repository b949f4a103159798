package de.daldavik.lang.app;

import de.daldavik.lang.app.plugin.LangDefaultPluginManager;
import de.daldavik.lang.app.plugin.LangPluginManager;
import de.daldavik.lang.ctrl.wnd.LangDialog;
import de.daldavik.lang.ctrl.wnd.LangWindow;
import de.daldavik.lang.util.iterator.NullIterator;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.UIManager;

/**
 * Contains basic application functions and main entry point.<br>
 * This class generates the Version from the "version.info" resource.
 * @see LangVersion
 *
 */
@Deprecated
public abstract class LangApplication
{

  /**
   * Contains the Version of the App.
   */
  protected static LangVersion version = null;

  /**
   * Singleton attribute
   */
  private static LangApplication application = null;

  /**
   * Reference to the PLugin-Manager
   */
  private LangPluginManager pluginManager;

  /**
   * Reference to the Data-Objekt for Application Characteristics.<br>
   * This Object service the receiving and storage of Data like an
   * EXE-File is storing this within the Registry.
   * @see LangAppData
   * @see LangPreferencesAppData
   */
  private LangAppData appData = null;

  /**
   * Contains the single or more Window References of the App.
   */
  private Collection<LangWindow> windows = null;

  /**
   * Contains the single or more Dialog References of the App.
   */
  private Collection<LangDialog> dialogs = null;

  /**
   * Constructor to create the App.<br>
   * The code for creating the Version is implemented in {@link #createVersion()}.
   * @param args main arguments of the App.
   */
  public LangApplication(String[] args)
  {
    // Only one application may exist per JVM. A second construction throws, whether it comes in
    // sequence (1) or from a racing thread that lost the lock (2).
    if(application == null)
    {
      synchronized(LangApplication.class)
      {
        if(application != null)
        {
          throw new IllegalArgumentException("You can only create the Application one times (2).");
        }
        else
        {
          // The singleton is published before initialization runs, so getInstance already returns
          // this object during the steps below. In initApplication, getPluginManager is still
          // null.
          application = this;
        }
      }
      // Order matters. The command line is parsed first because app data merges it, and language
      // and look and feel read app data. LangCommandLine is a singleton too, so it is created only
      // here.
      createVersion();
      // getAvailableOptions is an overridable method called from this constructor. Overrides run
      // before subclass fields are initialized.
      appData = createDefaultAppData(new LangCommandLine(args, getAvailableOptions()));
      LangLocaleUtil lu = LangLocaleUtil.getInstance();
      // With no "lang" property, the default locale's language is used, e.g. Locale.GERMANY gives
      // "de".
      lu.changeLanguage(appData.getProperty("lang", Locale.getDefault().getLanguage()));
      new LangLookAndFeelUtil(appData.getProperty("LookAndFeel", UIManager.getSystemLookAndFeelClassName()));
      initApplication();
      pluginManager = createDefaultPluginManager();
      pluginManager.init();
    }
    else
    {
      throw new IllegalArgumentException("You can only create the Application one times (1).");
    }
  }

  /**
   * Hook for subclasses. It runs after app data, language and look and feel are set up, and before
   * the plugin manager exists.
   */
  protected void initApplication()
  {

  }

  protected static void createVersion(Class<? extends LangApplication> appClass)
  {
    BufferedReader br = null;
    try
    {
      int majorVersion = 0, minorVersion = 0, buildVersion = 0, bugfixVersion = 0;
      String addition = null;
      br = new BufferedReader(new InputStreamReader(appClass.getResourceAsStream("version.info")));
      String line;
      while((line = br.readLine()) != null)
      {
        if(line.length() >= 7)
        {
          try
          {
            StringTokenizer st = new StringTokenizer(line, ".", false);
            majorVersion = Integer.valueOf(st.nextToken());
            minorVersion = Integer.valueOf(st.nextToken());
            buildVersion = Integer.valueOf(st.nextToken());
            bugfixVersion = Integer.valueOf(st.nextToken());
            if(st.hasMoreTokens())
            {
              addition = st.nextToken();
            }
            break;
          }
          catch(NumberFormatException | NoSuchElementException e)
          {
            // skip the line and drop what it set
            majorVersion = minorVersion = buildVersion = 0;
          }
        }
      }
      // If no line matched, this becomes 0.0.0.0. If the resource is missing or reading fails,
      // version stays null.
      version = new LangVersion(appClass.getSimpleName(), majorVersion, minorVersion, buildVersion, bugfixVersion);
      if(addition != null)
      {
        version.setAddition(addition);
      }
      // The core exit and app data, which the lang ones delegate to, read the core version.
      if(de.daldavik.core.app.Version.getCurrentVersion() == null)
      {
        de.daldavik.core.app.Version.createCurrentVersion(appClass);
      }
    }
    catch(Exception e)
    {
      //ignore
    }
    finally
    {
      if(br != null)
      {
        try
        {
          br.close();
        }
        catch(Exception e)
        {
          //ignore
        }
      }
    }
  }

  /**
   * Returns the Instance of the App (Singleton).
   * <br>
   * Use the {@link #getWindow(String)}-Function to get the Application Window reference
   * @see #getWindow(String)
   * @return Returns Instance of App
   */
  public static LangApplication getInstance()
  {
    // Throws instead of returning null, so callers never need a null check.
    if(application == null)
    {
      throw new NullPointerException("You must create an Object of Application before you can get it.");
    }
    return application;
  }

  public LangPluginManager getPluginManager()
  {
    return pluginManager;
  }

  protected LangPluginManager createDefaultPluginManager()
  {
    return new LangDefaultPluginManager();
  }

  /**
   * Adds an Window to the App.<br>
   * The App will exit, when the last Window is removed.
   * @param window Own Window to add
   */
  public void addWindow(LangWindow window)
  {
    // A window instance that is already registered is ignored. A different window with the same
    // name throws, so names stay unique. The first window added is the main window, because the
    // list keeps insertion order.
    if(windows == null)
    {
      windows = new ArrayList<LangWindow>();
    }
    if(!windows.contains(window))
    {
      for(LangWindow win : windows)
      {
        if(window.getName().equals(win.getName()))
        {
          throw new IllegalArgumentException("There is already an Window with the name '" + win.getName() + "'.");
        }
      }
      windows.add(window);
    }
  }

  /**
   * Returns one of the own Windows by a given Name
   * @param name Name of Window, that will search in the own Windows
   * @return Returns the window
   */
  public LangWindow getWindow(String name)
  {
    // Returns null when no window has this name. Names are unique, so at most one matches.
    LangWindow window = null;
    for(LangWindow win : getWindows())
    {
      if(win.getName().equals(name))
      {
        window = win;
      }
    }
    return window;
  }

  /**
   * Returns the main Window (the first Window you opens) from the Application
   * @return Returns the main Window
   */
  public LangWindow getMainWindow()
  {
    LangWindow win = null;
    // After the first window is removed, the next remaining window becomes the main window.
    Iterator<LangWindow> iterator = getWindows().iterator();
    if(iterator.hasNext())
    {
      win = iterator.next();
    }
    return win;
  }

  /**
   * Removes one of the own Windows by using their Name.<br>
   * If this is the last Window, the App will exit.
   * @param name Name of the Window to remove
   */
  public void removeWindow(String name)
  {
    removeWindow(getWindow(name));
  }

  /**
   * Removes one of the own Windows.<br>
   * If this is the last Window, the App will exit.
   * @param window the Window to remove
   */
  public void removeWindow(LangWindow window)
  {
    if(window != null)
    {
      windows.remove(window);

      // Removing the last window calls LangExit.exit(0). That call may ask for confirmation or be
      // vetoed.
      if(windows.size() == 0)
      {
        LangExit.exit(0);
      }
    }
  }

  /**
   * Returns the Iterator-Object of all signed Window Objects.
   * @return Returns the Iterator-Object
   */
  Iterable<LangWindow> getWindows()
  {
    // Returns an empty iterable when no window has been added, so callers can loop without a null
    // check.
    return windows != null ? windows : new NullIterator<LangWindow>();
  }

  /**
   * Adds an Dialog to the App.<br>
   * @param dialog Own Dialog to add
   */
  public void addDialog(LangDialog dialog)
  {
    if(dialogs == null)
    {
      dialogs = new ArrayList<LangDialog>();
    }
    // Same rules as for windows: duplicate instances are ignored and names must be unique.
    // Removing the last dialog does not exit.
    if(!dialogs.contains(dialog))
    {
      for(LangDialog dlg : dialogs)
      {
        if(dialog.getName().equals(dlg.getName()))
        {
          throw new IllegalArgumentException("There is already an Dialog with the name '" + dlg.getName() + "'.");
        }
      }
      dialogs.add(dialog);
    }
  }

  /**
   * Returns one of the own Dialogs by a given Name
   * @param name Name of Dialog, that will search in the own Dialogs
   * @return Returns the Dialog
   */
  public LangDialog getDialog(String name)
  {
    LangDialog dialog = null;
    for(LangDialog dlg : getDialogs())
    {
      if(dlg.getName().equals(name))
      {
        dialog = dlg;
      }
    }
    return dialog;
  }

  /**
   * Removes one of the own Dialogs by using their Name.<br>
   * @param name Name of the Dialog to remove
   */
  public void removeDialog(String name)
  {
    removeDialog(getDialog(name));
  }

  /**
   * Removes one of the own Dialogs.<br>
   * @param dialog the Dialog to remove
   */
  public void removeDialog(LangDialog dialog)
  {
    if(dialog != null)
    {
      dialogs.remove(dialog);
    }
  }

  /**
   * Returns the Iterator-Object of all signed Dialog Objects.
   * @return Returns the Iterator-Object
   */
  Iterable<LangDialog> getDialogs()
  {
    return dialogs != null ? dialogs : new NullIterator<LangDialog>();
  }

  /**
   * Only these options are parsed; any other "-x" argument is reported as unknown. Subclasses can
   * extend the list returned by super.
   */
  protected Collection<String> getAvailableOptions()
  {
    Collection<String> options = new ArrayList<String>();
    options.add("debug");
    options.add("debugDB");
    options.add("lang");
    options.add("laf");
    return options;
  }

  /**
   * Creates the default App-Data-Objekt.<br>
   * Returns the LangPreferencesAppData (using the Registry under Windows).
   * @see LangPreferencesAppData
   * @return Returns the default App-Data-Objekt
   */
  protected LangAppData createDefaultAppData(LangCommandLine commandLine)
  {
    // The command line is merged after the stored data is loaded. The not-storable list is applied
    // last.
    LangAppData appData = new LangPreferencesAppData();
    appData.loadData();
    appData.mergeCommandLine(commandLine, getCommandLineTranslator());
    appData.setNotStorableOptions(getNotStorableOptions());
    return appData;
  }

  public LangAppData createAppData(String branch)
  {
    // The branch name is lowercased, so "Editor" and "editor" share the same data. The command
    // line is not merged here.
    LangAppData appData = new LangPreferencesAppData(branch.toLowerCase());
    appData.loadData();
    return appData;
  }

  /**
   * Returns the App-Data-Objekt Reference.
   * @return Returns the App-Data-Objekt Reference
   */
  public LangAppData getAppData()
  {
    return appData;
  }

  protected Map<String, String> getCommandLineTranslator()
  {
    Map<String, String> translator = new HashMap<String, String>();
    translator.put("lang", "lang");
    translator.put("laf", "LookAndFeel");
    return translator;
  }

  protected List<String> getNotStorableOptions()
  {
    List<String> list = new ArrayList<String>();
    list.add("debug");
    list.add("debugDB");
    return list;
  }

  /**
   * Generates the Version for this Application.
   *
   */
  protected void createVersion()
  {
    // The version is static and created at most once. getClass() makes the lookup relative to the
    // concrete subclass.
    if(version == null)
    {
      createVersion(getClass());
    }
  }

  /**
   * Returns the Application Version Object
   * @return Returns the Application Version Obkect
   */
  public LangVersion getVersion()
  {
    return version;
  }

  public boolean isDebug()
  {
    // Only the presence of "debug" counts; its value is not checked.
    return appData.hasProperty("debug");
  }
}
