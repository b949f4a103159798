/*
 * Paints the cursor snap symbol or a rubber-band fence rectangle on the model foreground of 2D
 * views and on the ODA GL canvas. Both paths share one paint routine, which runs only while the
 * event support is valid. Each paint first refreshes the cursor point from the current model point
 * and, while an anchor is fixed, rebuilds the fence from the anchor and the live mouse position.
 * Callers fix the anchor, read the area and finally clear it.
 */
package de.daldavik.cafm.geom.app.view.monitor;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.app.view.monitor.tools.snappoint.SnapPoint;
import de.daldavik.cafm.geom.app.view.painter.AbstractCanvasPaint2DListenerWrapper;
import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.cafm.geom.j2d.view.painter.J2DCanvasType;
import de.daldavik.cafm.geom.oda.opengGL.ui.OdaCanvasType;
import de.daldavik.cafm.geom.scene.view.SceneViewConstants;
import de.daldavik.cafm.geom.scene.view.painter.AbstractCanvasPaintListener;
import de.daldavik.cafm.geom.scene.view.painter.CanvasPaintListener;
import de.daldavik.cafm.math.Convert2D3d;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

class SelectionSymbolPainter extends AbstractCanvasPaint2DListenerWrapper {

	/**
	 * This is only ever assigned with Optional.of, so it never becomes empty, and a snap point can
	 * be painted before any model point arrives.
	 */
	private Optional<Point2D> optionalCanvasPoint2D = Optional.of(new Point2D.Double()); // We start with cursor at origin!
	private Optional<Rectangle2D> optionalCanvasArea2D = Optional.empty();
	
	/**
	 * The fence anchor is kept in world coordinates for J2DView panels and in canvas pixels
	 * otherwise, matching the space updateGeometry uses for the opposite corner.
	 */
	private Optional<Point2D> optionalCanvasAreaStart2D = Optional.empty();
	
	private final AWTEventMonitorSupport awtEventMonitorSupport;

	SelectionSymbolPainter(AWTEventMonitorSupport awtEventSupport) {
		// Registers on the foreground layer so the symbols are drawn over the model.
		super(J2DCanvasType.MODEL_FOREGROUND);
		awtEventMonitorSupport = Objects.requireNonNull(awtEventSupport);
	}

	@Override
	protected void paintOnCanvas2D(JSceneViewPanel<?,?> jSceneViewPanel, J2DCanvasType j2DCanvasType, Graphics2D graphics2D) {
		if (awtEventMonitorSupport.isValid()) paint(jSceneViewPanel, graphics2D);
	}

	@Override
	protected CanvasPaintListener<OdaCanvasType> createOdaCanvasPaintListener() {
		// The ODA GL panel gets its own listener, but it reuses the same guarded paint routine.
		return new AbstractCanvasPaintListener<OdaCanvasType>(OdaCanvasType.GLJPanel) {
			@Override
			public void paint2D(JSceneViewPanel<?,?> jSceneViewPanel, OdaCanvasType canvasType, Graphics2D graphics2D) {
				if(awtEventMonitorSupport.isValid()) SelectionSymbolPainter.this.paint(jSceneViewPanel, graphics2D);
			}
		};
	}

	private void paint(JSceneViewPanel<?,?> jSceneViewPanel, Graphics2D graphics2D) {
		try {
			// Geometry is recomputed on every paint, so the fence follows the mouse without
			// separate motion tracking.
			updateGeometry(jSceneViewPanel);

			// A fence takes precedence; if an area exists but the panel is not selected, nothing
			// is drawn, not even the snap point.
			if (optionalCanvasArea2D.isPresent()) {
				if(jSceneViewPanel.isSelected()) {
					paintObject(graphics2D, g2D -> paintFence(g2D, optionalCanvasArea2D.get()));
				}
			} else if(optionalCanvasPoint2D.isPresent()) {
				paintObject(graphics2D, this::paintSnapPoint);
			}
		} catch (RuntimeException e) {
			// painting errors are ignored
		}
	}

