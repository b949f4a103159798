package de.daldavik.core.app.commands;

import de.daldavik.core.app.AppData;
import de.daldavik.core.app.AppDataFactory;
import de.daldavik.core.app.commands.res.CommandLineResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.IntStream;

/**
 * Kommandozeileninterpreter.
 *
 * <p>
 * Einrückungen (<bold>Tabulatoren</bold>) werden <bold>nicht</bold> unterstützt.
 * </p>
 * 
 *
 */
public class CommandLineInterpreter {

    /**
     * Hält die einzige Instanz.
     * 
     * Singleton
     *
     */
    private static class CommandLineInterpreterHolder {

        /**
         * Created on the first getInstance call through the holder class idiom.
         */
        static final CommandLineInterpreter INSTANCE = new CommandLineInterpreter();
    }

    private final Map<String, CommandInterpreter> commands    = new HashMap<>(2);
    private final CommandLineHistory              commandLineHistory = new CommandLineHistory();
    /**
     * Field initializers run before the constructor body, so appData is ready for loadHistory.
     */
    private final AppData                         appData     = AppDataFactory.getInstance()
                                                                                     .getAppData(this);

    /**
     * Standard-Konstruktor
     * 
     */
    private CommandLineInterpreter() {
       
        loadHistory();
        // Historie wird vor dem Beenden gespeichert
        Runtime.getRuntime()
        .addShutdownHook(new Thread() {
        
            @Override
            public void run() {        

                saveHistory();
            }
            
        });
    }

    
    /**
     * Lädt die gespeicherten Historieneinträge.
     * 
     * <p>
     * Es sind maximal 20 Kommandos möglich (0-19)
     * </p>
     */
    private void loadHistory() {
        // Keys are "0" to "19". Loading stops at the first missing key, so entries after a gap are
        // not read.
        for (int index = 0; index < 20; index++) {
            
            final String commandLine = appData.getProperty(String.valueOf(index));
            if (Objects.isNull(commandLine)) {
                break;
            }
            commandLineHistory.add(commandLine);
        }
    }
    
    
    /**
     * Speichert die letzten Historieneinträge.
     * 
     * <p>
     * Es sind maximal 20 Kommandos möglich (0-19)
     * </p>
     */
    private void saveHistory() {
        
        int index = 0;
        // Only the last 20 entries are kept. With 25 entries, entries 5 to 24 are written to keys
        // "0" to "19", oldest first.
        final int min = Math.max(0, 
                                 commandLineHistory.getList()
                                                   .size() - 20);
        final Iterable<String> cmds = () -> IntStream.range(min,
                                                                                                    commandLineHistory
                                                                                                                    .getList()
                                                                                                                    .size())
                                                                                                                     .mapToObj(i -> commandLineHistory.getList()
                                                                                                                                      .get(i))
                                                                                                                     .iterator();
        for (final String cmd : cmds) {
            
            appData.setProperty(String.valueOf(index), cmd);
            index++;
        }
    }

    /**
     *
     * @return instanz von {@link CommandLineInterpreter}
     */
    public static CommandLineInterpreter getInstance() {
        
        return CommandLineInterpreterHolder.INSTANCE;
    }
    
    /**
     * Regestiert den Kommandointerpreter {@code commandInterpreter}.
     * 
     * @param commandInterpreter
     *            Ausführbarer Interpreter.
     */
    public void addCommandInterpreter(CommandInterpreter commandInterpreter) {

        // Keys are lower-cased so execute finds commands ignoring case. A null interpreter is
        // ignored, and the same name replaces the earlier entry.
        Optional.ofNullable(commandInterpreter)
                .ifPresent(cmd -> commands.put(cmd.getCommand()
                                                  .toLowerCase(),
                                               cmd));
    }

    /**
     * 
     * @param commandInterpreterName
     *            Kommandoname.
     * @return Interpreter oder <code>null</code>, falls er nicht regestiert wurde.
     */
    public CommandInterpreter removeCommandInterpreter(String commandInterpreterName) {

        // Keys are lower case, so the name is lower-cased as in addCommandInterpreter.
        return commands.remove(commandInterpreterName.toLowerCase());
    }

    /**
     * Liefert den Kommandointerpreter.
     * 
     * @param commandInterpreterName
     *            Kommandoname.
     * @return regestierte Kommandointerpreter oder <code>null</code>.
     */
    public CommandInterpreter getCommandInterpreter(String commandInterpreterName) {

        // Same lookup rule as removeCommandInterpreter: the name is lower-cased.
        return commands.get(commandInterpreterName.toLowerCase());
    }

