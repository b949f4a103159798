/*
 * Geometry picking that tests a node's actual outlines against a fence rectangle. pickTest picks
 * the test by node kind. Pickable2D nodes supply their own shapes. J2DShape nodes supply shapes
 * plus their own transform. Links are tested through their shared group, and SVG nodes through
 * their outline. Any other kind is not picked. Each shape passes a cheap bounds check first and
 * then a walk over its path segments. For Pickable2D hits, the matching shape is kept in a map
 * until clearShapes runs, and J2DPicking calls clearShapes at the start of every fence pick.
 */
package de.daldavik.cafm.geom.j2d.view.picking;

import de.daldavik.cafm.geom.j2d.model.J2DGroup;
import de.daldavik.cafm.geom.j2d.model.J2DLeaf;
import de.daldavik.cafm.geom.j2d.model.J2DLink;
import de.daldavik.cafm.geom.j2d.model.J2DNode;
import de.daldavik.cafm.geom.j2d.model.J2DSVGNode;
import de.daldavik.cafm.geom.j2d.model.J2DShape;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * J2DGeometryPickTest determines the nodes in the scenegraph being partially inside a "pickfence".
 * The nodes geometry must not be completely overlapped by the pick witness rectangle (fence).
 * Use Fence-Picking (J2DFencePickTest) for this.
 *
 * The picked nodes are validated by {@see J2DPicking#validatePickedNodes}.
 */
public class J2DGeometryPickTest extends J2DPickTest {

    /**
     * Holds, for each Pickable2D node hit in the current pick run, the first of its shapes that
     * met the fence; getShape returns null for nodes not in it.
     */
    private final Map<J2DNode, Shape> shapes = new HashMap<>(2);

    /**
     * Fixed at false, so nodes of any kind not handled in pickTest fall to the false branch rather
     * than to the bounds test inherited from J2DPickTest.
     */
    private final boolean showIfNotYetImplemented = false;

    @Override
    public Shape getShape(J2DNode j2DNode) {
        return shapes.get(j2DNode);
    }

    @Override
    public void clearShapes() {
        shapes.clear();
    }

    @Override
    public boolean pickTest(J2DNode j2DNode, Rectangle2D fenceRectangle2D) {
        boolean bRet = false;

        if (j2DNode instanceof Pickable2D) {
            Shape[] nodeShapes = ((Pickable2D) j2DNode).getShapes();
            // A null shape array gives zero iterations, so the node is not picked.
            int l =nodeShapes == null ? 0 : nodeShapes.length;
            Shape shape;

            for (int i = 0; i<l; i++) {
                shape = nodeShapes[i];
                if (shape != null) {
                    // These shapes are tested with an identity transform, unlike J2DShape below,
                    // which applies its own transform.
                    bRet = intersects(shape, new AffineTransform(), fenceRectangle2D);
                    if (bRet) {
                        // Only this branch records the hit shape, and the break keeps the first
                        // matching shape rather than the last.
                        shapes.put(j2DNode, shape);
                        break;
                    }
                }
            }
        } else if (j2DNode instanceof J2DShape) {
            J2DShape j2DShape = (J2DShape) j2DNode;
            for (Shape shape : j2DShape.getIterable()) {
                bRet = intersects(shape, j2DShape.getAffineTransform(), fenceRectangle2D);
                if (bRet ) {
                    break;
                }
            }
        } else if (j2DNode instanceof J2DLink) {
            J2DLink j2DLink = (J2DLink) j2DNode;
            // the shared group must be prepared before it is tested
            j2DLink.preProcessing();
            // The test recurses through the prepared shared group and stops at its first hit.
            bRet = linkTest(j2DLink.getSharedGroup(), fenceRectangle2D);
            j2DLink.postProcessing();

        } else if (j2DNode instanceof J2DSVGNode) {
            J2DSVGNode j2DSVGNode = (J2DSVGNode) j2DNode;
            bRet = intersects(j2DSVGNode.getOutline(), new AffineTransform(), fenceRectangle2D);
        } else {
            if (showIfNotYetImplemented) {
                bRet = super.pickTest(j2DNode, fenceRectangle2D);
            } else {
                bRet = false;
            }
        }
        return bRet;
    }

    /**
     * Descends a link's shared group depth first. Leaves and Pickable2D nodes go back through
     * pickTest; groups recurse over their children; any other node gives false.
     */
    private boolean linkTest(J2DNode node, Rectangle2D fenceRectangle2D) {
        boolean bRet = false;
        if (node instanceof J2DLeaf ||
                node instanceof Pickable2D) {
            bRet = pickTest(node, fenceRectangle2D);
        } else if (node instanceof J2DGroup) {
            J2DGroup j2DGroup = (J2DGroup) node;
            for (J2DNode j2DNode : j2DGroup) {
                bRet = linkTest(j2DNode, fenceRectangle2D);
                if (bRet) {
                    break;
                }
            }
        }
        return bRet;
    }

    /**
     * Bounds are checked first so the costlier segment walk only runs for shapes whose box already
     * meets the fence.
     */
    protected boolean intersects(Shape shape, AffineTransform tx, Rectangle2D fenceRectangle2D) {
        return intersectsFence(shape, tx, fenceRectangle2D)
            && intersectsGeometry(shape, tx, fenceRectangle2D);
    }

    protected boolean intersectsFence (Shape shape, AffineTransform tx, Rectangle2D fenceRectangle2D) {
        Rectangle2D shapeBounds2D = getShapeBounds(shape, tx);

        return shapeBounds2D.intersects(
                fenceRectangle2D.getX(),
                fenceRectangle2D.getY(),
                fenceRectangle2D.getWidth(),
                fenceRectangle2D.getHeight());
    }

    /**
     * Only segment geometry is tested. A fence lying inside a polygon without touching any of its
     * edges therefore yields false here; J2DFencePickTest adds a center test for that case.
     */
    protected boolean intersectsGeometry(Shape shape, AffineTransform tx, Rectangle2D fenceRectangle2D) {
        PathIterator pathIterator = shape.getPathIterator(tx);
        Point2D firstPoint2D = new Point2D.Double();
        Point2D currentPoint2D = new Point2D.Double();

        // Returns on the first segment that meets the fence, so later segments are not visited
        // after a hit.
        while (!pathIterator.isDone()) {
            Line2D testLine = null;
            CubicCurve2D cubicCurve = null;
            QuadCurve2D quadCurve = null;

            // Six doubles is the most any segment type writes, which is the case for a cubic with
            // two control points and an end point.
            double [] coordinates = new double [6];

            switch (pathIterator.currentSegment(coordinates)) {
                case PathIterator.SEG_MOVETO:
                    // MOVETO starts a new subpath, so both the subpath start used by SEG_CLOSE and
                    // the current pen position are reset.
                    firstPoint2D.setLocation(coordinates[0], coordinates[1]);
                    currentPoint2D.setLocation(coordinates[0], coordinates[1]);
                    break;
                case PathIterator.SEG_LINETO:
                    testLine = new Line2D.Double(currentPoint2D.getX(), currentPoint2D.getY(), coordinates[0], coordinates[1]);
                    currentPoint2D.setLocation(coordinates[0], coordinates[1]);
                    break;
                case PathIterator.SEG_QUADTO:
                    quadCurve = new QuadCurve2D.Double(
                            currentPoint2D.getX(),
                            currentPoint2D.getY(),
                            coordinates[0],
                            coordinates[1],
                            coordinates[2],
                            coordinates[3]);
                    // The end point of a quad sits in slots 2 and 3; slots 0 and 1 hold its
                    // control point.
                    currentPoint2D.setLocation(coordinates[2], coordinates[3]);
                    break;
                case PathIterator.SEG_CUBICTO:
                    cubicCurve = new CubicCurve2D.Double(
                            currentPoint2D.getX(), currentPoint2D.getY(),
                            coordinates[0], coordinates[1],
                            coordinates[2], coordinates[3],
                            coordinates[4], coordinates[5]);
                    // A cubic ends at slots 4 and 5; the first four slots hold its two control
                    // points.
                    currentPoint2D.setLocation(coordinates[4], coordinates[5]);
                    break;
                case PathIterator.SEG_CLOSE:
                    // closing line back to the start of the subpath
                    testLine = new Line2D.Double(currentPoint2D.getX(), currentPoint2D.getY(), firstPoint2D.getX(), firstPoint2D.getY());
                    break;
            }
            if (testLine != null && fenceRectangle2D.intersectsLine(testLine)) {
                return true;
            }
            if (cubicCurve != null && cubicCurve.intersects(fenceRectangle2D)) {
                return true;
            }
            if (quadCurve != null && quadCurve.intersects(fenceRectangle2D)) {
                return true;
            }
            pathIterator.next();
        }
        return false;
    }

    /**
     * Clamps width and height to at least 0.01, because Rectangle2D.intersects returns false for
     * zero-sized bounds. For example, a horizontal line from (0,5) to (10,5) has height 0 and
     * becomes a box 10 by 0.01, so it can still pass intersectsFence.
     */
    protected Rectangle2D getShapeBounds(Shape shape, AffineTransform tx) {
        Rectangle2D shapeBounds = tx.createTransformedShape(shape).getBounds2D();

        shapeBounds.setRect(shapeBounds.getX(), shapeBounds.getY(),
                Math.max(shapeBounds.getWidth(), 0.01D),
                Math.max(shapeBounds.getHeight(), 0.01D));

        return shapeBounds;
    }
}
