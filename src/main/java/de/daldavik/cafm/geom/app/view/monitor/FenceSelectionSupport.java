package de.daldavik.cafm.geom.app.view.monitor;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;

/**
 * Defines methods to control Fence Selection
 */
public interface FenceSelectionSupport {

	/***
	 * Check if fence selection should be used for the specified view.
	 * Default is <tt>false</tt>.
	 * @param viewPanel a view to check
	 * @return <tt>true</tt> if fence selection is supported for the view.
	 */
	default boolean supportsFenceSelection(JSceneViewPanel<?, ?> viewPanel) {
		// Implementers that do not override this never enable fence selection for any view.
		return false;
	}

}
