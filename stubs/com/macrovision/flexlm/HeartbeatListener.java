/*
 * Stand-in for the FLEXlm licence client (com.macrovision.flexlm), which cannot be had. There is
 * no licence server behind it: every check-out and every licence-source query is refused with a
 * FlexlmException (major code -5, no such feature). Only the members the project calls exist.
 */
package com.macrovision.flexlm;

/**
 * Told about the reconnects of a licence's heartbeat.
 */
public interface HeartbeatListener {

    void reconnectAttempted(HeartbeatEvent event);

    void reconnectSucceeded(HeartbeatEvent event);

    void reconnectFailed(HeartbeatEvent event);
}
