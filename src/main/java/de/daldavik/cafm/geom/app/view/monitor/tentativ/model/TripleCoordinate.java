/*
 * Holds three components, each wrapped in an Optional so any one of them can be absent. They are
 * set once in the constructor, never reassigned afterwards, and returned as given by the three
 * getters.
 */
package de.daldavik.cafm.geom.app.view.monitor.tentativ.model;

import java.util.Optional;

public abstract class TripleCoordinate {
    private final Optional<Double> optionalX;
    private final Optional<Double> optionalY;
    private final Optional<Double> optionalZ;

    public TripleCoordinate(Optional<Double> x, Optional<Double> y, Optional<Double> z) {
        optionalX = x;
        optionalY = y;
        optionalZ = z;
    }

    public Optional<Double> getOptionalX() {
        return optionalX;
    }

    public Optional<Double> getOptionalY() {
        return optionalY;
    }

    public Optional<Double> getOptionalZ() {
        return optionalZ;
    }
}
