/*
 * Drop target that scrolls the nearest enclosing JViewport of its component while something is
 * dragged near the edge of the visible area. The DropTarget autoscroll hooks
 * initializeAutoscrolling and updateAutoscroll both call doAutoscroll, which moves the view by
 * scrollUnits pixels toward the edge the cursor is within AUTOSCROLL_MARGIN pixels of. The
 * viewport is looked up lazily, so the component may be placed in a scroll pane after
 * construction.
 */
package de.daldavik.core.ui.dnd;

import java.awt.Point;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

public class AutoScrollingDropTarget extends DropTarget {

	private static final long serialVersionUID = -5975805877339771030L;
	private static final int AUTOSCROLL_MARGIN = 16;
	private JViewport viewport;
	/**
	 * Pixels moved per step; setScrollUnits raises any smaller value to 16, so a step is never
	 * shorter than the margin.
	 */
	private int scrollUnits = AUTOSCROLL_MARGIN;
	private JComponent component;
	private Point lastDragCursorLocn = new Point(0, 0);

	public AutoScrollingDropTarget(JComponent component, int actions, DropTargetListener listener) {
		this(component, actions, listener, AUTOSCROLL_MARGIN);
	}

	public AutoScrollingDropTarget(JComponent component, int actions, DropTargetListener listener, int scrollUnits) {
		super(component, actions, listener);
		this.component = component;
		this.setScrollUnits(scrollUnits);
		this.checkViewport();
	}

	public int getScrollUnits() {
		return this.scrollUnits;
	}

	public void setScrollUnits(int scrollUnits) {
		this.scrollUnits = Math.max(scrollUnits, AUTOSCROLL_MARGIN);
	}

	protected void updateAutoscroll(Point dragCursorLocn) {
		// Skips repeated calls that bring an unchanged cursor position.
		if (!this.lastDragCursorLocn.equals(dragCursorLocn)) {
			this.lastDragCursorLocn.setLocation(dragCursorLocn);
			this.doAutoscroll(dragCursorLocn);
		}
	}

	protected void initializeAutoscrolling(Point p) {
		this.doAutoscroll(p);
	}

	/**
	 * Nothing is cleared here; lastDragCursorLocn keeps the last position into the next drag.
	 */
	protected void clearAutoscroll() {
	}

	protected void doAutoscroll(Point aPoint) {
		this.checkViewport();
		if (viewport != null) {
			Point position = viewport.getViewPosition();
			int vH = viewport.getExtentSize().height;
			int vW = viewport.getExtentSize().width;
			Point nextPoint = null;
			// Only one direction per call, with top and bottom checked first. With view y=100,
			// extent 200 and cursor y=290, the next y is min(100 + scrollUnits, component height - 200).
			if (aPoint.y - position.y < AUTOSCROLL_MARGIN)
				nextPoint = new Point(position.x, Math.max(position.y - scrollUnits, 0));
			else if ((position.y + vH) - aPoint.y < AUTOSCROLL_MARGIN)
				nextPoint = new Point(position.x, Math.min((position.y + scrollUnits), (component.getHeight() - vH)));
			else if (aPoint.x - position.x < AUTOSCROLL_MARGIN)
				nextPoint = new Point(Math.max(position.x - scrollUnits, 0), position.y);
			else if ((position.x + vW) - aPoint.x < AUTOSCROLL_MARGIN)
				nextPoint = new Point(Math.min((position.x + scrollUnits), (component.getWidth() - vW)), position.y);

			if (nextPoint != null)
				viewport.setViewPosition(nextPoint);
		}
	}

	private void checkViewport() {
		if (viewport == null) {
			// Stays null when the component has no JViewport ancestor, and doAutoscroll then does
			// nothing; the lookup is retried on every scroll call.
			viewport = (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class, component);
		}
	}
}