	/**
	 * Update Canvas Coordinates
	 */
	private void updateGeometry(JSceneViewPanel<?,?> jSceneViewPanel) {
		
		// A null model point leaves the previous canvas point in place.
		Optional.ofNullable(awtEventMonitorSupport.getCurrentModelPoint3d())
			.map(currentModelPoint3d -> awtEventMonitorSupport.modelToView(jSceneViewPanel, currentModelPoint3d))
			.ifPresent(viewPoint2D -> {
				optionalCanvasPoint2D = Optional.of(viewPoint2D);
		});
		
		// getMousePosition is null when the pointer is outside the canvas, and the area is then
		// left as it was.
		optionalCanvasAreaStart2D
				.ifPresent(startPoint2D -> Optional.ofNullable(jSceneViewPanel.getCanvas().getMousePosition())
						.ifPresent(mousePosition -> {
							Rectangle2D rectangle2D = new Rectangle2D.Double();
							// The mouse is converted to world coordinates so both corners share
							// one space; for example, a start of (10,20) and a mouse at (4,30)
							// give x=4, y=20, width 6 and height 10.
							if (jSceneViewPanel instanceof J2DView) {
								rectangle2D.setFrameFromDiagonal(
										startPoint2D,
										Convert2D3d.getPoint2D(((J2DView) jSceneViewPanel).cnvViewToWorld(mousePosition)
										));

							} else {
							rectangle2D.setFrameFromDiagonal(startPoint2D, mousePosition);
						}
						
						optionalCanvasArea2D = Optional.of(rectangle2D);
					}));
	}

	private void paintObject(Graphics2D graphics2D, Consumer<Graphics2D> painter) { 
		// Colour and stroke are saved and then restored in finally, so the fence styling does not
		// leak into later painters even if drawing throws.
		Color color = graphics2D.getColor(); Stroke stroke = graphics2D.getStroke();
		try {
			painter.accept(graphics2D);
		}finally {
			graphics2D.setColor(color);
			graphics2D.setStroke(stroke);
		}
	}
	
	private void paintFence(Graphics2D graphics2D, Rectangle2D fence) {
		graphics2D.setColor(awtEventMonitorSupport.getHighlightColor());
		graphics2D.setStroke(SceneViewConstants.CURSOR_BASIC_STROKE);
		graphics2D.draw(fence);
	}
	
	private void paintSnapPoint(Graphics2D graphics2D) {
		SnapPoint snapPoint = awtEventMonitorSupport.getOptionalSnapPoint().orElse(null);
		if(Objects.nonNull(snapPoint)) {
			// The snap point draws on a disposable copy, so any transform or clip changes it makes
			// stay away from the shared graphics.
			Graphics2D snapGraphics2D = (Graphics2D) graphics2D.create();
			try {
				snapPoint.paint(snapGraphics2D);
			} finally {
				snapGraphics2D.dispose();
			}
		}
	}
	
	void fixCanvasAreaStartPoint(JSceneViewPanel<?,?> jSceneViewPanel) {
		// The anchor is fixed only once; later calls do nothing until removeCanvasArea clears it.
		if(!optionalCanvasAreaStart2D.isPresent()) {
			optionalCanvasPoint2D.ifPresent(point2D -> {
				if(jSceneViewPanel instanceof J2DView) {
					point2D = Convert2D3d.getPoint2D(jSceneViewPanel.cnvViewToWorld(point2D));
				}
				optionalCanvasAreaStart2D = Optional.ofNullable(point2D);
			});
		}
	}
	
	/**
	 * The result stays empty until an anchor is fixed and a paint has seen the mouse over the
	 * canvas.
	 */
	Optional<Rectangle2D> getCanvasArea() {
		return optionalCanvasArea2D;
	}

	/**
	 * Both values are cleared together, so the next fixCanvasAreaStartPoint starts a fresh fence.
	 */
	void removeCanvasArea() {
		optionalCanvasArea2D = Optional.empty();
		optionalCanvasAreaStart2D = Optional.empty();
	}
}
