package de.daldavik.cafm.ui.subjecttree;

import de.daldavik.cafm.ui.treetable.DefaultTreeTableModel;
import de.daldavik.cafm.ui.treetable.TreeTable;
import de.daldavik.cafm.ui.treetable.TreeTableModelAdapter;

import java.awt.BorderLayout;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.TreeModel;

/**
 * A class representing a panel with a subject tree.
 *
 */
public abstract class SubjectTreePanel extends JPanel {

	private static final long serialVersionUID = 7619968045196572752L;
	private DefaultTreeTableModel<SubjectTreeNode> defaultTreeTableModel;
	private TreeTable treeTable;
	private JScrollPane jScrollPane;

	/**
	 * Creates the panel with a {@code BorderLayout} and initializes its tree table.
	 */
	public SubjectTreePanel() {
		super(new BorderLayout());
		initUI();
	}
	
	/**
	 * Runs from the constructor, so createRootNode and createTreeTableModelAdapter execute before
	 * subclass fields are initialized. Overrides must not depend on them.
	 */
	private void initUI() {
		jScrollPane =  new JScrollPane(getTreeTable());
		jScrollPane.setBorder(BorderFactory.createEmptyBorder());
		add(jScrollPane, BorderLayout.CENTER);
	}
	
	@Override
	public void addNotify() {
		// A negative child count marks unloaded children, the same marker the expand handler
		// checks. Loading starts before super.addNotify makes the panel displayable.
		SubjectTreeNode rootNode = getDefaultTreeTableModel().getRoot();
		if(rootNode.getChildCount() < 0) {
			// rootNode has not been expanded earlier
			expandParentNode(getDefaultTreeTableModel(), rootNode);
		}
		super.addNotify();
	}

	/**
	 * Returns the tree table. On the first call it is created with
	 * {@code createTreeTable(createTreeTableModelAdapter(getDefaultTreeTableModel()))}
	 * and configured with renderer and will expand listener.
	 * @return A tree table.
	 */
	public TreeTable getTreeTable() {
		if(Objects.isNull(treeTable)) {
			// treeTable must be assigned before the renderer is built, because
			// createTreeTableCellRenderer reads treeTable.getModel().
			treeTable = createTreeTable(createTreeTableModelAdapter(getDefaultTreeTableModel()));
			treeTable.setDefaultRenderer(TreeModel.class, createTreeTableCellRenderer());
			treeTable.setFillsViewportHeight(true);
			treeTable.addTreeWillExpandListener(createTreeWillExpandListener());
		}
		return treeTable;
	}
	
	/**
	 * Reloads the tree table and its model.
	 * @return The tree table.
	 * @see #getTreeTable()
	 */
	public TreeTable reloadTreeTable() {
		if(Objects.nonNull(treeTable)) {
			// Dropping the model makes getDefaultTreeTableModel build a new one around a fresh
			// createRootNode() result.
			defaultTreeTableModel = null;
			treeTable.setModel(createTreeTableModelAdapter(getDefaultTreeTableModel()));
		} else {
			treeTable = getTreeTable();
		}
		return treeTable;
	}
	

	/**
	 * Returns a new instance of tree table with the supplied model adapter.
	 * @param treeTableModelAdapter The tree table model adapter.
	 * @return A tree table.
	 * @see #createTreeTableModelAdapter(DefaultTreeTableModel)
	 */
	protected TreeTable createTreeTable(final TreeTableModelAdapter treeTableModelAdapter) {
		return new TreeTable(treeTableModelAdapter);
	}
	
	/**
	 * Executes 
	 * {@code
	 * return defaultTreeTableModel = (Objects.isNull(defaultTreeTableModel)) ? 
	 * 		new DefaultTreeTableModel<>(createRootNode())  :
	 * 		defaultTreeTableModel;
	 * }
	 * @return A default tree table model.
	 */
	public DefaultTreeTableModel<SubjectTreeNode> getDefaultTreeTableModel() {
		if(Objects.isNull(defaultTreeTableModel)) {
			defaultTreeTableModel = new DefaultTreeTableModel<>(createRootNode());
		}
		return defaultTreeTableModel;
	}
	
	/**
	 * Returns a new instance of default tree will expand listener.
	 * @return A default tree will expand listener.
	 * @see #expandParentNode(DefaultTreeTableModel, SubjectTreeNode)
	 */
	private TreeWillExpandListener createTreeWillExpandListener() {
		// Method references rather than the current model, so after reloadTreeTable the listener
		// works on the rebuilt model.
		return new SubjectTreeWillExpandHandler(this::getDefaultTreeTableModel,
				this::expandParentNode);
	}
	
	/**
	 * Creates a tree worker for the parent node and executes it.
	 * @param model The tree table model.
	 * @param parentSubjectTreeNode The node to be expanded.
	 */
	protected void expandParentNode(final DefaultTreeTableModel<SubjectTreeNode> model, 
			final SubjectTreeNode parentSubjectTreeNode) {
		// A new worker for every call, since a SwingWorker can execute only once.
		final SubjectTreeWorker subjectTreeWorker = createTreeWorker(model, parentSubjectTreeNode);
		subjectTreeWorker.execute();
	}
	
	/**
	 * Only valid after treeTable is assigned; a null treeTable throws here.
	 */
	protected SubjectTreeTableCellRenderer createTreeTableCellRenderer() {
		return new SubjectTreeTableCellRenderer(treeTable.getModel());
	}
	
	/**
	 * Called whenever a model is built: during construction and after each reloadTreeTable.
	 */
	protected abstract SubjectTreeNode createRootNode();
	
	protected abstract TreeTableModelAdapter createTreeTableModelAdapter(final DefaultTreeTableModel<SubjectTreeNode> model);
	
	protected abstract SubjectTreeWorker createTreeWorker(final DefaultTreeTableModel<SubjectTreeNode> model,
			final SubjectTreeNode parentSubjectTreeNode);
}
