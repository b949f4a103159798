// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.core;

/** Transparency of an entity, as alpha from 0 (clear) to 1 (opaque). */
public class OdCmTransparency {

    private final double alphaPercent;

    public OdCmTransparency(double alphaPercent) {
        this.alphaPercent = alphaPercent;
    }

    double alphaPercent() {
        return alphaPercent;
    }
}
