/*
 * A concrete TripleCoordinate that passes its three optional x, y and z components unchanged to
 * the base class.
 */
package de.daldavik.cafm.geom.app.view.monitor.tentativ.model;

import java.util.Optional;

public class CartesianTripleCoordinate extends TripleCoordinate {

    public CartesianTripleCoordinate(Optional<Double> x, Optional<Double> y, Optional<Double> z) {
        super(x, y, z);
    }
}
