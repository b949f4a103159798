package de.daldavik.cafm.geom.scene.view.picking;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.scene.graph.SceneGraphNode;

import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.List;

import javax.vecmath.Point3d;

/**
 * Helper for picking nodes of a scenegraph, starting at a pick root node,
 * using a pick mode and a model tolerance.
 * The default pick methods report no hits.
 */
public interface Picking<T, U extends JSceneViewPanel<?,?>, P extends PickMode> {

    /**
     * T is the pick root node type, U the view panel and P the pick mode.
     */
    P getPickMode();
    void setPickMode(P pickMode);

    double getPickModelTolerance();
    void setPickModelTolerance(double pickModelTolerance);

    T getPickRootNode();
    void setPickRootNode(T rootNode);

    /**
     * Both default pick methods return an immutable empty list, so implementations must override
     * them to report hits.
     */
    default List<? extends SceneGraphNode> pickAtPoint(U viewPanel, Point3d renderePoint3d) {
        return Collections.emptyList();
    }

    default List<? extends SceneGraphNode> pickInFence(U viewPanel, Rectangle2D fence) {
        return Collections.emptyList();
    }
}
