/*
 * Sorts the rows of a tree table by reordering the adapter's flattened node list in place, so view
 * and model row indexes stay the same. Each sort walks the tree model from the root, or from the
 * subtree root if one is set. It orders the visible children of each parent with the current
 * column's comparator, then places each expanded child's rows directly after it. Vetoable change
 * listeners can block sorting through canSort, and sorting listeners are notified before and after
 * each rebuild. toggleSortOrder moves a column through the configured order cycle and then sorts.
 */
package de.daldavik.cafm.ui.treetable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.tree.TreeModel;

import de.daldavik.cafm.ui.treetable.TreeTableModelAdapter.Node;
import de.daldavik.cafm.ui.treetable.TreeTableModelAdapter.NodeComparator;

/**
 * A Comparator-Based RowSorter for TreeTableModelAdapter, an
 * Adapter-Model for rendering TreeModels.
 */
public class TreeTableRowSorter extends RowSorter<TreeTableModelAdapter> {
	final private TreeTableModelAdapter model;
	private TreeTableSortKey[]  sortKeys;
	/**
	 * -1 means no sort column has been chosen; sort then rebuilds the list only when a row filter
	 * is set.
	 */
	private int                 currentColumn = -1;
	/**
	 * Cycle used by toggleSortOrder, which wraps from the last entry back to the first.
	 */
	private SortOrder[]         toggleSortOrder = { SortOrder.UNSORTED, SortOrder.ASCENDING, SortOrder.DESCENDING };
	private boolean             scrollRectToVisible = true;
	private List<VetoableChangeListener> vetoableChangeListeners = null;
	private List<SortingListener> sortingListener = null;

	public TreeTableRowSorter( TreeTableModelAdapter model ) {
		this.model = model;
		initSortKeys();
	}
	
	/**
	 * Builds one key per column, each UNSORTED and without a comparator. The column count is read
	 * only here, so column indexes passed later must be below that count.
	 */
	private void initSortKeys() {
		sortKeys = new TreeTableSortKey[ model.getColumnCount() ];
		for ( int i = 0; i < model.getColumnCount(); i++ ) {
			TreeTableSortKey sk = new TreeTableSortKey( i, SortOrder.UNSORTED );
			sortKeys[i] = sk;
		}
	}
	
	/**
	 * Rebuilds the node list from the root through treeToList instead of sort, so the current sort
	 * order is not applied again until the next sort.
	 */
	public void setRowFilter( RowFilter<TreeTableModelAdapter,Object> filter ) {
		model.rowFilter = filter;
		model.getNodes().clear();
		model.treeToList( model.getTreeTableModel().getRoot(), 0, -1, false );
		model.fireTableDataChanged();
	}
	
	public RowFilter<TreeTableModelAdapter,Object> getRowFilter() {
		return model.rowFilter;
	}
	
	public <T> void setComparator( int columnIndex, Comparator<T> comparator ) {
		setComparator( columnIndex, comparator, null );
	}
	
	/**
	 * Returns the scrollRectToVisible flag passed to the last call of <code>sort(boolean)</code>.
	 */
	public boolean isScrollRectToVisible() {
		return scrollRectToVisible;
	}
	
	/**
	 * A plain comparator is wrapped in a NodeComparator bound to this model and column, with the
	 * data collector if one is given. The rows are re-sorted at once only when this column is the
	 * current sort column.
	 */
	public <T> void setComparator( int columnIndex, Comparator<T> comparator, TreeTableDataCollector<T> dataCollector ) {
		SortKey sk = sortKeys[columnIndex];
		if ( comparator instanceof NodeComparator ) {
			((TreeTableSortKey)sk).setComparator( (NodeComparator)comparator );
		} else { 
			NodeComparator<T> nc;
			if ( dataCollector != null ) {
				nc = new NodeComparator<T>( model, columnIndex, comparator, dataCollector );
			} else {
				nc = new NodeComparator<T>( model, columnIndex, comparator );
			}
			((TreeTableSortKey)sk).setComparator( nc );
		}
		if ( currentColumn == columnIndex ) {
			sort();
		}
	}
	
	public Comparator<?> getComparator( int columnIndex ) {
		SortKey sk = sortKeys[columnIndex];
		NodeComparator<?> nodeComparator = ((TreeTableSortKey)sk).getComparator();
		return nodeComparator != null ? nodeComparator.getComparator() : null;
	}
	
