/*
 * Picks nodes of a J2DNode scene graph by walking it depth first from the set root, or from the
 * view's scene root when none is set. The current PickTest2D is applied to visible leaves and to
 * visible Pickable2D nodes that report themselves pickable, and the walk descends into groups. The
 * hits are then sorted by bounds diagonal, smallest first, and filtered, falling back to the whole
 * sorted list if the filter keeps none. Point picking reduces to fence picking with a square of
 * side equal to the model tolerance centered on the point.
 */
package de.daldavik.cafm.geom.j2d.view.picking;

import de.daldavik.cafm.geom.j2d.model.J2DGroup;
import de.daldavik.cafm.geom.j2d.model.J2DLeaf;
import de.daldavik.cafm.geom.j2d.model.J2DNode;
import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.cafm.geom.scene.view.picking.Picking;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.vecmath.Point3d;

/**
 * Picks the nodes of a J2DNode scene graph at a point or inside a fence.
 */
public class J2DPicking implements Picking<J2DNode, J2DView, J2DPickMode> {

    private J2DNode root = null;

    /**
     * Starts at 0, so until it is set, pickAtPoint builds a fence of zero size.
     */
    private double modelTolerance;

    private J2DPickMode pickMode;

    /**
     * Normally the selected J2DPickMode itself, since the enum implements PickTest2D. setPickTest
     * can install a different test without changing pickMode.
     */
    private PickTest2D pickTest;

    public J2DPicking(J2DNode rootNode) {
        setPickRootNode(rootNode);
        // pickMode starts null, so this call always passes the equality check and assigns
        // pickTest. This keeps pickInFence from meeting a null test.
        setPickMode(J2DPickMode.GEOMETRY);
    }

    @Override
    public double getPickModelTolerance() {
        return modelTolerance;
    }

    @Override
    public void setPickModelTolerance(double newModelTolerance) {
        if (modelTolerance != newModelTolerance) {
            modelTolerance = newModelTolerance;
        }
    }

    @Override
    public J2DPickMode getPickMode() {
        return pickMode;
    }

    @Override
    public void setPickMode(J2DPickMode newPickMode) {
        if (!Objects.equals(pickMode, newPickMode)) {
            pickMode = newPickMode;
            // A null mode is stored but leaves the previous pickTest in place.
            Optional.ofNullable(pickMode).ifPresent(this::setPickTest);
        }
    }

    public void setPickTest(PickTest2D test) {
        Objects.requireNonNull(test, getClass().getName() + ".setPickTest(PickTest): pickTest can not be null!");
        pickTest = test;
    }

    @Override
    public J2DNode getPickRootNode() {
        return root;
    }

    @Override
    public void setPickRootNode(J2DNode newRoot) {
        root = newRoot;
    }

    @Override
    public List<J2DNode> pickAtPoint(J2DView j2DView, Point3d modelPoint3d) {
        return pickInFence(j2DView, createFence(modelPoint3d));
    }

    /**
     * With tolerance 2 and point (10,5), the fence is x=9, y=4, 2 by 2, centered on the point. The
     * z coordinate is ignored.
     */
    private Rectangle2D createFence(Point3d modelPoint3d) {
        double tolerance = getPickModelTolerance();
        double halfTolerance = tolerance / 2.0D;

        return new Rectangle2D.Double(
                modelPoint3d.getX() - halfTolerance,
                modelPoint3d.getY() - halfTolerance,
                tolerance, tolerance);
    }

    @Override
    public List<J2DNode> pickInFence(J2DView j2DView, Rectangle2D fence) {
        List<J2DNode> pickedNodes = new ArrayList<>(2);
        J2DNode rootNode = Optional.ofNullable(root).orElse(j2DView.getSceneModel().getSceneRoot());

        // Clearing first means getShape afterwards reflects only this run's hits.
        pickTest.clearShapes();
        pick(fence, rootNode, pickedNodes);

        return validatePickedNodes(pickedNodes, fence);
    }

    public Shape getShape(J2DNode j2DNode) {
        return pickTest.getShape(j2DNode);
    }

