package de.daldavik.cafm.geom.j2d.model;

import de.daldavik.cafm.geom.j2d.util.J2DUtil;
import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.cafm.geom.j2d.view.rendering.StrokeRendering;
import de.daldavik.cafm.geom.scene.properties.LineStyle;

import java.awt.BasicStroke;
import java.awt.Graphics2D;

public class LineStyleWrapper 
		extends LineStyle {

	/** Indicates if the line width is scalable. */
	private final boolean scaleLineWidth;
	
	/**
	 * Creates an instance of LineStyleWrapper.
	 * 
	 * @param ls The line style.
	 * @param scLnWidth If the line width is scalable.
	 */
	public LineStyleWrapper(LineStyle ls, boolean scLnWidth) {
		// Colour, width and dashes are taken from ls once, at construction.
		super(ls.getColor(), ls.getWidth(), ls.getDashs());
		
		this.scaleLineWidth = scLnWidth;
	}

	public void assignAttributes(Graphics2D graphics2D) {
		// Does nothing when the graphics says attributes are not in use.
		if ( J2DUtil.isUseAttributes(graphics2D) ) {
			double scale = 1.0;
			boolean isStrokeRendering = true;

			// Check necessary values for the zoom and rendering-hints.
			Object zoomHint = graphics2D.getRenderingHint(J2DView.KEY_J2DVIEW_ZOOM);
			Object strokeHint = graphics2D.getRenderingHint(J2DView.KEY_J2DVIEW_RENDER_STROKE);
			// A missing or differently typed hint leaves zoom 1.0 and stroke rendering on.
			if ( zoomHint instanceof Double ) {
				scale = (Double) zoomHint;
			}
			if ( strokeHint instanceof StrokeRendering ) {
				isStrokeRendering = strokeHint == StrokeRendering.RENDER_STROKE_ON;
			}
			
			// Conditionally reset the dash-pattern of the line property.
			float[] dashs = null;
			// Without stroke rendering or without dashes, the stroke is solid.
			if (isStrokeRendering && (getDashs() != null) && (getDashs().length > 0)) {
				dashs = new float[getDashs().length];
				// Dash lengths are multiplied by 1/zoom below zoom 0.05 and by 100 otherwise. For
				// example, zoom 0.02 gives 50 and zoom 0.5 gives 100.
				double z = (scale < 0.05) ? 1.0 / scale : 100.0;
				for (int i = 0; i < getDashs().length; i++) {
					dashs[i] = (float) (getDashs()[i] * z);
				}
			}

			if ( scaleLineWidth ) {
				// The width is divided by the zoom, so width 4 at zoom 2 becomes 2.
				graphics2D.setStroke(new BasicStroke((float) (getWidth() / scale), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dashs, 0.0f));
			} else {
				graphics2D.setStroke(new BasicStroke(getWidth(), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dashs, 0.0f));
			}
			graphics2D.setColor(getColor());
		}
	}

}
