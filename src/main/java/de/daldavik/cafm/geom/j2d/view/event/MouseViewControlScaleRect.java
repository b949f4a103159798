/*
 * Lets the user drag a rectangle with the left mouse button and zooms the view to it on release.
 * Press stores the first corner in world coordinates, each drag updates the second corner and
 * schedules a repaint, and release either fits the view to the frame or only repaints to clear it.
 * While both corners are set, the paint listener draws the rectangle on the model foreground
 * canvas. canScale gates all of this on which panel the event monitor reports as active.
 */
package de.daldavik.cafm.geom.j2d.view.event;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.app.view.event.JSceneViewPanelAwtEventListener;
import de.daldavik.cafm.geom.app.view.event.awt.AwtEventControl;
import de.daldavik.cafm.geom.app.view.monitor.AWTEventMonitor;
import de.daldavik.cafm.geom.app.view.monitor.AWTEventMonitorFactory;
import de.daldavik.cafm.geom.app.view.selection.config.GraphicOptions;
import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.cafm.geom.j2d.view.painter.J2DCanvasType;
import de.daldavik.cafm.geom.scene.view.painter.CanvasPaintListener;
import de.daldavik.cafm.math.Convert2D3d;
import de.daldavik.cafm.math.Math2D;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;

import javax.swing.SwingUtilities;
import javax.vecmath.Point3d;

public class MouseViewControlScaleRect extends JSceneViewPanelAwtEventListener
		implements CanvasPaintListener<J2DCanvasType> {

	/**
	 * First corner in world coordinates. Null means no rectangle drag is in progress.
	 */
	private Point3d point3d1;
	private Point3d point3d2;

	public MouseViewControlScaleRect(J2DView j2dView) {
		super(j2dView, AwtEventControl.MouseControl);
	}

	@Override
	public String getName() {
		return MouseViewControlScaleRect.class.getSimpleName();
	}

	@Override
	public void installListeners() {
		super.installListeners();
		// The paint listener is added and removed together with the mouse listeners, so the
		// rectangle is drawn only while this control is installed.
		getJComponent().addPaintListener(this);
	}

	@Override
	public void deInstallListeners() {
		getJComponent().removePaintListener(this);
		super.deInstallListeners();
	}

	@Override
	public J2DView getJComponent() {
		return (J2DView) super.getJComponent();
	}

	public boolean canScale() {
		final AWTEventMonitor awtEventMonitor = AWTEventMonitorFactory.getInstance().getAWTEventMonitor();
		// True when the monitor reports no active panel, or a panel other than this view. False
		// when this view is the active one.
		return awtEventMonitor.getActiveSceneGraphViewPanel()
				.map(activeView -> !Objects.equals(activeView, getJComponent()))
				.orElse(Boolean.TRUE);
	}

	@Override
	public void mousePressed(MouseEvent evt) {
		if (isScaleMouseEvent(evt)) {
			point3d1 = getJComponent().cnvViewToWorld(evt.getPoint());
			// Clearing the second corner keeps a rectangle from the previous drag from being drawn
			// before the first drag event arrives.
			point3d2 = null;
		}
	}

	@Override
	public void mouseDragged(MouseEvent evt) {
		if (isScaleMouseEvent(evt)) {
			// If the press was not accepted, point3d1 is still null and the drag is ignored.
			if (point3d1 != null) {
				point3d2 = getJComponent().cnvViewToWorld(evt.getPoint());
				SwingUtilities.invokeLater(() -> getJComponent().revalidateRepaint());
			}
		}
	}

	@Override
	public void mouseReleased(MouseEvent evt) {
		if (isScaleMouseEvent(evt)) {
			if (point3d1 != null) {
				point3d2 = getJComponent().cnvViewToWorld(evt.getPoint());
				Rectangle2D frame = new Rectangle2D.Double();
				frame.setFrameFromDiagonal(Convert2D3d.getPoint2D(point3d1), Convert2D3d.getPoint2D(point3d2));
				double l = Math2D.length(point3d1, point3d2);
				// Only a diagonal longer than 5000 world units zooms. Shorter drags only trigger a
				// repaint, which removes the drawn frame.
				if (l > 5000.0) {
					getJComponent().fitBounds(frame);
				} else
					SwingUtilities.invokeLater(() -> getJComponent().revalidateRepaint());
				// Resetting both corners ends the drag and stops paintModelForeground from
				// drawing.
				point3d1 = null;
				point3d2 = null;
			}
		}
	}

	@Override
	public Collection<J2DCanvasType> getCanvasTypes() {
		return Arrays.asList(J2DCanvasType.MODEL_FOREGROUND);
	}

	@Override
	public void paint2D(JSceneViewPanel<?, ?> view, J2DCanvasType canvasType, Graphics2D g) {
		CanvasPaintListener.super.paint2D(view, canvasType, g);
		paintModelForeground(g);
	}

	boolean isScaleMouseEvent(MouseEvent evt) {
		if (canScale())
			return SwingUtilities.isLeftMouseButton(evt);
		else
			return false;
	}

	private void paintModelForeground(Graphics2D g) {
		if (canScale() && point3d1 != null && point3d2 != null) {
			Rectangle2D frame = new Rectangle2D.Double();
			frame.setFrameFromDiagonal(Convert2D3d.getPoint2D(point3d1), Convert2D3d.getPoint2D(point3d2));
			// Drawing happens on a copy of the graphics, so the colour change does not reach later
			// painters. The selection colour is reused at alpha 150 of 255.
			g = (Graphics2D) g.create();
			Color color = GraphicOptions.getSelectionAttributes2D().getColor();
			color = new Color(color.getRed(), color.getGreen(), color.getBlue(), 150);
			g.setColor(color);
			g.draw(frame);
			g.dispose();
		}
	}
}
