/*
 * Draws the small center disc in the middle of the clock square, at 8 percent of the clock size.
 */
package de.daldavik.cafm.ui.clock.dial.ui;

import de.daldavik.cafm.ui.clock.dial.res.ClockIcon;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.geom.AffineTransform;

/**
 * Renders the cenmter of this clock.
 *
 */
final class ClockCenter extends ClockPart {

    ClockCenter(Component parent) {
        super(parent, ClockIcon.Center);
    }

    @Override
    protected AffineTransform getIconTransformation() {
        AffineTransform iconTransformation = new AffineTransform();
        Dimension iconDimension = getIconDimension();
        Dimension clockDimension = getClockDimension();
        // Example: in a 100 by 140 panel the clock square is 100, so the icon is 8 by 8 and is
        // shifted to (46, 46).
        iconTransformation.translate(
                clockDimension.getWidth() / 2.0 - iconDimension.getWidth() / 2.0,
                clockDimension.getHeight() / 2.0 - iconDimension.getHeight() / 2.0);
        return iconTransformation;
    }

    @Override
    protected Dimension getIconDimension() {
        Dimension iconDimension = super.getIconDimension();
        // The base class returns a new Dimension on each call, so scaling it in place changes no
        // shared state.
        iconDimension.setSize(iconDimension.getWidth() * .08,
                iconDimension.getHeight() * .08);
        return iconDimension;
    }
}
