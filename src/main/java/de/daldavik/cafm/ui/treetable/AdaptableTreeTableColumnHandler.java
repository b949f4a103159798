/*
 * Restores each tree-table column's visibility from stored application data when the handler is
 * built, and afterwards stores every column addition or removal back under that column's name. The
 * constructor reads the column names from the table model, applies the stored or default
 * visibility to each column, and only then registers the listener that persists changes.
 */
package de.daldavik.cafm.ui.treetable;

import de.daldavik.core.app.AppData;
import de.daldavik.core.app.AppDataFactory;

import java.util.Objects;
import java.util.stream.IntStream;

public abstract class AdaptableTreeTableColumnHandler extends TreeTableColumnHandler {

    private AppData appData;
    private final String[] columnIdentifiers;

    protected AdaptableTreeTableColumnHandler(TreeTable treeTable) {
        super(treeTable);
        Objects.requireNonNull(treeTable);
        // Must be filled before addColumns runs, because each column's stored flag is looked up by
        // the name at the same index.
        this.columnIdentifiers = getColumnIdentifier(treeTable);
        addColumns(treeTable);
        // Registered only after the initial pass, so visibility changes made while restoring never
        // reach this listener.
        addColumnListener(new TableColumnHandlerColumnListener());
    }

    private static String[] getColumnIdentifier(TreeTable treeTable) {
        TreeTableModelAdapter modelAdapter = treeTable.getModel();
        return IntStream.range(0, modelAdapter.getColumnCount())
                .mapToObj(modelAdapter::getColumnName)
                .toArray(String[]::new);
    }

    private void addColumns(TreeTable treeTable) {
        IntStream.range(0, treeTable.getModel().getColumnCount())
                .forEach(columnIndex -> {
                    boolean defaultVisibility = getDefaultVisibility(columnIdentifiers[columnIndex]);
                    boolean visible = getAppData().getBoolean(columnIdentifiers[columnIndex], defaultVisibility);
                    setColumnVisibility(columnIndex, visible);
                });
    }

    protected boolean getDefaultVisibility(String columnIdentifier) {
        return true;
    }

    private final class TableColumnHandlerColumnListener implements TreeTableColumnListener {

        @Override
        public void columnAdded(int columnIndex) {
            getAppData().setBoolean(columnIdentifiers[columnIndex], true);
        }

        @Override
        public void columnRemoved(int columnIndex) {
            getAppData().setBoolean(columnIdentifiers[columnIndex], false);
        }

    }

    /**
     * Fetched on first use and then cached, so every later read and write goes to the same
     * AppData.
     */
    private AppData getAppData() {
        if (Objects.isNull(this.appData)) {
            this.appData = AppDataFactory.getInstance().getAppData(this);
        }
        return this.appData;
    }

}
