/*
 * Runs a script file on its own thread, feeding each non-comment line to the shared
 * CommandLineInterpreter. The ScriptListener is consulted at every step: scriptWillBeExecuted,
 * then createBufferedReader, then per line isValidCommand, lineWillBeInterpreted, and
 * lineInterpreted or lineInterpretedException, and finally scriptExecuted. lineNumber and
 * scriptException are instance state shared across these steps and reset by clear after each run.
 */
package de.daldavik.core.app.commands.script;

import de.daldavik.core.app.commands.CommandException;
import de.daldavik.core.app.commands.CommandLineInterpreter;
import de.daldavik.core.app.commands.CommandLineInterpreterException;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Optional;

/**
 * Script (file) to be executed by the {@link CommandLineInterpreter}
 */
public class Script {

    private final Path scriptFilePath;
    private final ScriptListener scriptListener;
    private Exception scriptException = null;
    private int lineNumber = 0;

    public Script(Path script, ScriptListener listener) {
        scriptFilePath = script;
        // A null listener is replaced by an anonymous one that uses only the interface defaults.
        scriptListener = Optional.ofNullable(listener).orElse(new ScriptListener() {
        });
    }

    /**
     * Executes the script. Script execution runs on thread 'Execute script'.
     */
    public void execute() throws CommandException {
        new Thread("Execute script") {
            @Override
            public void run() {
                executeScript();
            }
        }.start();
    }

    private void executeScript() {
        ScriptListenerResult scriptListenerResult = scriptListener.scriptWillBeExecuted(scriptFilePath);

        // The reader is opened even when the first result is not CONTINUE, so a missing file still
        // ends in a CommandException that is passed to scriptExecuted.
        try (BufferedReader bufferedReader = scriptListener.createBufferedReader(scriptFilePath)) {
            if (scriptListenerResult == ScriptListenerResult.CONTINUE) {
                scriptListenerResult = readLines(bufferedReader);
            }
        } catch (CommandException | IOException ex) {
            scriptException = ex;
        } finally {
            // The finally block always reports the last line number and any stored exception
            // before clear resets them for the next run.
            scriptListener.scriptExecuted(scriptFilePath,
                    lineNumber, scriptException, scriptListenerResult);
            clear();
        }
    }

    private ScriptListenerResult readLines(BufferedReader bufferedReader) throws IOException {
        ScriptListenerResult scriptListenerResult = ScriptListenerResult.CONTINUE;

        String line;
        // Any result other than CONTINUE, SKIP included, ends the loop, as does the end of the
        // stream.
        while (scriptListenerResult == ScriptListenerResult.CONTINUE) {
            line = bufferedReader.readLine();
            if (Objects.isNull(line)) {
                break;
            }
            scriptListenerResult = interpretLine(++lineNumber, line);
        }

        return scriptListenerResult;
    }

    private ScriptListenerResult interpretLine(int lineNumber, String line) {
        ScriptListenerResult scriptListenerResult = ScriptListenerResult.CONTINUE;

        if (scriptListener.isValidCommand(line)) {
            scriptListenerResult = scriptListener.lineWillBeInterpreted(lineNumber, line);
            if (scriptListenerResult == ScriptListenerResult.CONTINUE) {
                scriptListenerResult = commandLineInterpreterInterpretLine(lineNumber, line);
            }
        }

        return scriptListenerResult;
    }

    private ScriptListenerResult commandLineInterpreterInterpretLine(int lineNumber, String line) {
        try {
            // Results are not shown; let the listener decide what to do.
            Object returnValue = CommandLineInterpreter.getInstance().execute(line, false);

            return scriptListener.lineInterpreted(lineNumber, line, returnValue);
        } catch (CommandLineInterpreterException | CommandException ex) {
            // The exception is remembered so that scriptExecuted receives the last failing line's
            // exception even when the listener chooses to continue.
            scriptException = ex;
            return scriptListener.lineInterpretedException(lineNumber, line, ex);
        }
    }

    private void clear() {
        scriptException = null;
        lineNumber = 0;
    }
}
