package de.daldavik.cafm.ui.clock.dial.model;

import de.daldavik.cafm.ui.clock.dial.res.ClockIcon;

import java.awt.geom.AffineTransform;
import java.time.LocalTime;
import java.util.concurrent.TimeUnit;

/**
 * Enumaration of clock units.
 *
 */
public enum ClockUnit {
    /**
     * 2π/60 rad per second, one turn per minute; 15 s gives π/2, the 3 o'clock position.
     */
    Second(Math.PI * 2 / 60.0) {
                @Override
                public AffineTransform getHandRotation(LocalTime lt) {
                    AffineTransform at = new AffineTransform();
                    // A positive angle turns clockwise on screen because y points down. A second
                    // value of 0 leaves the hand upright.
                    at.rotate(lt.getSecond() * Second.clockAnradPerSecond);
                    return at;
                }

                @Override
                public ClockIcon getHandIcon() {
                    return ClockIcon.Second;
                }

                @Override
                public double getHandIconScale() {
                    return .4;
                }
            },
    /**
     * Second rate / 60 = 2π/3600 rad per second, one turn per hour. Counting seconds moves the
     * hand smoothly: 30:00 gives 1800 s, which is π.
     */
    Minute(Second.clockAnradPerSecond / TimeUnit.MINUTES.toSeconds(1)) {
                @Override
                public AffineTransform getHandRotation(LocalTime lt) {
                    AffineTransform at = new AffineTransform();
                    long seconds = lt.getMinute() * TimeUnit.MINUTES.toSeconds(1)
                            + lt.getSecond();
                    at.rotate(seconds * Minute.clockAnradPerSecond);
                    return at;
                }

                @Override
                public ClockIcon getHandIcon() {
                    return ClockIcon.Minute;
                }

                @Override
                public double getHandIconScale() {
                    return .4;
                }
            },
    /**
     * Minute rate / 12 = 2π/43200 rad per second, one turn per 12 hours. Hours 12 to 23 wrap:
     * 13:00 gives 46800 s, which is 2π + π/6, the same angle as 1:00.
     */
    Hour(Minute.clockAnradPerSecond / 12.0) {
                @Override
                public AffineTransform getHandRotation(LocalTime lt) {
                    AffineTransform at = new AffineTransform();
                    long seconds = lt.getHour() * TimeUnit.HOURS.toSeconds(1)
                            + lt.getMinute() * TimeUnit.MINUTES.toSeconds(1)
                            + lt.getSecond();
                    at.rotate(seconds * Hour.clockAnradPerSecond);
                    return at;
                }

                @Override
                public ClockIcon getHandIcon() {
                    return ClockIcon.Hour;
                }

                @Override
                public double getHandIconScale() {
                    return .25;
                }
            };

    /**
     * Radians the hand turns per second of the time of day.
     */
    private final double clockAnradPerSecond;

    private ClockUnit(double anrad) {
        this.clockAnradPerSecond = anrad;
    }

    //<editor-fold defaultstate="collapsed" desc="--- interface ---">
    /**
     * Gets the angular rotation of the hand icon this ClockUnit is
     * representing.
     *
     * @param lt The local time to rotate by. The seconds are cirtical.
     *
     * @return The transformation to ratate the hand in a clock.
     */
    public abstract AffineTransform getHandRotation(LocalTime lt);

    /**
     *
     * @return The Icon used for this timeunit to display.
     */
    public abstract ClockIcon getHandIcon();

    /**
     * The scale between 0 and 1 for the hand.
     *
     * @return The hand scaling factor.
     */
    public abstract double getHandIconScale();//</editor-fold>
}
