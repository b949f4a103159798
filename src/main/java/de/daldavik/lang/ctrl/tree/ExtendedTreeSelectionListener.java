package de.daldavik.lang.ctrl.tree;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * A tree selection listener that is additionally notified before the selection
 * changes and may veto the change by throwing a TreeSelectionVetoException.
 */
public interface ExtendedTreeSelectionListener extends TreeSelectionListener {
	
	/**
	 * Throwing the veto cancels the selection change, and listeners not yet notified are skipped.
	 */
	void valueWillBeChanged (TreeSelectionEvent evt) throws TreeSelectionVetoException;
}
