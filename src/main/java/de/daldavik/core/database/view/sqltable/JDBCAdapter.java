package de.daldavik.core.database.view.sqltable;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A table model holding the columns and rows of the last query run on a JDBC connection. The
 * connection belongs to the caller: {@link #close()} closes only the adapter's statement.
 */
public class JDBCAdapter extends AbstractTableModel {

    private static final long serialVersionUID = 6329154473802524547L;

    private final transient Statement statement;
    private String[] columnNames = new String[0];
    private Class<?>[] columnClasses = new Class<?>[0];
    private List<Object[]> rows = new ArrayList<>();

    public JDBCAdapter(Connection connection) throws SQLException {
        super();
        this.statement = connection.createStatement();
    }

    /**
     * Runs the query and replaces the table's columns and rows by those of its result.
     *
     * @param query the SQL query
     * @throws SQLException the query failed; the table keeps its former content
     */
    public void executeQuery(String query) throws SQLException {
        try (ResultSet resultSet = statement.executeQuery(query)) {
            ResultSetMetaData metaData = resultSet.getMetaData();
            int columnCount = metaData.getColumnCount();
            String[] names = new String[columnCount];
            Class<?>[] classes = new Class<?>[columnCount];
            for (int column = 0; column < columnCount; column++) {
                names[column] = metaData.getColumnLabel(column + 1);
                classes[column] = getColumnClass(metaData.getColumnClassName(column + 1));
            }
            List<Object[]> newRows = new ArrayList<>();
            while (resultSet.next()) {
                Object[] row = new Object[columnCount];
                for (int column = 0; column < columnCount; column++) {
                    row[column] = resultSet.getObject(column + 1);
                }
                newRows.add(row);
            }
            columnNames = names;
            columnClasses = classes;
            rows = newRows;
        }
        fireTableStructureChanged();
    }

    private static Class<?> getColumnClass(String className) {
        try {
            return className == null ? Object.class : Class.forName(className);
        } catch (ClassNotFoundException e) {
            return Object.class;
        }
    }

    /**
     * Closes the statement; the connection stays open.
     */
    public void close() throws SQLException {
        statement.close();
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return columnClasses[column];
    }

    @Override
    public Object getValueAt(int row, int column) {
        return rows.get(row)[column];
    }
}
