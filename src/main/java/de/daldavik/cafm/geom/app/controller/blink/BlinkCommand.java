/*
 * Interprets the "blink" command: the first argument picks start or stop, and any other word
 * stores the delay from the second argument in the shared blink properties. Start and stop are
 * passed to the controller set through setBlinkController, and do nothing if none is set.
 */
package de.daldavik.cafm.geom.app.controller.blink;

import de.daldavik.cafm.geom.app.view.selection.config.GraphicOptions;
import de.daldavik.core.app.commands.CommandException;
import de.daldavik.core.app.commands.CommandInterpreter;
import de.daldavik.core.util.NumberUtil;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class BlinkCommand implements CommandInterpreter {

    public static final  String NAME   = "blink";
    public static final  String START  = "start";
    public static final  String STOP   = "stop";
    public static final  String DELAY  = "delay";

    private Optional<BlinkController> blinkController
            = Optional.empty();

    @Override
    public String getCommand() {
        return NAME;
    }

    public void setBlinkController(BlinkController blinkController) {
        this.blinkController = Optional.ofNullable(blinkController);
    }

    @Override
    public Object execute(List<String> argv) throws CommandException {
        // With no arguments the command stops blinking.
        String command = STOP;
        long delay = GraphicOptions.getBlinkProperties().getDelay();
        if (argv.size() > 0) {
            command = argv.get(0);
            if (argv.size() > 1) {
                // The current configured delay is passed as the fallback value for the second
                // argument.
                delay = NumberUtil.parseLong(argv.get(1), delay);
            }
        }
        if (Objects.equals(command, STOP)) {
            stop();
        } else if (Objects.equals(command, START)) {
            start();
        } else {
            // Both ["delay","500"] and ["foo","500"] store 500, while ["delay"] alone writes the
            // unchanged delay back. A running timer keeps its old period, because the delay is
            // read only when blinking starts.
            GraphicOptions.getBlinkProperties().setDelay(delay);
        }
        // The command always returns null.
        return null;
    }

    private void start() {
        blinkController.ifPresent(c -> c.start());
    }

    private void stop() {
        blinkController.ifPresent(c -> c.stop());
    }
}
