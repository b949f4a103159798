/*
 * Stand-in for the FLEXlm licence client (com.macrovision.flexlm), which cannot be had. There is
 * no licence server behind it: every check-out and every licence-source query is refused with a
 * FlexlmException (major code -5, no such feature). Only the members the project calls exist.
 */
package com.macrovision.flexlm;

/**
 * A licence of one feature from the given sources. Every check-out is refused, so the count of
 * checked-out licences stays 0.
 */
public class License {

    private final FeatureSpecifier featureSpecifier;
    private int count = 0;

    public License(FeatureSpecifier featureSpecifier, String sources, VendorInfo vendorInfo,
            ConnectionDataAdapter connectionDataAdapter) {
        this.featureSpecifier = featureSpecifier;
    }

    /**
     * @return the number of licences held
     */
    public int getCount() {
        return count;
    }

    public void checkout(int number) throws FlexlmException {
        throw FlexlmException.refusal("Feature " + featureSpecifier);
    }

    public void checkin() throws FlexlmException {
        count = 0;
    }

    /**
     * @return the source the licence was checked out from, null while none is held
     */
    public LicenseSource getLicenseSource() {
        return null;
    }
}
