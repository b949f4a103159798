package de.daldavik.core.app.commands.script;

import de.daldavik.core.app.commands.CommandException;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Listener interface for {@link Script}
 */
public interface ScriptListener {

    /**
     * List of start sequences for comment lines
     */
    public static final String[] SCRIPT_COMMENTS = {"#", "'", "//"};

    /**
     * Valid script command line
     *
     * The default implementation checks if the given command line is valid by
     * removing potential leading and trailing white spaces and checking against
     * a list of comment lines.
     *
     * @param commandLine command line
     * @return {@code true} when command line is valid
     */
    default boolean isValidCommand(String commandLine) {
        // Null, blank and comment lines are invalid; the check runs after trimming. For example, "
        // # pause 10" is a comment, while "pause 10 # x" is a command.
        return Optional.ofNullable(commandLine).map(String::trim).filter(line -> line.length() > 0 && Arrays.stream(SCRIPT_COMMENTS).noneMatch(line::startsWith)).isPresent();
    }

    /**
     * Script will be executed.
     *
     * @param script script
     * @return the desired result
     */
    default ScriptListenerResult scriptWillBeExecuted(Path script) {
        // The default only logs and lets the script run.
        Logger.getLogger(getClass().getName()).log(Level.INFO, "Execute script: {0}", new Object[]{script});

        return ScriptListenerResult.CONTINUE;
    }

    /**
     * Creation of a {@link BufferedReader} for reading the script.
     *
     * The default is a reasonable implementation based on {@code java.nio.file}
     *
     * @param scriptPath path of script to create a buffered reader for
     * @return buffered reader for the script
     * @exception CommandException script path must exist
     * @exception IOException an IO error occurred
     */
    default BufferedReader createBufferedReader(Path scriptPath) throws IOException, CommandException {
        // A missing file becomes a CommandException, which Script hands to scriptExecuted.
        if (!Files.exists(scriptPath)) {
            throw new CommandException(scriptPath.toString() + " does not exists.");
        }

        // Script files are always read as UTF-8, whatever the platform default is.
        return Files.newBufferedReader(scriptPath, Charset.forName("UTF-8"));
    }

    /**
     * Line will be interpreted.
     *
     * @param lineNo line number
     * @param line current line
     * @return the desired result
     */
    default ScriptListenerResult lineWillBeInterpreted(int lineNo, String line) {
        // Any result other than CONTINUE keeps this line from running and ends the script.
        return ScriptListenerResult.CONTINUE;
    }

    /**
     * Line interpreted (with return value).
     *
     * @param lineNo line number
     * @param line current line
     * @param ret return value of interpreting the line
     * @return the desired result
     */
    default ScriptListenerResult lineInterpreted(int lineNo, String line, Object ret) {
        // Returning SKIP or TERMINATE here stops the script after this line.
        return ScriptListenerResult.CONTINUE;
    }

    /**
     * Interpreting line resulted in exception.
     *
     * The default is to only log an SEVERE entry.
     *
     * @param lineNo line number
     * @param line current line
     * @param ex exception encoutered
     * @return the desired result
     */
    default ScriptListenerResult lineInterpretedException(int lineNo, String line, Exception ex) {
        // Returns CONTINUE after logging, so by default a failing line does not stop the script.
        Logger.getLogger(getClass().getName()).log(Level.SEVERE, "Error at line {0}: {1}", new Object[]{lineNo, ex.getLocalizedMessage()});

        return ScriptListenerResult.CONTINUE;
    }

    /**
     * Script executed.
     *
     * @param script script
     * @param lastLineNo last line read/executed
     * @param exception {@code Exception} encountered while executing the script
     * @param lastResult last result
     */
    default void scriptExecuted(Path script, int lastLineNo, Exception exception, ScriptListenerResult lastResult) {
    }
}
