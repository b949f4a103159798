/*
 * Stand-in for the FLEXlm licence client (com.macrovision.flexlm), which cannot be had. There is
 * no licence server behind it: every check-out and every licence-source query is refused with a
 * FlexlmException (major code -5, no such feature). Only the members the project calls exist.
 */
package com.macrovision.flexlm;

/**
 * Names a licensed feature and its version.
 */
public class FeatureSpecifier {

    private final String name;
    private final String version;

    public FeatureSpecifier(String name, String version) {
        this.name = name;
        this.version = version;
    }

    @Override
    public String toString() {
        return name + " " + version;
    }
}
