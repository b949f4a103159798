/*
 * Stand-in for the FLEXlm licence client (com.macrovision.flexlm), which cannot be had. There is
 * no licence server behind it: every check-out and every licence-source query is refused with a
 * FlexlmException (major code -5, no such feature). Only the members the project calls exist.
 */
package com.macrovision.flexlm;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings of a licence's heartbeat: its listeners and its timing in seconds. This stand-in
 * never checks a licence out, so no heartbeat ever runs.
 */
public class Heartbeat {

    private final List<HeartbeatListener> listeners = new ArrayList<>(2);
    private int heartbeatInterval;
    private int retryInterval;
    private int retryLimit;

    Heartbeat() {
        super();
    }

    public void addHeartbeatListener(HeartbeatListener listener) {
        listeners.add(listener);
    }

    public void setHeartbeatInterval(int seconds) {
        heartbeatInterval = seconds;
    }

    public void setRetryInterval(int seconds) {
        retryInterval = seconds;
    }

    public void setRetryLimit(int retries) {
        retryLimit = retries;
    }
}
