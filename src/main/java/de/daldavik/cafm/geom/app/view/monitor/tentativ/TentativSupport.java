package de.daldavik.cafm.geom.app.view.monitor.tentativ;

import de.daldavik.cafm.geom.app.view.monitor.tentativ.model.CartesianTripleCoordinate;
import de.daldavik.cafm.geom.app.view.monitor.tentativ.model.PolarTripleCoordinate;

import java.util.Optional;

/**
 * Implemented by panels that own a Tentativ; ViewTentativListener relies on this to reach a
 * panel's tentative. The static helpers build coordinate triples in which each component may be
 * absent.
 */
@FunctionalInterface
public interface TentativSupport {

    public Tentativ getTentativ();

    /**
     * Null arguments become empty components. For example, asCartesian(1.0, null, 0.0) yields a
     * triple whose y is empty.
     */
    public static CartesianTripleCoordinate asCartesian(
            Double x,
            Double y,
            Double z) {
        return new CartesianTripleCoordinate(
                Optional.ofNullable(x),
                Optional.ofNullable(y),
                Optional.ofNullable(z));
    }

    /**
     * Works like asCartesian, but for a triple whose components are named l, a and z.
     */
    public static PolarTripleCoordinate asPolar(
            Double l,
            Double a,
            Double z) {
        return new PolarTripleCoordinate(
                Optional.ofNullable(l),
                Optional.ofNullable(a),
                Optional.ofNullable(z));
    }

    /**
     * The Optional overloads pass their arguments through unchanged.
     */
    public static CartesianTripleCoordinate asCartesian(
            Optional<Double> x,
            Optional<Double> y,
            Optional<Double> z) {
        return new CartesianTripleCoordinate(x, y, z);
    }

    public static PolarTripleCoordinate asPolar(
            Optional<Double> l,
            Optional<Double> a,
            Optional<Double> z) {
        return new PolarTripleCoordinate(l, a, z);
    }

}
