package de.daldavik.lang.ctrl.tree;

import de.daldavik.lang.app.LangApplication;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * A SingleTreeSelectionModel to support single selection trees&#46; For technical 
 * reasons, clearSelection cannot be implemented this way&#46; To use multiple selection
 * paths, use the SelectionModel supplied with the JTree class&#46;
 */
public class SingleTreeSelectionModel extends DefaultTreeSelectionModel {

	private static final long serialVersionUID = 7922830199627459587L;

	/**
	 * Create a new SingleTreeSelectionModel instance&#46;
	 */
    public SingleTreeSelectionModel() {
        super ();
        // The mode is fixed here. setSelectionMode below refuses any other mode.
        setSelectionMode (SINGLE_TREE_SELECTION);
    }

	/**
	 * Sets the selection mode to one of the three possible selection modes&#46;
	 * For a single selectionmodel only the setting SINGLE_TREE_SELECTION is allowed&#46;
	 *
	 * @param mode  an int being one of the three selection modes available
	 */
	@Override
	public void setSelectionMode(int mode) {
		if (mode == SINGLE_TREE_SELECTION) {
			super.setSelectionMode (mode);
		} else {
			// Other modes are only reported on the error stream, and the current mode stays.
			System.err.println (getClass().getName() + ".setSelectionMode(int): The selection mode can only be SINGLE_TREE_SELECTION.");
		}
	}

	/**
	 * Sets selection to paths&#46; Before the selection changes, the extended
	 * listeners are notified and may veto the change&#46; Only the first path
	 * is taken into account&#46;
	 *
	 * @param paths  an array of TreePath objects with only one element in it
	 * 				to be set as current selection
	 */
	@Override
	public void setSelectionPaths(TreePath[] paths) {
		try {
			final TreePath selectedPath = getSelectionPath ();
			// No path would clear the selection; as with clearSelection, it stays.
			if (paths == null || paths.length == 0) {
				return;
			}
			// paths must hold at least one element. Paths are compared by identity, so an equal
			// but distinct path still triggers the veto check.
			if (selectedPath != paths[0]) { 
				TreeSelectionEvent event = 
							new TreeSelectionEvent (
									this, paths, new boolean[] { true }, selectedPath, paths[0]);
				fireValueWillBeChanged(event);
			}
			// Reached only if no listener vetoed. After a veto the selection is unchanged.
			super.setSelectionPaths (paths);
		} catch (TreeSelectionVetoException ex) {
			if (LangApplication.getInstance().isDebug()) {
				System.err.println (ex.getLocalizedMessage());
			}
		}
	}

	// Hint:	see canPathsBeRemoved (below)

	/**
	 * Removes paths from the selected paths&#46;
	 *
	 * @param paths  the paths to be removed 
	 */
	@Override
	public void removeSelectionPaths(TreePath[] paths) {
		try {
			final TreePath selectedPath = getSelectionPath ();
			if (selectedPath == paths[0]) {
				TreeSelectionEvent event = new 
					TreeSelectionEvent (this, paths, new boolean[] { false }, paths[0], null);
				// A veto is only logged here. The removal call below runs in any case.
				fireValueWillBeChanged (event);
			}
		} catch (TreeSelectionVetoException ex) {
			if (LangApplication.getInstance().isDebug()) {
				System.err.println (ex.getLocalizedMessage());
			}
		}
		// Because canPathsBeRemoved returns false, the superclass falls back to clearSelection,
		// which does nothing here. The selection therefore stays.
		super.removeSelectionPaths (paths);
	}

	/*
	 * @see javax.swing.tree.DefaultTreeSelectionModel#canPathsBeRemoved(javax.swing.tree.TreePath[])
	 * 
	 * Note: Paths can never be removed from the selection.
	 */
	@Override
	protected boolean canPathsBeRemoved (TreePath[] paths) {
		return false;
	}

	/**
	 * Does nothing, so the selection is never cleared.
	 */
	@Override
	public void clearSelection() {
	}

	/*
	 * @see javax.swing.tree.DefaultTreeSelectionModel#addTreeSelectionListener(javax.swing.event.TreeSelectionListener)
	 * 
	 * Note:	extended listeners are additionally registered under their own type.
	 */
	@Override
	public void addTreeSelectionListener (TreeSelectionListener x) {
		super.addTreeSelectionListener (x);
		if (x instanceof ExtendedTreeSelectionListener) {
			// The superclass stores the listener as a TreeSelectionListener. The second entry lets
			// fireValueWillBeChanged find it by class, and removal must drop both entries.
			listenerList.add (ExtendedTreeSelectionListener.class, (ExtendedTreeSelectionListener) x);
		}
	}
	
	/*
	 * @see javax.swing.tree.DefaultTreeSelectionModel#removeTreeSelectionListener(javax.swing.event.TreeSelectionListener)
	 */
	@Override
	public void removeTreeSelectionListener (TreeSelectionListener x) {
		super.removeTreeSelectionListener (x);
		if (x instanceof ExtendedTreeSelectionListener) {
			listenerList.remove (ExtendedTreeSelectionListener.class, (ExtendedTreeSelectionListener) x);
		}
	}
	
	/*
	 * Notifies the extended listeners, last registered first, that the selection
	 * is about to change; any of them may veto.
	 *
	 * @see javax.swing.tree.DefaultTreeSelectionModel#fireValueChanged(javax.swing.event.TreeSelectionEvent)
	 */
	protected void fireValueWillBeChanged(TreeSelectionEvent event) throws TreeSelectionVetoException {
		Object[] listeners = listenerList.getListenerList ();
		// Walks the (class, listener) pairs backwards. The first listener to veto stops the loop.
		for (int i = listeners.length-2; i>=0; i-=2) {
			if (listeners[i] == ExtendedTreeSelectionListener.class) {
				((ExtendedTreeSelectionListener)listeners[i+1]).valueWillBeChanged (event);
			}
		}
	}
}
