/*
 * Forwards Swing mouse events to an AWTEventMonitor, but only when AWTEventUtil can resolve the
 * event to a scene view panel; events from anything else are dropped. Clicks are split by button
 * before they are passed on. Wheel and move events always go through for a resolved panel. Press,
 * drag and release are forwarded only when the monitor reports fence selection support for that
 * panel, so the monitor never sees a partial drag on a panel without it.
 */
package de.daldavik.cafm.geom.app.view.monitor;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.app.view.monitor.util.AWTEventUtil;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Objects;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

class AWTMouseEventDecorator extends MouseInputAdapter {

	/**
	 * Receives every forwarded event; the constructor rejects null.
	 */
	private final AWTEventMonitor mouseMonitor;
	
	AWTMouseEventDecorator(AWTEventMonitor monitor) {
		mouseMonitor = Objects.requireNonNull(monitor);
	}

	@Override
	public void mouseClicked(MouseEvent evt) {
		AWTEventUtil.getSceneViewPanel(evt).ifPresent(jSceneViewPanel -> {
			// Buttons are tested in the order left, right, middle, and the first match wins;
			// clicks from any other button are ignored.
			if(SwingUtilities.isLeftMouseButton(evt)) {
				mouseMonitor.leftMouseButtonClicked(jSceneViewPanel, evt.getPoint(), evt.getModifiersEx());
			}else if(SwingUtilities.isRightMouseButton(evt)) {
				mouseMonitor.rightMouseButtonClicked(jSceneViewPanel, evt.getPoint(), evt.getModifiersEx());
			}else if(SwingUtilities.isMiddleMouseButton(evt)) {
				// Unlike left and right clicks, which pass the raw component pixel point, a middle
				// click passes the point already converted to world coordinates.
				mouseMonitor.middleMouseButtonClicked(jSceneViewPanel, jSceneViewPanel.cnvViewToWorld(evt.getPoint()), evt.getModifiersEx());
			}
		});
	}
	
	@Override
	public void mouseWheelMoved(MouseWheelEvent evt) {
		AWTEventUtil.getSceneViewPanel(evt).ifPresent(jSceneViewPanel -> {
			mouseMonitor.mouseWheelMoved(jSceneViewPanel, evt.getPoint(), evt);
		});
	}
	
	@Override
	public void mouseMoved(MouseEvent evt) {
		AWTEventUtil.getSceneViewPanel(evt).ifPresent(jSceneViewPanel -> {
			mouseMonitor.mouseMoved(jSceneViewPanel, evt.getPoint(), evt);	
		});
	}

	@Override
	public void mousePressed(MouseEvent evt) {
		AWTEventUtil.getSceneViewPanel(evt).ifPresent(jSceneViewPanel -> {
			// If fence selection is not supported for this panel, the press is dropped, and drag
			// and release are gated by the same check.
			if(mouseMonitor.supportsFenceSelection(jSceneViewPanel)) {
				mouseMonitor.mousePressed(jSceneViewPanel, evt.getPoint(), evt);	
			}
		});
	}

	@Override
	public void mouseDragged(MouseEvent evt) {
		AWTEventUtil.getSceneViewPanel(evt).ifPresent(jSceneViewPanel -> {
			if(mouseMonitor.supportsFenceSelection(jSceneViewPanel)) {
				mouseMonitor.mouseDragged(jSceneViewPanel, evt.getPoint(), evt);	
			}
		});
	}

	@Override
	public void mouseReleased(MouseEvent evt) {
		AWTEventUtil.getSceneViewPanel(evt).ifPresent(jSceneViewPanel -> {
			if(mouseMonitor.supportsFenceSelection(jSceneViewPanel)) {
				mouseMonitor.mouseReleased(jSceneViewPanel, evt.getPoint(), evt);	
			}
		});
	}
	
}
