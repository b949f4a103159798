/*
 * Blink phase flag that BlinkController sets on both the 2D painter and OdaBlink.
 */
package de.daldavik.cafm.geom.app.controller.blink;

public interface Painting {

    boolean isPainting();

    void setPainting(boolean painting);
}
