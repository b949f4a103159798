/*
 * Stand-in for the FLEXlm licence client (com.macrovision.flexlm), which cannot be had. There is
 * no licence server behind it: every check-out and every licence-source query is refused with a
 * FlexlmException (major code -5, no such feature). Only the members the project calls exist.
 */
package com.macrovision.flexlm;

/**
 * The vendor's data for the licence client; subclasses name the vendor.
 */
public abstract class VendorInfo {

    public VendorInfo() throws FlexlmException {
        super();
    }

    public abstract String getVendorName();
}