	/**
	 * Does not re-sort. After this, toggleSortOrder ignores the column and sort does nothing while
	 * it is current.
	 */
	public Comparator<?> removeComparator( int columnIndex ) {
		Comparator<?> comparator = getComparator( columnIndex );
		sortKeys[columnIndex].setComparator( null );
		return comparator;
	}
	
	@Override
	public TreeTableModelAdapter getModel() {
		return model;
	}
	
	/**
	 * Sorts the rows by the current sort key with scrollRectToVisible set to true.
	 */
	public void sort() {
		sort( true );
	}
	
	public void sort( boolean scrollRectToVisible ) {
		if ( canSort() ) {
			// Stored before sorting so listeners can read it through isScrollRectToVisible during
			// sortingBegin and sortingEnd.
			this.scrollRectToVisible = scrollRectToVisible;
			if ( currentColumn >= 0 ) {
				NodeComparator<?> comparator = sortKeys[currentColumn].getComparator();
				if ( comparator != null ) {
					SortOrder sortOrder = sortKeys[currentColumn].getSortOrder();
					// Sign multiplier for the comparator result: ASCENDING gives -1, DESCENDING
					// gives 1. UNSORTED gives 0, which skips insertion ordering so children keep
					// their tree order.
					int v = sortOrder == SortOrder.UNSORTED ? 0 : sortOrder == SortOrder.ASCENDING ? -1 : 1;
					fireSortingBegin();
					List<Node> sortedNodes = new ArrayList<>(2);
					TreeModel treeModel = model.getTreeTableModel();
					boolean hasSubTree = model.getSubTreeRoot() != null;
					Object parent = hasSubTree ? model.getSubTreeRoot() : treeModel.getRoot();
					// With a subtree root, its own node becomes the first row and its sorted
					// descendants follow.
					if ( hasSubTree ) {
						sortedNodes.add( model.getNode( parent ));
					}
					sortedNodes.addAll( sort( treeModel, parent, sortedNodes, comparator, v));
					List<Node> nodes = model.getNodes();
					// The model's list is cleared and refilled rather than replaced, so the model
					// keeps the same list instance.
					nodes.clear();
					nodes.addAll( sortedNodes );
					fireSortingEnd();
				}
			} else if ( getRowFilter() != null ) {
				fireSortingBegin();
				List<Node> sortedNodes = new ArrayList<>(2);
				TreeModel treeModel = model.getTreeTableModel();
				boolean hasSubTree = model.getSubTreeRoot() != null;
				Object parent = hasSubTree ? model.getSubTreeRoot() : treeModel.getRoot();
				if ( hasSubTree ) {
					sortedNodes.add( model.getNode( parent ));
				}
				sortedNodes.addAll( sort( treeModel, parent, sortedNodes, null, 0 ));
				List<Node> nodes = model.getNodes();
				nodes.clear();
				nodes.addAll( sortedNodes );
				fireSortingEnd();
			}
		}
	}
	
	/**
	 * Returns the rows below parent in display order, recursing into children. Without a row
	 * filter every child is included. With one, a child must pass both subTreeFilter and the
	 * filter. Children with no node are skipped together with their descendants.
	 */
	private List<Node> sort (
			TreeModel treeModel, 
			Object    parent, 
			List<Node> sortedNodes,
			NodeComparator<?> comparator, 
			int sortOrder ) {
		List<Node> nodes = new ArrayList<>(2);
		HashMap<Node, List<Node>> nodesMap = new LinkedHashMap<>();
		for ( int i = 0; i < treeModel.getChildCount( parent ); i++ ) {
			Object child = treeModel.getChild( parent, i );
			Node  childNode = model.getNode( child );
			boolean include = true;
			boolean subTree = model.subTreeFilter( child );
			if ( model.rowFilter != null ) {
				include = subTree && model.rowFilter.include( new TreeTableEntry( model, child ));
			}
			if ( childNode != null ) {
				boolean added = false; 
				if ( include ) {
					// Insertion sort: the child goes before the first row where compare times
					// sortOrder is positive. For ascending (-1), if the child compares smaller
					// than sn, r is positive, so it goes before sn. Equal rows are appended after
					// each other, keeping tree order.
					for ( int n = 0; n < nodes.size() && sortOrder != 0; n++ ) {
						Node sn = nodes.get( n );
						int r = comparator.compare( childNode, sn ) * sortOrder;
						if ( r > 0 ) {
							nodes.add( n, childNode );
							added = true;
							break;
						}
					}
					if ( !added ) {
						nodes.add( childNode );
					}
					// Only expanded, included nodes contribute their descendants.
					if ( childNode.isExpanded() ) {
						List<Node> ln = sort( treeModel, child, sortedNodes, comparator, sortOrder );
						nodesMap.put( childNode, ln );
					}
				} else {
					// With a subtree root, excluded nodes are still searched, so included
					// descendants below them can still appear.
					if ( model.getSubTreeRoot() != null ) {
						List<Node> ln = sort( treeModel, child, sortedNodes, comparator, sortOrder );
						nodesMap.put( childNode, ln );
					}
				}
			}
		}
		// add maps children to nodes
		nodesMap.keySet().forEach( node -> {
			List<Node> ln1 = nodesMap.get( node );
			int idx = nodes.indexOf( node );
			if ( idx < 0 ) {
				// An excluded parent is not in the list, so its descendants are appended at the
				// end.
				idx = nodes.size() - 1;
			}
			for ( int i = 0; i < ln1.size(); i++ ) {
				Node ch = ln1.get( i );
				nodes.add( idx + i + 1, ch );
			}
		});
		return nodes;
	}
	
