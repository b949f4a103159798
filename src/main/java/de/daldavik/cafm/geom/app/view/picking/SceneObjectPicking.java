/*
 * Picks scene objects at a world point or inside a fence, choosing by view type. ODA panels go to
 * OdaSceneSymbolPicking, J2DView to SceneObjectPicking2D, and any other panel gets an empty list.
 * A point pick first asks SceneViewConstants for an active snap point; if one exists, the snapped
 * objects replace the view pick. The proxy function and predicates are fixed at construction, and
 * the pre-select predicate is extended with a Pickable check. Both delegates are created lazily
 * and share these three functions.
 */
package de.daldavik.cafm.geom.app.view.picking;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.app.view.monitor.tools.snappoint.SnapPoint;
import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.cafm.geom.j2d.view.picking.J2DPickMode;
import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanel;
import de.daldavik.cafm.geom.oda.view.picking.OdaPickMode;
import de.daldavik.cafm.geom.oda.view.picking.OdaPickType;
import de.daldavik.cafm.geom.oda.view.picking.OdaWeakPickMode;
import de.daldavik.cafm.geom.scene.entity.SceneObject;
import de.daldavik.cafm.geom.scene.properties.Pickable;
import de.daldavik.cafm.geom.scene.view.SceneViewConstants;
import de.daldavik.cafm.geom.scene.view.picking.PickMode;

import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.vecmath.Point3d;

public class SceneObjectPicking implements SceneObjectPickSupporting {

    private final BiFunction<JSceneViewPanel<?, ?>, SceneObject, SceneObject> proxyFunction;
    private final Predicate<SceneObject> preSelectPredicate;
    private final BiPredicate<JSceneViewPanel<?, ?>, SceneObject> subSelectPredicate;

    private SceneObjectPicking2D sceneObjectPicking2D;
    /**
     * Delegates built on first use and kept for the lifetime of this instance.
     */
    private OdaSceneSymbolPicking odaSceneObjectPicking;

    /**
     *
     * @param proxyFunction SceneNode proxy (nullable)
     * @param predicatePreSelection Anforderung vor dem Proxy, zusätzlich zu Pickable (nullable)
     * @param predicateSubSelection Anforderung an das Proxy-Objekt im View (nullable)
     */
    public SceneObjectPicking(BiFunction<JSceneViewPanel<?, ?>, SceneObject, SceneObject> proxyFunction,
            Predicate<SceneObject> predicatePreSelection, BiPredicate<JSceneViewPanel<?, ?>, SceneObject> predicateSubSelection) {

        this.proxyFunction = Optional.ofNullable(proxyFunction).orElse((viewPanel, sceneObject) -> sceneObject);
        // The given predicate is joined with and(), so it runs first. Objects marked not pickable
        // are rejected even when no predicate was given.
        this.preSelectPredicate = Optional.ofNullable(predicatePreSelection).orElseGet(() -> sceneObject -> true).and(predicatePickable());
        this.subSelectPredicate = Optional.ofNullable(predicateSubSelection).orElseGet(() -> ((viewPanel, sceneObject) -> true));
    }

    private static Predicate<SceneObject> predicatePickable() {
        return sceneObject -> {
            // Objects that are not Pickable always pass; Pickable ones pass only while isPickable
            // is true.
            if (sceneObject instanceof Pickable) {
                return ((Pickable) sceneObject).isPickable();
            }
            return true;
        };
    }

//    ========================================================================
    @Override
    public List<SceneObject> pickAtPoint(final JSceneViewPanel<?, ?> sceneViewPanel, final PickMode pickMode, final Point3d atPoint) {

        // An active snap point takes precedence; the view pick runs only when getSnapPoint is
        // empty. The panel is checked for null only on the snap path.
        return SceneViewConstants.getSnapPoint()
                .map(snapPoint -> snapSceneObjects(Objects.requireNonNull(sceneViewPanel), snapPoint, atPoint))
                .orElseGet(() -> pickInView(sceneViewPanel, pickMode, atPoint));
    }

//    ========================================================================
    private List<SceneObject> snapSceneObjects(JSceneViewPanel<?, ?> sceneViewPanel, final SnapPoint snapPoint, final Point3d atPoint) {

        // Applies the pre-select predicate and the proxy function but not the sub-select
        // predicate, and keeps the snap point's order.
        return snapPoint.snapSceneObjects(sceneViewPanel, atPoint).stream()
                // -> Liste von SceneObject-Objekten
                .map(PickedSceneObject::getSceneObject)
                .filter(sceneObject -> preSelectPredicate.test(sceneObject))
                .map(sceneObject -> proxyFunction.apply(sceneViewPanel, sceneObject))
                .collect(Collectors.toList());
    }

//    ========================================================================
    /**
     * Liefert Pick (J2D oder Oda) an ModelPunkt.
     *
     * @param sceneViewPanel
     * @param pickMode PickMode oder null
     * @param atPoint
     * @return Liste von SceneObject
     */
    public List<SceneObject> pickInView(JSceneViewPanel<?, ?> sceneViewPanel, final PickMode pickMode, final Point3d atPoint) {
        // ODA is tested before J2DView, so a panel of both types is picked as ODA here but as J2D
        // in pickInFence.
        if (sceneViewPanel instanceof JOdaSceneViewPanel) {
            return pickInOdaView((JOdaSceneViewPanel<?, ?>) sceneViewPanel, pickMode, atPoint);
        } else if (sceneViewPanel instanceof J2DView) {
            return pickInJ2DView((J2DView) sceneViewPanel, pickMode, atPoint);
        } else {
            // Leere Liste
            return Collections.emptyList();
        }
    }

