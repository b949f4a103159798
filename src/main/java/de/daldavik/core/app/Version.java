package de.daldavik.core.app;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Versionsinformationen einer Applikation.
 */
public class Version implements Comparable<Version> {

    private static Version    currentVersion   = null;

    private String            vendor           = "GFaI";
    private String            appName          = null;
    private final Collection<String>  products = new ArrayList<String>(2);
    private int               major            = 0;
    private int               minor            = 0;
    private int               build            = 0;
    private int               revision         = 0;
    private String            addition         = null;

    /**
     * Standard-Konstruktor.
     * 
     * @param appName
     * @param version
     */
    public Version(String appName, String version) {

        this.appName = appName;
        // Missing parts stay 0, so "7.8" gives 7.8.0.0. Parts after the fourth are ignored, and
        // the addition is not set here. A non-numeric part throws NumberFormatException.
        StringTokenizer st = new StringTokenizer(version, ".", false);
        if (st.hasMoreElements())
            major = Integer.parseInt(st.nextToken());
        if (st.hasMoreElements())
            minor = Integer.parseInt(st.nextToken());
        if (st.hasMoreElements())
            build = Integer.parseInt(st.nextToken());
        if (st.hasMoreElements())
            revision = Integer.parseInt(st.nextToken());
    }

    /**
     * Standard-Konstruktor.
     * 
     * @param appName
     * @param major
     * @param minor
     * @param build
     * @param revision
     */
    public Version(String appName, int major, int minor, int build, int revision) {

        this.appName = appName;
        this.major = major;
        this.minor = minor;
        this.build = build;
        this.revision = revision;
    }

    /**
     * Standard-Konstruktor.
     * 
     * @param vendor
     * @param appName
     * @param major
     * @param minor
     * @param build
     * @param revision
     */
    public Version(String vendor, String appName, int major, int minor, int build, int revision) {

        // The delegated constructor leaves the default vendor, so the vendor is overwritten only
        // after it returns.
        this(appName, major, minor, build, revision);
        this.vendor = vendor;
    }

    /**
     * 
     * @return Firma
     */
    public String getVendor() {

        return vendor;
    }

    /**
     * 
     * @return Programm
     */
    public String getAppName() {

        return appName;
    }

    /**
     * 
     * @return Hauptversion
     */
    public int getMajor() {

        return major;
    }

    /**
     *
     * @return Nebenversion
     */
    public int getMinor() {

        return minor;
    }

    /**
     * 
     * @return Build-Nummer
     */
    public int getBuild() {

        return build;
    }

    /**
     * 
     * @return Bugfix-Nummer
     */
    public int getRevision() {

        return revision;
    }

    /**
     * 
     * @return versionsabhängiges {@link String}
     */
    public String getAddition() {

        return addition;
    }

    /**
     * 
     * @param addition
     */
    public void setAddition(String addition) {

        this.addition = addition;
    }

    /**
     * Mit dieser Methode können auch {@link #products} hinzugefügt werden, falLls die Applikation mehrere benötigt.
     * 
     * @param product
     */
    public void addProduct(String product) {
        {
            products.add(product);
        }
    }

    /**
     * Mit dieser Methode können auch {@link #products} entfernt werden, falLls die Applikation mehrere benötigt.
     * 
     * @param product
     */
    public void removeProduct(String product) {
        {
            products.remove(product);
        }
    }

    /**
     * 
     * @return alle Produktbezeichner
     */
    public String[] getProducts() {
        {
            // Returns a new array, so changing it does not change the registered products.
            return products.toArray(new String[products.size()]);
        }
    }

    /**
     * 
     * @return Versionsnummer alLs {@link String} "major.minor.build.buildfix"
     */
    public String getVersionString() {

        return getMajor() + "." + getMinor() + "." + getBuild() + "." + getRevision();
    }

    /**
     * 
     * @return Versionsnummer alLs {@link String} "major.minor.build"
     */
    public String getShortVersionString() {

        return getMajor() + "." + getMinor() + "." + getBuild();
    }

    /**
     * 
     * @return Versionsnummer kurz als {@link String} "major.minor", bei Build-Nummer &gt; 0 "major.minor.build"
     */
    public String getShortVersionString2() {

        // The build is shown only when it is positive: 7.8.0 gives "7.8" and 7.8.2 gives "7.8.2".
        final String build;
        final int b = getBuild();
        if (b > 0)
            build = "." + b;
        else
            build = "";
        return getMajor() + "." + getMinor() + build;
    }

    /**
     * 
     * @return Name_Version_Bugfix als {@link String}
     */
    public String getAppString() {

        return getAppName() + " " + getVersionString();
    }

    /**
     * 
     * @return Kurzform von {@link #getAppString()}
     * @see #getAppString()
     */
    public String getShortAppString() {

        return getAppName() + " " + getShortVersionString2();
    }

