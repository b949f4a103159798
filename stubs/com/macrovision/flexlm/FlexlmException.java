/*
 * Stand-in for the FLEXlm licence client (com.macrovision.flexlm), which cannot be had. There is
 * no licence server behind it: every check-out and every licence-source query is refused with a
 * FlexlmException (major code -5, no such feature). Only the members the project calls exist.
 */
package com.macrovision.flexlm;

/**
 * A refusal or failure of the licence client, with its major error code.
 */
public class FlexlmException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Major code of a refusal: the feature does not exist (on any licence server).
     */
    private static final int NO_SUCH_FEATURE = -5;

    private final int major;

    public FlexlmException(int major, String message) {
        super(message);
        this.major = major;
    }

    /**
     * The refusal of this stand-in, which has no licence server.
     */
    static FlexlmException refusal(String what) {
        return new FlexlmException(NO_SUCH_FEATURE,
                "Kein Lizenzserver vorhanden (Stand-in des Lizenz-Clients): " + what + " wird verweigert.");
    }

    public int getMajor() {
        return major;
    }

    @Override
    public String toString() {
        return getClass().getName() + " (" + major + "): " + getMessage();
    }
}
