/*
 * Stand-in for the FLEXlm licence client (com.macrovision.flexlm), which cannot be had. There is
 * no licence server behind it: every check-out and every licence-source query is refused with a
 * FlexlmException (major code -5, no such feature). Only the members the project calls exist.
 */
package com.macrovision.flexlm;

/**
 * The users holding a feature on a licence source.
 */
public class Userlist {

    private final Userdata[] userdata;

    Userlist(Userdata[] userdata) {
        this.userdata = userdata.clone();
    }

    public Userdata[] getUserdata() {
        return userdata.clone();
    }
}
