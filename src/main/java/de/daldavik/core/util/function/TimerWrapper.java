/*
 * Runs a callback once after a fixed delay on a java.util.Timer thread and lets a new start
 * replace a run that is still pending. startTimer cancels the current timer before scheduling a
 * new one, and a finished task clears the field only if no newer timer has taken its place.
 * isAlive reports whether a timer is still referenced.
 */
package de.daldavik.core.util.function;

import java.util.Objects;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;

public class TimerWrapper {

    public static final int DEFAULT_TIMER_DELAY_50MS = 50;

    /**
     * The field is volatile so that the null written by the timer thread is visible to callers of
     * isAlive and startTimer.
     */
    private volatile Timer timer;

    private final int delay;

    private final String name;

    public TimerWrapper(int milliseconds) {
        this(null, milliseconds);
    }

    public TimerWrapper(String name, int milliseconds) {
        super();
        this.delay = milliseconds;
        // A null name falls back to the class name, which then becomes the name of the timer
        // thread.
        this.name = Optional.ofNullable(name).orElseGet(() -> TimerWrapper.class.getName());
    }

    public boolean isAlive() {
        return Objects.nonNull(timer);
    }

    public void startTimer(final TimerFunction timerFunction, final Object... params) {
        // Replaces any pending run; with a delay of 50 ms, a start at 0 ms followed by a start at
        // 30 ms runs only the second callback, at 80 ms.
        cancelTimer();
        final Timer current = new Timer(name);
        timer = current;
        current.schedule(new TimerTask() {

            @Override
            public void run() {
                try {
                    timerFunction.accept(params);
                } finally {
                    // Ends this task's timer thread after the single run, even when the callback throws.
                    current.cancel();
                    // If a newer startTimer has already installed its own timer, this check keeps
                    // the finished task from clearing that newer timer.
                    if (timer == current) {
                        timer = null;
                    }
                }
            }
        }, delay);
    }

    public void cancelTimer() {
        // Cancelling drops the scheduled task, and purge then removes cancelled tasks from that
        // timer's queue.
        Optional.ofNullable(timer).ifPresent(Timer::cancel);
        Optional.ofNullable(timer).ifPresent(Timer::purge);
        timer = null;
    }
}
