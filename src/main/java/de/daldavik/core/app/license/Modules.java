/*
 * Names each licensed module with two feature names and two message keys, one pair for full use
 * and one for view-only use. The mutable license type and version are kept on the enum constant,
 * so a setter call changes them for the whole process.
 */
package de.daldavik.core.app.license;

import java.util.Optional;
import java.util.ResourceBundle;

/**
 * Enum für sinnvolle Modulnamen
 */
public enum Modules {

    /**
     * Constants whose two names and keys are the same ask for the same feature whatever the
     * license type.
     */
    ADMIN("admin",    "admin",    "357943a4-434e-4137-8812-c7f6ae117694", "357943a4-434e-4137-8812-c7f6ae117694"),
    ALPHASEARCHER("alpha", "alpha", "43b4fa2c-108e-4237-b560-c7c517d1e001", "43b4fa2c-108e-4237-b560-c7c517d1e001"),
    ZONE("zones", "zones_viewonly", "016dc06c-8226-4599-a8db-3368f6eb9e28", "3c4eb4b6-87bb-4e3a-99aa-779421125021"),
    OPERATOR("operator", "operator_viewonly", "c5dffb9a-523d-4aef-8eff-2c54f7c4be91", "1505a29b-303f-402f-a2b2-aa259c6a0dcf"),
    INFOCABLE("basic", "basic_viewonly", "a7634103-d7db-4c72-88c7-4ffca032d537", "bf161a1c-8d9c-447d-b94c-9086607ba777"),
    ELEKTRO("elektro", "elektro_viewonly", "f1685457-1d7d-4319-a72f-5c1f75f3ab97", "a87260cb-2277-47b4-86cb-6b7053e6b141"),
    INFOKALEIDOS("security", "security", "cb5fe0e6-86bc-42d8-9800-8431bd3ee0a4", "cb5fe0e6-86bc-42d8-9800-8431bd3ee0a4"),
    PLANVAR("planvar", "planvar_viewonly", "11030106-a2f8-4439-ab0e-75ad3da84b7f", "30e4fd16-07f5-42d9-b587-38714feaf33f"),
    ZUTRITT("zutritt", "zutritt", "fc6192e7-7ac6-4cbe-841c-c0de7fb68a0b", "fc6192e7-7ac6-4cbe-841c-c0de7fb68a0b"),
    IMPORT("import", "import", "b490b9f9-ccd5-47a4-bf9d-60408cd3d146", "b490b9f9-ccd5-47a4-bf9d-60408cd3d146"),
    PATCHASSISTENT("patchmgr", "patchmgr", "a43a9dbd-ade8-43d0-95bd-43e6fecba1dd", "a43a9dbd-ade8-43d0-95bd-43e6fecba1dd");
    /**
     * Loaded when the enum is initialized; getString throws MissingResourceException for a key the
     * bundle lacks.
     */
    private static final ResourceBundle RESOURCE = ResourceBundle.getBundle("de.daldavik.core.app.res.license");
    private final String name, nameViewOnly, msgKey, msgKeyViewOnly;
    /**
     * Starts as FullLicense.
     */
    private LicenseType licenseType = LicenseType.FullLicense;

    /**
     * Grobe Version
     */
    private String version = "0.000";

    /**
     * Arguments are the full name, the view-only name, and the message keys for each.
     */
    private Modules(String name, String nameViewOnly, String msgKey, String msgKeyViewOnly) {
        this.name = name;
        this.nameViewOnly = nameViewOnly;
        this.msgKey = msgKey;
        this.msgKeyViewOnly = msgKeyViewOnly;
    }

    public LicenseType getLicenseType() {
        return licenseType;
    }

    public void setLicenseType(LicenseType type) {
        // Null becomes None, which getName and getMessage treat like view-only.
        licenseType = Optional.ofNullable(type).orElse(LicenseType.None);
    }

    public String getVersion() {
        // Starts as "0.000"; featureExists parses it as a double, so at that value any numeric
        // feature version is enough.
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getName() {
        // Every type other than FullLicense gives the view-only name, e.g. ZONE with
        // ViewOnlyLicense gives "zones_viewonly".
        if (licenseType.equals(LicenseType.FullLicense)) {
            return name;
        } else {
            return nameViewOnly;
        }
    }

    public String getMessage() {
        // Same choice as getName, applied to the message keys.
        if (licenseType.equals(LicenseType.FullLicense)) {
            return RESOURCE.getString(msgKey);
        } else {
            return RESOURCE.getString(msgKeyViewOnly);
        }
    }
}
