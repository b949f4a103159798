package de.daldavik.cafm.geom.j2d.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import org.junit.jupiter.api.Test;

class J2DShapeTest {

    @Test
    void removeAllShapesRemovesEveryShape() {
        J2DShape shape = new J2DShape(new Line2D.Double(0, 0, 1, 1), new Rectangle2D.Double(0, 0, 2, 2),
                new Line2D.Double(1, 0, 0, 1));
        shape.removeAllShapes();
        assertEquals(0, shape.countShapes());
    }
}
