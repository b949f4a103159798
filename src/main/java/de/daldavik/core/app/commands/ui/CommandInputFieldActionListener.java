/*
 * Runs the command typed into a CommandInputField when Enter is pressed, off the Swing event
 * thread. All listeners share one single-thread executor, created lazily on first use, so commands
 * run one at a time in the order entered. A shutdown hook registered alongside that executor stops
 * it when the JVM exits.
 */
package de.daldavik.core.app.commands.ui;

import de.daldavik.core.app.commands.CommandException;
import de.daldavik.core.app.commands.CommandLineInterpreter;
import de.daldavik.core.app.commands.CommandLineInterpreterException;
import de.daldavik.core.util.SwingUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

/**
 * Action listener used with {@link CommandInputField}.
 *
 * Using a <i>single thread</i> {@link ExecutorService} for command execution.
 */
class CommandInputFieldActionListener implements ActionListener {

    private static ExecutorService singleThreadExecutor;

    private final CommandInputField commandInputField;

    /**
     * Constructor
     *
     * @param inputField the {@code CommandInputField} to attach the listener to
     */
    CommandInputFieldActionListener(CommandInputField inputField) {
        commandInputField = Objects.requireNonNull(inputField);
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // Submitting to the executor keeps a long command, such as a pause, from blocking the user
        // interface.
        getSingleThreadExecutor().execute(() -> execute());
    }

    private void execute() {
        try {
            // Blank input is not executed but still clears the field; true asks the interpreter to
            // show the result.
            String txt = commandInputField.getText().trim();
            if (txt != null && txt.length() > 0) {
                CommandLineInterpreter.getInstance().execute(txt, true);
            }
            // The field is cleared only on success; on an exception this line is skipped, so the
            // faulty command stays for editing.
            commandInputField.setText("");
        } catch (CommandLineInterpreterException | CommandException ex) {
            // The error dialog is owned by the window containing the field.
            SwingUtil.showErrorDialog(SwingUtilities.getWindowAncestor(commandInputField),
                    ex.getLocalizedMessage());
        }
    }

    private ExecutorService getSingleThreadExecutor() {
        if (Objects.isNull(singleThreadExecutor)) {
            singleThreadExecutor = Executors.newSingleThreadExecutor();
            // The hook is added only once, together with the one executor it shuts down.
            Runtime.getRuntime().addShutdownHook(createHook(singleThreadExecutor));
        }
        return singleThreadExecutor;
    }

    private Thread createHook(ExecutorService executorService) {
        return new Thread() {
            @Override
            public void run() {
                shutdownService(executorService);
            }
        };
    }

    private void shutdownService(ExecutorService executorService) {
        executorService.shutdown();

        try {
            // Running tasks get up to five seconds to finish; shutdownNow then interrupts any
            // still running.
            executorService.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException ie) {
        }

        executorService.shutdownNow();
    }
}
