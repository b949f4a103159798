/*
 * Lists the selection modes; the static lookup returns the type of the factory's active mouse
 * monitor listener, or None when no listener is active.
 */
package de.daldavik.cafm.geom.app.view.monitor;

import de.daldavik.cafm.geom.app.view.monitor.listener.SceneViewMouseMonitorListener;

import java.util.Optional;

public enum SceneViewSelectionType {
	None,
	Primitive,
	Snap;
	
	public static SceneViewSelectionType getSceneViewSelectionType() {
		return Optional.ofNullable(AWTEventMonitorFactory
			.getInstance()
			.getActiveMouseMonitorListener())
			.map(SceneViewMouseMonitorListener::getSceneViewSelectionType)
			.orElse(SceneViewSelectionType.None);
	}
}
