/*
 * How a tentative point is drawn. Each constant paints by forwarding to the painter it was built
 * with, and CARTESIAN, backed by CartesianTentativPainter, is the only constant.
 */
package de.daldavik.cafm.geom.app.view.monitor.tentativ;

import de.daldavik.cafm.geom.app.view.monitor.tentativ.paint.CartesianTentativPainter;
import de.daldavik.cafm.geom.app.view.monitor.tentativ.paint.TentativPainter;

import java.awt.Graphics;

import javax.vecmath.Point3d;

public enum TentativCoordinateType implements TentativPainter {

    CARTESIAN(new CartesianTentativPainter());

    private final TentativPainter delegate;

    private TentativCoordinateType(TentativPainter tentativPainter) {
        this.delegate = tentativPainter;
    }

    @Override
    public <T extends Graphics> void paint(T g, Point3d p) {
        this.delegate.paint(g, p);
    }
}
