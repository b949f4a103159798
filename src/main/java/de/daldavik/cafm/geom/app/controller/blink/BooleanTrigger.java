/*
 * Runs one named java.util.Timer that, at a fixed period, flips a boolean and hands the new value
 * to a consumer. A non-null timer means running. A shutdown hook, registered when the single
 * instance is created, cancels the timer.
 */
package de.daldavik.cafm.geom.app.controller.blink;

import java.util.Objects;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.Consumer;

class BooleanTrigger {

    private Timer timer;
    private boolean selected;

    private BooleanTrigger() {
    }

    static BooleanTrigger getInstance() {
        return BooleanTriggerHolder.INSTANCE;
    }

    private static class BooleanTriggerHolder {
        private static final BooleanTrigger INSTANCE = new BooleanTrigger();

        static {
            Runtime.getRuntime().addShutdownHook(new Thread(INSTANCE::stop));
        }
    }

    boolean isRunning() {
        return Objects.nonNull(timer);
    }

    void start(long delayMilliSeconds, Consumer<Boolean> consumer) {
        // Stopping first makes a second start replace the old timer instead of leaving two
        // running.
        stop();
        if (Objects.isNull(timer)) {
            Timer newTimer = new Timer(getClass().getSimpleName());
            try {
                newTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        trigger(consumer);
                    }
                }, 0L, delayMilliSeconds);
            } catch (RuntimeException e) {
                newTimer.cancel();
                throw e;
            }
            timer = newTimer;
        }
    }

    private void trigger(Consumer<Boolean> consumer) {
        // The flag keeps its value across stop and start, so a restart continues the alternation
        // from where it stopped.
        selected = !selected;
        consumer.accept(selected);
    }

    void stop() {
        if (Objects.nonNull(timer)) {
            Optional.ofNullable(timer).ifPresent(Timer::cancel);
            timer = null;
        }
    }

}
