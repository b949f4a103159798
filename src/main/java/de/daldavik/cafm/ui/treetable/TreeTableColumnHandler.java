/*
 * Lets the user show and hide the columns of a TreeTable through a checkbox popup on its header,
 * and lets code do the same. The constructor records each model column's TableColumn once, keyed
 * by model index, so hidden columns can be re-added later. Columns re-shown through addColumn(int)
 * are moved back beside their model neighbours. Registered listeners hear about each change made
 * through the popup.
 */
package de.daldavik.cafm.ui.treetable;

import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.IntStream;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

public class TreeTableColumnHandler extends MouseAdapter {

	/**
	 * Maps model index to TableColumn. It is filled once at construction, and its entries stay
	 * after a column is hidden.
	 */
	private final Map<Integer, TableColumn> columns;
	private Collection<TreeTableColumnListener> columnListeners;

	protected final TreeTable treeTable;

	public TreeTableColumnHandler(TreeTable tt) {
		super();
		treeTable = Objects.requireNonNull(tt);
		this.columns = new HashMap<>(3);
		initTreeTableColumnHandler();
	}

	private void initTreeTableColumnHandler() {
		TreeTableModelAdapter model = treeTable.getModel();
		IntStream.range(0, model.getColumnCount()).forEach(
				index -> columns.put(index, treeTable.getColumn(model.getColumnName(index))));
		treeTable.getTableHeader().addMouseListener(this);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		showPopupIfNeeded(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		showPopupIfNeeded(e);
	}

	private void showPopupIfNeeded(MouseEvent e) {
		if (e.isPopupTrigger()) {
			JPopupMenu jPopupMenu = new JPopupMenu();
			// Items are rebuilt for each popup in model index order. The check state shows whether
			// the column is in the table right now.
			columns.keySet().stream().sorted().forEach(columnIndex -> {
				TableColumn tableColumn = getTableColumn(columnIndex);
				JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem((String) tableColumn.getIdentifier(),
						isVisible(tableColumn));
				menuItem.setEnabled(isColumnRemovable(columnIndex));
				menuItem.addItemListener(il -> {
					if (il.getStateChange() == ItemEvent.SELECTED) {
						addColumn(columnIndex);
						fireColumnAdded(columnIndex);
					} else if (isColumnRemovable(columnIndex)) {
						treeTable.removeColumn(tableColumn);
						fireColumnRemoved(columnIndex);
					}
				});
				jPopupMenu.add(menuItem);
			});
			jPopupMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	private boolean isVisible(TableColumn tableColumn) {
		return IntStream.range(0, treeTable.getColumnCount()).mapToObj(treeTable::getColumnName).anyMatch(
				columnName -> Objects.equals(columnName, tableColumn.getIdentifier()));
	}

	public void setColumnVisibility(int columnIndex, boolean visible) {
		if (visible) {
			// This path appends the column without moving it to its model position, and fires no
			// listener event.
			Optional.ofNullable(columns.get(columnIndex)).ifPresent(this::addColumn);
		} else if (isColumnRemovable(columnIndex)) {
			removeColumn(columns.get(columnIndex).getIdentifier());
		}
	}

	protected boolean isColumnRemovable(int columnIndex) {
		return columnIndex >= 0 && columnIndex < columns.size();
	}

	public void addColumn(int columnIndex) {
		addColumn(getTableColumn(columnIndex));
		// JTable.addColumn appends at the end. So unless this is the last model column, the column
		// is moved from the last view slot to the slot computed from its hidden predecessors.
		if (columnIndex + 1 < columns.size()) {
			treeTable.moveColumn(treeTable.getColumnCount() - 1, getTagetIndex(columnIndex));
		}
	}

	private void addColumn(TableColumn tableColumn) {
		Object columnIdentifier = tableColumn.getIdentifier();
		try {
			// This lookup only tests presence. An IllegalArgumentException means the column is not
			// shown, so it is added. A column already shown is left alone, which keeps duplicates
			// out.
			treeTable.getColumn(columnIdentifier);
		} catch (IllegalArgumentException e) {
			treeTable.addColumn(tableColumn);
		}
	}

	public void removeColumn(int columnIndex) {
		try {
			TableColumn tableColumn = getTableColumn(columnIndex);
			treeTable.removeColumn(tableColumn);
		} catch (IllegalArgumentException ignored) {
		}
	}

	private void removeColumn(Object columnIdentifier) {
		try {
			TableColumn tableColumn = treeTable.getColumn(columnIdentifier);
			treeTable.removeColumn(tableColumn);
		} catch (IllegalArgumentException ignored) {
		}
	}

	/**
	 * The target view index is the model index minus the number of earlier model columns absent
	 * from the column model. Example: with model columns 0 to 3 and column 1 hidden, re-adding
	 * column 2 gives 2 - 1 = 1.
	 */
	private int getTagetIndex(int currentIndex) {
		int index = currentIndex;
		List<TableColumn> existing = Collections.list(treeTable.getColumnModel().getColumns());
		for (int columnIndex = 0; columnIndex < currentIndex; columnIndex++) {
			if (!existing.contains(getTableColumn(columnIndex))) {
				--index;
			}
		}
		return index;
	}

	/**
	 * Prefers the table's live column for the identifier. When the column is not shown, getColumn
	 * throws and the stored column is returned instead.
	 */
	private TableColumn getTableColumn(int columnIndex) {
		try {
			return treeTable.getColumn(columns.get(columnIndex).getIdentifier());
		} catch (IllegalArgumentException ex) {
			return columns.get(columnIndex);
		}
	}

	public void sort(int viewIndex) {
		// The row sorter works on model indexes, so the view index is converted first. The redraw
		// is queued on the event thread.
		treeTable.getRowSorter().toggleSortOrder(treeTable.convertColumnIndexToModel(viewIndex));
		SwingUtilities.invokeLater(() -> {
			treeTable.invalidate();
			treeTable.repaint();
		});
	}

	public void addColumnListener(TreeTableColumnListener l) {
		if (Objects.isNull(columnListeners)) {
			columnListeners = new ArrayList<>(2);
		}
		if (!columnListeners.contains(l)) {
			columnListeners.add(l);
		}
	}

	public void removeColumnListener(TreeTableColumnListener l) {
		Optional.ofNullable(columnListeners).ifPresent(listeners -> listeners.remove(l));
	}

	public void fireColumnAdded(int index) {
		for (TreeTableColumnListener l : getTreeTableColumnListeners()) {
			l.columnAdded(index);
		}
	}

	public void fireColumnRemoved(int index) {
		for (TreeTableColumnListener l : getTreeTableColumnListeners()) {
			l.columnRemoved(index);
		}
	}

	private TreeTableColumnListener[] getTreeTableColumnListeners() {
		// Callbacks run over an array copy, so a listener may register or unregister listeners
		// during notification.
		return Optional.ofNullable(columnListeners).map(
				listeners -> listeners.toArray(new TreeTableColumnListener[listeners.size()]))
				.orElse(new TreeTableColumnListener[0]);
	}

}
