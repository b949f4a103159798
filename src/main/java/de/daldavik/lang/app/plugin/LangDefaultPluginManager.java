package de.daldavik.lang.app.plugin;

import de.daldavik.core.util.DOMUtil;
import de.daldavik.lang.app.LangApplication;
import de.daldavik.lang.app.LangExit;
import de.daldavik.lang.app.LangVersion;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * <p>
 * Reads the plugin declarations from the file <code>plugins.xml</code> beside the application
 * class:
 * <pre>
 * &lt;plugins&gt;
 *   &lt;plugin mainclass="..." name="..." uselocale="true" restrict="true"&gt;Description
 *     &lt;version&gt;&lt;major&gt;1&lt;/major&gt;...&lt;/version&gt;
 *     &lt;application name="AppName"&gt;&lt;version type="min"&gt;...&lt;/version&gt;&lt;/application&gt;
 *     &lt;plugin mainclass="..."&gt;&lt;version type="min"&gt;...&lt;/version&gt;&lt;/plugin&gt;
 *   &lt;/plugin&gt;
 * &lt;/plugins&gt;
 * </pre>
 * Each plugin is created by its main class. A restricted plugin is left out when the application
 * version lies outside its range, and a plugin is left out when a plugin it depends on is missing
 * or has a version outside the declared range. The others are initialized in dependency order and
 * destroyed in the reverse order when the application exits.
 */
@Deprecated
public class LangDefaultPluginManager implements LangPluginManager
{

    public final static String PLUGINS_FILE = "plugins.xml";

    private static final Logger LOGGER = Logger.getLogger(LangDefaultPluginManager.class.getName());

    /**
     * the initialized plugins in the order of their initialization
     */
    private final List<LangPlugin> plugins = new ArrayList<LangPlugin>();


    public LangDefaultPluginManager()
    {
        super();
    }


    /**
     * @see LangPluginManager#init()
     */
    public void init()
    {
        LangApplication app = LangApplication.getInstance();
        URL url = app.getClass().getResource(PLUGINS_FILE);
        if (url == null)
        {
            LOGGER.warning("No " + PLUGINS_FILE + " beside " + app.getClass().getName() + ".");
            return;
        }
        List<LangPlugin> created = createPlugins(url, app.getVersion());
        resolveDependencies(created);
        List<LangPlugin> ordered = new ArrayList<LangPlugin>();
        for (LangPlugin p : created)
        {
            addInOrder(p, ordered, new ArrayList<LangPlugin>());
        }
        for (LangPlugin p : ordered)
        {
            try
            {
                p.init();
                plugins.add(p);
            }
            catch (RuntimeException ex)
            {
                LOGGER.log(Level.SEVERE, "Plugin " + p.getName() + " could not be initialized.", ex);
            }
        }
        LangExit.addExitListener(this::destroyPlugins);
    }


    /**
     * @see LangPluginManager#iterator()
     */
    public Iterator<LangPlugin> iterator()
    {
        return Collections.unmodifiableList(plugins).iterator();
    }


    /**
     * @see LangPluginManager#getPlugin(String)
     */
    public LangPlugin getPlugin(String mainClassName)
    {
        return findPlugin(plugins, mainClassName);
    }


    /**
     * An exact class name match wins, else the first plugin that is an instance of the named class.
     */
    private LangPlugin findPlugin(List<LangPlugin> list, String mainClassName)
    {
        for (LangPlugin p : list)
        {
            if (p.getClass().getName().equals(mainClassName))
            {
                return p;
            }
        }
        try
        {
            Class<?> c = Class.forName(mainClassName);
            for (LangPlugin p : list)
            {
                if (c.isInstance(p))
                {
                    return p;
                }
            }
        }
        catch (ClassNotFoundException | RuntimeException ex)
        {
            // no such class, so no such plugin
        }
        return null;
    }


