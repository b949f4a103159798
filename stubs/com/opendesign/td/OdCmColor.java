// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.td;

/** An entity colour: "by layer" until an RGB value is set. */
public class OdCmColor {

    private boolean byLayer = true;
    private int red;
    private int green;
    private int blue;

    public OdCmColor() {
    }

    OdCmColor(OdCmColor other) {
        byLayer = other.byLayer;
        red = other.red;
        green = other.green;
        blue = other.blue;
    }

    public void setRGB(short red, short green, short blue) {
        this.red = red & 0xFF;
        this.green = green & 0xFF;
        this.blue = blue & 0xFF;
        byLayer = false;
    }

    boolean isByLayer() {
        return byLayer;
    }

    public int red() {
        return red;
    }

    public int green() {
        return green;
    }

    public int blue() {
        return blue;
    }
}
