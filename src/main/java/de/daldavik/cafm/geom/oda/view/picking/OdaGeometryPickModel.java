/*
 * Turns a screen point with a pixel tolerance into the database handles of the entities found
 * there. A picking viewport is built around the center point. The four tolerance corners are
 * converted to world coordinates to form a fence, and a crossing selection of that fence in the
 * viewport yields object ids that are mapped to handles. World corners and the world center are
 * computed on first use and then cached in fields, so they reflect the view as it was at that
 * moment. A second path passes a device-space rectangle to a selection reactor, and
 * containsCenterPoint tests an entity's extents against the world center.
 */
package de.daldavik.cafm.geom.oda.view.picking;

import com.opendesign.core.OdDbHandle;
import com.opendesign.core.OdDbVisualSelection;
import com.opendesign.core.OdGeExtents3d;
import com.opendesign.core.OdGePoint2d;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdGeTol;
import com.opendesign.core.OdGsDCPoint;
import com.opendesign.td.OdDbObjectId;
import com.opendesign.td.OdDbSelectionSet;
import com.opendesign.td.OpenMode;

import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanel;
import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanelWrapper;
import de.daldavik.cafm.geom.scene.view.SceneViewConstants;
import de.daldavik.oda.core.picking.OdaPickingViewport;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class OdaGeometryPickModel implements JOdaSceneViewPanelWrapper {
    private final JOdaSceneViewPanel<?, ?> jOdaSceneViewPanel;
    /**
     * Read only by the reactor path; the selection-set path uses crossing selection whatever the
     * pick type is.
     */
    private final OdaPickMode odaPickMode;
    private final int viewCenterX;
    private final int viewCenterY;
    /**
     * Pixel distance from the center to each side of the fence, so the fence spans center minus to
     * center plus this value.
     */
    private final int pxToleranceX;
    private final int pxToleranceY;

    /**
     * Lazily filled world corners, converted from the view once and then reused on every later
     * call.
     */
    private OdGePoint3d worldUpperLeft;
    private OdGePoint3d worldLowerRight;
    private OdGePoint3d worldLowerLeft;
    private OdGePoint3d worldUpperRight;
    private OdGePoint3d worldCenter;

    public OdaGeometryPickModel(JOdaSceneViewPanel<?, ?> jOdaSceneViewPanel, OdaPickMode odaPickMode, int viewCenterX, int viewCenterY, int pxToleranceX, int pxToleranceY) {
        this.jOdaSceneViewPanel = jOdaSceneViewPanel;
        this.odaPickMode = odaPickMode;
        this.viewCenterX = viewCenterX;
        this.viewCenterY = viewCenterY;
        // Tolerances below one are raised to one so the fence never collapses; a tolerance of 0 at
        // center (100, 50) gives corners from (99, 49) to (101, 51).
        this.pxToleranceX = Math.max(1, pxToleranceX);
        this.pxToleranceY = Math.max(1, pxToleranceY);
    }

    public List<OdDbHandle> selectOdDbHandles() {
        return selectOdDbHandlesFromSelectionSet();
    }

    private List<OdDbHandle> selectOdDbHandlesFromSelectionSet() {
        // view center point
        OdGePoint2d centerOdGePoint2d = new OdGePoint2d(viewCenterX, viewCenterY);

        // create a view port from center point in device coordinate space (notice Y advances going down on screen)
        try (OdaPickingViewport pickingViewPort = new OdaPickingViewport(getOdDbDatabase(), getMainOdGsView(), centerOdGePoint2d, pxToleranceX, pxToleranceY)) {
            // The selection runs and its ids are turned into handles while the picking viewport is
            // still open; try-with-resources closes the viewport afterwards, also when the
            // selection throws.
            OdDbObjectId viewPortObjectId = pickingViewPort.getPickingViewPort().objectId();

            // selection set
            OdDbSelectionSet odDbSelectionSet = OdDbSelectionSet.select(
                    viewPortObjectId, getWorldFence(), OdDbVisualSelection.Mode.kCrossing);

            return getOdDbHandles(odDbSelectionSet);
        }

    }

    /**
     * Uses half the tolerance on each side, unlike the world fence, so tolerance 6 x 4 at (100,
     * 50) gives the device rectangle (97, 48) to (103, 52); with integer division a tolerance of 1
     * shrinks to a single point.
     */
    private List<OdDbHandle> selectOdDbHandlesFromReactor() {
        // in the device coordinate space of the viewport the selection area is defined by two points
        OdGsDCPoint[] points = getSelectionPointsInDeviceCoordinateSpace(viewCenterX, viewCenterY, pxToleranceX, pxToleranceY);

        // create the reactor (collection result are handles)
        OdaGeometrySelectionReactor odaGeometrySelectionReactor = new OdaGeometrySelectionReactor(odaPickMode, getOdaSceneRoot());
        // The reactor gathers handles as hits are reported, and its return value signals whether
        // to go on; the list is read back after select returns.
        getMainOdGsViewImpl().select(points, odaGeometrySelectionReactor, 16);
        return odaGeometrySelectionReactor.getOdDbHandles();
    }

    private List<OdDbHandle> getOdDbHandles(OdDbSelectionSet odDbSelectionSet) {
        // Handles follow the order of the selection set's id array, and an empty set gives an
        // empty list.
        List<OdDbHandle> odDbHandles = new ArrayList<>(2);
        for (OdDbObjectId odDbObjectId : odDbSelectionSet.objectIdArray()) {
            odDbHandles.add(odDbObjectId.getHandle());
        }
        return odDbHandles;
    }

    /**
     * fence frame coordinates or in other words the boundaries of the pick/selection area in world coordinates
     */
    private OdGePoint3d[] getWorldFence() {
        // Corners are listed clockwise as seen on screen: upper-left, upper-right, lower-right,
        // lower-left.
        OdGePoint3d[] worldFence = new OdGePoint3d[]{
                getWorldUpperLeft(), getWorldUpperRight(), getWorldLowerRight(),getWorldLowerLeft()
        };
        // The swaps give the two left corners the smaller world X and the two lower corners the
        // smaller world Y. Screen Y grows downward, so the converted upper corners can come out
        // with the smaller world Y before the swap.
        toggleX(worldFence[0], worldFence[1]);
        toggleX(worldFence[3], worldFence[2]);
        toggleY(worldFence[3], worldFence[0]);
        toggleY(worldFence[2], worldFence[1]);
        return worldFence;
    }

    /**
     * corner points of the selection area in device coordinate space
     */
    private OdGsDCPoint[] getSelectionPointsInDeviceCoordinateSpace(int mousePointX, int mousePointY, int toleranceX, int toleranceY) {
        return new OdGsDCPoint[]{
                new OdGsDCPoint(mousePointX - toleranceX / 2, mousePointY - toleranceY / 2),
                new OdGsDCPoint(mousePointX + toleranceX / 2, mousePointY + toleranceY / 2)
        };
    }

    /**
     * see {@link #getWorldFence()}
     */
    protected OdGePoint3d getWorldUpperLeft() {
        if (Objects.isNull(worldUpperLeft)) {
            // Screen Y grows downward, so the upper corners subtract the Y tolerance; center (100,
            // 50) with tolerance 5 gives (95, 45).
            Point2D point2D = new Point2D.Double(viewCenterX - pxToleranceX, viewCenterY - pxToleranceY);
            worldUpperLeft = cnvViewToWorld(getMainOdGsView(), point2D);
        }
        return worldUpperLeft;
    }

    /**
     * see {@link #getWorldUpperLeft()}
     */
    protected OdGePoint3d getWorldUpperRight() {
        if (Objects.isNull(worldUpperRight)) {
            Point2D point2D = new Point2D.Double(viewCenterX + pxToleranceX, viewCenterY - pxToleranceY);
            worldUpperRight = cnvViewToWorld(getMainOdGsView(), point2D);
        }
        return worldUpperRight;
    }

    /**
     * see {@link #getWorldUpperLeft()}
     */
    protected OdGePoint3d getWorldLowerRight() {
        if (Objects.isNull(worldLowerRight)) {
            Point2D point2D = new Point2D.Double(viewCenterX + pxToleranceX, viewCenterY + pxToleranceY);
            worldLowerRight = cnvViewToWorld(getMainOdGsView(), point2D);
        }
        return worldLowerRight;
    }

    /**
     * see {@link #getWorldUpperLeft()}
     */
    protected OdGePoint3d getWorldLowerLeft() {
        if (Objects.isNull(worldLowerLeft)) {
            Point2D point2D = new Point2D.Double(viewCenterX - pxToleranceX, viewCenterY + pxToleranceY);
            worldLowerLeft = cnvViewToWorld(getMainOdGsView(), point2D);
        }
        return worldLowerLeft;
    }

    private void toggleX(OdGePoint3d point1, OdGePoint3d point2) {
        // Swaps only the X values, in place, when point1 lies right of point2; equal values are
        // left as they are.
        if (point1.getX() > point2.getX()) {
            double tmp = point1.getX();
            point1.setX(point2.getX());
            point2.setX(tmp);
        }
    }

    private void toggleY(OdGePoint3d point1, OdGePoint3d point2) {
        if (point1.getY() > point2.getY()) {
            double tmp = point1.getY();
            point1.setY(point2.getY());
            point2.setY(tmp);
        }
    }

    /**
     * @return true if the geometry extents contain the center point within the given tolerance
     */
    protected boolean containsCenterPoint(OdDbHandle odDbHandle, OdGeTol odGeTol) {
        // Opens the entity to read its geometric extents and checks the cached world center
        // against them within the given tolerance.
        return getGeomExtents(odDbHandle).contains(getWorldCenter(), odGeTol);
    }

    private OdGeExtents3d getGeomExtents(OdDbHandle odDbHandle) {
        OdDbObjectId odDbObjectId = getOdDbDatabase().getOdDbObjectId(odDbHandle);
        OdGeExtents3d geomExtents = new OdGeExtents3d();
        odDbObjectId.safeOpenObject(OpenMode.kForRead).getGeomExtents(geomExtents);
        return geomExtents;
    }

    /**
     * @return world coordinates of view center
     */
    protected OdGePoint3d getWorldCenter() {
        // Computed on the first call and reused afterwards.
        if (Objects.isNull(worldCenter))
            worldCenter = cnvViewToWorld(getMainOdGsView(), new Point2D.Double(viewCenterX, viewCenterY));
        return worldCenter;
    }

    /**
     * See {@link com.opendesign.core.OdGeExtents3d#contains(OdGePoint3d, OdGeTol)}<br>
     * Tolerance is half of the world pick tolerance of the scene view panel.
     *
     * @return geometric tolerance in world / model coordinates
     */
    protected OdGeTol getWorldPickTolerance() {
        // For a world pick tolerance of 0.5, the extents test allows 0.25.
        double toleranceM = SceneViewConstants.getWorldPickTolerance(getJOdaSceneViewPanel()) / 2d;
        return new OdGeTol(toleranceM);
    }

    protected int getViewCenterX() {
        return viewCenterX;
    }

    protected int getViewCenterY() {
        return viewCenterY;
    }

    protected int getPxToleranceX() {
        return pxToleranceX;
    }

    protected int getPxToleranceY() {
        return pxToleranceY;
    }

    @Override
    public JOdaSceneViewPanel<?, ?> getJOdaSceneViewPanel() {
        return jOdaSceneViewPanel;
    }
}
