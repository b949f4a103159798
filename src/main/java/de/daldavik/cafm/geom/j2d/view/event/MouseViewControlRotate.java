/*
 * Rotates a J2DView in small steps with the mouse wheel while Shift is held, and resets the
 * rotation to zero on a Shift double-click of the middle button. A held middle button blocks wheel
 * rotation, and the press and release handlers keep the flag for that.
 */
package de.daldavik.cafm.geom.j2d.view.event;

import de.daldavik.cafm.geom.app.view.event.JSceneViewPanelAwtEventListener;
import de.daldavik.cafm.geom.app.view.event.awt.AwtEventControl;
import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.cafm.math.Convert2D3d;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.SwingUtilities;

public class MouseViewControlRotate extends JSceneViewPanelAwtEventListener {
	private static final double NORMALROT = Math.toRadians(2.5);
	private static final double LESSROT = Math.toRadians(1.0);

	/**
	 * Set on middle press and cleared on middle release. Only mouseWheelMoved reads it.
	 */
	private boolean middleMouseButtonDown = false;

	public MouseViewControlRotate(J2DView j2dView) {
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
	public void mouseClicked(MouseEvent evt) {
		getJComponent().requestFocus();
		if (SwingUtilities.isMiddleMouseButton(evt) && evt.getClickCount() == 2 && evt.isShiftDown())
			getJComponent().setRotation(0, Convert2D3d.getPoint3d(evt.getPoint()));
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent evt) {
		if (evt.isShiftDown() && !middleMouseButtonDown) {
			// This call always passes true as the shift flag, so each wheel event from this
			// listener turns the view by LESSROT, which is 1°.
			rotate(getJComponent(), evt.getWheelRotation(), evt.getPoint(), true);
		}
	}

	@Override
	public J2DView getJComponent() {
		return (J2DView) super.getJComponent();
	}

	static void rotate(J2DView view, int wheelRotation, Point point, boolean shiftDown) {
		// Only the sign of wheelRotation counts. Both -3 and -1 add exactly one step (1° with
		// shiftDown, 2.5° without), and zero or any positive value subtracts one step.
		if (wheelRotation < 0)
			view.setRotation(view.getRotation() + getRotation(shiftDown), Convert2D3d.getPoint3d(point));
		else
			view.setRotation(view.getRotation() - getRotation(shiftDown), Convert2D3d.getPoint3d(point));
	}

	private static double getRotation(boolean shiftDown) {
		return shiftDown ? LESSROT : NORMALROT;
	}

}
