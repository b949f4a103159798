/*
 * Builds the main window and wires the application's services around it. The constructor creates
 * the plugin manager, enables the global reset handler, registers console commands, connects a
 * database if the command line names one, and then assembles the frame with ribbon, desktop and
 * status bar. connectDatabase must run before createWindow, because the window adds the password
 * pane and the SQL-table button only when the database field is set. main builds everything on the
 * Swing event thread and shows the frame afterwards.
 */
package de.daldavik.cafm.app;

import de.daldavik.cafm.app.j2d.Drawing2DFrameController;
import de.daldavik.cafm.app.oda.Drawing3DFrameController;
import de.daldavik.cafm.geom.app.controller.blink.BlinkCommand;
import de.daldavik.cafm.geom.app.controller.blink.BlinkController;
import de.daldavik.cafm.geom.app.controller.tentativ.DistanceLineCommand;
import de.daldavik.cafm.geom.app.controller.tentativ.TentativControllerCommandSupportWrapper;
import de.daldavik.cafm.geom.app.controller.tentativ.XYCommand;
import de.daldavik.cafm.geom.app.view.monitor.AWTEventMonitorFactory;
import de.daldavik.cafm.geom.app.view.selection.config.GraphicOptions;
import de.daldavik.core.app.Application;
import de.daldavik.core.app.PluginCreator;
import de.daldavik.core.app.PluginGroup;
import de.daldavik.core.app.PluginManager;
import de.daldavik.core.app.Version;
import de.daldavik.core.app.commands.CommandException;
import de.daldavik.core.app.commands.CommandLineInterpreter;
import de.daldavik.core.app.commands.app.BuildCommand;
import de.daldavik.core.app.commands.app.PauseCommand;
import de.daldavik.core.app.commands.ui.CommandInputDialog;
import de.daldavik.core.app.config.ConfigCommandInterpreter;
import de.daldavik.core.app.config.ConfigDialog;
import de.daldavik.core.app.config.database.ChangePasswdOptionPane;
import de.daldavik.core.app.config.general.GeneralOptionsPane;
import de.daldavik.core.app.exit.Exit;
import de.daldavik.core.app.reset.GlobalResetHandler;
import de.daldavik.core.database.Database;
import de.daldavik.core.database.DatabaseInfo;
import de.daldavik.core.database.DatabaseListener;
import de.daldavik.core.database.view.sqltable.SQLTableHolder;
import de.daldavik.core.ui.FrameWindow;
import de.daldavik.core.ui.HelpHandler;
import de.daldavik.core.ui.Statusbar;
import de.daldavik.core.ui.desktop.Desktop;
import de.daldavik.core.ui.ribbon.Ribbon;
import de.daldavik.core.ui.ribbon.RibbonAction;
import de.daldavik.core.ui.ribbon.RibbonBand;
import de.daldavik.core.ui.ribbon.RibbonButton;
import de.daldavik.core.ui.ribbon.RibbonStatusbar;
import de.daldavik.core.ui.ribbon.RibbonTask;
import de.daldavik.core.ui.ribbon.RibbonToggleButton;
import de.daldavik.core.util.FileUtil;
import de.daldavik.core.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.SQLException;
import java.util.List;
import java.util.Optional;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Die CAFM-Anwendung: Hauptfenster mit Ribbon, Desktop und Statusleiste.
 */
public class CafmApplication extends Application {

  /**
   * The main window. It is the parent of the event monitor, the error and info dialogs and the
   * command input dialog, and it is returned by getMainFrame.
   */
  private final FrameWindow frame = new FrameWindow("CAFM", "CAFM");

  private final Ribbon ribbon = new Ribbon();

  /**
   * Its desktop pane is where the 2D and 3D controllers open their drawing frames.
   */
  private final Desktop desktop = new Desktop();

  private final RibbonStatusbar statusbar = new RibbonStatusbar();

  /**
   * Die verbundene Datenbank oder null, wenn keine Verbindungsdaten angegeben sind oder die
   * Verbindung scheitert.
   */
  private Database database;

  public CafmApplication(String[] args) {
    super(args);
    // Installs a PluginManager whose plugin objects are created by the nested Plugins class.
    createPluginManager();
    GlobalResetHandler.getInstance().setEnable(true);
    registerCommands();
    // Must come before createWindow, which checks the database field to decide whether to add the
    // database features.
    connectDatabase();
    createWindow();
  }