    /**
     * Liefert Pick im ODA-View an ModelPunkt.
     * @param sceneViewPanel
     * @param pickMode
     * @param atPoint
     * @return
     */
    public List<SceneObject> pickInOdaView(final JOdaSceneViewPanel<?, ?> sceneViewPanel, final PickMode pickMode, final Point3d atPoint) {
        // Pick-Toleranz in Pixel.
        final int pickTolerancePx = SceneViewConstants.getPixelPickTolerance(sceneViewPanel);
        // ODA PickMode oder schwacher GEOMETRY-PickMode, wenn pickMode fehlt
        final OdaPickMode odaPickMode = Optional.ofNullable(pickMode).map(OdaPickMode.class::cast).orElseGet(() -> createOdaPickMode());

        // A non-null pickMode must be an OdaPickMode, or the cast above throws ClassCastException.
        // The delegate halves the pixel tolerance.
        return getOdaSceneSymbolPicking().pickAtPointWithTolerancePx(sceneViewPanel, odaPickMode, atPoint, pickTolerancePx);
    }

    private OdaPickMode createOdaPickMode() {
        // The lambda implements the functional interface OdaWeakPickMode and reports GEOMETRY. A
        // new instance is made per call.
        return (OdaWeakPickMode) () -> OdaPickType.GEOMETRY;
    }

    /**
     * Liefert Pick im J2D-View an ModelPunkt mit Toleranz in Modelleinheiten.
     *
     * @param sceneViewPanel
     * @param pickMode
     * @param atPoint
     * @return
     */
    public List<SceneObject> pickInJ2DView(J2DView sceneViewPanel, final PickMode pickMode, final Point3d atPoint) {
        // Tolerance in Modeleinheiten.
        final double modelTolerance = SceneViewConstants.getWorldPickTolerance(sceneViewPanel);
        // J2D PickMode Convert oder J2DPickMode.GEOMETRY
        final J2DPickMode j2DPickMode = Optional.ofNullable(pickMode).map(J2DPickMode.class::cast).orElse(J2DPickMode.GEOMETRY);

        // The tolerance here is in model units, not pixels. A non-null pickMode that is not a
        // J2DPickMode fails at the cast above.
        return getSceneGraphNodePicking2D().pickAtPoint2D(sceneViewPanel, j2DPickMode, atPoint, modelTolerance);
    }
//    ========================================================================

    /**
     * Pick SceneObject in Fence bounds.
     *
     * @param sceneViewPanel
     * @param fence
     * @return
     */
    public List<SceneObject> pickInFence(final JSceneViewPanel<?, ?> sceneViewPanel, final Rectangle2D fence) {
        // J2DView is tested first here, which is the reverse of pickInView.
        if (sceneViewPanel instanceof J2DView) {
            return getSceneGraphNodePicking2D().pickInFence2D((J2DView) sceneViewPanel, fence);
        } else if (sceneViewPanel instanceof JOdaSceneViewPanel) {
            return getOdaSceneSymbolPicking().pickInFence((JOdaSceneViewPanel<?, ?>) sceneViewPanel, fence);
        }
        return Collections.emptyList();
    }

//    ========================================================================
    private SceneObjectPicking2D getSceneGraphNodePicking2D() {
        // Created on first use and reused for every later 2D pick.
        if (Objects.isNull(sceneObjectPicking2D)) {
            sceneObjectPicking2D = new SceneObjectPicking2D(proxyFunction, preSelectPredicate, subSelectPredicate);
        }
        return sceneObjectPicking2D;
    }

    private OdaSceneSymbolPicking getOdaSceneSymbolPicking() {
        // Created on first use and reused for all later ODA point and fence picks.
        if (Objects.isNull(odaSceneObjectPicking)) {
            odaSceneObjectPicking = new OdaSceneSymbolPicking(proxyFunction, preSelectPredicate, subSelectPredicate);
        }
        return odaSceneObjectPicking;
    }

}