    /**
     * Führt das Kommando aus.
     * 
     * @param commandLine
     *            Die Kommandozeile.
     * @param addHistory
     *            {@code true} Trägt das Kommando in die Historie ein.
     * 
     * @return Ergebnis
     * @throws CommandLineInterpreterException
     *             Fehler bei der Kommandointerpretation Siehe
     *             {@link CommandLineInterpreterException#getMessage()}
     * @throws CommandException
     */
    public Object execute(String commandLine, boolean addHistory)
            throws CommandLineInterpreterException,
            CommandException {

        final CommandLine cmdLine = parseCommandLine(commandLine);
        // An empty or whitespace-only line throws, and nothing is added to the history.
        if (cmdLine.cmd == null || cmdLine.cmd.length() == 0) {
            
            throwNothingToDo();
        }
        // The command is lower-cased to match the keys stored by addCommandInterpreter.
        CommandInterpreter commandInterpreter = commands.get(cmdLine.cmd.toLowerCase());
        if (commandInterpreter == null) {
            
            throwUnknownCommand(cmdLine.cmd);
        }
        Object ret = commandInterpreter.execute(cmdLine.params);
        // A CommandWaiting result blocks here until the command calls done, and its result
        // replaces the returned object.
        if (ret instanceof CommandWaiting) {
            ret = ((CommandWaiting) ret).waitForCommand();
        }
        // This point is reached only when no exception was thrown, so failed lines never enter the
        // history.
        if (addHistory) {
            
            commandLineHistory.add(commandLine.trim());
        }
        return ret;
    }

    /**
     * Formatteuieremethode für die übergebene Kommandozeile im Fehlerfall.
     * 
     * @param cmd
     *            Kommandozeile.
     * @throws CommandLineInterpreterException
     */
    private void throwUnknownCommand(String cmd) throws CommandLineInterpreterException {

        // The resource text is a format pattern that receives the unknown command as its one
        // argument.
        final String errorMessage = String
                                          .format(CommandLineResourceUtil.getString("8778b70d-80db-48e9-995e-3778720a6bca"),
                                                  cmd);
        throw new CommandLineInterpreterException(errorMessage);
    }
    
    /**
     * Formatteuieremethode im Fehlerfall.
     * 
     * @throws CommandLineInterpreterException
     */
    private void throwNothingToDo() throws CommandLineInterpreterException {
        
        final String errorMessage = CommandLineResourceUtil.getString("f6e29d83-6ef8-4029-9653-cb59a8d184c7");
        throw new CommandLineInterpreterException(errorMessage);
    }

    /**
     * 
     * @return die Historie von {@link CommandLineHistory}.
     */
    public CommandLineHistory getHistory() {

        return commandLineHistory;
    }

    /**
     * Zerlegt die Kommandozeile.
     * 
     * @param commandLine
     *            Kommandozeile.
     * @return Die zerlegte Zeile.
     */
    private CommandLine parseCommandLine(String commandLine) {

        final CommandLine cl = new CommandLine();
        commandLine = commandLine.trim();
        // The command ends at the first space or '=', whichever comes first: "open=a b" gives the
        // command "open" with ["a", "b"].
        int idx = commandLine.indexOf(' ');
        final int idx2 = commandLine.indexOf('=');
        if (idx < 0 && idx2 < 0) {
            // Kommando alLeine
            cl.cmd = commandLine;
        } else {          
            if (idx >= 0 && idx2 >= 0) {
                idx = Math.min(idx, idx2);
            } else if (idx2 >= 0) {
                idx = idx2;
            }
            cl.cmd = commandLine.substring(0, idx).trim();
            String p = commandLine.substring(idx).trim();
            // Kommando + Paremeter
            if (p.length() > 0) {
                // Strips the separator run after the command, so "cmd = x" gives ["x"].
                while (p.length() > 0 && (p.charAt(0) == '=' || p.charAt(0) == ' ')) {
                    p = p.substring(1);
                }
                String option = "";
                int inCounter = 0;
                for (int i=0; i<p.length(); i++) {
                	char o = p.charAt(i);
                    // Outside quotes, spaces only end a non-empty value, but a comma always ends
                    // one. "a,,b" gives ["a", "", "b"], and "a  b" gives ["a", "b"].
                    if (inCounter == 0 && (o == ' ' || o == ',')) {
                        if (option.length() > 0 || o == ',') {
                            cl.params.add(option);
                            option = "";
                        }
                    } else if (o == '"') {
                        // Quotes toggle quoting and are dropped: "\"x y\",z" gives ["x y", "z"].
                        // An unclosed quote keeps the rest of the line in one value.
                        if (inCounter > 0) 
                            inCounter--;
                        else
                            inCounter++;
                    } else {
                        option += o;
                    }
                }
                // den letzten hamma auch noch
                if (option.length() > 0)
                    cl.params.add(option);
            }
        }
        return cl;
    }

    /**
     * Trägt <code>cmd</code> und dessen <code>params</code>.
     * 
     * 
     */
    private class CommandLine {

        String            cmd    = null;
        ArrayList<String> params = new ArrayList<String>(2);
    }
}
