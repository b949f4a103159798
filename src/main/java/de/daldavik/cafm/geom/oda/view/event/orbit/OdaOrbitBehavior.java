/*
 * Holds the pivot point for orbiting the view and turns the main view around it. setRotationCenter
 * stores the pivot, registers an OdaUcsTranslateListener that moves the UCS symbol there before
 * the next device update, and redraws the canvas. Outside Net scenes, a Ctrl+double-click that is
 * not consumed picks the pivot from the clicked world point. The static orbit shifts the view so
 * the pivot lies at the target, orbits, then shifts back.
 */
package de.daldavik.cafm.geom.oda.view.event.orbit;

import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdGeVector3d;
import com.opendesign.core.OdGsView;

import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanel;
import de.daldavik.cafm.geom.oda.view.event.events.OdaSimpleMouseFit;
import de.daldavik.cafm.geom.scene.entity.SceneType;
import de.daldavik.oda.core.db.util.OdaGeomUtil;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.vecmath.Point3d;

public class OdaOrbitBehavior extends OdaSimpleMouseFit {

	/**
	 * Mutated in place and handed out by getRotationPoint, so every caller shares this instance
	 * and sees later changes.
	 */
	private final OdGePoint3d rotationPoint = new OdGePoint3d();

	public OdaOrbitBehavior(JOdaSceneViewPanel<?, ?> jOdaSceneViewPanel) {
		super(jOdaSceneViewPanel);
		init();
	}

	private void init() {
		// The initial pivot sits at the origin, raised to the panel's Z height.
		setRotationCenter(new Point3d(0, 0, getJOdaSceneViewPanel().getZHeight()));
	}

	public void setRotationCenter(Point3d center) {
		rotationPoint.set(center.getX(), center.getY(), center.getZ());

		// A new listener is added on each call, and each one removes itself after its first
		// update.
		getJOdaSceneViewPanel().getOpenGLEventHandler()
				.addOdaDisplayListener(new OdaUcsTranslateListener());

		getJOdaSceneViewPanel().getCanvas().display();
	}

	@Override
	public void mouseClicked(MouseEvent evt) {
		super.mouseClicked(evt);
		if (getSceneType() != SceneType.Net && !evt.isConsumed()) {
			if ((evt.getClickCount() == 2) && ((evt.getModifiersEx()
					& InputEvent.CTRL_DOWN_MASK) == InputEvent.CTRL_DOWN_MASK)) {
				OdGePoint3d worldPoint3d = cnvMouseEventToWorld(getMainOdGsView(),
						evt);
				setRotationCenter(OdaGeomUtil.cnvToPoint3d(worldPoint3d));
			}
		}
	}

	public OdGePoint3d getRotationPoint() {
		return rotationPoint;
	}

	public static void orbit(OdGsView odGsView, double xOrbit, double yOrbit,
			OdGePoint3d pt) {

		OdGeVector3d delta = new OdGeVector3d();
		// With a null pivot delta stays zero, so both dollies do nothing and the view orbits
		// around its own target.
		if (pt != null) {
			OdGePoint3d targetPoint = odGsView.target();
			OdGeVector3d target = targetPoint.asVector();
			// delta is the pivot minus the view target in world coordinates; the next line
			// transforms it by the viewing matrix into view coordinates for dolly.
			delta = new OdGeVector3d(pt.asVector().getX() - target.getX(), pt.asVector().getY() - target.getY(), pt.asVector().getZ() - target.getZ());
			delta.transformBy(odGsView.viewingMatrix());
		}
		// call dolly on orbit point
		odGsView.dolly(delta);
		// Angles arrive in degrees and are negated, so xOrbit 1.5 becomes Math.toRadians(-1.5),
		// about -0.0262 radians.
		odGsView.orbit(Math.toRadians(-xOrbit), Math.toRadians(-yOrbit));

		// dolly back from orbit point
		delta = new OdGeVector3d(-delta.getX(), -delta.getY(), -delta.getZ());
		odGsView.dolly(delta);
	}


}
