package de.daldavik.cafm.geom.app.controller.blink;

/**
 * The blink settings: the time in milliseconds between two blink phases.
 */
public class BlinkProperties {

    private long delay;

    public BlinkProperties(long delayMs) {
        this.delay = delayMs;
    }

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }
}
