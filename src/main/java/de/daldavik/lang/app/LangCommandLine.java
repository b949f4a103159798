package de.daldavik.lang.app;

import de.daldavik.core.app.CommandLineOption;
import de.daldavik.lang.util.iterator.NullIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Provides abilities to parse the command-line arguments and access the information in the app.
 */
@Deprecated
public class LangCommandLine implements Iterable<CommandLineOption> {
    /**
     * A singleton, created only through the package-private constructor, which LangApplication
     * calls.
     */
    private static LangCommandLine commandLine = null;
    private List<CommandLineOption> options = null;

    LangCommandLine(String[] args, Collection<String> availableOptions) {
        // Same one-time creation rule as LangApplication. (1) means created earlier; (2) means
        // another thread won the lock.
        if(commandLine == null) {
            synchronized(LangCommandLine.class) {
                if(commandLine != null) {
                    throw new IllegalArgumentException("You can only create the CommandLine one times (2).");
                }
                else {
                    commandLine = this;
                }
            }
            parseCommandLine(args, availableOptions);
        }
        else {
            throw new IllegalArgumentException("You can only create the CommandLine one times (1).");
        }
    }

    /**
     * Returns, if the CommandLine has the given option.
     * @param option Option which searched in the command line.
     * @return if the CommandLine has the given option.
     */
    public static boolean hasOption(String option) {
        return getInstance().hasOptionI(option);
    }

    /**
     * Returns the first Attribute to an given Option.
     * @param option Option to get the Attribute
     * @return the first Attribute to an given Option
     */
    public static String getAttribut(String option) {
        return getInstance().getAttributI(option);
    }

    /**
     * Returns the Instance Object of the LangCommandLine.
     * @return Returns the Instance Object of the LangCommandLine
     */
    public static LangCommandLine getInstance() {
        if(commandLine == null) {
            throw new NullPointerException("You must create an Object of CommandLine before you can get " +
                    "it.");
        }
        return commandLine;
    }

    /**
     * Returns, if the CommandLine has the given option.
     * @param option Option which searched in the command line.
     * @return if the CommandLine has the given option.
     */
    public boolean hasOptionI(String option) {
        boolean bRet = false;
        if(options != null) {
            // The match is by name only; see CommandLineOption.equals.
            bRet = options.contains(new CommandLineOption(option));
        }
        return bRet;
    }

    /**
     * Returns the first Attribute to an given Option.
     * @param option Option to get the Attribute
     * @return the first Attribute to an given Option
     */
    public String getAttributI(String option) {
        // Returns null when the option is absent or has no values.
        return getAttribut(option, 0);
    }

    /**
     * Returns the given Attribute number to an given Option.
     * @param option Option to get the Attribute
     * @param idx Number of the Attribute
     * @return the given Attribute number to an given Option
     */
    public String getAttribut(String option, int idx) {
        String arg = null;
        if(options != null) {
            int index = options.indexOf(new CommandLineOption(option));
            if(index >= 0) {
                CommandLineOption o = options.get(index);
                arg = o.getAttribute(idx);
            }
        }
        return arg;
    }

    private void addOption(CommandLineOption option) {
        if(options == null) {
            options = new ArrayList<>();
        }
        // A repeated option merges its values into the first entry. For example, "-lang de -lang
        // en" gives one "lang" option with values [de, en].
        if(options.contains(option)) {
            int index = options.indexOf(option);
            CommandLineOption o = options.get(index);
            for(String attr : option.getValues()) {
                o.addAttribute(attr);
            }
        }
        else {
            options.add(option);
        }
    }

    /**
     * Arguments before the first option are ignored. An option collects every following argument
     * that does not start with "-". For example, "-debug x y -lang de" gives debug=[x, y] and
     * lang=[de]. A value such as "-5" ends the list. Names are matched case-sensitively without
     * the dash. Values after an unknown option are skipped.
     */
    private void parseCommandLine(String[] args, Collection<String> availableOptions) {
        for(int i = 0; i < args.length; i++) {
            String arg = args[i];
            if(arg.startsWith("-")) {
                arg = arg.substring(1);
                if(availableOptions.contains(arg)) {
                    CommandLineOption option = new CommandLineOption(arg);
                    while(args.length > i + 1 && !args[i + 1].startsWith("-")) {
                        option.addAttribute(args[++i]);
                    }
                    addOption(option);
                }
                else {
                    System.err.println("Unknown option: " + arg);
                }
            }
        }
    }

    @Override
    public Iterator<CommandLineOption> iterator() {
        // Returns an empty iterator when no option was parsed.
        return options == null ? new NullIterator<CommandLineOption>() : options.iterator();
    }
}
