package de.daldavik.cafm.ui.subjecttree;

import de.daldavik.cafm.ui.treetable.DefaultTreeTableModel;
import de.daldavik.core.util.debug.LoggingHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * A subject tree worker executing a query to prepare data and added it to the model.
 * This worker adds a wait node to the parent node, so that the user can recognize that the data is being loaded.
 * 
 */
public abstract class SubjectTreeWorker extends SwingWorker<List<SubjectTreeNode>, Void> {

	private final MutableTreeNode mutableWaitNode;
	protected final DefaultTreeTableModel<SubjectTreeNode> defaultTreeTableModel;
	protected final SubjectTreeNode parentSubjectTreeNode;
	
	/**
	 * @param treeModel A model (required).
	 * @param parent The queried parent (required).
	 * @param insertWaitNode If true, a wait node will be inserted while retrieving the data.
	 */
	public SubjectTreeWorker(final DefaultTreeTableModel<SubjectTreeNode> treeModel, 
			final SubjectTreeNode parent, final boolean insertWaitNode) {
		super();
		defaultTreeTableModel = treeModel;
		parentSubjectTreeNode = parent;
		// The wait node goes in only when the parent shows no children: zero, or negative when
		// unloaded. It is inserted here in the constructor, before execute() starts.
		if(insertWaitNode && parentSubjectTreeNode.getChildCount() <= 0) {
			mutableWaitNode = SubjectTreeWaitNode.createInstance();
			int idx = treeModel.getChildCount(parentSubjectTreeNode);
			// A negative count means unloaded children, so the wait node then takes index 0.
			treeModel.insertNodeInto(parentSubjectTreeNode, mutableWaitNode, (idx < 0) ? 0 : idx);
		} else {
			mutableWaitNode = null;
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void done() {
		// done() runs on the event dispatch thread. The wait node is removed first so that the
		// indices computed in addChildren count real children only.
		try {
			if(mutableWaitNode != null)
				defaultTreeTableModel.removeNodeFromParent(mutableWaitNode);				
			// get() wraps a failure of doInBackground in ExecutionException, and cancellation
			// throws CancellationException, a RuntimeException. Both are logged, and no children
			// are added.
			addChildren(defaultTreeTableModel, parentSubjectTreeNode, get());
		} catch (InterruptedException | ExecutionException | RuntimeException ex) {
			LoggingHandler.logThrowable(ex);
		}
	}
	
	/**
	 * Adds all specified children to a root (tree table) model and a parent node.
	 * @param treeModel The tree table model to be notified.
	 * @param parent A parent node.
	 * @param children Child nodes to be added if the parent is expanded. 
	 */
	protected static void addChildren(final DefaultTreeTableModel<SubjectTreeNode> treeModel, 
			final SubjectTreeNode parent, final List<SubjectTreeNode> children) {
		if(children.isEmpty()) {
			// inserting and removing an empty DefaultMutableTreeNode ensures that the parent is set as "not leaf"
			parent.insert(new DefaultMutableTreeNode(), 0);
			parent.remove(0); 
		} else {
			final List<Integer> childIndices = new ArrayList<>(2);
			for (SubjectTreeNode tn : children) {
				// Each child is appended at the current end. For example, three children added to
				// an empty parent get indices 0, 1, 2.
				int idx = parent.getChildCount();
				if(idx < 0) { idx = 0; } 
				childIndices.add(idx);
				parent.insert(tn, idx);
			}
			int[] ii = new int[childIndices.size()];
			for(int i = 0; i < childIndices.size(); i++) {
				ii[i] = childIndices.get(i);
			}
			// parent.insert fires no model events, so this single notification covers every
			// inserted index.
			treeModel.nodesWereInserted(parent, ii);
		}
}
}
