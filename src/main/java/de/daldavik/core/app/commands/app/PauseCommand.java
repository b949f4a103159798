/*
 * Pauses the calling thread for the number of milliseconds given as the first argument, so that,
 * for example, script lines can be spaced out.
 */
package de.daldavik.core.app.commands.app;

import de.daldavik.core.app.commands.CommandException;
import de.daldavik.core.app.commands.CommandInterpreter;
import de.daldavik.core.util.NumberUtil;

import java.util.List;

/**
 * CommandLine: <code>pause [&lt;time-to-pause-in-ms&gt;]</code>
 */
public class PauseCommand implements CommandInterpreter {

    @Override
    public String getCommand() {
        return "pause";
    }

    @Override
    public Object execute(List<String> argv) throws CommandException {
        if (argv.size() > 0) {
            // A value that is not above zero, including the -1 fallback passed here, skips the
            // sleep; with no arguments at all nothing happens.
            int millis = NumberUtil.parseInt(argv.get(0), -1);
            try {
                if (millis > 0) {
                    Thread.sleep(millis);
                }
            } catch (InterruptedException ie) {
                // ignore
            }
        }
        return null;
    }
}
