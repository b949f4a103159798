/*
 * Stores l, a and z in the base class's x, y and z slots, in that order.
 */
package de.daldavik.cafm.geom.app.view.monitor.tentativ.model;

import java.util.Optional;

public class PolarTripleCoordinate extends TripleCoordinate {

    public PolarTripleCoordinate(Optional<Double> l, Optional<Double> a, Optional<Double> z) {
        super(l, a, z);
    }
}