  @Override
  public Optional<JFrame> getMainFrame() {
    return Optional.of(frame);
  }

  @Override
  public Optional<JDesktopPane> getDesktopPane() {
    return Optional.of(desktop.getDesktopPane());
  }

  @Override
  public Optional<Statusbar> getStatusBar() {
    return Optional.of(statusbar);
  }

  @Override
  protected void createPluginManager() {
    // Fills the inherited pluginManager field. This application is passed to the manager as its
    // owner.
    pluginManager = new PluginManager(this, new Plugins());
  }

  /**
   * Adds the command interpreters to the shared CommandLineInterpreter singleton.
   */
  private void registerCommands() {
    CommandLineInterpreter interpreter = CommandLineInterpreter.getInstance();
    interpreter.addCommandInterpreter(BuildCommand.getInstance());
    interpreter.addCommandInterpreter(new PauseCommand());
    interpreter.addCommandInterpreter(new ConfigCommandInterpreter());
    // Der Maus-Monitor baut beim ersten Gebrauch seinen Zeichendialog über dem Hauptfenster.
    AWTEventMonitorFactory.getInstance().setParentWindow(frame);
    // A single wrapper around the shared AWT event monitor, passed to both tentative commands so
    // that they work through the same monitor.
    TentativControllerCommandSupportWrapper tentativ =
        new TentativControllerCommandSupportWrapper(AWTEventMonitorFactory.getInstance().getAWTEventMonitor());
    interpreter.addCommandInterpreter(new XYCommand(tentativ));
    interpreter.addCommandInterpreter(new DistanceLineCommand(tentativ));
    BlinkCommand blinkCommand = new BlinkCommand();
    // The blink command gets the shared BlinkController singleton before it is registered.
    blinkCommand.setBlinkController(BlinkController.getInstance());
    interpreter.addCommandInterpreter(blinkCommand);
  }

  /**
   * Verbindet die Datenbank, wenn eine URL angegeben ist (<code>-dbUrl</code>, dazu
   * <code>-dbDriver</code>, <code>-dbUser</code>, <code>-dbPasswd</code>).
   */
  private void connectDatabase() {
    // An empty list means -dbUrl was not given; then no connection is tried and database stays
    // null.
    List<String> url = getOption("dbUrl");
    if (!url.isEmpty()) {
      Database db = new Database();
      // Connection errors are shown as a dialog over the frame, which exists as a field even
      // though it is not yet laid out.
      db.addDatabaseListener(new DatabaseListener() {
        @Override
        public void databaseConnectingError(Database database, String message) {
          SwingUtil.showErrorDialog(frame, message);
        }
      });
      // Only the first value of each option counts; a missing driver, user or password is passed
      // as null. If connect returns false, database stays null and the database features are left
      // out.
      if (db.connect(new DatabaseInfo(getFirstOption("dbDriver"), url.get(0), getFirstOption("dbUser"),
          getFirstOption("dbPasswd")))) {
        database = db;
      }
    }
  }

  /**
   * Returns the first value given for the option, or null if the option has none.
   */
  private String getFirstOption(String option) {
    return getOption(option).stream().findFirst().orElse(null);
  }

