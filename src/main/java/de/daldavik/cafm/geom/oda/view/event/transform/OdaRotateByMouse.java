/*
 * Rotates the main view around the orbit pivot while the left button is dragged with Ctrl held. A
 * left press first moves the pivot to the world centre of the visible screen area through
 * OdaOrbitBehavior.setRotationCenter. It skips this when Ctrl is held and another pivot was picked
 * since. Each drag event turns the pixel movement into orbit degrees, shows and scales the UCS
 * symbol if it is hidden, and advances the start point. Releasing any button hides the symbol
 * again.
 */
package de.daldavik.cafm.geom.oda.view.event.transform;

import com.opendesign.core.OdGeExtents3d;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdGeScale3d;
import com.opendesign.core.OdGsView;
import com.opendesign.core.OdGsViewImpl;

import de.daldavik.cafm.geom.app.view.event.awt.AwtEventControl;
import de.daldavik.cafm.geom.oda.opengGL.lock.OdaLock;
import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanel;
import de.daldavik.cafm.geom.oda.view.event.OdaAwtEventListener;
import de.daldavik.cafm.geom.oda.view.event.orbit.OdaOrbitBehavior;
import de.daldavik.cafm.geom.oda.view.ucs.OdaUCSSymbol;
import de.daldavik.cafm.math.Maths;
import de.daldavik.oda.core.db.util.OdaConverter;
import de.daldavik.core.util.debug.LoggingHandler;
import de.daldavik.oda.memory.OdaMemoryTransaction;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.vecmath.Point3d;

public class OdaRotateByMouse extends OdaAwtEventListener {

	/**
	 * Point of the previous drag event; each mouseDragged measures its delta from here and then
	 * replaces it.
	 */
	private Point startDraggingPoint = new Point();

	/**
	 * The pivot that the last left press centred. A pivot that differs from it was picked since, by
	 * Ctrl+double-click in {@link OdaOrbitBehavior}.
	 */
	private Point3d centeredRotationCenter = null;

	public OdaRotateByMouse(JOdaSceneViewPanel<?, ?> jOdaSceneViewPanel) {
		super(jOdaSceneViewPanel, AwtEventControl.MouseControl);
	}

	@Override
	public void mousePressed(MouseEvent evt) {
		if (SwingUtilities.isLeftMouseButton(evt)) {
			// A left press resets the pivot to the center of the visible screen area, unless Ctrl
			// is held and a pivot was picked since the last reset.
			startDraggingPoint = evt.getPoint();
			if (!evt.isControlDown() || !isRotationCenterPicked()) {
				centerRotationCenter();
			}
		}
	}

	private void centerRotationCenter() {
		try (OdaMemoryTransaction odaMemoryTransaction = new OdaMemoryTransaction()) {
			OdGsViewImpl odGsViewImpl = getMainOdGsViewImpl();
			// The device screen corners are converted into world points, and the centre of their
			// extents becomes the pivot.
			OdGePoint3d lowerLeft = cnvViewToWorld(odGsViewImpl, OdaConverter.cnvTo(odGsViewImpl.dcScreenMin()));
			OdGePoint3d upperRight = cnvViewToWorld(odGsViewImpl, OdaConverter.cnvTo(odGsViewImpl.dcScreenMax()));
			OdGePoint3d center3d = new OdGeExtents3d(lowerLeft, upperRight).center();
			centeredRotationCenter = OdaConverter.cnvTo(center3d);
			getOdaOrbitBehavior().setRotationCenter(centeredRotationCenter);
		}
	}

	private boolean isRotationCenterPicked() {
		// Exact Point3d equality decides this. It is false before the first left press, and false
		// again while the pivot is still the one the last press set.
		return centeredRotationCenter != null
				&& !centeredRotationCenter.equals(OdaConverter.cnvTo(getOdaOrbitBehavior().getRotationPoint()));
	}

	@Override
	public void mouseDragged(MouseEvent evt) {
		// Drags are ignored while the component is frozen.
		if (SwingUtilities.isLeftMouseButton(evt) && evt.isControlDown() && !getJComponent().isFrozen()) {
			int dx = evt.getX() - startDraggingPoint.x;
			int dy = evt.getY() - startDraggingPoint.y;
			showOdaUCSSymbol();
			rotateDisplay(dx, dy);
			startDraggingPoint = evt.getPoint();
		}
	}

	private void showOdaUCSSymbol() {
		if (!OdaUCSSymbol.isVisible(getOdDbDatabase())) {
			scaleOdaUCSSymbol();
			OdaUCSSymbol.setVisible(getOdDbDatabase(), true);
		}
	}

	private void scaleOdaUCSSymbol() {
		try (AutoCloseable autoCloseable = OdaLock.writeLock(getOdDbDatabase());
				OdaMemoryTransaction odaMemoryTransaction = new OdaMemoryTransaction()) {
			double viewDiaM = getJOdaSceneViewPanel().getDiagonalMeter(getMainOdGsView(), getZHeight());
			// The uniform scale is one fifth of the view diagonal in meters, passed through
			// Maths.round with 1, then halved, so the symbol grows with the visible area.
			double scale = Maths.round(viewDiaM / 5., 1) / 2.;
			OdaUCSSymbol.getBlockReference(getOdDbDatabase()).setScaleFactors(new OdGeScale3d(scale, scale, scale));
		} catch (Exception ex) {
			LoggingHandler.logThrowable(ex);
		}
	}

	@Override
	public void mouseClicked(MouseEvent evt) {
		// A Ctrl+right-click only resets the drag start point.
		if (SwingUtilities.isRightMouseButton(evt) && evt.isControlDown()) {
			startDraggingPoint = evt.getPoint();
		}
	}

	protected void rotateDisplay(int x, int y) {
		// Rotation happens only when an additional view is present, though only the main view is
		// orbited.
		getAdditionalOdGsView().ifPresent(additionalOdGsView -> {
			// At 0.1 degree per pixel, a 30-pixel horizontal move gives rotX 3. The call below
			// swaps the axes, so vertical movement feeds orbit's first angle and horizontal
			// movement its second.
			double rotX = x * .1;
			double rotY = y * .1;
			OdGsView mainOdGsView = getMainOdGsView();
			OdGePoint3d rotationPoint = getOdaOrbitBehavior().getRotationPoint();
			OdaOrbitBehavior.orbit(mainOdGsView, rotY, rotX, rotationPoint);
		});
	}

	@Override
	public void mouseReleased(MouseEvent evt) {
		// Runs on release of any button.
		OdaUCSSymbol.setVisible(getOdDbDatabase(), false);
	}

}
