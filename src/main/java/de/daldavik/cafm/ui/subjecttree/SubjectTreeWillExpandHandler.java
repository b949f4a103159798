package de.daldavik.cafm.ui.subjecttree;

import de.daldavik.cafm.ui.treetable.DefaultTreeTableModel;

import java.util.Objects;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;

/**
 * A class representing a default implementation of a tree will expand listener.
 * This listener loads node data asynchronously.
 *
 */
public class SubjectTreeWillExpandHandler implements TreeWillExpandListener {

	private final Supplier<DefaultTreeTableModel<SubjectTreeNode>> treeModelSupplier;
	private final BiConsumer<DefaultTreeTableModel<SubjectTreeNode>, SubjectTreeNode> lastNodeConsumer;
	
	/**
	 * @param supplier Supplies the tree table model (required).
	 * @param biConsumer Called for a node whose children must be loaded (optional).
	 */
	public SubjectTreeWillExpandHandler(final Supplier<DefaultTreeTableModel<SubjectTreeNode>> supplier,
			final BiConsumer<DefaultTreeTableModel<SubjectTreeNode>, SubjectTreeNode> biConsumer) {
		this.treeModelSupplier = Objects.requireNonNull(supplier);
		// A null consumer becomes a no-op, so treeWillExpand never needs a null check.
		this.lastNodeConsumer = Optional.ofNullable(biConsumer).orElse((model, node) -> {});
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void treeWillCollapse(TreeExpansionEvent expansionEvent) throws ExpandVetoException {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void treeWillExpand(TreeExpansionEvent expansionEvent) throws ExpandVetoException {
		final Object lastNode = expansionEvent.getPath().getLastPathComponent();
		// The supplier is asked on every event, so a model replaced by reloadTreeTable is used.
		// Nodes with a count of zero or more are not loaded again. The expansion is never vetoed,
		// and the cast requires SubjectTreeNode path components.
		if(treeModelSupplier.get().getChildCount(lastNode) < 0) {
			// child nodes must (possibly) be loaded
			lastNodeConsumer.accept(treeModelSupplier.get(), (SubjectTreeNode) lastNode);
		}
	}
}
