/*
 * Abstract internal scene-view frame that passes its title, frame type and auto-load-bounds flag
 * unchanged to JInternalSceneViewFrame.
 */
package de.daldavik.cafm.geom.j2d.view;

import de.daldavik.cafm.geom.app.view.ui.frame.FrameType;
import de.daldavik.cafm.geom.app.view.ui.frame.JInternalSceneViewFrame;

public abstract class J2DViewFrame extends JInternalSceneViewFrame {

	private static final long serialVersionUID = 1969084150365075902L;

	public J2DViewFrame(String title, FrameType frameType, boolean autoLoadBounds) {
		super(title, frameType, autoLoadBounds);

	}

}
