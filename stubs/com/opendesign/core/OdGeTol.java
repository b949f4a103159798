// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.core;

/** A geometric tolerance: the distance under which two points count as equal. */
public class OdGeTol {

    private final double equalPoint;

    public OdGeTol(double equalPoint) {
        this.equalPoint = equalPoint;
    }

    public double equalPoint() {
        return equalPoint;
    }
}
