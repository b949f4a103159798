package de.daldavik.core.util.process;

import de.daldavik.core.util.debug.LoggingHandler;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *
 * use for example {@link ProcessBuilder}.start(command) to create a new
 * {@link Process}. Then call ProcessLogTimer.start(process) to check the stderr and
 * stdinput of the process. The result can be found in console or other handlers
 * of java.util.logging.Logger.
 */
public class ProcessLogTimer extends Timer {

    /**
     * the logger
     */
    private static final Logger LOG = Logger.getLogger(ProcessLogTimer.class.getName());

    private static final long DELAY = 100L;
    private final Process process;
    private final ProcessInputLog processInput;

    static {
        LOG.addHandler(LoggingHandler.getInstance());
    }

    private ProcessLogTimer(Process process, ProcessInputLog processInput) {
        // Names the timer thread after the class and the stream, e.g. "class
        // de.daldavik.core.util.process.ProcessLogTimer#ErrorLog".
        super(ProcessLogTimer.class + "#" + processInput.name());
        this.process = process;
        this.processInput = processInput;
    }

    /**
     * starts a timer to check the {@link Process#getInputStream()} and
     * {@link Process#getErrorStream()} of a given {@link Process} every 100
     * Millies.
     *
     * @param process the process to check
     */
    public static void start(Process process) {
        // A process that has already ended gets no timers, so nothing of its output is logged.
        if (process.isAlive()) {
            // Each stream gets its own timer and thread. The first poll comes after 100 ms, then
            // one every 100 ms.
            ProcessLogTimer processTimer = new ProcessLogTimer(process, ProcessInputLog.ErrorLog);
            processTimer.schedule(processTimer.createTimerTask(), DELAY, DELAY);
            processTimer = new ProcessLogTimer(process, ProcessInputLog.InputLog);
            processTimer.schedule(processTimer.createTimerTask(), DELAY, DELAY);
        }
    }

    private TimerTask createTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                try {
                    if (process.isAlive()) {
                        processInput.log(process);
                    } else {
                        // Cancels both the task and the timer so the timer thread ends once the
                        // process is gone.
                        cancel();
                        ProcessLogTimer.this.cancel();
                        processInput.log(process);
                        LOG.log(Level.INFO, "cancel {0}", processInput.name());
                    }
                } catch (IOException ex) {
                    // A read failure is logged and polling continues on the next tick.
                    LOG.log(Level.SEVERE, ex.getLocalizedMessage(), ex);
                }
            }
        };
    }

}
