/*
 * Checked exception for failed commands, built either from a message or by wrapping another
 * exception as its cause.
 */
package de.daldavik.core.app.commands;

/**
 * Fehler. beim Kommandozeileninterpreter
 * 
 *
 */
public class CommandException extends Exception {

    private static final long serialVersionUID = -2149947926667432770L;

    /**
     * Standard-Konstruktor
     * 
     * @param reason
     */
    public CommandException(String reason) {

        super(reason);
    }
    
    /**
     * Standard-Konstruktor
     * 
     * @param e
     */
    public CommandException(Exception e) {
        
        super(e);
    }
}
