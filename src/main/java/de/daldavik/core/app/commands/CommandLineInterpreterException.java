/*
 * Checked exception carrying only a message; the interpreter throws it for an empty command line
 * or an unknown command.
 */
package de.daldavik.core.app.commands;

/**
 * Fehler beim Kommandozeileninterpreter.
 * 
 *
 */
public class CommandLineInterpreterException extends Exception {
    
    private static final long serialVersionUID = -7982358759285697561L;

    /**
     * Standard-Konstruktor
     * 
     * @param reason
     */
    public CommandLineInterpreterException(String reason) {
        
        super(reason);
    }
}