    /**
     * 
     * @return aktuelle Version des Programms als {@link String}
     */
    public String getProductVersionString() {

        return getProductString() + " " + getVersionString();
    }

    /**
     * 
     * @return kurze aktuelle Version als {@link String}
     */
    public String getShortProductVersionString() {

        return getProductString() + " " + getShortVersionString2();
    }

    /**
     * 
     * @return Alle Produktbezeichner der Ausführungsplattform.
     */
    public String getProductString() {

        // Products are joined in insertion order with " | ", so ["A", "B"] gives "A | B". No
        // products gives an empty string.
        String title = "";
        final String[] products = getProducts();
        String pre = "";
        for (final String p : products) {
            title += pre + p;
            pre = " | ";
        }
        return title;
    }

    /**
     * vergleichet die Versionen
     * 
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(Version otherVersion) {

        int iRet = 0;
        iRet = major - otherVersion.major;
        if (iRet == 0)
            iRet = minor - otherVersion.minor;
        if (iRet == 0)
            iRet = build - otherVersion.build;
        return iRet;
    }

    /**
     * {@inheritDoc}
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {

        return getAppString();
    }

    /**
     * @return aktuelle Version oder <code>null</code>, falls sie noch nicht erstellt wurde.
     */
    public static Version getCurrentVersion() {

        return currentVersion;
    }

    /**
     * 
     * @param version
     */
    static public void createCurrentVersion(Version version) {
        // The current version can be set only once. Any second call, by this or the other
        // overload, throws.
        if (currentVersion != null) {
            throw new RuntimeException(Version.class.getName()
                    + ".createCurrentVersion(Class<?>): currentVersion is already created.");
        }
        currentVersion = version;
    }

    /**
     * Wie {@link #createCurrentVersion(Class, String, String...)} mit dem einfachen Klassennamen
     * von {@code mainClass} als Programmname.
     *
     * @param mainClass
     */
    static public void createCurrentVersion(Class<?> mainClass) {

        // The simple class name becomes the program name, and no products are added.
        createCurrentVersion(mainClass, mainClass.getSimpleName());
    }

    /**
     * Interpretiert die Ressource "version.info" relativ zu {@code mainClass}.
     * 
     * <pre>
     * version.info:
     * 1.1.1.1 : major=1, minor=1, build=1, bugfix=1
     * 1.2.2.3.test : major=1, minor=2, build=2, bugfix=3, addition=test
     * </pre>
     * 
     * Zeilen mit weniger als 7 Zeichen oder nicht numerischen Werten werden übersprungen.
     * 
     * @param mainClass
     * @param appName
     * @param products
     */
    static public void createCurrentVersion(Class<?> mainClass, String appName, String... products) {
        // Same once-only rule as the other overload.
        if (currentVersion != null) {
            throw new RuntimeException(Version.class.getName()
                    + ".createCurrentVersion(Class<?>): currentVersion is already created.");
        }

        BufferedReader br = null;
        try {
            int majorVersion = 0;
            int minorVersion = 0;
            int buildVersion = 0;
            int bugfixVersion = 0;
            String addition = null;
            String line;
            // The resource is looked up relative to the package of mainClass. If it is absent,
            // building the reader fails, the exception is printed at the catch below, and
            // currentVersion stays null.
            br = new BufferedReader(new InputStreamReader(
                    mainClass.getResourceAsStream("version.info")));

            while ((line = br.readLine()) != null) {
                if (line.length() >= 7) {
                    try {
                        final StringTokenizer st = new StringTokenizer(line, ".", false);
                        // Four parts are required; a line with fewer or non-numeric parts is
                        // skipped and reading goes on with the next one.
                        majorVersion = Integer.valueOf(st.nextToken());
                        minorVersion = Integer.valueOf(st.nextToken());
                        buildVersion = Integer.valueOf(st.nextToken());
                        bugfixVersion = Integer.valueOf(st.nextToken());

                        // Only the fifth part is taken: "1.2.2.3.test.x" gives the addition
                        // "test".
                        if (st.hasMoreTokens())
                            addition = st.nextToken();

                        // The first fully numeric line wins, and later lines are not read.
                        break;
                    } catch (final NumberFormatException | NoSuchElementException e) {
                        // nicht numerische Zeile überspringen
                        majorVersion = minorVersion = buildVersion = 0;
                    }
                }
            }

            // If no line was accepted, the version is 0.0.0.0.
            currentVersion = new Version(appName, majorVersion, minorVersion, buildVersion,
                    bugfixVersion);
            if (addition != null) {
                currentVersion.setAddition(addition);
            }
            for (final String product : products) {
                currentVersion.addProduct(product);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    // Errors while closing are ignored, so they cannot replace an exception
                    // already printed.
                    br.close();
                } catch (final Exception e) {
                }
            }
        }
    }
    
}
