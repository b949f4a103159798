/*
 * Base implementation of a plugin that keeps its name, description, three versions and the list of
 * plugins it depends on, all filled from an XML plugin node by readProperties. readProperties
 * reads the node's main attributes and own version, then the min and max versions for the running
 * application, then one LangDependentPlugin entry per plugin child. activate and deactivate only
 * notify registered LangPluginListener instances, and each is guarded by a flag so that a call
 * made while one is already in progress does nothing. Subclasses must call createAppData before
 * getAppData, which throws otherwise.
 */
package de.daldavik.lang.app.plugin;

import de.daldavik.core.util.DOMUtil;
import de.daldavik.lang.app.LangAppData;
import de.daldavik.lang.app.LangApplication;
import de.daldavik.lang.app.LangLocaleUtil;
import de.daldavik.lang.app.LangVersion;
import de.daldavik.lang.cmd.LangCommand;
import de.daldavik.lang.cmd.LangCommandCompound;
import de.daldavik.lang.ctrl.wnd.OptionPane;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;

import org.w3c.dom.Node;

/**
 * <p>
 * Abstract base class of a plugin, which is also a command compound.
 */
@Deprecated
public abstract class LangAbstractPlugin implements LangPlugin, LangCommandCompound
{

    /**
     * These are the element and attribute names that the readProperties readers look for in the
     * plugin node.
     */
    public final static String XML_TAG_VERSION     = "version";

    public final static String XML_TAG_NAME        = "name";

    public final static String XML_TAG_MAJOR       = "major";

    public final static String XML_TAG_MINOR       = "minor";

    public final static String XML_TAG_BUILD       = "build";

    public final static String XML_TAG_REVISION    = "revision";

    public final static String XML_TAG_ADDITION    = "addition";
    
    public final static String XML_TAG_APPLICATION = "application";

    public final static String XML_TAG_PLUGIN      = "plugin";

    public final static String XML_ATTR_MAINCLASS  = "mainclass";
    
    public final static String XML_ATTR_NAME       = "name";

    public final static String XML_ATTR_USELOCALE  = "uselocale";

    public final static String XML_ATTR_TYPE       = "type";
    
    public final static String XML_ATTR_RESTRICT   = "restrict";

    /**
     * These are values of the type attribute on a version element. The readers test only for max,
     * and every other type, including none, is read as a minimum.
     */
    public final static String XML_VALUE_MIN       = "min";
    
    public final static String XML_VALUE_MAX       = "max";
    
    
    

    /**
     * the name of the plugin
     */
    private String                         name             = getClass().getName();

    /**
     * the description of the plugin
     */
    private String                         description      = "";

    /**
     * the version of the plugin at index '0',
     * minimal compatible application version at index '1',
     * maximal compatible application version at index '2'.
     */
    private LangVersion[]                  versions         = new LangVersion[3];

    /**
     * Filled by readDependingOnPluginsProperties with one entry per plugin child, in document
     * order, and searched by getDependentPlugin.
     */
    private Collection<LangDependentPlugin> dependedPlugins  = new ArrayList<LangDependentPlugin>();

    private LangPluginManager              pluginManager    = null;

    /**
     * Created lazily by the first addPluginListener call, so null means no listener was ever
     * added.
     */
    private Collection<LangPluginListener>  pluginListener   = null;

    /**
     * Set only by createAppData, and getAppData throws while it is null.
     */
    private LangAppData                    appData          = null;

    /**
     * True only while activate is notifying listeners. firePluginActivated does nothing unless
     * this flag is set.
     */
    private boolean                        activating       = false;

    /**
     * True only while deactivate is notifying listeners. firePluginDeactivated does nothing unless
     * this flag is set.
     */
    private boolean                        deactivating     = false;
    
    /**
     * restriction flag read from the plugin properties
     */
    boolean                                restrict         = true;  // by default restriction


    /**
     * Standard constructor
     */
    public LangAbstractPlugin()
    {
        super();
    }


    public LangPluginManager getPluginManager()
    {
        return pluginManager;
    }


    /**
     * Package-private, so only code in this package can assign the manager.
     */
    void setPluginManager(LangPluginManager pluginManager)
    {
        this.pluginManager = pluginManager;
    }


    /**
     * @see LangPlugin#getName()
     */
    public String getName()
    {
        return name;
    }


    /**
     * @see LangPlugin#getDescription()
     */
    public String getDescription()
    {
        return description;
    }


