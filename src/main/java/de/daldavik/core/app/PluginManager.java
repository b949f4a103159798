/*
 * Collects plugin class names per group tag from several plugins.xml files and turns them into
 * objects at construction. The constructor reads, in order, the file beside the application class,
 * one inside each jar or zip in the plugins directory, and one at the root path. It then asks the
 * PluginCreator to instantiate every name. Names go into a map of group tag to class-name list,
 * skipping duplicates, so the earliest source fixes the order; created objects go into pluginMap,
 * which getPlugins and getPluginGroups read. Most failures of single archives or plugins are
 * logged or shown and skipped.
 */
package de.daldavik.core.app;

import de.daldavik.core.util.DOMUtil;
import de.daldavik.core.util.FileUtil;
import de.daldavik.core.util.SwingUtil;
import de.daldavik.core.util.debug.DebugUtil;
import de.daldavik.core.util.debug.LoggingHandler;

import java.awt.Window;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.DecimalFormat;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Verwaltet die Programm-Plugins. Plugins erhält man über <code>getPlugins(String)</code>.
 *
 */
public class PluginManager {

  private static final Logger LOG = Logger.getLogger(PluginManager.class.getName());
  static {
    LOG.addHandler(LoggingHandler.getInstance());
  }

  private final Application application;

  private final PluginCreator pluginCreator;

  /**
   * Maps a group tag to its created plugin objects; a group appears only once at least one of its
   * plugins was created.
   */
  private final Map<String, List<Object>> pluginMap = new HashMap<>(2);

  /**
   * Erzeugt einen neuen <code>PluginManager</code>, instanziiert alle Plugins und legt diese
   * getypt ab.
   * Ein Typ wird dabei durch seinen Plugin-Gruppen Namen definiert und durch die Methode
   * <code>getPluginGroups()</code> des <code>PluginCreator</code>s deklariert.
   * 
   * @param application <code>Application</code>, die aktuell gestartet ist.
   * @param creator <code>PluginCreator</code>, der die Plugin-Gruppen erzeugt.
   */
  public PluginManager(Application application, PluginCreator creator) {
    this.application = application;
    this.pluginCreator = creator;

    // Maps a group tag to class names; filled by the three read steps and consumed by
    // instantiatePlugins.
    Map<String,List<String>> plugins = new HashMap<>(2);
    // An IOException or URISyntaxException stops the remaining steps, so no plugin at all is
    // created. The dialog is parented to the first open window, or to none.
    try {
      readDefaultPlugins(plugins);
      loadExternalPlugins(plugins);
      loadSimplePlugins(plugins);
      instantiatePlugins(plugins);
    } catch (IOException | URISyntaxException ex) {
      if (DebugUtil.isDebug())
        LOG.log(Level.SEVERE, ex.getLocalizedMessage(), ex);
      Window[] wins = Window.getWindows();
      Window win = null;
      if (wins!=null&&wins.length>0)
        win = wins[0];
      SwingUtil.showErrorDialog(win, "Es ist ein Fehler aufgetreten.\n"+ex.getLocalizedMessage());
    }
  }

  /**
   * Liefern eine Liste von Plugins des angegebenen Plugin-Typs.
   *
   * @param pluginGroup eindeutiger Name der Plugin-Gruppe
   * @return Liste der Plugins oder ein leeres Array, falls kein Plugin gefunden wurde.
   */
  public Object[] getPlugins(String pluginGroup) {
    // Returns a fresh array, so callers cannot change the stored list; an unknown group gives an
    // empty array.
    return Optional.ofNullable(pluginMap.get(pluginGroup))
      .map(objects -> objects.toArray(new Object[objects.size()]))
      .orElseGet(() -> new Object[0])
      ;
  }

  public String[] getPluginGroups() {
    // Lists only groups with created plugins; HashMap key order is unspecified.
    Set<String> keys = pluginMap.keySet();
    return keys.toArray(new String[keys.size()]);
  }

  /**
   * Liest die Standard-Plugins aus der Hauptanwendung aus.
   *
   * @param plugins
   * @throws IOException
   */
  private void readDefaultPlugins(Map<String, List<String>> plugins)
    throws IOException
  {
    // Resolved relative to the application class's package.
    URL url = application.getClass().getResource("plugins.xml");
    try (InputStream is = url.openStream()) {
      readXml(is, plugins);
    }
  }

