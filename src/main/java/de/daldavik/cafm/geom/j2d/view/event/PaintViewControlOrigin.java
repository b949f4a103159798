/*
 * Shows a small marker at the world origin on the view foreground and toggles it with the O key.
 * The paint wrapper converts the world origin to view coordinates on each paint. The key listener
 * is attached to the view's canvas only between addNotify and removeNotify.
 */
package de.daldavik.cafm.geom.j2d.view.event;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.app.view.event.AbstractPaintViewControl;
import de.daldavik.cafm.geom.app.view.event.handler.res.ViewEventResourceUtil;
import de.daldavik.cafm.geom.app.view.painter.AbstractCanvasPaint2DListenerWrapper;
import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.cafm.geom.j2d.view.painter.J2DCanvasType;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

import javax.swing.KeyStroke;
import javax.vecmath.Point3d;

/**
 * Zeichnet einen Kreis mit 3 Pixel Radius um den Koordinatenursprung sowie einen horizontalen (rot) und einen
 * vertikalen Strich (gruen).
 */
public class PaintViewControlOrigin extends AbstractPaintViewControl {

	public PaintViewControlOrigin(J2DView view) {
		super(view);
	}

	@Override
	public String getName() {
		return ViewEventResourceUtil.getString("4ca6191d-e3d1-4a0f-b2cb-f07585cba4ca"); //$NON-NLS-1$
	}

	@Override
	public KeyStroke getKeyStroke() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_O, 0);
	}

	@Override
	public void addNotify() {
		super.addNotify();
		getJComponent().getCanvas().addKeyListener(this);
	}

	@Override
	public void removeNotify() {
		getJComponent().getCanvas().removeKeyListener(this);
		super.removeNotify();
	}

	/**
	 * Nothing happens on enable changes here, because keyTyped checks isEnabled itself.
	 */
	@Override
	protected void enabled(boolean b) {
	}

	@Override
	public void keyTyped(KeyEvent e) {
		// A plain 'o' flips visibility only while the control is enabled. With Alt held, the key
		// is left alone.
		if (isEnabled() && !e.isAltDown() && e.getKeyChar() == 'o')
			setVisible(!isVisible());
	}

	@Override
	protected AbstractCanvasPaint2DListenerWrapper createPaintListenerWrapper() {
		return new OriginPaintListener();
	}

	private class OriginPaintListener extends AbstractCanvasPaint2DListenerWrapper {

		private OriginPaintListener() {
			super(J2DCanvasType.VIEW_FOREGROUND);
		}

		@Override
		protected void paintOnCanvas2D(JSceneViewPanel<?, ?> view, J2DCanvasType canvasType, Graphics2D g) {
			paintViewForeground(g);
		}

		private void paintViewForeground(Graphics2D g) {
			// A copy of the graphics keeps the rotation and colours from reaching other painters,
			// and it is disposed at the end.
			g = (Graphics2D) g.create();
			final Point2D viewPoint2D = PaintViewControlOrigin.this.getJComponent().cnvWorldToView(new Point3d());
			// The marks are turned by the negated view rotation around the origin's view position,
			// so their direction depends on the view rotation rather than being fixed to the
			// screen.
			g.rotate(-((J2DView) PaintViewControlOrigin.this.getJComponent()).getRotation(), viewPoint2D.getX(),
					viewPoint2D.getY());
			g.setColor(Color.CYAN);
			// The circle has a radius of 3 px around the origin. The red line runs 10 px along the
			// rotated x direction, and the green one runs 10 px toward smaller y, which is upward
			// on screen before rotation.
			g.draw(new Ellipse2D.Double(viewPoint2D.getX() - 3, viewPoint2D.getY() - 3, 6, 6));
			g.setColor(Color.RED);
			g.drawLine((int) viewPoint2D.getX(), (int) viewPoint2D.getY(), (int) viewPoint2D.getX() + 10,
					(int) viewPoint2D.getY());
			g.setColor(Color.GREEN);
			g.drawLine((int) viewPoint2D.getX(), (int) viewPoint2D.getY() - 10, (int) viewPoint2D.getX(),
					(int) viewPoint2D.getY());
			g.dispose();
		}

	}
}