    /**
     * @see LangPlugin#getVersion(int)
     */
    public LangVersion getVersion(int type)
    {
        // Valid types are 0 for the plugin's own version, 1 for the minimum and 2 for the maximum
        // application version. A slot is null if the XML had no matching version element.
        if (type >= 0 && type <= 2)
        {
            return versions[type];
        }
        else
        {
            throw new IllegalArgumentException("unknown type of version.");
        }
    }


    protected void setName(String name)
    {
        this.name = name;
    }


    protected void setDescription(String description)
    {
        this.description = description;
    }


    protected void setVersion(LangVersion version, int type)
    {
        if (type >= 0 && type <= 2)
        {
            versions[type] = version;
        }
        else
        {
            throw new IllegalArgumentException("unknown type of version.");
        }
    }


    /**
     * @see LangPlugin#destroy()
     */
    public void destroy()
    {
    }

    
    public LangDependentPlugin[] dependingOnPlugins()
    {
        // Returns a new array, so callers cannot change the internal collection through it.
        return dependedPlugins.toArray(new LangDependentPlugin[0]);
    }
    
    
    @SuppressWarnings("unchecked")
    public <T extends LangPlugin> T getDependentPlugin(String pluginMainClass)
    {
        LangPlugin dPlugin = null;
        
        // The first pass looks for the entry whose declared main class string equals the argument
        // exactly.
        for (LangDependentPlugin dp : dependedPlugins)
        {
            if (dp.getMainClass().equals(pluginMainClass))
            {
                dPlugin = dp.getPlugin();
                break;
            }
        }   // for    
        
        // The second pass runs when the first found no entry, or found one without a plugin. It
        // loads the named class and takes the first dependency whose plugin is an instance of it,
        // so an interface or superclass name also matches.
        if (dPlugin == null)
        {
            // get plugin by class
            try
            {
                Class<?> c = Class.forName(pluginMainClass);
                for (LangDependentPlugin dp : dependedPlugins)
                {
                    if (c.isAssignableFrom(dp.getPlugin().getClass()))
                    {
                        dPlugin = dp.getPlugin();
                        break;
                    }
                }   // for    
            }
            catch(ClassNotFoundException e)
            {
                // An unknown class name is only printed, and the method then returns null.
                e.printStackTrace();
            }
        }   // if
        
        // This cast is unchecked, so a mismatch with T surfaces as a ClassCastException at the
        // caller's assignment.
        return (T)dPlugin;
    }
    
    
    public <T extends JComponent & OptionPane> T getOptionPane()
    {
    	return null;
    }
    
    
    protected LangAppData createAppData(String branch)
    {
        // Stores the data under "plugins/" plus the branch, so branch "editor" gives
        // "plugins/editor". A later call replaces the stored data.
        appData = LangApplication.getInstance().createAppData("plugins/" + branch);
        return appData;
    }


    public LangAppData getAppData()
    {
        if (appData == null) {
            throw new NullPointerException(this.getClass().getName() + ".getAppData(): appData is null. You must call createAppData(String) before you can get appData.");
        }
        return appData;
    }


    /**
     * @see LangPlugin#activate(LangCommand)
     */
    public void activate(LangCommand responsibleCommand)
    {
        // The first test skips the lock when activation is already running, and the second decides
        // under the lock. A listener that calls activate during notification sees the flag set and
        // returns without firing again.
        if (activating == false)
        {
            synchronized (this)
            {
                if (activating == false)
                {
                    activating = true;
                    try
                    {
                        firePluginActivated();
                    }
                    finally
                    {
                        // The flag is reset in finally so that an exception from a listener does
                        // not leave every later activate call doing nothing.
                        activating = false;
                    }
                }
            }
        }    
    }


    /**
     * @see LangPlugin#deactivate(LangCommand)
     */
    public void deactivate(LangCommand responsibleCommand)
    {
        // Uses the same guarded pattern as activate but with its own flag, so a running activation
        // does not stop a deactivation.
        if (deactivating == false)
        {
            synchronized (this)
            {
                if (deactivating == false)
                {
                    deactivating = true;
                    try
                    {
                        firePluginDeactivated();
                    }
                    finally
                    {
                        deactivating = false;
                    }
                }
            }
        }
    }