  /**
   * Durchsucht das <code>/plugins</code>-Verzeichnis nach JAR-Dateien.
   * Diese werden zum ClassPath hinzugefügt.
   * Anschließend wird versucht, die Datei <code>plugins.xml</code> in der JAR-Datei zu finden.
   *
   * @param plugins Eingabe als auch Ausgabe.
   * @throws URISyntaxException
   */
  private void loadExternalPlugins(Map<String,List<String>> plugins) throws URISyntaxException {
    // listFiles gives null when the plugins path is not a readable directory, which the Optional
    // turns into doing nothing.
    Optional.ofNullable(getPluginJarFiles()).ifPresent(jarFiles ->
      Arrays.stream(jarFiles).forEach(jarFile -> loadJarFile(plugins, jarFile))
    );
  }

  private File[] getPluginJarFiles() throws URISyntaxException {
    URL url = FileUtil.getRootPath("plugins");
    File pluginPath = new File(url.toURI());
    return pluginPath.listFiles(
      (pathname) -> {
        String path = pathname.getName().toLowerCase();
        // Only regular files ending in .jar or .zip, in any letter case, are picked.
        return pathname.isFile() && (path.endsWith(".jar")||path.endsWith(".zip"));
      }
      );
  }

  private void loadJarFile(Map<String,List<String>> plugins, File jarFile) {
    // The archive goes on the class path before its plugins.xml is read, so its classes can be
    // found when instantiatePlugins runs later.
    FileUtil.addJarToClassPath(jarFile.toURI());
    try(ZipFile zipFile = new ZipFile(jarFile)) {
      ZipEntry zipEntry = zipFile.getEntry("plugins.xml");
      if (zipEntry!=null) {
        try(InputStream inputStream = new BufferedInputStream(zipFile.getInputStream(zipEntry))) {
          readXml(inputStream, plugins);
        }
      }
    } catch (Exception ex) {
      // A failure in one archive is logged only in debug mode, and the other archives are still
      // processed.
      if (DebugUtil.isDebug())
        LOG.log(Level.SEVERE, ex.getLocalizedMessage(), ex);
    }
  }

  /**
   * Liest die <code>plugins.xml</code> aus dem Wurzelverzeichnis, falls vorhanden.
   */
  @SuppressWarnings("empty-statement")
  private void loadSimplePlugins(Map<String,List<String>> plugins)
    throws URISyntaxException
  {
    URL url = FileUtil.getRootPath("plugins.xml");
    // A missing or unreadable root plugins.xml is silently ignored.
    try (InputStream is = url.openStream()) {
      readXml(is, plugins);
    } catch (Exception e) {};
  }

