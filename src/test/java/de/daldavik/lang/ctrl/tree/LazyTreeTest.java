/*
 * Checks the tree classes with nodes whose children are loaded on demand. Until Building's load
 * runs, it takes its child count from the TreeLoader's countChildren, and load adds the loader's
 * children only once. The middle test calls load from a TreeWillExpandListener on an ExtendedTree
 * over a FilterTreeModel. Expanding then loads the node once, and the filter then hides one child.
 * The other tests check that inserting an existing child again moves it, and that refreshTree
 * keeps a collapsed path collapsed.
 */
package de.daldavik.lang.ctrl.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.daldavik.core.filter.ObservableFilterAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

class LazyTreeTest {

    /** A building node whose floors come from a loader (e.g. the database) when it is expanded. */
    static class Building extends DefaultMutableTreeNode implements TreeLazelyLoading {
        private static final long serialVersionUID = 1L;
        /**
         * Must be set before getChildCount is asked while the node is not loaded, since that call
         * goes to the loader.
         */
        private TreeLoader loader;
        private boolean loaded;

        Building(String name) {
            super(name);
        }

        @Override
        public void setTreeLoader(TreeLoader treeLoader) {
            loader = treeLoader;
        }

        @Override
        public boolean isChildrenLoaded() {
            return loaded;
        }

        @Override
        public int getChildCount() {
            // Before loading, the loader's count stands in so the tree shows the node as
            // expandable without fetching anything. After loading, the real children are counted.
            return loaded ? super.getChildCount() : loader.countChildren(this);
        }

        void load() {
            if (!loaded) {
                // The flag is set before adding because DefaultMutableTreeNode.add inserts at
                // getChildCount(). With the flag still false, the first child would go to index 3
                // of an empty list and fail. The flag also makes a second load do nothing.
                loaded = true;
                for (Object child : loader.<DefaultMutableTreeNode>loadChildren(this)) {
                    add((DefaultMutableTreeNode) child);
                }
            }
        }
    }

    @Test
    void aChildInsertedAgainIsMovedNotLost() {
        LangDefaultTreeNode site = new LangDefaultTreeNode("Gelände", "", 1, null);
        LangDefaultTreeNode houseA = new LangDefaultTreeNode("Haus A", "", 2, null);
        LangDefaultTreeNode houseB = new LangDefaultTreeNode("Haus B", "", 3, null);
        site.add(houseA);
        site.add(houseB);
        // houseA is already at index 0, and the expected list B, A matches taking it out first,
        // which leaves [B], then inserting it at index 1 with no duplicate.
        site.insert(houseA, 1);
        assertEquals(List.of(houseB, houseA), Collections.list(site.children()));
    }

    @Test
    void childrenAreLoadedOnExpandAndFilteredOnceLoaded() throws Exception {
        List<String> loads = new ArrayList<>();
        // The loader records each parent it loads for, and countChildren answers 3 without
        // loading, so the test can tell counting apart from loading.
        TreeLoader floors = new TreeLoader() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> List<T> loadChildren(TreeNode parent) {
                loads.add(parent.toString());
                return (List<T>) List.of(new DefaultMutableTreeNode("EG"), new DefaultMutableTreeNode("OG"),
                        new DefaultMutableTreeNode("Dach"));
            }

            @Override
            public int countChildren(TreeNode parent) {
                return 3;
            }
        };
        SwingUtilities.invokeAndWait(() -> {
            DefaultMutableTreeNode site = new DefaultMutableTreeNode("Gelände");
            Building house = new Building("Haus A");
            house.setTreeLoader(floors);
            site.add(house);
            FilterTreeModel model = new FilterTreeModel(site,
                    new ObservableFilterAdapter<Object>(n -> !n.toString().equals("Dach")));
            ExtendedTree tree = new ExtendedTree(model);
            tree.addTreeWillExpandListener(new TreeWillExpandListener() {
                @Override
                public void treeWillExpand(TreeExpansionEvent e) {
                    Object node = e.getPath().getLastPathComponent();
                    if (node instanceof Building) {
                        ((Building) node).load();
                    }
                }

                @Override
                public void treeWillCollapse(TreeExpansionEvent e) {
                }
            });
            // not yet loaded: the count of the loader is shown, so the node can be expanded
            assertFalse(model.isLeaf(house));
            // The count is 3, not 2: nothing is loaded yet, so the filter has no children to drop
            // and passes on the loader's count.
            assertEquals(3, model.getChildCount(house));
            assertTrue(loads.isEmpty());

            tree.expandPath(new TreePath(new Object[] {site, house}));
            // Expanding a second time must not load again; loads holds only one entry afterwards.
            tree.expandPath(new TreePath(new Object[] {site, house}));
            assertEquals(List.of("Haus A"), loads);
            // Three floors minus "Dach" gives 2, and EG and OG keep their order, so index 1 is OG.
            assertEquals(2, model.getChildCount(house));
            assertEquals("OG", model.getChild(house, 1).toString());
            // The rows are Gelände, Haus A, EG and OG: the root is shown and the filtered child
            // gets no row.
            assertEquals(4, tree.getRowCount());
        });
    }

    @Test
    void aCollapsedParentStaysCollapsedOnRefresh() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            DefaultMutableTreeNode site = new DefaultMutableTreeNode("Gelände");
            DefaultMutableTreeNode house = new DefaultMutableTreeNode("Haus A");
            DefaultMutableTreeNode floor = new DefaultMutableTreeNode("EG");
            site.add(house);
            house.add(floor);
            floor.add(new DefaultMutableTreeNode("Raum 1"));
            ExtendedTree tree = new ExtendedTree(site);
            TreePath path = new TreePath(new Object[] {site, house});
            tree.expandPath(path);
            tree.expandPath(path.pathByAddingChild(floor));
            // The floor below stays expanded in the tree's memory while house is collapsed.
            // refreshTree must not use that state to open house again.
            tree.collapsePath(path);
            tree.refreshTree();
            assertFalse(tree.isExpanded(path));
        });
    }
}