    /**
     * @see LangPlugin#addPluginListener(LangPluginListener)
     */
    public void addPluginListener(LangPluginListener l)
    {
        if (pluginListener == null)
        {
            pluginListener = new ArrayList<LangPluginListener>();
        }
        // Listeners are kept in insertion order, and a listener equal to one already registered is
        // not added a second time.
        if (pluginListener.contains(l) == false)
        {
            pluginListener.add(l);
        }
    }


    /**
     * @see LangPlugin#removePluginListener(LangPluginListener)
     */
    public void removePluginListener(LangPluginListener l)
    {
        if (pluginListener != null)
        {
            pluginListener.remove(l);
        }
    }


    /**
     * fires a plugin activated event
     */
    @SuppressWarnings("rawtypes")
	protected void firePluginActivated()
    {
        // This method fires only from within activate, where the flag is set. A direct call at any
        // other time does nothing.
        if (activating && pluginListener != null)
        {
            // Notifies a snapshot copy, so a listener may add or remove listeners during the loop
            // without disturbing the iteration.
            LangPluginListener[] pl = pluginListener.toArray(new LangPluginListener[0]);
            for (LangPluginListener l : pl)
            {
                l.pluginActivated(this);
            }
        }
    }


    /**
     * fires a plugin deactivated event
     */
    @SuppressWarnings("rawtypes")
	protected void firePluginDeactivated()
    {
        // Like firePluginActivated, this fires only inside deactivate and notifies a snapshot of
        // the listeners.
        if (deactivating && pluginListener != null)
        {
            LangPluginListener[] pl = pluginListener.toArray(new LangPluginListener[0]);
            for (LangPluginListener l : pl)
            {
                l.pluginDeactivated(this);
            }
        }
    }


