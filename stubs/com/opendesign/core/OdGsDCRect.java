// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.core;

/**
 * A rectangle in device coordinates, given as xmin, xmax, ymin, ymax. A window with y pointing
 * down is (0, width, height, 0).
 */
public class OdGsDCRect {

    int xmin;
    int xmax;
    int ymin;
    int ymax;

    public OdGsDCRect() {
    }

    public OdGsDCRect(int xmin, int xmax, int ymin, int ymax) {
        this.xmin = xmin;
        this.xmax = xmax;
        this.ymin = ymin;
        this.ymax = ymax;
    }

    void set(OdGsDCRect other) {
        xmin = other.xmin;
        xmax = other.xmax;
        ymin = other.ymin;
        ymax = other.ymax;
    }

    int width() {
        return xmax - xmin;
    }

    int height() {
        return ymax - ymin;
    }

    @Override
    public String toString() {
        return "[" + xmin + ", " + xmax + ", " + ymin + ", " + ymax + "]";
    }
}
