/*
 * Receives the model index of each column the handler shows or hides.
 */
package de.daldavik.cafm.ui.treetable;

public interface TreeTableColumnListener {
	
	void columnAdded(int column);
	
	void columnRemoved(int column);

}
