/*
 * Stand-in for the FLEXlm licence client (com.macrovision.flexlm), which cannot be had. There is
 * no licence server behind it: every check-out and every licence-source query is refused with a
 * FlexlmException (major code -5, no such feature). Only the members the project calls exist.
 */
package com.macrovision.flexlm;

/**
 * A licence server or file. This stand-in reaches none, so creating one is refused.
 */
public final class LicenseSource {

    private final String name;

    private LicenseSource(String name) {
        this.name = name;
    }

    public static LicenseSource createLicenseSource(String source, VendorInfo vendorInfo, Object data)
            throws FlexlmException {
        throw FlexlmException.refusal("Lizenzquelle " + source);
    }

    public String[] getFeatureList() throws FlexlmException {
        throw FlexlmException.refusal("Lizenzquelle " + name);
    }

    public Feature[] getFeatureDetails(String feature) throws FlexlmException {
        throw FlexlmException.refusal("Lizenzquelle " + name);
    }

    public Userlist getUserlist(String vendor, String feature) throws FlexlmException {
        throw FlexlmException.refusal("Lizenzquelle " + name);
    }

    public String getName() {
        return name;
    }
}
