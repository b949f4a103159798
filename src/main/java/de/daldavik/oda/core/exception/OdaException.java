package de.daldavik.oda.core.exception;

/**
 * A failure around the drawing database that callers may drop quietly (a lock not obtained, for
 * example). LoggingHandler.logThrowable logs it at INFO without the error dialog.
 */
public class OdaException extends Exception {

    private static final long serialVersionUID = 1L;

    public OdaException(String message) {
        super(message);
    }
}
