/*
 * Paints, on the model-foreground canvas of a J2DView, the node streams a subclass returns from
 * getNodes. For each stream, its attributes are set once on a copy of the graphics. Per-node
 * attribute use and child painting are switched off while its nodes are drawn and switched back on
 * afterwards. Each node is drawn on a further copy that carries its transforms.
 */
package de.daldavik.cafm.geom.j2d.view;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.j2d.model.J2DAttributes;
import de.daldavik.cafm.geom.j2d.model.J2DNode;
import de.daldavik.cafm.geom.j2d.util.J2DUtil;
import de.daldavik.cafm.geom.j2d.view.painter.J2DCanvasType;
import de.daldavik.cafm.geom.scene.view.painter.AbstractCanvasPaintListener;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

public abstract class J2DModelForegroundPainter extends
		AbstractCanvasPaintListener<J2DCanvasType> {

	public J2DModelForegroundPainter() {
		super(J2DCanvasType.MODEL_FOREGROUND);
	}

	@Override
	public void paint2D(JSceneViewPanel<?, ?> viewPanel,
			J2DCanvasType canvasType, Graphics2D g) {
		super.paint2D(viewPanel, canvasType, g);
		if (viewPanel instanceof J2DView) {
			// Attribute and flag changes stay on this copy, so the caller's graphics is untouched;
			// finally disposes it even if a node throws.
			Graphics2D clonedGraphics2D = (Graphics2D) g.create();
			try {
			final J2DAttributableStream[] nodeStreams = this
					.getNodes((J2DView) viewPanel);
			for (final J2DAttributableStream s : nodeStreams) {
				final J2DAttributes a = s.getAttributes();
				if (a != null) {
					a.assignAttributes(clonedGraphics2D);
					J2DUtil.setUseAttributes(clonedGraphics2D, false);
				}
				J2DUtil.setPaintChildren(clonedGraphics2D, false);
				s.stream().forEach(n -> {
					this.paintNode(clonedGraphics2D, n);
				});
				J2DUtil.setPaintChildren(clonedGraphics2D, true);
				if (a != null) {
					J2DUtil.setUseAttributes(clonedGraphics2D, true);
				}
			}
			} finally {
				clonedGraphics2D.dispose();
			}
		}
	}

	public abstract J2DAttributableStream[] getNodes(J2DView view);

	protected void paintNode(Graphics2D g, J2DNode node) {
		g = (Graphics2D) g.create();

		// No need to transform backwards: whatever we paint is 
		// thrown away anyways
		final AffineTransform[] tx = node.getAffineTransforms();
		// Applies every transform except the last one, so an array of length zero or one applies
		// none.
		for (int i = 0; i < tx.length -1; i++) {
			g.transform(tx[i]);
		}

		try {
			node.paint(g);
		} finally {
			g.dispose();
		}
	}

}
