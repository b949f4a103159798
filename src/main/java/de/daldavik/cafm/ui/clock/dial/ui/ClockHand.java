/*
 * Draws one hand that turns about the clock center by the angle its ClockUnit gives for the last
 * ticked time. The timer thread writes the rotation in tick and the painting thread reads it in
 * getClockRotation.
 */
package de.daldavik.cafm.ui.clock.dial.ui;

import de.daldavik.cafm.ui.clock.dial.model.ClockUnit;
import de.daldavik.cafm.ui.clock.dial.model.Tick;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.geom.AffineTransform;
import java.time.LocalTime;
import java.util.Optional;

/**
 * Renders a dial hand icon.
 *
 */
class ClockHand extends ClockPart implements Tick {

    private final ClockUnit clockUnit;
    private volatile AffineTransform clockRotation;// the current hand rotation

    ClockHand(Component parent, ClockUnit unit) {
        super(parent, unit.getHandIcon());
        clockUnit = unit;
    }

    @Override
    public final void tick(LocalTime t) {
        // Both sides lock the same class object, so paint never sees a rotation halfway written.
        synchronized (AffineTransform.class) {
            clockRotation = clockUnit.getHandRotation(t);
        }
    }

    @Override
    protected final AffineTransform getIconTransformation() {
        AffineTransform iconTransformation = new AffineTransform();
        Dimension clockDimension = getClockDimension();
        Dimension iconDimension = getIconDimension();
        iconTransformation.translate(
                clockDimension.getWidth() / 2.0,
                clockDimension.getHeight() / 2.0);
        // Before the first tick the rotation is null and the hand is drawn unturned, pointing
        // straight up.
        Optional.ofNullable(getClockRotation())
                .ifPresent(iconTransformation::concatenate);
        // Moves the icon so its bottom-center sits on the pivot; for a 100-pixel clock a minute
        // hand at scale .4 is 40 by 40 and shifts by (-20, -40).
        iconTransformation.translate(
                -iconDimension.getWidth() / 2,
                -iconDimension.getHeight());
        return iconTransformation;
    }

    @Override
    protected Dimension getIconDimension() {
        Dimension iconDimension = super.getIconDimension();
        iconDimension.setSize(iconDimension.getWidth() * clockUnit.getHandIconScale(),
                iconDimension.getHeight() * clockUnit.getHandIconScale());
        return iconDimension;
    }

    private AffineTransform getClockRotation() {
        synchronized (AffineTransform.class) {
            return clockRotation;
        }
    }
}
