/*
 * Base class for the single application object. Its constructor registers the instance and extends
 * the class path with jars under a libs folder. It then ensures a current version exists, opens
 * the application data and parses the command line. Finally it sets the default locale from the
 * "lang" option and applies the system look and feel. The window, desktop and status bar accessors
 * return empty results, and the plugin manager stays null, unless a subclass provides them.
 */
package de.daldavik.core.app;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.app.view.ui.frame.JInternalSceneViewFrame;
import de.daldavik.core.ui.Statusbar;
import de.daldavik.core.util.ArrayUtil;
import de.daldavik.core.util.FileUtil;

import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.StringTokenizer;

import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

/**
 * Die GFA.Office-Hauptklasse ...
 */
public abstract class Application {

  /**
   * Holds the one constructed instance. It is volatile so that the constructor's check sees a
   * write made by another thread.
   */
  private static volatile Application application = null;

  private final AppData appData;

  public Application(String[] args) {
    super();

    // A second construction throws, whether it is detected before or inside the synchronized
    // block.
    if (application == null) {

      synchronized (Application.class) {

        if (application != null) {
          throw new IllegalArgumentException("You can only create the Application one times (2).");
        }
        this.application = this;
      }
      try {
        FileUtil.addJarsToClassPath(FileUtil.getRootPath("libs/").toURI());
      } catch (URISyntaxException ex) {
        ex.printStackTrace();
      }
      Version version = Version.getCurrentVersion();
      if (version == null) {
        Version.createCurrentVersion(this.getClass());
      }

      // Must exist before getOption runs, because options missing from the command line are read
      // from these properties.
      appData = new DefaultAppData();

      // A null option set accepts every option. This throws if a command line was already created.
      new CommandLine(args, null);
      Iterable<String> options = getOption("lang");
      String[]         strOptions = ArrayUtil.toArray(options, String.class);

      // One value sets only the language, and two set language and country. For example, "-lang de
      // DE" gives language de with country DE, while no value leaves the default locale unchanged.
      if (strOptions.length == 1) {
        Locale.setDefault(new Locale(strOptions[0]));
      } else
        if (strOptions.length > 1) {
          Locale.setDefault(new Locale(strOptions[0], strOptions[1]));
        }
      // Errors from setting the look and feel do not stop construction.
      setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } else {
      throw new IllegalArgumentException("You can only create the Application one times (1).");
    }
  }


  public static Application getInstance() {

    return application;
  }


  public Optional<Statusbar> getStatusBar() {

    return Optional.empty();
  }

  public Optional<JSceneViewPanel<?,?>> getSelectedSceneGraphViewPanel() {

    return getSelectedSceneGraphViewFrame().map(JInternalSceneViewFrame::getJSceneViewPanel);
  }

  public Optional<JInternalSceneViewFrame> getSelectedSceneGraphViewFrame() {

    return getDesktopPane().map(JDesktopPane::getSelectedFrame)
                           .filter(selectedFrame -> Objects.nonNull(selectedFrame) && selectedFrame instanceof JInternalSceneViewFrame)
                           .map(JInternalSceneViewFrame.class::cast);
  }


  public Optional<JDesktopPane> getDesktopPane() {

    return Optional.empty();
  }

  public Optional<JFrame> getMainFrame() {

    return Optional.empty();
  }

  public PluginManager getPluginManager() {

    return pluginManager;
  }

  public String getBuildDateTime() {

    return buildDateTime;
  }

  protected PluginManager pluginManager = null;

  /**
   * Field initialisers run before the constructor body, so this records when the application
   * object was created, as year-month-day hours:minutes.
   */
  protected String buildDateTime = getCurrentDateTime();


  protected void createPluginManager() {
  }


  /**
   * Command-line values take precedence. Without the option, the property of the same name is
   * split on underscore, semicolon, space and colon, so a stored "de_DE" yields "de" and "DE". An
   * option given without values yields an empty list.
   */
  protected List<String> getOption(String option) {

    List<String> values = new ArrayList<>(2);
    if (CommandLine.getInstance().hasOption(option)) {
      for (int i = 0; i < CommandLine.getInstance().getAttributCount(option); i++) {
        values.add(CommandLine.getInstance().getAttribut(option, i));
      }
    } else {
      String value = appData.getProperty(option);
      if (value != null) {
        StringTokenizer tokenizer = new StringTokenizer(value, "_; :", false);
        while (tokenizer.hasMoreTokens()) {
          values.add(tokenizer.nextToken());
        }
      }
    }
    return values;
  }

  private boolean setLookAndFeel(final String className) {

    boolean success = true;

    try {

      UIManager.setLookAndFeel(className);
      LookAndFeel lookAndfeel = UIManager.getLookAndFeel();

      // Frames and dialogs are decorated by the look and feel only when it supports window
      // decorations.
      if (lookAndfeel.getSupportsWindowDecorations()) {

        JFrame.setDefaultLookAndFeelDecorated(true);
        JDialog.setDefaultLookAndFeelDecorated(true);
      }
    } catch (Exception ex) {
      success = false;
    }
    return success;
  }

  private String getCurrentDateTime() {
    return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis()));
  }

}
