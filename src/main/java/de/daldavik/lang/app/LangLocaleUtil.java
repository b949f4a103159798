/*
 * Keeps one process-wide table of translated strings, filled from properties files that callers
 * register by resource name, and builds a language menu. getAvailableLocales scans a language
 * folder under the application root for .zip and .jar packs and adds built-in German and English
 * entries. loadLocaleProperties picks the pack that matches the default Locale, or falls back to a
 * classpath ResourceBundle lookup. changeLanguage sets the JVM default Locale, clears the table,
 * reloads every registered file in registration order and then notifies listeners. The single
 * instance is made by the constructor or lazily by getInstance, and every lookup goes through it.
 */
package de.daldavik.lang.app;

import de.daldavik.core.app.AppData;
import de.daldavik.core.app.DefaultAppData;
import de.daldavik.core.util.ImgUtil;
import de.daldavik.lang.cmd.LangCommand;
import de.daldavik.lang.ctrl.wnd.LangDialog;
import de.daldavik.lang.util.LangUtil;
import de.daldavik.lang.util.image.LangImgUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.Icon;

@Deprecated
public final class LangLocaleUtil {

    static final String TOKEN_COMMANDLINE = "lang";
    /**
     * Key under which a locale string is stored in application data; both changeLanguage and the
     * menu listener write to it.
     */
    static final String TOKEN_APPDATA = "lang";
    /**
     * Name of the folder under the root path from LangUtil.getRootPath that getAvailableLocales
     * scans for language packs.
     */
    static final String LANGUAGE_PLUGIN_DIR = "language";

    private static final Logger LOGGER = Logger.getLogger(LangLocaleUtil.class.getName());
    /**
     * The one instance; set by the constructor and read by getInstance and by every static helper.
     */
    private static LangLocaleUtil localeUtil = null;
    /**
     * Created on the first addLocaleListener call, so null means no listener was ever added.
     */
    private Collection<LocaleListener> localeListener = null;
    /**
     * Resource names in registration order; changeLanguage reloads them in this order, so a later
     * file wins when two files define the same key.
     */
    private List<String> localeFiles = new ArrayList<>();
    /**
     * Merged key-to-text table for the current locale; later loads overwrite entries, and only
     * changeLanguage clears it.
     */
    private Map<String, String> localeProperties = new HashMap<>();
    /**
     * Built on the first getMenu call and reused after that; cmdLangs holds one command per
     * supported locale, in sorted order.
     */
    private LangCommand cmdLang = null;
    private LangCommand[] cmdLangs = null;
    /**
     * Cached result of getAvailableLocales; volatile so that the unsynchronized null check sees a
     * fully built list.
     */
    private volatile List<SupportedLocale> supportedLocales = null;

    /**
     * The constructor creates the singleton object.
     */
    LangLocaleUtil(String language) {
        // Only the first construction succeeds and a second one throws; the check is repeated
        // under the class lock so that only one of two racing threads registers itself.
        if (localeUtil == null) {
            synchronized (LangLocaleUtil.class) {
                if (localeUtil == null) {
                    localeUtil = this;
                }
                else {
                    throw new IllegalArgumentException("You can only create the LocaleUtil one times (2).");
                }
            }
            // Applies the requested language to the JVM default Locale before any file is
            // registered, so the first loadLocaleProperties call already looks up packs for it.
            setLanguage(language);
        } else {
            throw new IllegalArgumentException("You can only create the LocaleUtil one times (1).");
        }
    }

