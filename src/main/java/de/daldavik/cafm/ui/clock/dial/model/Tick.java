package de.daldavik.cafm.ui.clock.dial.model;

import java.time.LocalTime;

/**
 * A listener called on every tick of the {@link Balance}.
 */
public interface Tick {

    /**
     * Called once a second on the Balance timer thread, with one shared time for all ticks.
     */
    void tick(LocalTime localTime);

}
