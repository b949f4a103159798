package de.daldavik.core.app.commands;

import de.daldavik.core.util.History;

/**
 * Historie der Kommandozeile.
 * 
 *
 */
public class CommandLineHistory extends History<String> {
    
    /**
     * 
     * {@inheritDoc}
     *
     * @see de.daldavik.core.util.History#add(java.lang.Object)
     */
    @Override
    public void add(String commandLine) {

        // Lines are trimmed, and a repeated line is moved to the end. Each line is kept once, with
        // the most recent last.
        commandLine = commandLine.trim();
        if (getList().contains(commandLine)) {
            
            getList().remove(commandLine);
        }
        getList().add(commandLine);
        // An index equal to the size points one past the last entry.
        setIndex(getList().size());
    }

    /**
     * Setzt den Index hinter den letzten Eintrag der Liste.
     */
    public void reset() {

        setIndex(getList().size());
    }
}
