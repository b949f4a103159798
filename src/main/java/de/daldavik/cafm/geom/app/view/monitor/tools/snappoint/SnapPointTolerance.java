/*
 * Tolerance per snap category. The defaults are 40 for Grid and 10 for the others.
 */
package de.daldavik.cafm.geom.app.view.monitor.tools.snappoint;

public enum SnapPointTolerance {
    Net(10.),
    Rack(10.),
    Schacht(10.),
    Grid(40.),
    Key(10.);

    /**
     * The value is mutable state on an enum constant, so a value set through setTolerance is
     * shared by every user of that constant.
     */
    private double tolerance;

    SnapPointTolerance(double defaultTolerance) {
        setTolerance(defaultTolerance);
    }

    public double getTolerance() {
        return tolerance;
    }

    public void setTolerance(double newTolerance) {
        if (this.tolerance != newTolerance) {
            this.tolerance = newTolerance;
        }
    }
}
