/*
 * Stand-in for the FLEXlm licence client (com.macrovision.flexlm), which cannot be had. There is
 * no licence server behind it: every check-out and every licence-source query is refused with a
 * FlexlmException (major code -5, no such feature). Only the members the project calls exist.
 */
package com.macrovision.flexlm;

/**
 * Hook for the connection of a licence to its server; subclasses set up the heartbeat.
 */
public class ConnectionDataAdapter {

    public ConnectionDataAdapter() {
        super();
    }

    /**
     * Called when the heartbeat of a checked-out licence starts.
     */
    public void initHeartbeat(Heartbeat heartbeat) throws FlexlmException {
    }
}
