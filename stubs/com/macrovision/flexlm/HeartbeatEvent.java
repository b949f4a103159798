/*
 * Stand-in for the FLEXlm licence client (com.macrovision.flexlm), which cannot be had. There is
 * no licence server behind it: every check-out and every licence-source query is refused with a
 * FlexlmException (major code -5, no such feature). Only the members the project calls exist.
 */
package com.macrovision.flexlm;

import java.util.EventObject;

/**
 * A heartbeat event of a licence.
 */
public class HeartbeatEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public HeartbeatEvent(License license) {
        super(license);
    }

    public License getLicense() {
        return (License) getSource();
    }
}
