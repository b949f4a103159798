/*
 * Stand-in for the FLEXlm licence client (com.macrovision.flexlm), which cannot be had. There is
 * no licence server behind it: every check-out and every licence-source query is refused with a
 * FlexlmException (major code -5, no such feature). Only the members the project calls exist.
 */
package com.macrovision.flexlm;

/**
 * One licensed feature of a licence source.
 */
public class Feature {

    private final String version;

    Feature(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