  private void createWindow() {
    JMenuBar menuBar = new JMenuBar();
    menuBar.add(ribbon);
    // The ribbon is placed in the menu bar, so it sits above the desktop in the centre and the
    // status bar in the south.
    frame.setJMenuBar(menuBar);
    frame.add(desktop, BorderLayout.CENTER);
    frame.add(statusbar, BorderLayout.SOUTH);
    // Schließen geht über Exit, das bei "Beenden bestätigen" nachfragt.
    frame.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        Exit.exit(0);
      }
    });

    // The option panes are registered with the static ConfigDialog, which the Start band's config
    // button opens.
    ConfigDialog.addConfigOptionPane(new GeneralOptionsPane());
    ConfigDialog.addConfigOptionPane(new RibbonStatusbar.StatusbarOptions(statusbar));
    ConfigDialog.addConfigOptionPane(new GraphicOptions());

    RibbonAction cmdExit = new RibbonAction("Beenden", "system-log-out.svg", "Beendet die Anwendung.");
    cmdExit.addActionListener(e -> Exit.exit(0));

    RibbonTask task = ribbon.getTask("Start", true);
    RibbonBand band = task.getBand("Standard", true);
    band.add(new RibbonButton(cmdExit));
    band.addSeparator();
    // The config action and the command-input action are cast to RibbonAction, so both must be
    // RibbonAction instances or a ClassCastException ends window creation.
    band.add(new RibbonButton((RibbonAction) ConfigDialog.getConfigAction()));
    band.add(new RibbonToggleButton((RibbonAction) new CommandInputDialog(frame).getAction()));

    // Only a successful connection adds the password pane and the "Datenbank" band with the
    // SQL-table button.
    if (database != null) {
      ConfigDialog.addConfigOptionPane(new ChangePasswdOptionPane(database));
      RibbonAction cmdSqlTable = new RibbonAction("SQL-Tabelle", "database.svg", "Öffnet die SQL-Tabelle.");
      cmdSqlTable.addActionListener(e -> showSqlTable());
      task.getBand("Datenbank", true).add(new RibbonButton(cmdSqlTable));
    }

    // The help page is resolved relative to this class's package. The database is passed as is, so
    // it is null without a connection.
    HelpHandler helpHandler = new HelpHandler(frame, CafmApplication.class.getResource("help/index.html"), database);
    helpHandler.setInformations(new Informations());
    helpHandler.initRibbonBand(task.getBand("Hilfe", true));

    // The 2D controller also gets the status bar, which its measuring tool uses.
    Drawing2DFrameController.install(ribbon, desktop.getDesktopPane(), statusbar);
    Drawing3DFrameController.install(ribbon, desktop.getDesktopPane());
  }

  /**
   * Reachable only from the SQL-table button, which exists only when database is set. An
   * SQLException from opening the table is shown as an error dialog.
   */
  private void showSqlTable() {
    try {
      new SQLTableHolder(database).setVisible(true);
    } catch (SQLException ex) {
      SwingUtil.showErrorDialog(frame, ex.getLocalizedMessage());
    }
  }

  /**
   * Info zeigt die Build-Information, Über den Namen und die Version der Anwendung.
   */
  private class Informations implements HelpHandler.Informations {

    @Override
    public void openInformations() {
      try {
        // Runs the build command with no arguments. A CommandException is shown in a dialog
        // instead of propagating out of the help action.
        BuildCommand.getInstance().execute(List.of());
      } catch (CommandException ex) {
        SwingUtil.showErrorDialog(frame, ex.getLocalizedMessage());
      }
    }

    @Override
    public void openAbout() {
      // The About dialog shows the application string of the current version.
      JOptionPane.showMessageDialog(frame, Version.getCurrentVersion().getAppString(), "Über",
          JOptionPane.INFORMATION_MESSAGE);
    }
  }

  /**
   * Plugins werden über ihren parameterlosen Konstruktor erzeugt. Der Class-Loader sieht die
   * JAR-Dateien, die der {@link PluginManager} aus <code>plugins/</code> hinzugefügt hat.
   */
  private static class Plugins implements PluginCreator {

    /**
     * Built at the first plugin instantiation and reused for every later one.
     */
    private ClassLoader classLoader;

    @Override
    public List<PluginGroup> getPluginGroups() {
      return List.of(new PluginGroup("Plugins", "Plugin"));
    }

    @Override
    public Object instantiatePlugin(String pluginType, String className)
      throws ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
      if (classLoader == null) {
        // Converts the URIs of the loaded JARs to URLs. The application's own class loader is the
        // parent, so plugin classes can see the application's classes.
        URL[] urls = FileUtil.getLoadedJars().get().stream().map(Plugins::toUrl).toArray(URL[]::new);
        classLoader = new URLClassLoader(urls, CafmApplication.class.getClassLoader());
      }
      // Loads and initialises the class, then calls its no-argument constructor. Missing classes,
      // a missing constructor or a failing constructor surface as the declared checked exceptions
      // to the PluginManager.
      return Class.forName(className, true, classLoader).getDeclaredConstructor().newInstance();
    }

    private static URL toUrl(URI uri) {
      try {
        return uri.toURL();
      } catch (MalformedURLException ex) {
        // Wrapped as unchecked so that the conversion can be used as a stream mapping function.
        throw new IllegalArgumentException(ex);
      }
    }
  }

  public static void main(String[] args) {
    // The frame is made visible only after the constructor has finished building it, still on the
    // event thread.
    SwingUtilities.invokeLater(() -> new CafmApplication(args).frame.setVisible(true));
  }
}
