/*
 * Pans a J2DView by dragging with the middle mouse button. Press records the start point unless
 * the view is frozen. Each drag event then shifts the view translation by the pixel distance since
 * the previous event, and release clears the point and restores the default cursor. A replaceable
 * function can veto single steps based on their vertical part.
 */
package de.daldavik.cafm.geom.j2d.view.event;

import de.daldavik.cafm.geom.app.view.event.JSceneViewPanelAwtEventListener;
import de.daldavik.cafm.geom.app.view.event.awt.AwtEventControl;
import de.daldavik.cafm.geom.j2d.view.J2DView;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.function.Function;

import javax.swing.SwingUtilities;
import javax.vecmath.Point3d;

public class MouseViewControlTranslate extends JSceneViewPanelAwtEventListener {

	private Point startDraggingPoint;
	/**
	 * The default accepts every step. setMovable swaps in another check, which receives each
	 * step's y value.
	 */
	private Function<Double, Boolean> movableFunction = yTranslation -> movable(yTranslation);

	public MouseViewControlTranslate(J2DView view) {
		super(view, AwtEventControl.MouseControl);
	}

	@Override
	public void mousePressed(MouseEvent evt) {
		getJComponent().requestFocus();
		if (SwingUtilities.isMiddleMouseButton(evt) && !getJComponent().isFrozen()) {
			startDraggingPoint = evt.getPoint();
		}
	}

	@Override
	public void mouseReleased(MouseEvent evt) {
		getJComponent().requestFocus();
		if (SwingUtilities.isMiddleMouseButton(evt)) {
			getJComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			startDraggingPoint = null;
		}
	}

	@Override
	public void mouseDragged(MouseEvent evt) {
		getJComponent().requestFocus();
		if (SwingUtilities.isMiddleMouseButton(evt) && startDraggingPoint != null) {
			getJComponent().setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
			final Point p = evt.getPoint();
			final Point t = new Point(startDraggingPoint);
			// t is the previous point minus the current one. Moving from (100,100) to (110,95)
			// gives t = (-10,5), so the translation's x grows by 10 and its y drops by 5.
			t.translate(-p.x, -p.y);
			// The start point moves on even when the step is rejected below. Rejected movement is
			// therefore dropped, not added to the next step.
			startDraggingPoint = p;
			Point3d translation = getJComponent().getTranslation();
			if (movableFunction.apply(t.getY())) {
				getJComponent().setTranslation(new Point3d(translation.getX() - t.getX(), translation.getY() - t.getY(),
						translation.getZ()));
			}
		}
	}

	@Override
	public J2DView getJComponent() {
		return (J2DView) super.getJComponent();
	}

	public void setMovable(Function<Double, Boolean> movable) {
		this.movableFunction = movable;
	}

	private boolean movable(double yTranslation) {
		return true;
	}

}