    private List<LangPlugin> createPlugins(URL url, LangVersion appVersion)
    {
        List<LangPlugin> list = new ArrayList<LangPlugin>();
        Document document;
        try (InputStream is = url.openStream())
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // no external entities in plugin declarations
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            document = builder.parse(is);
        }
        catch (Exception ex)
        {
            LOGGER.log(Level.SEVERE, "Could not read " + url + ".", ex);
            return list;
        }
        for (Node node : DOMUtil.getChildren(document.getDocumentElement(), LangAbstractPlugin.XML_TAG_PLUGIN))
        {
            String mainClass = DOMUtil.getAttributeValue(node, LangAbstractPlugin.XML_ATTR_MAINCLASS);
            if (mainClass == null || findPlugin(list, mainClass) != null)
            {
                continue;
            }
            try
            {
                LangPlugin plugin = createPlugin(mainClass, node);
                if (isApplicationAccepted(plugin, appVersion))
                {
                    list.add(plugin);
                }
            }
            catch (LangPluginException ex)
            {
                LOGGER.log(Level.SEVERE, ex.getMessage(), ex.getCause());
            }
        }
        return list;
    }


    private LangPlugin createPlugin(String mainClass, Node node) throws LangPluginException
    {
        LangPlugin plugin;
        try
        {
            Object o = Class.forName(mainClass).getDeclaredConstructor().newInstance();
            if (!(o instanceof LangPlugin))
            {
                throw new LangPluginException(mainClass + " is no plugin.");
            }
            plugin = (LangPlugin) o;
        }
        catch (ReflectiveOperationException | LinkageError ex)
        {
            throw new LangPluginException("Plugin " + mainClass + " could not be created.", ex);
        }
        if (plugin instanceof LangAbstractPlugin)
        {
            ((LangAbstractPlugin) plugin).setPluginManager(this);
        }
        plugin.readProperties(node);
        return plugin;
    }


    /**
     * Checks the application version against the plugin's range. Outside the range a restricted
     * plugin is refused; an unrestricted one is only reported.
     */
    private boolean isApplicationAccepted(LangPlugin plugin, LangVersion appVersion)
    {
        boolean inRange = isInRange(appVersion, plugin.getVersion(1), plugin.getVersion(2));
        if (!inRange)
        {
            boolean restrict = !(plugin instanceof LangAbstractPlugin) || ((LangAbstractPlugin) plugin).restrict;
            LOGGER.warning("Plugin " + plugin.getName() + " is not made for " + appVersion
                    + (restrict ? "; it is not loaded." : "."));
            return !restrict;
        }
        return true;
    }


    /**
     * Null bounds are open; a missing version counts as 0.0.0.
     */
    private boolean isInRange(LangVersion version, LangVersion min, LangVersion max)
    {
        LangVersion v = (version != null ? version : new LangVersion("", 0, 0, 0, 0));
        return (min == null || v.compareTo(min) >= 0) && (max == null || v.compareTo(max) <= 0);
    }


    /**
     * Sets the plugins of all dependencies. A plugin whose dependency is missing or out of range is
     * dropped, and so are, in turn, the plugins depending on it.
     */
    private void resolveDependencies(List<LangPlugin> list)
    {
        boolean dropped = true;
        while (dropped)
        {
            dropped = false;
            for (Iterator<LangPlugin> it = list.iterator(); it.hasNext();)
            {
                LangPlugin p = it.next();
                for (LangDependentPlugin dp : p.dependingOnPlugins())
                {
                    LangPlugin dPlugin = (dp.getMainClass() != null ? findPlugin(list, dp.getMainClass()) : null);
                    if (dPlugin == null || dPlugin == p
                            || !isInRange(dPlugin.getVersion(0), dp.getMinVersion(), dp.getMaxVersion()))
                    {
                        LOGGER.warning("Plugin " + p.getName() + " needs " + dp.getMainClass()
                                + " in a fitting version; it is not loaded.");
                        it.remove();
                        dropped = true;
                        break;
                    }
                    dp.setPlugin(dPlugin);
                }
            }
        }
    }


    /**
     * Depth first: the plugins a plugin depends on come before it. A cycle is broken where it is
     * found.
     */
    private void addInOrder(LangPlugin p, List<LangPlugin> ordered, List<LangPlugin> visiting)
    {
        if (ordered.contains(p))
        {
            return;
        }
        if (visiting.contains(p))
        {
            LOGGER.warning("Plugin " + p.getName() + " depends on itself in a cycle.");
            return;
        }
        visiting.add(p);
        for (LangDependentPlugin dp : p.dependingOnPlugins())
        {
            addInOrder(dp.getPlugin(), ordered, visiting);
        }
        visiting.remove(p);
        ordered.add(p);
    }


    private void destroyPlugins()
    {
        for (int i = plugins.size() - 1; i >= 0; i--)
        {
            try
            {
                plugins.get(i).destroy();
            }
            catch (RuntimeException ex)
            {
                LOGGER.log(Level.WARNING, "Plugin " + plugins.get(i).getName() + " could not be destroyed.", ex);
            }
        }
    }

}   // LangDefaultPluginManager