	public void setToggleSortOrder( SortOrder... sortOrder ) {
		// Copied so later changes to the caller's array do not affect the cycle.
		toggleSortOrder = sortOrder.clone();
	}
	
	/**
	 * Asks the vetoable change listeners whether sorting is allowed.
	 */
	public boolean canSort() {
		// Sends a "sorting" event whose new value is the current column. The first veto stops the
		// remaining listeners and makes the result false.
		boolean bRet = true;
		if ( vetoableChangeListeners != null ) {
			// A snapshot lets listeners add or remove themselves while the event is being
			// delivered.
			VetoableChangeListener[] ll = vetoableChangeListeners.toArray( new VetoableChangeListener[vetoableChangeListeners.size()] );
			PropertyChangeEvent evt = new PropertyChangeEvent( this, "sorting", null, currentColumn );
			try {
				for ( VetoableChangeListener l : ll ) { l.vetoableChange( evt ); }
			} catch ( PropertyVetoException e ) {
				bRet = false;
			}
		}
		return bRet;
	}
	public void addVetoableChangeListener( VetoableChangeListener l ) {
		if ( vetoableChangeListeners == null ) {
			vetoableChangeListeners = new ArrayList<>(2);
		}
		// Duplicate registrations are ignored.
		if ( !vetoableChangeListeners.contains(l)) {
			vetoableChangeListeners.add( l );
		}
	}
	public void removeVetoableChangeListener( VetoableChangeListener l ) {
		if ( vetoableChangeListeners != null ) {
			vetoableChangeListeners.remove( l );
		}
	}
	
	/**
	 * Advances the sort order of the given column to the next entry of the
	 * toggle sort order, makes it the current sort column and sorts.
	 */
	@Override
	public void toggleSortOrder( int column ) {
		TreeTableSortKey sk = sortKeys[column];
		if ( canSort() ) {
			// Columns without a comparator cannot be sorted, so clicks on them are ignored.
			if ( sk.getComparator() != null ) {
				SortOrder so = sk.getSortOrder();
				// The order advances only for the current column, when no column is current, or
				// when the column is UNSORTED. Switching to another column otherwise reuses that
				// column's saved order.
				if ( currentColumn == column || currentColumn < 0 || so.equals(SortOrder.UNSORTED)) {
					int idx = 0;
					for ( int i = 0; i < toggleSortOrder.length; i++ ) {
						if ( toggleSortOrder[i].equals( so )) {
							idx = i;
							break;
						}
					}
					// Example with the default cycle: ASCENDING is at index 1 and advances to
					// DESCENDING at index 2. DESCENDING wraps from 3 to 0, which is UNSORTED. An
					// order not found in the cycle leaves idx at 0, so it becomes the second
					// entry.
					idx++;
					if ( idx >= toggleSortOrder.length ) {
						idx = 0;
					}
					// A new key is built because the sort order is set only in the constructor.
					// The comparator is carried over.
					sk = new TreeTableSortKey( sk, toggleSortOrder[idx] );
				}
				currentColumn = column;
				sortKeys[column] = sk;
				fireSortOrderChanged();
				sort();
			}
		}
	}

