/*
 * Supplies popup behaviour for a scene view panel's canvas: it decides whether a popup may open
 * and picks the scene object under the mouse as the popup's data. No popup opens while the panel's
 * user model is loading, and canShowPopup also refuses while the AWT event monitor is active.
 * Picking dispatches on the panel type, to ODA handle lookup or to the panel's 2D pick support. At
 * most one scene object is returned, otherwise an empty array.
 */
package de.daldavik.cafm.geom.app.view.popup;

import com.opendesign.core.OdDbHandle;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.app.view.monitor.AWTEventMonitor;
import de.daldavik.cafm.geom.app.view.picking.SceneObjectPickSupporting;
import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.cafm.geom.j2d.view.picking.J2DPickMode;
import de.daldavik.cafm.geom.oda.model.object.primitive.AbstractOdaRootObject;
import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanel;
import de.daldavik.cafm.geom.oda.view.picking.OdaPickMode;
import de.daldavik.cafm.geom.oda.view.picking.OdaPickType;
import de.daldavik.cafm.geom.oda.view.picking.OdaPicking;
import de.daldavik.cafm.geom.scene.entity.SceneObject;
import de.daldavik.cafm.geom.scene.entity.SceneType;
import de.daldavik.core.ui.popup.support.AbstractPopupSupport;

import java.awt.Point;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.vecmath.Point3d;

public class SceneViewPopupSupport extends AbstractPopupSupport {

	private final JSceneViewPanel<?, ?> jSceneViewPanel;

	public SceneViewPopupSupport(JSceneViewPanel<?, ?> jSceneViewPanel) {
		// Popup handling is bound to the panel's canvas.
		super(jSceneViewPanel.getCanvas());
		this.jSceneViewPanel = jSceneViewPanel;
	}

	@Override
	public boolean canShowPopup(Point mouseEventPoint) {

		if (isUserModelLoading()) {
			return false;
		} else {
			return !AWTEventMonitor.isAWTEventMonitorActive();
		}
	}

	@Override
	public boolean isMiddleMouseButtonPopupEnabled() {

		if (isUserModelLoading()) {
			return false;
		} else {
			return super.isMiddleMouseButtonPopupEnabled();
		}
	}

	private boolean isUserModelLoading() {

		// A panel without a model loader counts as not loading.
		return Optional.ofNullable(jSceneViewPanel.getUserModelLoader()) //
				.map(modelLoader -> modelLoader.isLoading()).orElse(Boolean.FALSE);
	}

	@Override
	public SceneObject[] getPopupData(Point mouseEventPoint) {

		// The ODA check comes first, so a panel that is both kinds takes the ODA path.
		if (jSceneViewPanel instanceof JOdaSceneViewPanel) {

			return pickOdaSceneObjects((JOdaSceneViewPanel<?, ?>) jSceneViewPanel, mouseEventPoint);

		} else if (jSceneViewPanel instanceof J2DView) {

			return pickJ2DSceneObjects((J2DView) jSceneViewPanel, mouseEventPoint);

		} else {

			return SceneObject.EMPTY_SCENE_OBJECT_ARRAY;
		}
	}

	private SceneObject[] pickOdaSceneObjects(JOdaSceneViewPanel<?, ?> jOdaSceneViewPanel, Point mouseEventPoint) {

		OdaPicking odaPicking = jOdaSceneViewPanel.getOdaPicking();

		// Picks in mouse coordinates; each handle is looked up as a symbol on the scene root,
		// handles without a symbol are skipped, and the first that has one wins.
		List<OdDbHandle> odDbHandles = odaPicking.pickAtPoint(getOdaPickMode(), mouseEventPoint.x, mouseEventPoint.y);

		return odDbHandles.stream() //
				.map(odDbHandle -> ((AbstractOdaRootObject<?>) jOdaSceneViewPanel.getSceneRoot()) //
						.getOdaSceneSymbol(odDbHandle)) //
				.filter(Objects::nonNull) //
				.findFirst() //
				.map(sceneObject -> new SceneObject[] { sceneObject }).orElse(SceneObject.EMPTY_SCENE_OBJECT_ARRAY);
	}

	private OdaPickMode getOdaPickMode() {

		// Implements OdaPickMode as a lambda that always asks for geometry-interior picking.
		return () -> OdaPickType.GEOMETRY_INTERIOR;
	}

	private SceneObject[] pickJ2DSceneObjects(J2DView j2DView, Point mouseEventPoint) {

		// Unlike the ODA path, 2D picking works in world coordinates, so the mouse point is
		// converted first.
		Point3d modelPoint3d = j2DView.cnvViewToWorld(mouseEventPoint);

		SceneObjectPickSupporting sceneObjectPickSupporting = jSceneViewPanel.getSceneObjectPickSupporting();

		j2DView.revalidateRepaint();

		// Only the first object the pick support returns becomes the popup data.
		return sceneObjectPickSupporting.pickAtPoint(j2DView, getJ2DPickMode(j2DView), modelPoint3d).stream() //
				.findFirst() //
				.map(sceneObject -> new SceneObject[] { sceneObject }) //
				.orElse(SceneObject.EMPTY_SCENE_OBJECT_ARRAY);
	}

	private J2DPickMode getJ2DPickMode(J2DView j2DView) {

		// Rack scenes are picked with the fence mode; every other scene type uses geometry
		// picking.
		if (j2DView.getSceneType() == SceneType.Rack) {
			return J2DPickMode.FENCE;
		} else {
			return J2DPickMode.GEOMETRY;
		}
	}
}
