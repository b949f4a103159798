/*
 * Stand-in for the FLEXlm licence client (com.macrovision.flexlm), which cannot be had. There is
 * no licence server behind it: every check-out and every licence-source query is refused with a
 * FlexlmException (major code -5, no such feature). Only the members the project calls exist.
 */
package com.macrovision.flexlm;

/**
 * Collects the exceptions of several licence sources.
 */
public class FlexlmListException extends FlexlmException {

    private static final long serialVersionUID = 1L;

    private final FlexlmException[] exceptionList;

    public FlexlmListException(FlexlmException[] exceptionList) {
        super(exceptionList.length > 0 ? exceptionList[0].getMajor() : 0,
                exceptionList.length > 0 ? exceptionList[0].getMessage() : "");
        this.exceptionList = exceptionList.clone();
    }

    public FlexlmException[] getExceptionList() {
        return exceptionList.clone();
    }
}
