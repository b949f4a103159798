/*
 * Zooms a J2DView with the mouse wheel when Shift is not held, using a finer factor while Control
 * is down. The rotate listener acts only with Shift, so the two never handle the same wheel event.
 * Both ignore the wheel while the middle button is held.
 */
package de.daldavik.cafm.geom.j2d.view.event;

import de.daldavik.cafm.geom.app.view.event.JSceneViewPanelAwtEventListener;
import de.daldavik.cafm.geom.app.view.event.awt.AwtEventControl;
import de.daldavik.cafm.geom.j2d.view.J2DView;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;

import javax.swing.SwingUtilities;

public class MouseViewControlScale extends JSceneViewPanelAwtEventListener {
	private static final double NORMALSCALE = 0.1;
	private static final double LESSSCALE = 0.005;

	private boolean middleMouseButtonDown = false;

	public MouseViewControlScale(J2DView j2dView) {
		super(j2dView, AwtEventControl.MouseControl);
	}

	@Override
	public void mouseReleased(MouseEvent evt) {
		if (SwingUtilities.isMiddleMouseButton(evt))
			middleMouseButtonDown = false;
	}

	@Override
	public void mousePressed(MouseEvent evt) {
		if (SwingUtilities.isMiddleMouseButton(evt)) {
			middleMouseButtonDown = true;
		}
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent evt) {
		if (!evt.isShiftDown() && !middleMouseButtonDown) {
			mouseWheelZoom(getJComponent(), evt.getWheelRotation(), evt.getPoint(), evt.isControlDown());
		}
	}

	@Override
	public J2DView getJComponent() {
		return (J2DView) super.getJComponent();
	}

	static void mouseWheelZoom(J2DView j2DView, int wheelRotation, Point2D mouseEventPoint2D, boolean isControlDown) {
		// The factor is 1.005 with Control and 1.1 without. It is passed on with the raw
		// wheelRotation and the mouse point, and J2DView.mouseWheelZoom turns them into the actual
		// zoom.
		final double wheelScale = isControlDown ? 1.0 + LESSSCALE : 1.0 + NORMALSCALE;
		j2DView.mouseWheelZoom(wheelRotation, wheelScale, mouseEventPoint2D);
	}

}