    private void pick(Rectangle2D fence, J2DNode j2DNode, List<J2DNode> outPickedJ2DNodes) {
        // An invisible node is skipped together with its whole subtree.
        if (j2DNode == null || !j2DNode.isVisible()) {
            return;
        }

        if (j2DNode instanceof J2DLeaf) {
            if (pickTest.pickTest(j2DNode, fence)) {
                outPickedJ2DNodes.add(j2DNode);
            }
        } else {
            // A node that is both Pickable2D and a group can be picked itself and still have its
            // children picked as well.
            if (j2DNode instanceof Pickable2D && ((Pickable2D) j2DNode).isPickable()) {
                if (pickTest.pickTest(j2DNode, fence)) {
                    outPickedJ2DNodes.add(j2DNode);
                }
            }
            if (j2DNode instanceof J2DGroup) {
                for (J2DNode childJ2DNode : ((J2DGroup) j2DNode).getSceneGraphChildren()) {
                    pick(fence, childJ2DNode, outPickedJ2DNodes);
                }
            }
        }
    }

    /**
     * Sorts the picked nodes by the diagonal of their bounds and keeps those passing the filter.
     * If no node passes, all picked nodes are returned.
     *
     * @param pickedNodes the picked nodes
     * @param fence the pick fence
     * @return the validated nodes
     *
     * @see J2DFencePickTest
     * @see J2DGeometryPickTest
     *
     */
    private List<J2DNode> validatePickedNodes(List<J2DNode> pickedNodes, Rectangle2D fence) {
        if (pickedNodes.size() > 0) {
            Point2D fenceCenter = new Point2D.Double(fence.getCenterX(), fence.getCenterY());
            Predicate<J2DNode> predicate = filter(fenceCenter);
            // Sorting happens in place, so the fallback return below also hands back the list in
            // diagonal order.
            Collections.sort(pickedNodes, compare());
            List<J2DNode> j2DNodes = pickedNodes.stream()
                    .filter(predicate)
                    .collect(Collectors.toList());

            if (j2DNodes.size() > 0) {
                return j2DNodes;
            }
        }
        return pickedNodes;
    }

    /**
     * Sort node bounds by diagonal
     */
    private Comparator<J2DNode> compare() {
        return (n1, n2) -> {
            double diagonal1 = getDiagonal(n1);
            double diagonal2 = getDiagonal(n2);
            return Double.compare(diagonal1, diagonal2);
        };
    }

    /**
     * For example, bounds of 3 by 4 give a diagonal of 5.
     */
    private double getDiagonal(J2DNode j2DNode) {
        Rectangle2D bounds = getNodeBounds(j2DNode);
        return Math.sqrt(Math.pow(bounds.getWidth(), 2) + Math.pow(bounds.getHeight(), 2));
    }

    /**
     * Keeps nodes passing filterExceptions, nodes whose bounds ratio exceeds 100:1
     * and nodes whose bounds contain the fence center.
     *
     * @param fenceCenter center of the pick fence
     * @return the filter predicate
     */
    private Predicate<J2DNode> filter(Point2D fenceCenter) {
        // The default filterExceptions accepts every node, so this predicate keeps all hits and
        // validation only sorts. Subclasses narrow it by overriding filterExceptions.
        return filterExceptions().or(j2DNode -> {
            Rectangle2D nodeBounds = getNodeBounds(j2DNode);
            // Very elongated bounds are kept even when they miss the fence center. For example,
            // 200 by 1 bounds give a ratio of 200, which exceeds 100.
            return getRatio(nodeBounds) > 100.D || nodeBounds.contains(fenceCenter);
        });
    }

    /**
     * default filter excludes nothing
     */
    protected Predicate<J2DNode> filterExceptions() {
        return j2DNode -> true;
    }

    private Rectangle2D getNodeBounds(J2DNode j2DNode) {
        // Null bounds become an empty rectangle at the origin and are then clamped to 0.01 by
        // 0.01. Such nodes therefore sort first, and getRatio never divides by zero.
        Rectangle2D nodeBounds = Optional.ofNullable(j2DNode.getBounds2D(false))
                .orElseGet(() -> new Rectangle2D.Double());
        nodeBounds.setRect(
                nodeBounds.getX(), nodeBounds.getY(),
                Math.max(nodeBounds.getWidth(), 0.01f), Math.max(nodeBounds.getHeight(), 0.01f));
        return nodeBounds;
    }

    private double getRatio(Rectangle2D bounds) {
        // Always divides the longer side by the shorter, so the ratio is at least 1 whatever the
        // orientation.
        if (bounds.getWidth() < bounds.getHeight()) {
            return bounds.getHeight() / bounds.getWidth();
        }
        return bounds.getWidth() / bounds.getHeight();

    }
}
