/*
 * Unit checks on the J2D shape classes: clearing a J2DShape of its child shapes, its own transform
 * once nested under a scaled, turned and moved group, the independence of a cloned J2DEllipse, and
 * hit testing of an empty J2DTextShape.
 */
package de.daldavik.cafm.geom.j2d.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import de.daldavik.cafm.geom.j2d.shape.J2DTextShape;

import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import javax.vecmath.Point3d;

import org.junit.jupiter.api.Test;

class J2DShapeTest {

    @Test
    void removeAllShapesRemovesEveryShape() {
        // Three shapes go in through the constructor; after removal the count must be zero.
        J2DShape shape = new J2DShape(new Line2D.Double(0, 0, 1, 1), new Rectangle2D.Double(0, 0, 2, 2),
                new Line2D.Double(1, 0, 0, 1));
        shape.removeAllShapes();
        assertEquals(0, shape.countShapes());
    }

    @Test
    void transformGroupOfTheShapeMatchesItsNestedTransform() {
        J2DTransformGroup parent = new J2DTransformGroup();
        parent.setScale(2.0);
        parent.setAngle(Math.PI / 2);
        parent.setTranslation(new Point3d(5, 7, 0));
        J2DShape shape = new J2DShape(new Rectangle2D.Double(0, 0, 2, 2));
        shape.setTranslation(new Point3d(10, 3, 0));
        parent.addChild(shape);
        // getMatrix fills six entries for each transform, so the two are compared entry by entry
        // to a small tolerance.
        double[] nested = new double[6], combined = new double[6];
        shape.getAffineTransform().getMatrix(nested);
        shape.getTransformGroup().getTransform().getMatrix(combined);
        assertArrayEquals(nested, combined, 1e-9);
    }

    @Test
    void clonedEllipseCanBeChangedWithoutTheOriginal() throws Exception {
        J2DEllipse original = new J2DEllipse(new Ellipse2D.Double(0, 0, 4, 2));
        J2DEllipse copy = (J2DEllipse) original.clone();
        assertNotSame(original.getEllipse(), copy.getEllipse());
        // Changing the copy's frame must leave the original's 0,0,4,2 bounds as they were.
        copy.getEllipse().setFrame(10, 10, 8, 6);
        assertEquals(new Rectangle2D.Double(0, 0, 4, 2), original.getBounds2D(false));
        assertEquals(new Rectangle2D.Double(10, 10, 8, 6), copy.getBounds2D(false));
    }

    @Test
    void emptyTextShapeIsNotHit() {
        // An empty string covers no area, so even a rectangle around the origin misses it.
        assertFalse(new J2DTextShape("").intersects(new Rectangle2D.Double(-5, -5, 10, 10)));
    }
}
