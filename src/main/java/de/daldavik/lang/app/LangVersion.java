package de.daldavik.lang.app;

import java.util.StringTokenizer;

/**
 * Store the version of an application:
 * vendor, application name, version with {@code major.minor.build.revision}.
 */
@Deprecated
public class LangVersion implements Comparable<LangVersion>
{
  private String vendor;
  private String appName;
  private int major;
  private int minor;
  private int build;
  private int revision;
  private String addition;

  /**
   * Create an application version directly from a version string.
   *
   * @param appName application name.
   * @param version version description (format like
   * {@code major.minor.build.revision}).
   */
  public LangVersion(String appName, String version)
  {
    // Default vendor. Only the six-argument constructor replaces it.
    this.vendor = "ExampleVendor";
    this.appName = null;
    this.major = 0;
    this.minor = 0;
    this.build = 0;
    this.revision = 0;
    this.addition = null;

    this.appName = appName;

    // Missing parts stay 0 and parts beyond the fourth are ignored, so "2.1" gives 2.1.0.0. A
    // non-numeric part throws NumberFormatException.
    StringTokenizer st = new StringTokenizer(version, ".", false);
    if (st.hasMoreElements())
      this.major = Integer.parseInt(st.nextToken());
    if (st.hasMoreElements())
      this.minor = Integer.parseInt(st.nextToken());
    if (st.hasMoreElements())
      this.build = Integer.parseInt(st.nextToken());
    if (st.hasMoreElements())
      this.revision = Integer.parseInt(st.nextToken());
  }

  /**
   * Create an application version.
   *
   * @param appName application name.
   * @param major major version number.
   * @param minor minor version number.
   * @param build build version number.
   * @param revision revision version number.
   */
  public LangVersion(String appName, int major, int minor, int build, int revision)
  {
    this.vendor = "ExampleVendor";
    this.appName = null;
    this.major = 0;
    this.minor = 0;
    this.build = 0;
    this.revision = 0;
    this.addition = null;

    this.appName = appName;
    this.major = major;
    this.minor = minor;
    this.build = build;
    this.revision = revision;
  }

  /**
   * Full version constructor: Create an application version with a vendor.
   *
   * @param vendor application vendor / copyright holder.
   * @param appName application name.
   * @param major major version number.
   * @param minor minor version number.
   * @param build build version number.
   * @param revision revision version number.
   */
  public LangVersion(String vendor, String appName, int major, int minor, int build, int revision)
  {
    // The delegated constructor sets the default vendor, so this assignment must come after it.
    this(appName, major, minor, build, revision);
    this.vendor = vendor;
  }

  /**
   * Get the vendor / producer of this application.
   *
   * @return Vendor / producer of this application.
   */
  public String getVendor()
  {
    return vendor;
  }

  /**
   * Get the application name.
   *
   * @return Application name.
   */
  public String getAppName()
  {
    return this.appName;
  }

  /**
   * Get the major version number.
   *
   * @return Number of major version.
   */
  public int getMajor()
  {
    return this.major;
  }

  /**
   * Get the minor version number.
   *
   * @return Number of minor version.
   */
  public int getMinor()
  {
    return this.minor;
  }

  /**
   * Get the build version number.
   *
   * @return Number of build version.
   */
  public int getBuild()
  {
    return this.build;
  }

  /**
   * Get the revision version number.
   *
   * @return Number of revision version.
   */
  public int getRevision()
  {
    return this.revision;
  }

  /**
   * Get the additional informations.
   *
   * @return extra information.
   */
  public String getAddition()
  {
    return this.addition;
  }

  /**
   * Set additional informations like a distribution date etc.
   *
   * @param addition extra information.
   */
  public void setAddition(String addition)
  {
    // The addition is not part of any version string or of the comparison.
    this.addition = addition;
  }

  /**
   * Get the version number string in the format {@code major.minor.build.revision}
   * from the fields.
   *
   * @return Version number (format {@code major.minor.build.revision}).
   */
  public String getVersionString()
  {
    return getMajor() + "." + getMinor() + "." + getBuild() + "." + getRevision();
  }

  /**
   * Get the version number string in the format {@code major.minor.build} from the fields.
   *
   * @return Version number (format {@code major.minor.build}).
   */
  public String getShortVersionString()
  {
    return getMajor() + "." + getMinor() + "." + getBuild();
  }

  /**
   * Get the full version string including the application name and the version number.
   *
   * @return Version string (format like {@code "Application" major.minor.build.revision}).
   */
  public String getAppString()
  {
    return getAppName() + " " + getVersionString();
  }

  /**
   * Get the version string without the revision number.<br>
   * The build number is only shown if it is greater than zero.
   *
   * @return Version string (format like {@code "Application" major.minor[.build]}).
   */
  public String getShortAppString()
  {
    String build = "";
    int b = getBuild();
    if (b > 0)
      build = "." + b;

    return getAppName() + " " + getMajor() + "." + getMinor() + build;
  }

  /**
   * Compare to an other version.
   *
   * @param otherVersion the other version to compare to.
   * @return a negative number if this version value of {@code major} is smaller
   * than {@code otherVersion}'s one or if they are equal this one of {@code minor}.
   * If they are equal, the both {@code build} values will be compared at last.
   */
  @Override
  public int compareTo(LangVersion otherVersion)
  {
    int iRet = 0;

    iRet = this.major - otherVersion.major;
    if (iRet == 0)
      iRet = this.minor - otherVersion.minor;
    if (iRet == 0)
      iRet = this.build - otherVersion.build;

    return iRet;
  }
  
  @Override
  public String toString()
  {
    return this.getAppString();
  }
  
}
