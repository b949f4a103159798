/*
 * Flattens a TreeTableModel into table rows. nodes holds the listed tree values in display order,
 * nodeHashing maps each value to its Node, and a row counts only while every ancestor Node is
 * expanded. treeToList walks children depth-first, placing descendants of expanded nodes right
 * after their parent and skipping values outside the subtree root or rejected by rowFilter. Node
 * expand and collapse calls and the inner tree model listener keep nodes in step and fire the
 * matching table events. Column 0 yields the tree value itself; other columns come from the
 * subclass's getValue and setValue.
 */
package de.daldavik.cafm.ui.treetable;

import de.daldavik.cafm.ui.subjecttree.SubjectTreeNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.RowFilter;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public abstract class TreeTableModelAdapter extends AbstractTableModel 
implements TreeNodeVisiting {

	private static final long serialVersionUID = 9153082652070854621L;

	/**<b><i>public static final int TREEMODEL_INDEX</i></b> 
	 * <br><i>index of the tree column=0
	 */
	public static final int TREEMODEL_INDEX = 0;

	private final transient TreeTableModel treeTableModel;

	private final transient TreeModelListener treeModelListener = new TreeTableModelListener();

	private String []columnIdentifiers=null;

	private final transient List<Node> nodes = Collections.synchronizedList(new ArrayList<>(2));
	/**
	 * Entries outlive collapse and revalidate, so a re-listed subtree reuses its Node objects and
	 * their expanded flags.
	 */
	private final HashMap<Object, Node> nodeHashing= new HashMap<>(2);
	
	/**
	 * It is applied only while treeToList builds rows, with each value wrapped as a
	 * TreeTableRowSorter.TreeTableEntry.
	 */
	RowFilter<TreeTableModelAdapter, Object> rowFilter=null;


	public TreeTableModelAdapter(TreeTableModel treeModel) {
		super();
		this.treeTableModel = treeModel;
		this.treeTableModel.addTreeModelListener(treeModelListener);
		// The root itself never becomes a row. Its children are appended at depth 0, without table
		// events.
		treeToList(treeModel.getRoot(),0,-1, false);
	}
	

	@Override
	public TreeNodeVisitResult walkTree(TreeNodeVisitor visitor) {
		return Optional.ofNullable(getTreeTableModel()).map(model -> model.walkTree(visitor))
				.orElse(TreeNodeVisitResult.TERMINATE);
	}

	public TreeTableModel getTreeTableModel() {
		return treeTableModel;
	}

	/** Not implemented; only prints a notice.
	 * 
	 * @param child
	 * @param parent
	 * @param index
	 */
	public void insertNodeInto(Object child,Object parent, int index){
		System.out.println("TreeTableModel.insertNodeInto(Object, Object, int) not yet implemented.");
	}
	
	public void setColumnIdentifiers(String ...identifiers){
		columnIdentifiers = identifiers;
		fireTableStructureChanged();
	}
	
	@Override
	public int getRowCount() {
		// Counts over an array snapshot of nodes, skipping nodes that have a collapsed ancestor.
		return (int) Arrays.stream(nodes.toArray())
			.filter(object -> ((Node)object).isVisible()).count();
	}
	
	public List<SubjectTreeNode> getSubjectTreeNodes(){
		return nodes.stream().map(Node::getValue).filter(v -> v instanceof SubjectTreeNode)
				.map(SubjectTreeNode.class::cast).collect(Collectors.toList());
	}

	@Override
	public int getColumnCount() {
		return countColumns();
	}
	
	@Override
	public String getColumnName(int column){
		return columnIdentifiers!=null? columnIdentifiers[column]:super.getColumnName(column);
	}
	
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// JTable chooses default renderers and editors by column class, so column 0 is keyed on
		// TreeModel.class.
		Class<?> clazz;
		if (columnIndex == TREEMODEL_INDEX) {
			clazz = TreeModel.class;
		} else {
			clazz = super.getColumnClass(columnIndex);
		}
		return clazz;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Node node = getNodeAt(rowIndex);
		if (Objects.nonNull(node)) {
			if (columnIndex == TREEMODEL_INDEX) {
				return node.value;
			} else {
				return getValue(node.value, columnIndex);
			}
		}
		return null;
	}
	
	public Object getValueAt(int rowIndex){
		return Optional.ofNullable(getNodeAt(rowIndex)).map(n -> n.getValue()).orElse(null); 
	}
	

	/**
	 * Counts every listed node whose stored parent equals parent, without checking visibility.
	 */
	public long getVisibleChildCount(Object parent) {
		return getNodes().stream().filter(node -> Objects.equals(node.getParent(), parent)).count();
	}
	
	List<Node> getNodes() {
		return nodes;
	}

	Node getNodeAt(int rowIndex) {
		// rowIndex is a position in nodes. If that node is hidden, the next position is tried, so
		// the result is the first visible node at or after it, or null past the end.
		if (rowIndex < nodes.size() && rowIndex >= 0) {
			if (nodes.get(rowIndex).isVisible()) {
				return nodes.get(rowIndex);
			} else {
				return getNodeAt(rowIndex + 1);
			}
		}
		return null;
	}
	
	Node getNode(Object value){
		return  nodeHashing.get(value);
	}
	

	public int indexOf(Object value){
		Node n =	nodeHashing.get(value);
		return nodes.indexOf(n);
	}


	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		Node node = getNodeAt(rowIndex);
		setValue(node.value, columnIndex, aValue);
		fireTableCellUpdated(rowIndex, columnIndex);
	}

	protected int countColumns() {
		int iRet = 0;
		if (columnIdentifiers != null) {
			iRet = columnIdentifiers.length;
		}
		return iRet;
	}

	public abstract Object getValue(Object element, int column);
	
	public abstract void setValue(Object element, int column, Object value);

	/**
	 * Follows stored parents through nodeHashing, then reverses the collected values. The root is
	 * never hashed, so for root R, child A and grandchild B the path is [A, B]. An unhashed value
	 * logs a notice and yields null.
	 */
	TreePath getPath(Object object) {
		TreePath tp = null;
		if (object != null) {
			Node node = nodeHashing.get(object);
			if (node != null) {
				List<Object> l = new ArrayList<>(2);
				do {
					l.add(node.value);
					node = nodeHashing.get(node.parent);
				} while (node != null && node.parent != null);
				Object[] rl = new Object[l.size()];
				for (int i = rl.length - 1; i >= 0; i--) {
					rl[rl.length-1-i]=l.get(i);
				}
				tp = new TreePath(rl);
				return tp;
			}
			System.err.println("ACHTUNG: object ist noch nicht gehasht worden. Implementierung f\u00fcr getPath() \u00fcber das TreeModel ist nicht implementiert.");
		}
		return tp;
	}
	
	private TreeNode subTreeRoot=null;
	
	public void setSubTree(TreeNode subTreeRoot){
		if(subTreeRoot!=null){
			TreeNode[]path=getPath(subTreeRoot);
			if(path[0]!=treeTableModel.getRoot()){
				throw new IllegalArgumentException("subTreeRoot is not a descendant of root");
			}
		}
		this.subTreeRoot=subTreeRoot;
		// nodes is not rebuilt here; the subtree filter applies on the next treeToList pass, such
		// as revalidate.
		fireTableDataChanged();
	}
	
	public void revalidate() {
		getNodes().clear();
		treeToList(getTreeTableModel().getRoot(), 0, -1, false);
	}

	public TreeNode getSubTreeRoot() {
		return subTreeRoot;
	}
	
	/* checks whether value is subTreeRoot or one of its descendants;
	   without a subtree root every value passes. */
	boolean subTreeFilter(Object value){
		boolean bRet=true;
		if(subTreeRoot!=null && value instanceof TreeNode){
			TreeNode child=(TreeNode)value;
			TreeNode[] path = getPath(child);
			TreeNode[] tnPath=getPath(subTreeRoot);
			// The value passes only when the subtree root's path is an identity prefix of its own
			// path. Example: the root path [R, A] accepts [R, A, B], rejects [R, C, D] at index 1,
			// and rejects [R] as too short.
			if(path.length>=tnPath.length){
				int c=Math.min(path.length, tnPath.length);
				for(int i=0;i<c;i++){
					if(path[i]!=tnPath[i]) {
						bRet=false;
						break;
					}
				}
			} else bRet=false;
		}
		return bRet;
	}
	
	/**
	 * Lists the children of parent at depth tiefe, inserting from position index, or appending
	 * when index is negative or past the end. Returns the number of rows added, including expanded
	 * descendants. A child already in nodes is not added twice.
	 */
	int treeToList(Object parent, int tiefe, int index, boolean fireEvent){
		int z = 0;
		for(int i = 0; i < treeTableModel.getChildCount(parent); i++){
			Object childObject = treeTableModel.getChild(parent, i);
			Node node = nodeHashing.get(childObject);

				boolean include = Objects.isNull(node) || nodes.indexOf(node) == -1;
				if (include) {
					include = subTreeFilter(childObject) && Optional.ofNullable(rowFilter)
							.map(filter -> filter.include(new TreeTableRowSorter.TreeTableEntry(this, childObject)))
							.orElse(true);
				}

				if(include){
					if (node == null) {
						node = new Node(parent, childObject, tiefe);
						nodeHashing.put(childObject, node);
					}

					// z counts the rows already added in this call, so siblings and their
					// descendants keep tree order.
					if (index >= 0 && index + z < nodes.size()) {
						nodes.add(index + z, node);
						if (fireEvent) {
							fireTableRowsInserted(index + z, index + z);
						}
					} else {
						nodes.add(node);
						if (fireEvent) {
							fireTableRowsInserted(nodes.size() - 1, nodes.size() - 1);
						}
					}
					z++;
					if (node.isExpanded()) {
						// Adding the recursive count to z places the next sibling after this
						// child's descendants.
						z += treeToList(childObject, tiefe + 1, index >= 0 ? index + z : z, fireEvent);
					}

				} else {
					// With a subtree root set, an excluded but expanded node is still walked, so
					// its descendants inside the subtree can be listed without it.
					if (getSubTreeRoot() != null && node != null && node.isExpanded()) {
						// Untergeordnetes Subtree im Tree
						z += treeToList(childObject, tiefe + 1, index >= 0 ? index + z : z, fireEvent);
					}
				}
		}
		return z;
	}

	public static TreeNode[] getPath(TreeNode treeNode) {
	  return getPathToRoot(treeNode, 0);
	}

	/**
	 * Recurses up to the null parent to learn the depth, allocates the array there, then fills it
	 * from the end while unwinding. Example: for B under A under R, the length is 3 and R, A, B
	 * land at 0, 1, 2.
	 */
	private static TreeNode[] getPathToRoot(TreeNode aNode, int depth) {
	  TreeNode[] retNodes;
	  /* Check for null, in case someone passed in a null node, or
	     they passed in an element that isn't rooted at root. */
	  if (aNode == null) {
		if (depth == 0) {
		 return null;
		}
		else {
		 retNodes = new TreeNode[depth];
		}
	  }
	  else {
		depth++;
		retNodes = getPathToRoot(aNode.getParent(), depth);
		retNodes[retNodes.length - depth] = aNode;
	  }
	  return retNodes;
	}

	private class TreeTableModelListener implements TreeModelListener{

		public TreeTableModelListener() {
			super();
		}

		@Override
		public void treeNodesChanged(TreeModelEvent e) {
			fireTableDataChanged();
		}

		@Override
		public void treeNodesInserted(TreeModelEvent evt) {
			// Rebuilds the entire list, then reports the rows of the inserted children that are
			// shown, so the table keeps its selection.
			nodes.clear();
			treeToList(treeTableModel.getRoot(), 0, -1, false);
			for (Object child : evt.getChildren()) {
				int idx = nodes.indexOf(nodeHashing.get(child));
				if (idx >= 0) {
					fireTableRowsInserted(idx, idx);
				}
			}
		}

		@Override
		public void treeNodesRemoved(TreeModelEvent e){
			Object[] children = e.getChildren();
			for (int i = children.length - 1; i >= 0; i--) {
				Node node = nodeHashing.get(children[i]);
				if (node != null) {
					removeNode(node);
				}
			}
		}

		/**
		 * Children are removed before their parent, and each deletion event uses the index valid
		 * at that moment.
		 */
		private void removeNode(Node node) {
			// remove all children of node
			for (int i = treeTableModel.getChildCount(node.value) - 1; i >= 0; i--) {
				Object child = treeTableModel.getChild(node.value, i);
				if (child != null) {
					Node childNode = nodeHashing.get(child);
					if (childNode != null) {
						removeNode(childNode);
					}
				}
			}

			// remove node
			int idx = nodes.indexOf(node);
			if (idx >= 0) {
				nodes.remove(idx);
				nodeHashing.remove(node.value);
				fireTableRowsDeleted(idx, idx);
			}
		}

		@Override
		public void treeStructureChanged(TreeModelEvent e) {
			nodes.clear();
			treeToList(treeTableModel.getRoot(), 0, -1, false);
			fireTableDataChanged();
		}

	}

	class Node {


		/**
		 * parent holds the parent's tree value, not its Node.
		 */
		private Object value,parent;
		private int depth;
		private boolean expanded=false;
		private Node(Object parent,Object value, int depth) {
			super();
			this.parent=parent;
			this.value = value;
			this.depth = depth;
		}
		public Object getValue() {
		  return value;
		}
		private boolean isVisible() {
			// The chain ends at the unhashed root, so children of the root always count as
			// visible.
			for (Node parentNode = getParentNode(); Objects.nonNull(parentNode); parentNode = parentNode.getParentNode()) {
				if (!parentNode.isExpanded()) {
					return false;
				}
			}
			return true;
		}

		private Node getParentNode() {
			return Optional.ofNullable(parent).map(nodeHashing::get).orElse(null);
		}

		public Object getParent() {
		  return parent;
		}
		public int getDepth() {
		  return depth;
		}
		public boolean isLeaf() {
		  return treeTableModel.isLeaf(value);
		}
		public boolean isExpanded() {
		  return expanded;
		}

		void expand() {
			if (!expanded) {
				expanded = true;
				int index = nodes.indexOf(this);
				int z = treeToList(value, depth + 1, index + 1, false);
				if (z > 0) {
					fireTableRowsInserted(index + 1, index + z);
				}
			}
		}

		void collapse() {
			collapse(this, false);
			expanded = false;
		}

		private void collapse(Node node, boolean remove) {
			// index is read before the descendants are removed. They follow the node in the list,
			// so removing them does not shift it.
			int index = nodes.indexOf(node);
			if (index >= 0) {
				if (node.isExpanded()) {
					for (int i = treeTableModel.getChildCount(node.value) - 1; i >= 0; i--) {
						Object value = treeTableModel.getChild(node.value, i);
						if (value != null) {
							Node n = nodeHashing.get(value);
							if (n != null) {
								// collapse(n, true) leaves n's expanded flag unchanged, so
								// re-expanding this node restores the inner expansion.
								collapse(n, true);
							}
						}
					}
				}
				if (remove) {
					nodes.remove(index);
					fireTableRowsDeleted(index, index);
				}

			}
		}

		@Override
		public String toString() {
			return getClass().getSimpleName() + " [value=" + Objects.toString(value, "null") + ", depth=" + depth + ", expanded=" + Objects.toString(expanded)
					+ "]";
		}

	}
	
	static class NodeComparator<T> implements Comparator<Node>{
		private final TreeTableModelAdapter model;
		private final int column;
		private final Comparator<T> comparator;
		private final TreeTableDataCollector<T> dataCollector;
		
		public NodeComparator(TreeTableModelAdapter model, int column, Comparator<T> comparator) {
			this(model, column,comparator,null);
		}

		public NodeComparator(TreeTableModelAdapter model, int column, Comparator<T> comparator,
				TreeTableDataCollector<T> dataCollector) {
			super();
			this.model = model;
			this.column = column;
			this.comparator = comparator;
			this.dataCollector = dataCollector;
		}
		
		public Comparator<T> getComparator() {
			return comparator;
		}
	
		@Override
		public int compare(Node n1, Node n2) {
			T v1;
			T v2;
			// Without a collector, listed nodes are read through getValueAt at their list
			// position. Other nodes are read through getValue on the tree model's child at their
			// index under their parent.
			if(dataCollector==null) {
				int i1=model.getNodes().indexOf(n1);
				int i2=model.getNodes().indexOf(n2);
				if (i1 >= 0 && i2 >= 0) {
					v1 = (T) model.getValueAt(i1, column);
					v2 = (T) model.getValueAt(i2, column);
				} else {
					Object o1 = model.treeTableModel.getChild(n1.parent,
						model.treeTableModel.getIndexOfChild(n1.parent, n1.value));
					Object o2 = model.treeTableModel.getChild(n2.parent,
							model.treeTableModel.getIndexOfChild(n2.parent, n2.value));
					v1 = (T) model.getValue(o1, column);
					v2 = (T) model.getValue(o2, column);
				}
			} else {
				v1 = dataCollector.getData(n1.value, column);
				v2 = dataCollector.getData(n2.value, column);
			}
			int iRet = 0;
			try{
				// Any exception thrown while comparing makes the two nodes compare as equal.
				iRet = comparator.compare(v1, v2);
			} catch (Exception e){
			}
			return iRet;
		}
	
	}

}
