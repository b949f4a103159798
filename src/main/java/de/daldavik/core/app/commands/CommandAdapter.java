/*
 * Represents one named command whose execute call is passed on to each registered CommandListener
 * in the order they were added. The listener list is only touched under a lock on the list itself,
 * and execute walks a copied array, so listeners may be added or removed during a run. A failing
 * listener is logged without stopping the others, and execute always returns null.
 */
package de.daldavik.core.app.commands;

import de.daldavik.core.util.debug.LoggingHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.IntStream;

/**
 * Standardadaudapter auf Schnittstelle
 * {@link de.daldavik.core.app.commands.CommandInterpreter}
 * 
 *
 */
public class CommandAdapter implements CommandInterpreter {

    private static final Logger LOG = Logger.getLogger(CommandAdapter.class.getName());
    static {
        // Runs once when the class is loaded, so the handler is attached a single time for all
        // instances.
        LOG.addHandler(LoggingHandler.getInstance());
    }
    private final String                      name;
    private final Collection<CommandListener> commandListeners = new ArrayList<CommandListener>(2);

    /**
     * Standard-Konstruktor
     * 
     * @param name
     *            Kommandoname
     */
    public CommandAdapter(String name) {

        this.name = name;
    }

    /**
     * {@inheritDoc}
     *
     * @see de.daldavik.core.app.commands.CommandInterpreter#getCommand()
     */
    @Override
    public String getCommand() {

        return name;
    }

    /**
     * Sucht nach dem Parameter option und gibt den Wert oder <code>null</code> zurück.
     * 
     * @param option
     *            Optionsname.
     * @param arguments
     *            Parameter.
     * @return Wert oder <code>null</code> .
     */
    public static String getValue(String option, List<String> arguments) {
        
        // Takes the element after the first case-insensitive match; e.g. option "-f" in [-f,
        // a.txt, -F, b] gives "a.txt", and a match in last place is skipped because no value
        // follows it.
        return IntStream.range(0, arguments.size())
                        .filter(i -> arguments.get(i).equalsIgnoreCase(option) && (i+1) < arguments.size())
                        .mapToObj(i -> arguments.get(i + 1))
                        .findFirst()
                        .orElse(null);
    }

    /**
     * {@inheritDoc}
     *
     * @see de.daldavik.core.app.commands.CommandInterpreter#execute(List)
     */
    @Override
    public Object execute(List<String> argv) throws CommandException {

        Arrays.stream(getCommandListeners())
                .forEach(l -> {
                    // A CommandException is logged at SEVERE and the loop goes on, so it never
                    // reaches the caller; unchecked exceptions still end the loop.
                    try {
                        l.execute(argv);
                    } catch (final CommandException ex) {
                        LOG.log(Level.SEVERE, ex.getLocalizedMessage(), ex);
                    }
                });
        
        return null;
    }

    /**
     * 
     * @param commandListener
     */
    public void addCommandListener(CommandListener commandListener) {

        synchronized (commandListeners) {
            // Listeners are compared with equals, so adding one twice keeps a single entry and it
            // runs once per execute.
            if (!commandListeners.contains(commandListener)) {
                commandListeners.add(commandListener);
            }
        }
    }

    /**
     * 
     * @param commandListener
     */
    public void removeCommandListener(CommandListener commandListener) {

        synchronized (commandListeners) {
            commandListeners.remove(commandListener);
        }
    }

    /**
     * 
     * @return synchronisierte Liste aller {@link CommandListener}s
     */
    protected CommandListener[] getCommandListeners() {

        synchronized (commandListeners) {
            return commandListeners.toArray(new CommandListener[commandListeners.size()]);
        }
    }
}
