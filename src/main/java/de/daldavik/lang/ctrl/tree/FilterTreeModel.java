/*
 * A DefaultTreeModel that hides every child rejected by any of its registered filters. Child
 * counts, child lookups and indexes all answer in terms of visible children only, through test().
 * Adding or removing a filter walks the loaded part of the tree and fires nodesWereRemoved or
 * nodesWereInserted for the children whose visibility changes. Lazily loading nodes whose children
 * are not yet loaded are not walked, and they report their raw child count.
 */
package de.daldavik.lang.ctrl.tree;

import de.daldavik.core.filter.ObservableFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * A filtered model of an expensive tree.
 */
public class FilterTreeModel extends DefaultTreeModel implements
		ObservableFilter {

	private static final long serialVersionUID = 956853587002149593L;
	private Collection<ObservableFilter> treeFilters = null;

	public FilterTreeModel (final TreeNode root, final ObservableFilter treeFilter) {
		super (root);
		addFilter (treeFilter);
	}
	
	public FilterTreeModel (final TreeNode root) {
		super (root);
	}
	
	/**
	 * Adds a tree filter to this model. The nodes hidden by the new
	 * filter are reported as removed.
	 *
	 * @param treeFilter the tree filter
	 */
	public final void addFilter (final ObservableFilter treeFilter) {
		if (treeFilters == null) {
			treeFilters = new ArrayList<> (2);
		}
		// A filter that is already present is ignored. The walk runs before the filter is added,
		// so the reported indexes are positions among the children that were visible before.
		if (!treeFilters.contains (treeFilter)) {
			applyFilter (root, treeFilter, true);
		 	treeFilters.add (treeFilter);
		}
	}
	public final void removeFilter (final ObservableFilter treeFilter) {
		if (treeFilters != null) {
			// Here the filter is removed first, so the indexes fired as inserted are positions in
			// the new, larger view.
			treeFilters.remove (treeFilter);
			applyFilter (root, treeFilter, false);
		}
	}
	public int getFilterCount () {
		return treeFilters == null ? 0 : treeFilters.size();
	}
	
	@SuppressWarnings("unchecked")
	private void applyFilter (final TreeNode node, final ObservableFilter treeFilter, 
							final boolean addFilter) {
		boolean childrenLoaded = true;
		if (node instanceof TreeLazelyLoading) {
			childrenLoaded = ((TreeLazelyLoading) node).isChildrenLoaded();
		}		
		if (childrenLoaded) {
			// Indexes refer to the currently visible children. With visible children 0 to 3 and
			// the filter rejecting 1 and 3, ints becomes {1, 3}.
			final int childCount = getChildCount (node);
			int idx = 0;
			int[] ints = new int [childCount];
			Object[] objs = new Object [childCount];
			
			for (int i = 0; i < childCount; i++) {
				final TreeNode child = (TreeNode) getChild (node, i);
				if (addFilter) { 
				// Note: we add treefilter, so we have to check treefilters!!
					if (!treeFilter.test (child)) {
						ints [idx] = i;
						objs [idx] = child;
						idx++;
					}
				} else {
					if (test (child) && !treeFilter.test (child)) {
						ints [idx] = i;
						objs [idx] = child;
						idx++;
					}
				}
				// The recursion descends into every visible child, including those that are about
				// to be hidden.
				applyFilter (child, treeFilter, addFilter);			// recursive call
			}
			// Entries are filled in order from the start, so the length up to the first null
			// equals the number of matches. The index array is cut to that length.
			objs = equalizeArray (objs);
			ints = trimArray (ints, objs.length);
			if (ints.length > 0) {
				if (addFilter) {
					nodesWereRemoved (node, ints, objs);
				} else {
					nodesWereInserted (node, ints);
				}
			}
		}
	}
	
	private Object[] equalizeArray (Object[] objs) {
		int i;
		for (i = 0; i < objs.length; i++) {
			if (objs[i] == null)
				break;
		}
		final Object[] result = new Object [i];
		for (int j = 0; j < result.length; j++) {
			result[j] = objs[j];
		}
		return result;
	}
	
	private int[] trimArray (int[] ints, int length) {
		final int[] trimmed = new int [length];
		for (int i = 0; i < length; i++) {
			trimmed[i] = ints[i];
		}
		return trimmed;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public int getChildCount(Object parent) {
		boolean childrenLoaded = true;
		if (parent instanceof TreeLazelyLoading) {
			childrenLoaded = ((TreeLazelyLoading) parent).isChildrenLoaded();
		}
		int count;
		if (!childrenLoaded) {
			// An unloaded lazy node is not filtered, so it still reports its raw child count and
			// can look expandable.
			count = ((TreeNode) parent).getChildCount();
		} else {
			count = (int) Collections.list(((TreeNode)parent).children())
					.stream()
					.filter(tn -> {
						return test (tn);
					})
					.count();
		}
		return count;
	}
	
	@Override
	public Object getChild(Object parent, int index) {
		Object child = null;
		int idx = -1;
		// Each call scans all the children again, and null is returned when the index is past the
		// visible children.
		for (Object obj : Collections.list (((TreeNode)parent).children())) {
			if (!(obj instanceof TreeNode)) {
				continue;
			}
			final TreeNode tn = (TreeNode) obj;
			if (test (tn)) {
				idx++;
				if (idx == index) {
					child = tn;
					break;
				}
			}
		}
		return child;
	}
	
	@Override
	public boolean isLeaf(Object node) {
		// A node counts as a leaf when it has no visible children.
		return getChildCount(node) == 0;
	}
	
	@Override
	public int getIndexOfChild(Object parent, Object child) {
		int idx = -1;
		for (int i = 0; i < getChildCount (parent); i++) {
			final Object candidate = getChild (parent, i);
			// Candidates are compared by identity, not by equals.
			if (candidate == child) {
				idx = i;
				break;
			}
		}
		return idx;
	}

	@Override
	public boolean test(Object obj) {
		// With no filters every object passes; otherwise the check stops at the first filter that
		// rejects the object.
		boolean rc = true;							// case: no treeFilter
		if (treeFilters != null) {
			for (ObservableFilter treeFilter : treeFilters) {
				rc = treeFilter.test (obj);
				if (!rc) {
					break;
				}
			}
		}
		return rc;
	}
}
