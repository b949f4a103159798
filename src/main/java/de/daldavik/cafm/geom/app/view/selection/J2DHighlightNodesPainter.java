package de.daldavik.cafm.geom.app.view.selection;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.j2d.model.J2DAttributes;
import de.daldavik.cafm.geom.j2d.model.J2DNode;
import de.daldavik.cafm.geom.j2d.model.properties.Graphics2DPaintable;
import de.daldavik.cafm.geom.j2d.util.J2DUtil;
import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.cafm.geom.j2d.view.painter.J2DCanvasType;
import de.daldavik.cafm.geom.scene.entity.SceneObject;
import de.daldavik.cafm.geom.scene.view.painter.AbstractCanvasPaintListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.IntStream;

/**
 * Painter which paints 2dj-nodes highlighted by mouse monitor {@link SelectionMouseMonitorListener}.<br>
 * 
 */
class J2DHighlightNodesPainter extends AbstractCanvasPaintListener<J2DCanvasType> {

	private final Supplier<SceneObject[]> highlightObjectsSupplier;
	private final Supplier<J2DAttributes> attributesSupplier;

	/**
	 * @param nodeSupplier the optional node supplier
	 * @param attrSupplier the optional attr. supplier
	 */
	J2DHighlightNodesPainter(final Supplier<SceneObject[]> nodeSupplier, final Supplier<J2DAttributes> attrSupplier) {
		super(J2DCanvasType.MODEL_FOREGROUND);
		// A null node supplier falls back to an empty array, so paint2D then draws nothing.
		highlightObjectsSupplier = Optional.ofNullable(nodeSupplier).orElse(() -> new SceneObject[] {});
		// A null attribute supplier falls back to pink highlight attributes.
		attributesSupplier = Optional.ofNullable(attrSupplier).orElse(() -> new J2DAttributes(Color.PINK));
	}
	
	/**
	 * Attaches listener to component if {@link J2DView}.
	 * 
	 * @param canvasComponent the component
	 */
	void validate(final Component canvasComponent) {
		if (canvasComponent instanceof J2DView == true) {
			((J2DView)canvasComponent).addPaintListener(this);
		}
	}

	/**
	 * Removes listener from component if {@link J2DView}.
	 * 
	 * @param canvasComponent the component
	 */
	void invalidate(final Component canvasComponent) {
		if (canvasComponent instanceof J2DView == true) {
			((J2DView)canvasComponent).removePaintListener(this);
		}
	}
	
	@Override
	public void paint2D(final JSceneViewPanel<?, ?> jSceneGraphViewPanel, final J2DCanvasType j2DCanvasType, final Graphics2D graphics2D) {
		super.paint2D(jSceneGraphViewPanel, j2DCanvasType, graphics2D);
		
		// Work on a copy so the attributes and J2DUtil flags set below stay off the canvas
		// graphics that other paint listeners share.
		final Graphics2D clonedGraphics2D = (Graphics2D)graphics2D.create();
		
		// The supplier is asked on every repaint, so a change to the highlight attributes shows on
		// the next paint.
		attributesSupplier.get().assignAttributes(clonedGraphics2D);
		
		// settings for paint J2DHighlightNodesPainter:
		// => the highlight attributes are not replaced by the nodes' own attributes
		// => children of nodes are not painted
		J2DUtil.setUseAttributes(clonedGraphics2D, false); 
		J2DUtil.setPaintChildren(clonedGraphics2D, false);
		
		paintJ2DNodes(clonedGraphics2D);
		
		// restore settings:
		J2DUtil.setPaintChildren(clonedGraphics2D, true);
		J2DUtil.setUseAttributes(clonedGraphics2D, true);
		clonedGraphics2D.dispose();

	}

	/**
	 * Paints all {@linkplain J2DNode}s represented by {@link #highlightObjectsSupplier}.
	 * 
	 * @param graphics2D the graphics object 
	 */
	private void paintJ2DNodes(final Graphics2D graphics2D) {
		for (final SceneObject sceneObject : highlightObjectsSupplier.get()) {
			// Only J2DNode entries are painted; any other scene object in the array is skipped.
			if (sceneObject instanceof J2DNode == true) {
				// applies all transforms of the node except the last one before painting it
				final AffineTransform[] tx = ((J2DNode)sceneObject).getAffineTransforms();
				// A fresh copy per node keeps one node's transforms from adding up into the next
				// node's.
				final Graphics2D tmpGraphics2D = (Graphics2D)graphics2D.create();
				// For 3 transforms only tx[0] and tx[1] are applied; with 0 or 1 transforms the
				// range is empty and none are applied.
				IntStream.range(0, tx.length - 1).forEach(i -> tmpGraphics2D.transform(tx[i]));
				((Graphics2DPaintable)sceneObject).paint(tmpGraphics2D);
				tmpGraphics2D.dispose();
			}
		}
	}


}
