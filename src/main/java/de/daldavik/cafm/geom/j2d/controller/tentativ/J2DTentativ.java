package de.daldavik.cafm.geom.j2d.controller.tentativ;

import de.daldavik.cafm.geom.app.view.monitor.tentativ.Tentativ;
import de.daldavik.cafm.geom.j2d.view.J2DView;

/**
 * {@link Tentativ} for the <b>Setup</b> of an &quot;Tentativ&quot; Mode (i.e. preview graph)
 * in the J2DViews.
 */
public class J2DTentativ extends Tentativ {
	
	/**
	 * Constructs the tentativ mode for the given {@link de.daldavik.cafm.geom.j2d.view.J2DView}.
	 * 
	 * @param view the drawingview
	 */
	public J2DTentativ(J2DView view) {
		// The base class receives the view as a supplier; this lambda always returns the view
		// passed in here.
		super(() -> view);
	}

}