    /**
     * @return all available resources for the language and country combination
     */
    public List<SupportedLocale> getAvailableLocales() {

        // Built once and then cached, so packs added to the folder later are not seen.
        if (supportedLocales == null) {
            synchronized (this) {
                if (supportedLocales == null) {
                    URL url = LangUtil.getRootPath("");
                    File langFile = null;
                    String[] langs = null;
                    try {
                        // If the root URL cannot be turned into a file, langFile stays null and
                        // only the built-in locales are returned.
                        langFile = new File(new File(url.toURI()), LANGUAGE_PLUGIN_DIR);
                    } catch (Exception e) {
                        System.err.println("Fehler beim ermitteln der Sprachmodule. "
                                + e.getLocalizedMessage());
                    }
                    if (langFile != null && langFile.exists()) {
                        langs = langFile.list(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String name) {
                                return name.endsWith(".zip")
                                        || name.endsWith(".jar");
                            }
                        });
                    }

                    List<SupportedLocale> supportedLocales = new ArrayList<>();
                    if (langs != null) {
                        for (String lang : langs) {
                            File f = new File(langFile, lang);
                            String l = lang.substring(0, lang.length() - 4);

                            ZipFile file = null;
                            InputStream input = null;
                            try {
                                Properties localeProperties = new Properties();
                                file = new ZipFile(f);
                                ZipEntry entry = file.getEntry("copyright.properties");
                                input = file.getInputStream(entry);
                                localeProperties.load(input);
                                String loc = localeProperties.getProperty("locale");
                                if (loc != null) {
                                    l = loc;
                                }
                            } catch (Exception e) {
                            } finally {
                                if (input != null) {
                                    try {
                                        input.close();
                                    } catch (Exception e) {
                                    }
                                }
                                if (file != null) {
                                    try {
                                        file.close();
                                    } catch (Exception e) {
                                    }
                                }
                            }

                            // Splits on underscore, space or comma into language, country and
                            // variant, and missing parts stay empty; "de_AT" gives de, AT and an
                            // empty variant.
                            StringTokenizer st = new StringTokenizer(l, "_ ,", false);
                            String language = "";
                            String country = "";
                            String variant = "";
                            if (st.hasMoreTokens()) {
                                language = st.nextToken();
                            }
                            if (st.hasMoreTokens()) {
                                country = st.nextToken();
                            }
                            if (st.hasMoreTokens()) {
                                variant = st.nextToken();
                            }
                            SupportedLocale ml = new SupportedLocale(
                                    new Locale(language, country, variant),
                                    f);
                            supportedLocales.add(ml);
                        }
                    }
                    // Entries compare by display name, so a pack for German or English suppresses
                    // the built-in entry. The built-in entry has no file, which makes
                    // loadLocaleProperties use the classpath bundle.
                    if (!supportedLocales.contains(new SupportedLocale(Locale.GERMAN, null))) {
                        supportedLocales.add(new SupportedLocale(Locale.GERMAN, null));
                    }
                    if (!supportedLocales.contains(new SupportedLocale(Locale.ENGLISH, null))) {
                        supportedLocales.add(new SupportedLocale(Locale.ENGLISH, null));
                    }
                    this.supportedLocales = supportedLocales;
                }
            }
        }
        return supportedLocales;
    }

    /**
     * Static shortcut that creates the instance on first use through getInstance.
     */
    public static String getText(String key) {
        return getInstance().getString(key);
    }

    public static boolean register(String langFile) {
        return getInstance().registerLocaleFile(langFile);
    }

    /**
     * The package path plus the file name forms the resource name. For example, a class in
     * de.daldavik.lang.app with "msg" gives "de/daldavik/lang/app/msg".
     */
    public static boolean register(Class<?> clazz, String fileName) {
        String pName = clazz.getPackage().getName();
        pName = pName.replace(".", "/");
        pName = pName + "/" + fileName;
        return getInstance().registerLocaleFile(pName);
    }

    /**
     * Lazily creates the instance for the current default Locale when the constructor has not run
     * yet.
     */
    public static LangLocaleUtil getInstance() {
        if (localeUtil == null) {
            localeUtil = new LangLocaleUtil(Locale.getDefault().toString());
        }
        return localeUtil;
    }

    /**
     * Relies on getString returning the key itself when no value exists, so a stored value that
     * equals its own key also yields the default.
     */
    public String getString(String key, String defaultValue) {
        String val = getString(key);
        if (key.equals(val)) {
            val = defaultValue;
        }
        return val;
    }

    /**
     * Returns an empty string for a null or empty key, and the key itself, with a config log
     * entry, when the table has no value for it.
     */
    public String getString(String key) {
        String val = "";

        if (key != null && key.length() > 0) {
            val = localeProperties.get(key);
            if (val == null) {
                val = key;
                LOGGER.config("The key '"+key+"' has no value.\n");
            }
        }
        return val;
    }

    /**
     * Prints each entry as key:value in the HashMap's iteration order, which is unspecified.
     */
    public void listEntries(PrintStream stream) {
        Set<Map.Entry<String, String>> keys = localeProperties.entrySet();
        for (Map.Entry<String, String> e : keys) {
            stream.println(e.getKey() + ":" + e.getValue());
        }
    }

    /**
     * Each resource name is loaded only once; a repeated name returns false and leaves the table
     * unchanged. Loading uses the default Locale at the time of the call.
     */
    public boolean registerLocaleFile(String langFile) {
        boolean bRet = false;
        if (localeFiles.contains(langFile) == false) {
            bRet = localeFiles.add(langFile);
            loadLocaleProperties(langFile);
        }
        return bRet;
    }

    private void loadLocaleProperties(String fileName) {
        // Finds the pack for the default Locale by trying language, country and variant first,
        // then language and country, then language alone. Matches go through
        // SupportedLocale.equals, which compares display names.
        List<SupportedLocale> supportedLocales = getAvailableLocales();
        String lang = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        String variant = Locale.getDefault().getVariant();
        File localeFile = null;
        int idx = supportedLocales.indexOf(new SupportedLocale(new Locale(lang, country, variant), null));
        if (idx < 0) {
            idx = supportedLocales.indexOf(new SupportedLocale(new Locale(lang, country), null));
        }
        if (idx < 0) {
            idx = supportedLocales.indexOf(new SupportedLocale(new Locale(lang), null));
        }
        if (idx >= 0) {
            localeFile = supportedLocales.get(idx).file;
        }
        // A matched entry that has a file reads fileName plus .properties from that archive, and
        // each key overwrites any earlier value in the table.
        if (localeFile != null) {
            try (ZipFile file = new ZipFile(localeFile)) {
                ZipEntry entry = file.getEntry(fileName + ".properties");
                // A missing entry makes getInputStream fail; control lands in the catch, which
                // clears localeFile so that the classpath fallback below runs.
                InputStream input = file.getInputStream(entry);
                Properties properties = new Properties();
                properties.load(input);
                Enumeration<Object> e = properties.keys();
                while (e.hasMoreElements()) {
                    String key = (String) e.nextElement();
                    String value = properties.getProperty(key);
                    if (localeProperties.containsKey(key)) {
                        LOGGER.config("The key '" + key + "' in in the resource '" + fileName + "_" + supportedLocales.get(idx).locale.toString()
                                + "' is already exists. The actually value '" + localeProperties.get(key) + "' are changed to '" + value + "'.\n");
                    }
                    localeProperties.put(key, value);
                }
            } catch (Exception e) {
                try {
                    LOGGER.config("Could not load ZipFile " + localeFile + "@" + fileName + ".properties");
                } catch (Exception ex) {
                }
                localeFile = null;
            }
        }
        // Reached when no pack matched, when the match is a built-in entry without a file, or when
        // the archive load failed. ResourceBundle then resolves fileName for the default Locale
        // from the classpath.
        if (localeFile == null) {
            PropertyResourceBundle prop = null;
            
            try {
                prop = (PropertyResourceBundle) ResourceBundle.getBundle(fileName, Locale.getDefault());
                Enumeration<String> e = prop.getKeys();
                while (e.hasMoreElements()) {
                    String key = e.nextElement();
                    if (localeProperties.containsKey(key)) {
                        LOGGER.config("The key '" + key + "' in in the resource '" + fileName + "_" + prop.getLocale().toString()
                                + "' is already exists. The actually value '" + localeProperties.get(key) + "' are changed to '" + prop.handleGetObject(key) + "'.\n");
                    }
                    String value = (String) prop.handleGetObject(key);
                    localeProperties.put(key, value);
                }
            } catch (Exception e) {
                // Any lookup failure, such as a missing bundle or one that is not a
                // PropertyResourceBundle, is only logged and leaves the table as it was.
                LOGGER.throwing(LangLocaleUtil.class.getName(), "loadLocaleProperties(String)", e);
            }
        }
    }

    public void changeLanguage(Locale locale) {
        // Joins the parts with underscores, and StringTokenizer drops the empty tokens;
        // Locale.GERMAN becomes "de__" and parses as language de with no country or variant.
        changeLanguage(locale.getLanguage() + "_" + locale.getCountry() + "_" + locale.getVariant());
    }

    /**
     * The table is cleared and the new default set before any reload, so every registered file is
     * read again for the new locale. If setLanguage rejects the text, the files reload for the
     * unchanged locale and no listener is called, because the old and new locales are equal.
     */
    void changeLanguage(String lang) {
        Locale oldLocale = Locale.getDefault();
        localeProperties.clear();
        AppData appData = new DefaultAppData();
        setLanguage(lang);
        appData.setProperty(TOKEN_APPDATA, Locale.getDefault().toString());
        for (String file : localeFiles) {
            loadLocaleProperties(file);
        }
        Locale newLocale = Locale.getDefault();
        fireLocaleChanged(oldLocale, newLocale);
    }

    /**
     * Changes the JVM-wide default Locale, which affects all Locale-sensitive code in the process.
     */
    protected boolean setLanguage(String lang) {
        boolean bRet = false;
        if (lang != null) {
            String language = "";
            String country = "";
            String variant = "";
            StringTokenizer st = new StringTokenizer(lang, "_ ", false);
            // With fewer than three tokens nextToken throws, and the catch keeps the parts read so
            // far; "fr_CA" yields fr, CA and an empty variant.
            try {
                language = st.nextToken();
                country = st.nextToken();
                variant = st.nextToken();
            } catch (Exception e) {
            }
            // Accepts only an ISO 639 language code and, if a country is given, one found in the
            // ISO country list after upper-casing. Otherwise the default Locale is left as it is
            // and false is returned.
            if (containsString(Locale.getISOLanguages(), language)
                    && (country.length() == 0 || containsString(Locale.getISOCountries(), country.toUpperCase()))) {
                Locale.setDefault(new Locale(language, country, variant));
                bRet = true;
            }
        }
        return bRet;
    }

    private boolean containsString(String[] strs, String str) {
        boolean bRet = false;
        for (String s : strs) {
            // Exact linear match; the assignment inside the condition records the result before
            // the loop breaks.
            if (bRet = s.equals(str)) {
                break;
            }
        }
        return bRet;
    }

    public void addLocaleListener(LocaleListener l) {
        if (localeListener == null) {
            localeListener = new ArrayList<LocaleListener>();
        }

        // Duplicates are ignored, so a listener is notified at most once per change.
        if (localeListener.contains(l) == false) {
            localeListener.add(l);
        }
    }

    public void removeLocaleListener(LocaleListener l) {
        if (localeListener != null) {
            localeListener.remove(l);
        }
    }

    void fireLocaleChanged(Locale oldLocale, Locale newLocale) {
        if (localeListener != null) {
            // Notifies only when the locale really changed. Iterating over a copy lets a listener
            // add or remove listeners during its callback.
            if (oldLocale.equals(newLocale) == false) {
                LocaleListener[] ll = localeListener.
                        toArray(new LocaleListener[localeListener.size()]);
                for (LocaleListener l : ll) {
                    l.localChanged(oldLocale, newLocale);
                }
            }
        }
    }

    /**
     * Each call returns a new menu with its own ButtonGroup, but the per-locale commands and their
     * selected state are built only on the first call.
     */
    public AbstractButton getMenu() {
        if (cmdLang == null) {
            cmdLang = new LangCommand(getString("92a3e816-f4fc-48d7-a0fa-2052c710411c"),//text
                    (Icon)null,//icon
                    getText("27a7bbd1-8558-4613-ac13-ed5c5cf84fa0")//description
            );
        }

        List<SupportedLocale> supportedLocales = getAvailableLocales();
        // Sorts the cached list itself, in place, by display name, so cmdLangs follows that order.
        Collections.sort(supportedLocales);

        if (cmdLangs == null) {
            Properties icons = new Properties();

            // lang.properties maps a locale string such as de_DE to an icon name; if it cannot be
            // loaded, the fallback icons are simply absent.
            try (InputStream is = LangApplication.class.getResourceAsStream("lang.properties")) {
                icons.load(is);
            } catch (Exception e) {
                LOGGER.fine(e.getLocalizedMessage());
            }

            ActionListener actionListener = new LocaleActionListener();
            cmdLangs = new LangCommand[supportedLocales.size()];
            int i = 0;
            for (SupportedLocale sl : supportedLocales) {
                Icon icon = null;
                Locale locale = sl.locale;
                String desc = locale.getDisplayName() + " (" + locale.toString() + ")";
                String localeText = null;
                // Only packs have a file; the built-in entries take their text from the display
                // name and their icon from lang.properties.
                if (sl.file != null) {
                    ZipFile file = null;
                    InputStream input = null;
                    Properties localeProperties = new Properties();
                    try {
                        file = new ZipFile(sl.file);
                        ZipEntry entry = file.getEntry("copyright.properties");
                        input = file.getInputStream(entry);
                        localeProperties.load(input);
                        String author = localeProperties.getProperty("author");
                        String contact = localeProperties.getProperty("contact");
                        localeText = localeProperties.getProperty("localeText");
                        // A localeText entry replaces the display name in both the menu label and
                        // the description.
                        if (localeText != null) {
                            desc = localeText + " (" + locale.toString() + ")";
                        }

                        // The pattern fetched by key receives the author and the contact in
                        // parentheses; the result is appended only when an author is given.
                        String ac = MessageFormat.format(getText("b887f3d6-1655-42b6-b324-69fde6867c41"),
                                new Object[]{
                                    author,
                                    (contact != null ? "(" + contact + ")" : "")
                                });
                        if (author != null) {
                            desc += " - " + ac;
                        }

                    } catch (Exception e) {
                        try {
                            LOGGER.fine("Could not load ZipFile " + sl.file + "@copyright.properties");
                        } catch (Exception ex) {
                        }
                    }

                    if (file != null) {
                        String localeIcon = localeProperties.getProperty("icon");
                        try {
                            ZipEntry entry = file.getEntry(localeIcon);
                            input = file.getInputStream(entry);
                            // SVG icons are rendered at the small icon size; all other formats go
                            // through ImgUtil.createIcon.
                            if (localeIcon.endsWith(".svg") == true) {
                                icon = ImgUtil.createSvgIcon(input, LangImgUtil.getIconDimension(LangImgUtil.SMALL_ICON));
                            } else {
                                icon = ImgUtil.createIcon(input);
                            }
                            input.close();
                            file.close();
                        } catch (Exception e) {
                            try {
                                LOGGER.fine("Could not load ZipFile " + sl.file + "@" + localeIcon);
                            } catch (Exception ex) {
                            }
                        } finally {
                            try {
                                file.close();
                            } catch (Exception ex) {
                            }
                        }
                    }

                }
                // Fallback when the pack gave no icon: the icon named in lang.properties for this
                // locale string.
                if (icon == null) {
                    String iconName = icons.getProperty(locale.toString());
                    if (iconName != null) {
                        icon = LangImgUtil.getIcon(iconName, LangImgUtil.SMALL_ICON);
                    }
                }

                LangCommand cmd = new LangCommand(localeText != null ? localeText : locale.getDisplayName(),//text
                        icon,//icon,
                        desc);
                cmd.addActionListener(actionListener);
                // Attaches the SupportedLocale so that the action listener can tell which locale
                // was picked.
                cmd.setUserObject(sl);
                cmdLangs[i++] = cmd;

                // The selected state is set only here, at creation; later locale changes do not
                // update it.
                cmd.setSelected(Locale.getDefault().equals(sl.locale));
            }
        }

        AbstractButton menu = cmdLang.createMenu();
        ButtonGroup bg = new ButtonGroup();
        for (LangCommand cmd : cmdLangs) {
            menu.add(cmd.createRadioButtonMenuItem(bg));
        }

        return menu;
    }

    /**
     * Implemented by code that must refresh its text after changeLanguage; it receives the
     * previous and the new default Locale.
     */
    public interface LocaleListener {

        void localChanged(Locale oldLocale, Locale newLocale);
    }

    /**
     * Pairs a Locale with the pack archive it came from, or with null for the built-in German and
     * English entries.
     */
    public static class SupportedLocale implements Comparable<Object> {

        private Locale locale;
        private File file;

        private SupportedLocale(Locale locale, File file) {
            this.locale = locale;
            this.file = file;
        }

        public Locale getLocale() {
            return locale;
        }

        @Override
        public boolean equals(Object obj) {
            // Equality means equal display names ignoring case, which the indexOf and contains
            // calls in this class rely on.
            return this.compareTo(obj) == 0;
        }

        // Locales are compared by their display names, ignoring case.
        @Override
        public int compareTo(Object o) {
            int iRet = 0;

            // Display names are produced in the current default locale, so the sort order changes
            // with the language. An argument that is neither a Locale nor a SupportedLocale leaves
            // the result at 0.
            if (o instanceof Locale) {
                iRet = this.locale.getDisplayName().compareToIgnoreCase(((Locale) o).getDisplayName());
            }
            if (o instanceof SupportedLocale) {
                iRet = compareTo(((SupportedLocale) o).locale);
            }
            return iRet;
        }
    }

    /**
     * Choosing a menu entry does not call changeLanguage. It stores the locale string in
     * application data under TOKEN_APPDATA and shows an information dialog, so the text already
     * shown stays as it is.
     */
    private class LocaleActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            Object src = e.getSource();
            if (src instanceof LangCommand) {
                LangCommand cmd = (LangCommand) src;
                Object additionalInfo = cmd.getUserObject();
                if (additionalInfo instanceof SupportedLocale) {
                    SupportedLocale supportedLocale = (SupportedLocale) additionalInfo;

                    LangApplication.getInstance().getAppData().setProperty(TOKEN_APPDATA,
                            supportedLocale.locale.toString());
                    LangDialog.showInformationDialog(LangUtil.getActiveWindow(),
                            LangLocaleUtil.getText("2d7b79e3-3a59-45ca-bcd7-dfbed85a45fd")
                    );
                }
            }
        }
    }
}
