package de.daldavik.core.app.commands;

import javax.swing.SwingUtilities;

/**
 * Ermöglicht eine gesteuerte Ausführung der Kommandos.
 * 
 *
 */
public class CommandWaiting {
    
    private volatile boolean done      = false;
    private Object result     = null;
    private CommandException exception = null;

    /**
     * 
     * @return Ergebnis der Ausführung.
     * @throws CommandException
     *            Fehler bei der Ausführung der Kommandos.
     */
    public Object waitForCommand() throws CommandException {

        // Polls every 50 ms. done is set through invokeLater, so calling this on the Swing event
        // thread never returns. An interrupt is printed and waiting continues.
        while (!done) {
            try {
                Thread.sleep(50);
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (exception != null)
            throw exception;
        return result;
    }

    /**
     * Das Kommando wurde normal fertig ausgeführt.
     */
    public void done() {

        done(null, null);
    }

    /**
     * Das Kommando wurde mit einer {@link CommandException} fertig ausgeführt.
     * 
     * @param exception
     */
    public void done(CommandException exception) {

        done(null, exception);
    }

    /**
     * Das Kommando wurde normal fertig ausgeführt und <code>result</code> wird
     * als Ergebnis zurückgeliefert.
     * 
     * @param result
     */
    public void done(Object result) {

        done(result, null);
    }

    /**
     * Das Kommando wurde fertig ausgeführt; <code>result</code> bzw. <code>exception</code>
     * werden von {@link #waitForCommand()} geliefert.
     * 
     * @param result
     * @param exception
     */
    private void done(Object result, CommandException exception) {

        // Result and exception are stored before done is queued, so they are set when
        // waitForCommand sees done.
        this.result = result;
        this.exception = exception;
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {

                done = true;
            }
        });
    }
}
