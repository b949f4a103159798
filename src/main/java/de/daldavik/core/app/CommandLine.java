/*
 * Parses program arguments into options, each holding the values that follow it, and keeps the
 * first parser as a process-wide instance returned by getInstance. Lookups search the parsed list
 * with a fresh option built from the name, so entries match under CommandLineOption equality. A
 * repeated option collects all its values in one entry.
 */
package de.daldavik.core.app;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CommandLine {

  private static final Logger LOG = Logger.getLogger(CommandLine.class.getName());

  private static CommandLine currentCommandLine = null;
  private List<CommandLineOption> commandLineOptions;


  /**
   * Registers itself as the current instance before parsing; a second construction throws.
   */
  public CommandLine(String[] args, Collection<String> availableOptions) {
    super();

    commandLineOptions = null;

    if (Objects.isNull(currentCommandLine)) {
      synchronized (CommandLine.class) {

        if (Objects.nonNull(currentCommandLine)) {

          throw new IllegalArgumentException("You can only create the CommandLine one times (2).");
        }

        if (Objects.isNull(currentCommandLine)) {
          currentCommandLine = this;
        }
      }
      parseCommandLine(args, availableOptions);
    } else {
      throw new IllegalArgumentException("You can only create the CommandLine one times (1).");
    }
  }

  /**
   * Does nothing when an instance already exists, so only the first call parses.
   */
  public static void createCurrentCommandLine(String[] args, Collection<String> availableOptions) {

    if (Objects.isNull(currentCommandLine)) {

      currentCommandLine = new CommandLine(args, availableOptions);
    }
  }

  public static boolean existsCommandLine() {

    return Objects.nonNull(currentCommandLine);
  }

  public static CommandLine getInstance() {

    // Throws NullPointerException with this message when no instance exists yet.
    return Objects.requireNonNull(currentCommandLine, "You must create an Object of CommandLine before you can get it.");
  }

  public boolean hasOption(String option) {

    return commandLineOptions != null && commandLineOptions.contains(new CommandLineOption(option));
  }

  public String getAttribut(String option) {

    return getAttribut(option, 0);
  }

  /**
   * Returns null when nothing was parsed or the option is absent; otherwise the index goes to the
   * option's own lookup.
   */
  public String getAttribut(String option, int idx) {

    if (commandLineOptions != null) {
      int index = commandLineOptions.indexOf(new CommandLineOption(option));
      if (index >= 0) {
        CommandLineOption commandLineOption = commandLineOptions.get(index);
        return commandLineOption.getAttribute(idx);
      }
    }
    return null;
  }

  /**
   * Returns -1 when the option is absent and 0 when it was given without values. Callers looping
   * up to the count therefore run no iterations in either case.
   */
  public int getAttributCount(String option) {

    int count = -1;
    if (commandLineOptions != null) {
      int index = commandLineOptions.indexOf(new CommandLineOption(option));
      if (index >= 0) {
        CommandLineOption commandLineOption = commandLineOptions.get(index);
        count = commandLineOption.getValues() != null ? commandLineOption.getValues().size() : 0;
      }
    }

    return count;
  }

  /**
   * Values of a repeated option are appended to the first entry in argument order instead of
   * adding a second entry.
   */
  private void addOption(CommandLineOption option) {

    if (Objects.isNull(commandLineOptions)) {
      commandLineOptions = new ArrayList<>(2);
    }
    if (commandLineOptions.contains(option)) {
      int index = commandLineOptions.indexOf(option);
      CommandLineOption commandLineOption = commandLineOptions.get(index);
      option.getValues().forEach(commandLineOption::addAttribute);
    } else {
      commandLineOptions.add(option);
    }
  }

  /**
   * Only arguments starting with "-" open an option, and each following argument without a dash
   * becomes one of its values. For example, "-lang de DE -v" gives lang with de and DE, and v with
   * none. Arguments before the first option are skipped, as are the values of an option not in the
   * given set.
   */
  private void parseCommandLine(String[] args, Collection<String> availableOptions) {

    for (int i = 0; i < args.length; i++) {
      String arg = args[i];
      if (arg.startsWith("-")) {
        arg = arg.substring(1);
        if (Objects.nonNull(availableOptions) && !availableOptions.contains(arg)) {

          LOG.log(Level.INFO, "Unknown option: {0}", arg);
        } else {

          CommandLineOption commandLineOption = new CommandLineOption(arg);
          while (args.length > i + 1 && !args[i + 1].startsWith("-")) {
            i++;
            commandLineOption.addAttribute(args[i]);
          }
          addOption(commandLineOption);
        }
      }
    }
  }
}
