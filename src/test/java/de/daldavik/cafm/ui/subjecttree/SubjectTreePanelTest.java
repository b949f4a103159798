/*
 * Drives a subject tree panel whose subjects are plain names from the CHILDREN map, shown in a
 * packed frame, and checks lazy loading of children, sorting, editing and filtering of its tree
 * table. RoomTreePanel supplies the root node, an adapter that reads column 0 from a node's
 * subject and column 1 from the areas map, and a worker that records each parent it loads and
 * builds child nodes from CHILDREN. Every test starts from show(), which waits until the root's
 * two houses are rows; the root itself is never a row. All table access runs on the Swing event
 * thread through invokeAndWait, while waitFor is called outside it to wait for rows the workers
 * add.
 */
package de.daldavik.cafm.ui.subjecttree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static de.daldavik.cafm.app.ProgramWindows.waitFor;

import de.daldavik.cafm.ui.treetable.DefaultTreeTableModel;
import de.daldavik.cafm.ui.treetable.TreeTable;
import de.daldavik.cafm.ui.treetable.TreeTableModelAdapter;
import de.daldavik.cafm.ui.treetable.filter.AbstractEditTreeTableFilterSupport;
import de.daldavik.cafm.ui.treetable.filter.AbstractEditTreeTableFilterUtil;
import de.daldavik.cafm.ui.treetable.filter.TreeNodeFilter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SubjectTreePanelTest {

    /**
     * Parent name to child names, listed out of alphabetical order so that sorting has an effect;
     * a name with no entry here, such as "Büro 11", has no children and may not be loaded.
     */
    private static final Map<String, List<String>> CHILDREN = Map.of(
            "Liegenschaft", List.of("Haus B", "Haus A"),
            "Haus A", List.of("OG", "EG"),
            "Haus B", List.of("Keller"),
            "OG", List.of("Büro 12", "Büro 11"),
            "EG", List.of(),
            "Keller", List.of());

    /** A panel as its callers write one: subjects are names, column 1 an editable area. */
    static class RoomTreePanel extends SubjectTreePanel {
        private static final long serialVersionUID = 1L;
        /**
         * Subjects whose children a worker has loaded, in order; a thread-safe list because
         * doInBackground adds to it off the event thread.
         */
        final List<Object> loaded = new CopyOnWriteArrayList<>();
        /**
         * Area values stored by setValue, keyed by subject name; the test reads them to see that
         * an edit reached the model.
         */
        final Map<Object, Object> areas = new HashMap<>();

        @Override
        protected SubjectTreeNode createRootNode() {
            return new SubjectTreeNode("Liegenschaft");
        }

        @Override
        protected TreeTableModelAdapter createTreeTableModelAdapter(DefaultTreeTableModel<SubjectTreeNode> model) {
            TreeTableModelAdapter adapter = new TreeTableModelAdapter(model) {
                private static final long serialVersionUID = 1L;

                @Override
                public Object getValue(Object element, int column) {
                    // Values that are not subject nodes are shown as they are in column 0 and left
                    // empty in other columns.
                    if (!(element instanceof SubjectTreeNode)) {
                        return column == 0 ? element : null;
                    }
                    Object subject = ((SubjectTreeNode) element).getSubject();
                    // Column 1 shows the area stored for this subject, or null before anything was
                    // set.
                    return column == 0 ? subject : areas.get(subject);
                }

                @Override
                public void setValue(Object element, int column, Object value) {
                    // Any edited value is stored under the node's subject, whatever column was
                    // edited; only column 1 is editable anyway.
                    areas.put(((SubjectTreeNode) element).getSubject(), value);
                }

                @Override
                public boolean isCellEditable(int rowIndex, int columnIndex) {
                    // Only column 1 can be edited, so names in column 0 stay fixed.
                    return columnIndex == 1;
                }
            };
            // Headers for the two columns the adapter serves.
            adapter.setColumnIdentifiers("Name", "Fläche");
            return adapter;
        }

        @Override
        protected SubjectTreeWorker createTreeWorker(DefaultTreeTableModel<SubjectTreeNode> model,
                SubjectTreeNode parent) {
            return new SubjectTreeWorker(model, parent, true) {
                @Override
                protected List<SubjectTreeNode> doInBackground() {
                    // Logging the parent first lets a test count how often each parent's children
                    // were loaded.
                    loaded.add(parent.getSubject());
                    // Each child's flag tells whether its name has an entry in CHILDREN, so "EG"
                    // and "Keller" get true even though their lists are empty, while the "Büro"
                    // rooms get false.
                    return CHILDREN.get(parent.getSubject()).stream()
                            .map(name -> new SubjectTreeNode(name, CHILDREN.containsKey(name)))
                            .collect(Collectors.toList());
                }
            };
        }
    }

    private JFrame frame;
    private RoomTreePanel panel;
    private TreeTable table;

    @BeforeEach
    void show() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame();
            panel = new RoomTreePanel();
            table = panel.getTreeTable();
            frame.add(panel);
            frame.pack();
        });
        // The root's children arrive through a worker, so the table is empty right after
        // construction; two rows mean "Haus B" and "Haus A" are in.
        waitFor(() -> table.getRowCount() == 2);
    }

    @AfterEach
    void dispose() throws Exception {
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    /**
     * Reads the name column of every visible row on the event thread and hands the list back to
     * the calling test thread.
     */
    private List<String> rows() throws Exception {
        List<String> rows = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            for (int row = 0; row < table.getRowCount(); row++) {
                rows.add(table.getValueAt(row, 0).toString());
            }
        });
        return rows;
    }

    private void expand(String name) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Looks the node up by its shown name, so the row index stays right after sorting or
            // filtering.
            int row = rowOf(name);
            try {
                // expand may throw checked exceptions, which a Runnable cannot pass on, so they
                // are rethrown unchecked and reach the test through invokeAndWait.
                table.expand(table.getValueAt(row));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private int rowOf(String name) {
        for (int row = 0; row < table.getRowCount(); row++) {
            if (table.getValueAt(row, 0).toString().equals(name)) {
                return row;
            }
        }
        // A name that is not shown is a test error, reported with the name.
        throw new IllegalArgumentException(name);
    }

    @Test
    void childrenAreLoadedOnceWhenTheirParentIsFirstExpanded() throws Exception {
        // Children keep the order CHILDREN gives them, so "Haus B" comes before "Haus A" while
        // unsorted.
        assertEquals(List.of("Haus B", "Haus A"), rows());
        // Only the root has been loaded, even though both houses could have children.
        assertEquals(List.of("Liegenschaft"), panel.loaded);

        expand("Haus A");
        waitFor(() -> table.getRowCount() == 4);
        assertEquals(List.of("Haus B", "Haus A", "OG", "EG"), rows());

        SwingUtilities.invokeAndWait(() -> {
            try {
                // Row 1 is "Haus A"; collapsing it hides "OG" and "EG" but keeps the nodes.
                table.collapse(table.getValueAt(1));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        expand("Haus A");
        waitFor(() -> table.getRowCount() == 4);
        // The second expand of "Haus A" reuses the nodes loaded before, so no worker runs for it
        // again.
        assertEquals(List.of("Liegenschaft", "Haus A"), panel.loaded);
    }

    @Test
    void theTreeTableSortsFiltersAndEdits() throws Exception {
        expand("Haus A");
        waitFor(() -> table.getRowCount() == 4);
        expand("OG");
        waitFor(() -> table.getRowCount() == 6);

        SwingUtilities.invokeAndWait(() -> {
            // Sorts by the shown name; the sorted rows stay grouped under their parents, each
            // sibling group ordered on its own.
            table.getRowSorter().setComparator(0, Comparator.comparing(Object::toString));
            table.getRowSorter().toggleSortOrder(0);
        });
        // Siblings under "Haus A" are sorted to "EG", "OG", and under "OG" to "Büro 11", "Büro
        // 12", so "Büro 11" ends up at row 3, which the edit below relies on.
        assertEquals(List.of("Haus A", "EG", "OG", "Büro 11", "Büro 12", "Haus B"), rows());

        // editing the area of "Büro 11" keeps the sorted order
        SwingUtilities.invokeAndWait(() -> table.setValueAt("18", 3, 1));
        // The edit at row 3 went through the sorter to the "Büro 11" node, not to whatever node
        // was at row 3 before sorting.
        assertEquals("18", panel.areas.get("Büro 11"));
        assertEquals(List.of("Haus A", "EG", "OG", "Büro 11", "Büro 12", "Haus B"), rows());

        AbstractEditTreeTableFilterSupport filterSupport = new AbstractEditTreeTableFilterSupport() {
            // Names containing "11" match; only "Büro 11" does.
            Pattern pattern = Pattern.compile("11");

            @Override
            public Comparator getFilterComparator() {
                return Comparator.comparing(Object::toString);
            }

            @Override
            public TreeNodeFilter getSubjectTreeNodeFilter(Object filterPattern) {
                return new TreeNodeFilter(filterPattern) {
                    @Override
                    protected String getSubjectName(Object subject) {
                        return subject.toString();
                    }
                };
            }

            @Override
            public String getErrorRestriction() {
                return "Keine Treffer";
            }

            @Override
            public Pattern getFilterPattern() {
                return pattern;
            }

            @Override
            public boolean showMessage() {
                return false;
            }

            @Override
            public TreeTable getTreeTable() {
                return table;
            }
        };
        // Applies the filter in one call on the event thread, using the support's pattern,
        // comparator and node filter.
        SwingUtilities.invokeAndWait(() -> AbstractEditTreeTableFilterUtil.filterEditTreeTable(filterSupport));
        // A match keeps its ancestors, so "Haus A" and "OG" stay as the path to "Büro 11", while
        // "EG", "Büro 12" and all of "Haus B" go.
        assertEquals(List.of("Haus A", "OG", "Büro 11"), rows());
    }
}
