/*
 * Calls every registered Tick once a second with the current local time from one shared timer
 * thread. Start and stop may be called repeatedly and in any order, and a shutdown hook cancels
 * the timer when the JVM exits.
 */
package de.daldavik.cafm.ui.clock.dial.model;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Singleton. Encapsulates the {@link Timer} that repeat a listener
 *
 */
public final class Balance {

    private final List<Tick> ticks = new ArrayList<>(2);
    private volatile Timer balanceTimer;

    private Balance() {
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                stopBalance();
            }
        });
    }

    /**
     * @return The Singleton instance.
     */
    public static Balance getInstance() {
        return BalanceHolder.INSTANCE;
    }

    private static final class BalanceHolder {

        private static final Balance INSTANCE = new Balance();
    }

    /**
     * Starts the balance. The registered ticks are notified once every second.
     */
    public void startBalance() {
        // Double-checked start: the volatile field makes the unlocked check see another thread's
        // timer, and the locked recheck keeps two callers from each creating one.
        if (Objects.isNull(balanceTimer)) {
            synchronized (Timer.class) {
                if (Objects.isNull(balanceTimer)) {
                    balanceTimer = new Timer(Balance.class.getSimpleName());
                    // Delay 0 fires the first tick at once, then every 1000 ms on the timer's own
                    // thread.
                    balanceTimer.schedule(new BalanceTimerTask(),
                            0, TimeUnit.SECONDS.toMillis(1));
                }
            }
        }
    }

    public void stopBalance() {
        if (Objects.nonNull(balanceTimer)) {
            synchronized (Timer.class) {
                Optional.ofNullable(balanceTimer)
                        .ifPresent(Timer::cancel);
                // Clearing the field lets a later startBalance build a new Timer, because a
                // cancelled Timer cannot be scheduled again.
                balanceTimer = null;
            }
        }
    }

    public synchronized void addTick(Tick tick) {
        if (!ticks.contains(tick)) {
            ticks.add(tick);
        }
    }

    public synchronized void removeTick(Tick tick) {
        ticks.remove(tick);
    }

    private final class BalanceTimerTask extends TimerTask {

        @Override
        public void run() {
            final LocalTime localTime = LocalTime.now();
            final Tick[] snapshot;
            synchronized (Balance.this) {
                // Copying under the same monitor that addTick and removeTick use lets listeners
                // run outside the lock, so a tick may add or remove ticks without breaking the
                // loop; every listener in one run gets the same time.
                snapshot = ticks.toArray(new Tick[ticks.size()]);
            }
            Arrays.stream(snapshot)
                    .forEach(tick -> tick.tick(localTime));

        }
    }
}