    /**
     * returns true, if the given object is equal to this.
     */
    public boolean equals(Object otherPlugin)
    {
        boolean bRet = false;
        // Identity is checked first, then any LangPlugin with an equal name counts as equal. For
        // example, two instances of one class that both keep the default class-name name compare
        // equal.
        bRet = (otherPlugin == this);
        if (bRet == false && otherPlugin instanceof LangPlugin)
        {
            bRet = this.getName().equals(((LangPlugin) otherPlugin).getName());
        }
        return bRet;
    }

    
    /**
     * @see LangPlugin#readProperties(Node)
     */
    public void readProperties(Node pluginNode) throws LangPluginException
    {
        // Dependencies are appended and never cleared, so reading the same node twice adds its
        // plugin entries twice.
        readMainProperties(pluginNode);
        readApplicationProperties(pluginNode);
        readDependingOnPluginsProperties(pluginNode);
    }

    
    private void readMainProperties(Node pluginNode)
    {
        // attrib  @name
        String name = DOMUtil.getAttributeValue(pluginNode, XML_ATTR_NAME);
        // Boolean.valueOf is true only for the text "true" in any letter case. Any other uselocale
        // value means the texts are used as written.
        boolean useLocale = Boolean.valueOf(DOMUtil.getAttributeValue(pluginNode, XML_ATTR_USELOCALE));
        // Overwrites the default restriction of true: any restrict value other than "true", in any
        // letter case, turns restriction off.
        restrict = Boolean.valueOf(DOMUtil.getAttributeValue(pluginNode, XML_ATTR_RESTRICT));

        if (name != null)
        {
            // The name keeps its default, the class name, when the attribute value is null. With
            // uselocale set, the attribute is used as a key for LangLocaleUtil.getText.
            this.name = (useLocale ? LangLocaleUtil.getText(name) : name);
        }
        // description
        Node n = pluginNode.getFirstChild();
        if (n != null)
        {
            // The description is the normalized text of the node's first child, whatever kind of
            // node that child is.
            String desc = DOMUtil.normalizeString(n.getTextContent());
            description = (useLocale ? LangLocaleUtil.getText(desc) : desc);
        }
        
        // version
        Node versionNode = DOMUtil.getChild(pluginNode, XML_TAG_VERSION);
        if (versionNode != null)
        {
            // Only slot 0, the plugin's own version, is set here, and it stays null without a
            // version element.
            versions[0] = createVersion(versionNode);
        }
    }
    
    
    private void readApplicationProperties(Node pluginNode)
    {
        List<Node> apps = DOMUtil.getChildren(pluginNode, XML_TAG_APPLICATION);
        LangVersion appVersion = LangApplication.getInstance().getVersion();
        String appName = appVersion.getAppName();
        // Only application elements whose name attribute equals the running application's name are
        // used. If several match, the versions of the last one win.
        for (Node appNode : apps)
        {
            String name = DOMUtil.getAttributeValue(appNode, XML_ATTR_NAME);
            if (appName.equals(name))
            {
                List<Node> appVersions = DOMUtil.getChildren(appNode, XML_TAG_VERSION);
                LangVersion minVersion = null;
                LangVersion maxVersion = null;
                for (Node verNode : appVersions)
                {
                    // check type
                    String typeAttr = DOMUtil.getAttributeValue(verNode, XML_ATTR_TYPE);
                    // Keeps the first max-typed version and the first version of any other type.
                    // For example, children typed min, none and max give the minimum from the
                    // first and the maximum from the third, and the loop stops once both are
                    // found.
                    if (XML_VALUE_MAX.equals(typeAttr))
                    {
                        if (maxVersion == null)
                        {
                            // get max version
                            maxVersion = createVersion(verNode);
                        }
                    }
                    else
                    {
                        if (minVersion == null)
                        {
                            // if type = null or other value
                            // get min version
                            minVersion = createVersion(verNode);
                        }
                    }
                        
                    if (minVersion != null && maxVersion != null)
                    {
                        break;
                    }
                }
                // Either slot is null when no version of that kind was listed.
                versions[1] = minVersion;
                versions[2] = maxVersion;
            }
        }
    }
    
    
    private void readDependingOnPluginsProperties(Node pluginNode)
    {
        List<Node> apps = DOMUtil.getChildren(pluginNode, XML_TAG_PLUGIN);
        for (Node pluginChild : apps)
        {
            String mainClass = DOMUtil.getAttributeValue(pluginChild, XML_ATTR_MAINCLASS);
            List<Node> pVersions = DOMUtil.getChildren(pluginChild, XML_TAG_VERSION);
            LangVersion minVersion = null;
            LangVersion maxVersion = null;
            for (Node verNode : pVersions)
            {
                // check type
                String typeAttr = DOMUtil.getAttributeValue(verNode, XML_ATTR_TYPE);
                // Uses the same min and max selection as for the application versions, applied
                // separately to each dependent plugin.
                if (XML_VALUE_MAX.equals(typeAttr))
                {
                    if (maxVersion == null)
                    {
                        // get max version
                        maxVersion = createVersion(verNode);
                    }
                }
                else
                {
                    if (minVersion == null)
                    {
                        // if type = null or other value
                        // get min version
                        minVersion = createVersion(verNode);
                    }
                }
                    
                if (minVersion != null && maxVersion != null)
                {
                    break;
                }
            }
            // An entry is added even when no version is listed, with both bounds null.
            LangDependentPlugin dp = new LangDependentPlugin(mainClass, minVersion, maxVersion);
            dependedPlugins.add(dp);
        }
    }
    
    
    /**
     * creates a new version entry
     */
    private LangVersion createVersion(Node versionNode)
    {
        LangVersion version = null;
        Node n = DOMUtil.getChild(versionNode, XML_TAG_NAME);
        // A missing name or addition becomes an empty string and missing numbers become 0, so a
        // bare version element yields all four numbers as 0 with empty texts.
        String name = (n != null ? n.getTextContent() : "");
        int major = textToNumber(DOMUtil.getChild(versionNode, XML_TAG_MAJOR));
        int minor = textToNumber(DOMUtil.getChild(versionNode, XML_TAG_MINOR));
        int build = textToNumber(DOMUtil.getChild(versionNode, XML_TAG_BUILD));
        int revision = textToNumber(DOMUtil.getChild(versionNode, XML_TAG_REVISION));
        n = DOMUtil.getChild(versionNode, XML_TAG_ADDITION);
        String addition = (n != null ? n.getTextContent() : "");
        version = new LangVersion(name, major, minor, build, revision);
        version.setAddition(addition);
        return version;
    }    
    
    
    
    private int textToNumber(Node node)
    {
        int iRet = 0;
        if (node != null)
        {
            try
            {
                String txt = "";
                // Only the first child's text is parsed, and an element without children gives 0.
                Node txtChild = node.getFirstChild();
                if (txtChild != null)
                {
                    txt = DOMUtil.normalizeString(txtChild.getTextContent());
                    // Non-numeric text throws a NumberFormatException, which is swallowed, so text
                    // such as "3a" yields 0.
                    iRet = Integer.valueOf(txt);
                }
            }
            catch (Exception ex)
            {
                // do nothing
            }
        }
        return iRet;    
    }

}   // LangAbstractPlugin
