/*
 * Stand-in for the FLEXlm licence client (com.macrovision.flexlm), which cannot be had. There is
 * no licence server behind it: every check-out and every licence-source query is refused with a
 * FlexlmException (major code -5, no such feature). Only the members the project calls exist.
 */
package com.macrovision.flexlm;

/**
 * One user holding a feature.
 */
public class Userdata {

    private final String username;
    private final String hostname;

    Userdata(String username, String hostname) {
        this.username = username;
        this.hostname = hostname;
    }

    public String getUsername() {
        return username;
    }

    public String getHostname() {
        return hostname;
    }
}