	@Override
	public int convertRowIndexToModel( int index ) {
		// Identity mapping, because sorting reorders the model's list itself.
		return index;
	}


	@Override
	public int convertRowIndexToView( int index ) {
		return index;
	}

	/**
	 * not implemented
	 */
	@Override
	public void setSortKeys( List<? extends SortKey> keys ) {
		System.out.println( "TreeTableRowSorter.setSortKeys(List<? extends javax.swing.RowSorter.SortKey>) not yet implemented." );
	}

	@Override
	public List<? extends SortKey> getSortKeys() {
		// Holds at most one key, the current column's.
		List<SortKey> skl = new ArrayList<>(2);
		if ( currentColumn >= 0 ) {
			SortKey sk = sortKeys[currentColumn];
			if ( sk != null ) {
				skl.add( sk );
			}
		}
		return skl;
	}

	@Override
	public int getViewRowCount() {
		return model.getRowCount();
	}

	@Override
	public int getModelRowCount() {
		return model.getRowCount();
	}

	@Override
	public void modelStructureChanged() {
		// Model change notifications re-sort with scrollRectToVisible set to false.
		sort( false );
	}

	@Override
	public void allRowsChanged() {
		sort( false );
	}

	@Override
	public void rowsInserted( int firstRow, int endRow ) {
		sort( false );
	}

	/**
	 * Deletions trigger no re-sort; the remaining rows keep their order.
	 */
	@Override
	public void rowsDeleted( int firstRow, int endRow ) {
	}

	@Override
	public void rowsUpdated( int firstRow, int endRow ) {
		sort( false );
	}

	@Override
	public void rowsUpdated( int firstRow, int endRow, int column ) {
		sort( false );
	}
	
	/**
	 * Filter entry for a single tree node. It reports every column index as having the node object
	 * itself as its value.
	 */
	public static class TreeTableEntry extends RowFilter.Entry<TreeTableModelAdapter, Object> {
		final private TreeTableModelAdapter model;
		private final Object  value;
		
		public TreeTableEntry( TreeTableModelAdapter model, Object value ) {
			this.model = model;
			this.value = value;
		}
		
		@Override
		public TreeTableModelAdapter getModel() {
			return model;
		}

		@Override
		public int getValueCount() {
			return model.getColumnCount();
		}

		@Override
		public Object getValue( int index ) {
			return value;
		}

		@Override
		public Object getIdentifier() {
			return value;
		}
		
	}
	
	/**
	 * Notified around each rebuild made by sort, but not around the rebuild in setRowFilter.
	 */
	public static interface SortingListener {
		public void sortingBegin( TreeTableRowSorter sorter );
		public void sortingEnd( TreeTableRowSorter sorter );
	}
	
	public void addSortingListener( SortingListener l ) {
		if ( sortingListener == null ) {
			sortingListener = new ArrayList<>(2);
		}
		if ( !sortingListener.contains(l)) {
			sortingListener.add( l );
		}
	}
	public void removeSortingListener( SortingListener l ) {
		if ( sortingListener != null ) {
			sortingListener.remove( l );
		}
	}
	
	protected void fireSortingBegin() {
		if ( sortingListener != null ) {
			// Iterates over a snapshot so listeners may change the list during notification.
			SortingListener[] ll = sortingListener.toArray( new SortingListener[sortingListener.size()] );
			for ( SortingListener l : ll ) {
				l.sortingBegin( this );
			}
		}
	}
	protected void fireSortingEnd() {
		if ( sortingListener != null ) {
			SortingListener[] ll = sortingListener.toArray( new SortingListener[sortingListener.size()] );
			for ( SortingListener l : ll ) {
				l.sortingEnd( this );
			}
		}
	}
	
	/**
	 * SortKey that also carries the column's NodeComparator. The copy constructor keeps the
	 * comparator and takes a new order.
	 */
	private class TreeTableSortKey extends SortKey {
		private NodeComparator<?> comparator = null;
		
		public TreeTableSortKey( int column, SortOrder sortOrder ) {
			super( column, sortOrder );
		}
		public TreeTableSortKey( TreeTableSortKey sk, SortOrder newSortOrder ) {
			this( sk.getColumn(), newSortOrder );
			this.comparator = sk.comparator;
		}
		
		public void setComparator( NodeComparator<?> comparator ) {
			this.comparator = comparator;
		}
		public NodeComparator<?> getComparator() {
			return comparator;
		}
	}
}