  /**
   * Liest Plugin-Informationen aus der XML-Datei.
   *
   * @param inputStream <code>plugins.xml</code>
   * @param plugins <code>Map</code>, in der die Plugins eingetragen werden.
   */
  private void readXml(InputStream inputStream, Map<String,List<String>> plugins) {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // keine externen Entitäten aus Plugin-Dateien auflösen
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setExpandEntityReferences(false);
      DocumentBuilder builder = factory.newDocumentBuilder();
      Document document = builder.parse(inputStream);
      // The document's first child must itself be the PluginManager element; any other first node
      // makes the file contribute nothing.
      Node root = document.getFirstChild();
      if (root!=null && "PluginManager".equals(root.getNodeName())) {
        String app = DOMUtil.getAttributeValue(root, "app");
        // Only files whose app attribute equals the fully qualified class name of the running
        // application are used; others throw and are caught below.
        if (!application.getClass().getName().equals(app))
          throw new Exception("Plugin is not for "+application.getClass().getName()+".");
        // Each group declared by the creator gets an entry, even an empty list, whether or not
        // this file mentions it.
        pluginCreator.getPluginGroups().forEach(pluginGroup -> {
          List<String> groupTags = plugins.get(pluginGroup.getGroupTag());
          if (groupTags==null) {
            groupTags = new ArrayList<>(2);
            plugins.put(pluginGroup.getGroupTag(), groupTags);
          }
          readXml(groupTags, root, pluginGroup.getGroupTag(), pluginGroup.getPluginTag());
        });
      }
    } catch (Exception ex) {
      // Parse errors and rejected files are only logged in debug mode, so otherwise a bad
      // plugins.xml is skipped silently.
      if (DebugUtil.isDebug())
        Logger.getLogger(PluginManager.class.getName()).log(Level.SEVERE, ex.getLocalizedMessage(), ex);
    }
  }

  /**
   * Reads the class attribute of each classTag element under the parentTag child of root. For
   * example, <G><P class="x.Y"/></G> with parentTag G and classTag P adds x.Y unless it is already
   * listed.
   */
  private void readXml(List<String> classNames, Node root, String parentTag, String classTag) {
    Node node = DOMUtil.getChild(root, parentTag);
    DOMUtil.getChildren(node, classTag)
      .forEach(p -> {
        String mainClass = DOMUtil.getAttributeValue(p, "class");
        // Prüfung, ob der Klassenname nicht schon enthalten ist.
        if (!classNames.contains(mainClass))
          classNames.add(mainClass);
      });
  }

  private void instantiatePlugins(Map<String,List<String>> plugins) {
    // Groups come in HashMap order, which is unspecified; within a group the class names keep
    // their read order.
    for (Map.Entry<String,List<String>> entry : plugins.entrySet()) {
      for (String className : entry.getValue()) {
        Instant start = Instant.now();
        instantiatePlugin(entry.getKey(), className);
        if (DebugUtil.isDebug())
          Logger.getLogger(PluginManager.class.getName()).log(Level.INFO, "{0}::{1}:{2}[sek]",
              new Object[]{entry.getKey(), className, getDurationInSeconds(start)});
      }
    }
  }

  private String getDurationInSeconds(Instant start) {
    DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getInstance();
    decimalFormat.setMinimumFractionDigits(4);
    decimalFormat.setMaximumFractionDigits(4);
    // Example: 1234 ms gives "1.2340", with the decimal separator of the default locale.
    return decimalFormat.format(Duration.between(start, Instant.now()).toMillis()/1000.0);
  }

  /**
   * Lädt den Plugin-Klassen und erzeugt eine entsprechende Instanz.
   *
   * @param className
   */
  @SuppressWarnings("empty-statement")
  private void instantiatePlugin(String pluginGroup, String className) {
    try {
      Object plugin = pluginCreator.instantiatePlugin(pluginGroup, className);
      // A null result is not stored; the user sees an error dialog and loading continues with the
      // next class.
      if (plugin==null) {
        LOG.config(String.format("Could not initialize Plugin %s", className));
        Window[] wins = Window.getWindows();
        Window win = null;
        if (wins!=null&&wins.length>0)
          win = wins[0];
        SwingUtil.showErrorDialog(win, "Could not initialize Plugin "+className);
      } else {
        List<Object> p = pluginMap.get(pluginGroup);
        if (p==null) {
          p = new ArrayList<>(2);
          pluginMap.put(pluginGroup, p);
        }
        p.add(plugin);
      }
    } catch (ClassNotFoundException | IllegalAccessException | IllegalArgumentException |
             InstantiationException | NoSuchMethodException | SecurityException |
             InvocationTargetException ex) 
    {
      // Reflection failures are reported per plugin, so one bad entry does not stop the others.
      logInstantiatePluginException(ex, className, pluginGroup);
    }
  }

  private void logInstantiatePluginException(Exception ex, String className, String pluginGroup) {
    Logger.getLogger(PluginManager.class.getName()).log(Level.SEVERE, ex.getLocalizedMessage(), ex);
    String logMessage;
    String userMessage;
    // A missing class gets a not-found message; any other reflection failure is reported as the
    // class not belonging to the group.
    if (ex instanceof ClassNotFoundException) {
      logMessage = "Plugin "+className+" could not be found: "+ex.getLocalizedMessage();
      userMessage = "Plugin "+className+" could not be found:\n "+ex.getLocalizedMessage();
    } else {
      logMessage = "Plugin "+className+" is not an "+pluginGroup+": "+ex.getLocalizedMessage();
      userMessage = "Plugin "+className+" is not an "+pluginGroup+".\n"+ex.getLocalizedMessage();
    }
    LOG.config(logMessage);
    Window[] wins = Window.getWindows();
    Window win = null;
    if (wins!=null&&wins.length>0)
      win = wins[0];
    SwingUtil.showErrorDialog(win, userMessage);
  }

}
