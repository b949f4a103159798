/*
 * Adapts a 2D snap implementation to the SnapPoint interface of the snap-point pane. snapKeyPoint
 * picks the nodes under the model coordinate in a J2DView, within the view's pick tolerance, and
 * lets the wrapped snap point compute a point from them. It stores that point, and isLocked and
 * getSnappedWorldCoordinate report it until the next call. Name, icon and option panel are taken
 * from the wrapped snap point.
 */
package de.daldavik.cafm.app.j2d;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.app.view.monitor.tools.snappoint.SnapPoint;
import de.daldavik.cafm.geom.app.view.monitor.tools.snappoint.SnapPointType;
import de.daldavik.cafm.geom.app.view.picking.PickedSceneObject;
import de.daldavik.cafm.geom.j2d.ctrl.action.SnapPointAlt;
import de.daldavik.cafm.geom.j2d.model.J2DNode;
import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.cafm.geom.j2d.view.picking.J2DPicking;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.vecmath.Point3d;

/**
 * Ein Fangpunkt der Fangpunkt-Leiste, der das Fangen einem 2D-Fangpunkt ({@link SnapPointAlt})
 * überlässt; dieser bekommt die Knoten unter dem Mauszeiger.
 */
public class J2DSnapPoint implements SnapPoint {

    private final SnapPointAlt snapPoint2D;
    private final SnapPointType snapPointType;
    /**
     * Null when the last snapKeyPoint call snapped nothing, got a non-2D panel or got a null
     * coordinate.
     */
    private Point3d snappedWorldCoordinate;

    public J2DSnapPoint(SnapPointAlt snapPoint2D, SnapPointType snapPointType) {
        this.snapPoint2D = Objects.requireNonNull(snapPoint2D);
        this.snapPointType = snapPointType;
    }

    /**
     * Gefangen ist, solange der 2D-Fangpunkt zuletzt einen Punkt geliefert hat.
     */
    @Override
    public boolean isLocked() {
        return Objects.nonNull(snappedWorldCoordinate);
    }

    @Override
    public Point3d getSnappedWorldCoordinate() {
        return snappedWorldCoordinate;
    }

    @Override
    public Point3d snapKeyPoint(JSceneViewPanel<?, ?> jSceneViewPanel, Point3d modelCoordinate) {
        // Reset first, so a failed or non-2D call leaves the point unlocked instead of keeping an
        // older result.
        snappedWorldCoordinate = null;
        if (jSceneViewPanel instanceof J2DView && Objects.nonNull(modelCoordinate)) {
            J2DNode[] nodes = pick((J2DView) jSceneViewPanel, modelCoordinate).toArray(new J2DNode[0]);
            snappedWorldCoordinate = snapPoint2D.snapPoint(modelCoordinate, 0, true, nodes);
        }
        // When nothing was snapped, the caller gets the unchanged input coordinate back.
        return Objects.isNull(snappedWorldCoordinate) ? modelCoordinate : snappedWorldCoordinate;
    }

    @Override
    public List<PickedSceneObject> snapSceneObjects(JSceneViewPanel<?, ?> jSceneViewPanel, Point3d modelCoordinate) {
        if (jSceneViewPanel instanceof J2DView && Objects.nonNull(modelCoordinate)) {
            // Each picked node becomes a PickedSceneObject with the mouse coordinate as both of
            // its points. Non-2D panels and null coordinates give an empty list.
            return pick((J2DView) jSceneViewPanel, modelCoordinate).stream()
                    .map(node -> new PickedSceneObject(node, modelCoordinate, modelCoordinate))
                    .collect(Collectors.toList());
        }
        return Collections.emptyList();
    }

    private List<J2DNode> pick(J2DView view, Point3d modelCoordinate) {
        // A fresh picking object is built over the current scene root on every call, so it always
        // sees the current model.
        J2DPicking picking = new J2DPicking(view.getSceneModel().getSceneRoot());
        picking.setPickModelTolerance(view.getPickTolerance());
        return picking.pickAtPoint(view, modelCoordinate);
    }

    @Override
    public String getName() {
        return snapPoint2D.getTooltip();
    }

    @Override
    public Icon getIcon() {
        return snapPoint2D.getIcon();
    }

    @Override
    public JComponent getOptionPanel() {
        return snapPoint2D.getOptionPane();
    }

    @Override
    public SnapPointType getSnapPointType() {
        return snapPointType;
    }

}
