package de.daldavik.core.app;

/**
 * Beschreibt alle Versionen
 * 
 *
 */
public enum Versions {
    VERSION_7_8_0(7, 8, 0), 
    VERSION_8_0_0(8, 0, 0);
    
    private final Version version;
    
    /**
     * Standard-Konstruktor
     * 
     * @param major
     * @param minor
     * @param build
     */
    private Versions(int major, int minor, int build) {
        
        // Constants are built when Versions is first used and read the current version's app name.
        // createCurrentVersion must have run before that, or initializing this enum fails on null.
        this.version = new Version(Version.getCurrentVersion().getAppName(), major, minor, build, 0);
    }
    

    /**
     * 
     * @return {@link Version}
     */
    public Version getVersion() {
        
        return version;
    }
    
    
    /**
     * {@inheritDoc}
     *
     * @see java.lang.Enum#toString()
     */
    @Override
    public String toString() {

        return super.toString() + " [version=" + version + "]";
    }
}
