package de.daldavik.core.app.commands;

import java.util.List;

/**
 * Auf dieser Schnittstellen sin an das Kommando gekoppelte Actionen angebunden.
 * 
 *
 */
@FunctionalInterface
public interface CommandListener {

    /**
     * 
     * @param argv
     * @throws CommandException
     */
    void execute(List<String> argv) throws CommandException;
}
