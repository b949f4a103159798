package de.daldavik.cafm.geom.j2d.model;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A group of nodes where only on node is visible.
 */
public class J2DSwitch extends J2DGroup {

	/** Handler for property changes. */
	private Handler handler = new Handler();
	/** Indicates that setVisible(int) is updating the children. */
	private boolean inSetVisibleIdx = false;
	
	/**
	 * Creates an instance of J2DSwitch.
	 */
	public J2DSwitch() {
		addPropertyChangeListener(handler);
	}
	
	public synchronized void setVisible(int index) {
		int idx = -1;
		if ((index >= 0) && (index < countChildren())) {
			// Suppresses the handler while the loop below fires visibility events for each child.
			inSetVisibleIdx = true;
			for (J2DNode node : this) {
				// Only the child at index ends up visible. For example, index 1 with three
				// children gives false, true, false.
				node.setVisible(++idx == index);
			}
			inSetVisibleIdx = false;
		} else {
			throw new IllegalArgumentException("index out of bounds.");
		}
	}

	/**
	 * Returns -1 when the switch itself is hidden or has no children.
	 */
	public int getVisibleIndex() {
		int idx = -1;
		if (isVisible()) {
			for (J2DNode node : this) {
				idx++;
				if (node.isVisible()) {
					return idx;
				}
			}
		}
		return -1;
	}
	
	/**
	 * Handles property change events.
	 */
	private class Handler 
			implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			String pName = evt.getPropertyName();
			if (PROPERTY_CHILD.equals(pName)) {
				// A child was added, removed or replaced.
				J2DNode oldNode = (J2DNode) evt.getOldValue();
				J2DNode newNode = (J2DNode) evt.getNewValue();
				// If the visible child was replaced, show the new child;
				// if it was removed, show the first child.
				if (oldNode != null) {
					if (oldNode.isVisible()) {
						if (newNode != null) {
							int idx = indexOfChild(newNode);
							setVisible(idx);
						} else {
							if (countChildren() > 0) {
								setVisible(0);
							}
						}
					}
				}

				if (newNode != null) {
					// A new child becomes the visible one only when nothing is visible yet. A
					// child that is added rather than swapped in is hidden.
					if (getVisibleIndex() < 0) {
						int idx = indexOfChild(newNode);
						setVisible(idx);
					} else if (oldNode == null){
						newNode.setVisible(false);
					}
				}
			} else {
				if (J2DNode.PROPERTY_VISIBILITY.equals(pName)) {
					if (!inSetVisibleIdx && evt.getSource() != J2DSwitch.this) {
						boolean newValue =  (Boolean) evt.getNewValue();
						if (newValue) {
							// Showing a child makes it the only visible child and also shows the
							// switch.
							int idx = indexOfChild((J2DNode) evt.getSource());
							if (idx >= 0) {
								setVisible(idx);
							}
							setVisible(true);
						} else {
							// Invalid setVisible(.., false) for all children.
							if (getVisibleIndex() < 0) {
								// A hidden child leaves no visible child, so the switch is hidden
								// and that child is marked visible again.
								setVisible(false); // set all invisible.
								((J2DNode) evt.getSource()).setVisible(true);
							}
						}
					}
				}
			}
		}
	}
}
