/*
 * Shows a tree as table rows: each row is a node of a TreeTableModelAdapter, and any column whose
 * class is TreeModel is drawn by DefaultTreeTableCellRenderer with an expand icon. The inner
 * handler is added as mouse, motion and key listener in addNotify and removed in removeNotify. It
 * turns icon clicks, double clicks and the left/right arrow keys into expand and collapse calls,
 * which fire will-expand listeners, change the node, then fire expansion listeners. A left press
 * held past the double-click interval starts cell editing through a one-shot timer. Each installed
 * TreeTableRowSorter reports to the handler, which saves the selected tree paths when sorting
 * begins and reselects them by path when it ends.
 */
package de.daldavik.cafm.ui.treetable;

import de.daldavik.cafm.ui.table.BaseTable;
import de.daldavik.cafm.ui.treetable.TreeTableModelAdapter.Node;
import de.daldavik.lang.ctrl.table.ConstraintsTableUI;
import de.daldavik.lang.ctrl.table.VetoableListSelectionModel;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class TreeTable
extends BaseTable
implements TreeNodeVisiting {

   public static final String APP_DATA_KEY_TREE_TABLE_COLUMN = "TreeTableColumn";

   /**
    * Action command set on the edit timer; actionPerformed starts editing only for events that
    * carry this command.
    */
   public static final String EDIT_CELL = "editCell";

   private static final long serialVersionUID = 728076526915139073L;

   /**
    * With this client property it is possible to control if a right mouse click selects a row,
    * even if the right mouse button only invokes a context menu.
    * <p /> Default: false
    * <p /> CAUTION: Use this feature with care. Selection behavior in swing is an elaborate process.
    * An unlucky configuration may lead to a non consistent selection model on the one hand and
    * the user interface component on the other hand.
    */
   public static final String PROPERTY_SELECT_WITH_RIGHT_MOUSE_CLICK = "TreeTable.SelectWithRightMouseClick";

   /**
    * One handler instance serves as mouse, motion, key and sorting listener, so its timer, cached
    * listeners and saved paths are shared state. Field initializers run after the superclass
    * constructor, so the handler exists by the time treeTableInit installs the row sorter.
    */
   private final transient TreeTableEventHandler treeTableEventHandler = new TreeTableEventHandler(this);

   /**
    * Runs treeTableInit after the superclass has taken the model, so the renderer, UI and row
    * sorter are set for that model.
    */
   public TreeTable(final TreeTableModelAdapter treeTableModel) {
      super(treeTableModel);
      treeTableInit();
   }

   /**
    * Registering the renderer under TreeModel.class makes every column reporting that class the
    * tree column, and the handler tests the same class. setAutoCreateRowSorter(true) makes JTable
    * call setRowSorter, which the override below turns into a TreeTableRowSorter.
    */
   protected void treeTableInit() {
      setRowHeight(21);
      setDefaultRenderer(TreeModel.class, new DefaultTreeTableCellRenderer());
      setUI(new ConstraintsTableUI() );
      setShowHorizontalLines(false);
      setAutoCreateRowSorter(true);
   }

   @Override
   public void addNotify() {
      // Listeners are added here and removed in removeNotify, so each add/remove cycle registers
      // the handler once and it gets events only while the table is displayed.
      super.addNotify();
      addMouseListener(treeTableEventHandler);
      addMouseMotionListener(treeTableEventHandler);
      addKeyListener(treeTableEventHandler);
   }

   @Override
   public void removeNotify() {
      // Detaches the handler before the superclass tears the component down, mirroring the order
      // in addNotify.
      removeMouseListener(treeTableEventHandler);
      removeMouseMotionListener(treeTableEventHandler);
      removeKeyListener(treeTableEventHandler);
      super.removeNotify();
   }

   @Override
   public TreeNodeVisitResult walkTree(final TreeNodeVisitor visitor) {
      // Delegates the walk to the model; with no model there is nothing to visit and TERMINATE is
      // returned.
      return Optional.ofNullable(getModel()).map(model -> model.walkTree(visitor))
            .orElse(TreeNodeVisitResult.TERMINATE);
   }

   @Override
   public void setModel(final TableModel dataModel) {
      // instanceof is false for null, so a null model is rejected here as well.
      if (!(dataModel instanceof TreeTableModelAdapter)) {
         throw new IllegalArgumentException("The dataModel is not a TreeTableModel");
      }
      super.setModel(dataModel);
   }

   @Override
   public TreeTableModelAdapter getModel() {
      // The cast holds because setModel accepts only TreeTableModelAdapter instances.
      return ((TreeTableModelAdapter) super.getModel());
   }

   /**
    * The given sorter is ignored; a new {@link TreeTableRowSorter} for the current model
    * is always installed instead.
    */
   @Override
   public void setRowSorter(RowSorter<? extends TableModel> sorter) {
      // Detaches the sorting listener from the old sorter so only the new one reports begin and
      // end of sorting to the handler.
      TreeTableRowSorter treeTableRowSorter = getRowSorter();
      Optional.ofNullable(treeTableRowSorter)
         .ifPresent(s -> s.removeSortingListener(getSortingListener()));
      treeTableRowSorter = new TreeTableRowSorter(getModel());
      treeTableRowSorter.addSortingListener(getSortingListener());
      super.setRowSorter(treeTableRowSorter);
   }

   /**
    * Subclasses may return another listener; the default is the handler, which keeps the selection
    * across a sort.
    */
   protected TreeTableRowSorter.SortingListener getSortingListener() {
      return treeTableEventHandler;
   }

   @Override
   public TreeTableRowSorter getRowSorter() {
      return (TreeTableRowSorter) super.getRowSorter();
   }

   /**
    * Wrapper for {@link #getModel()}<code>.getValueAt(row)</code>. Hence it accepts
    * the row index <b>without</b> taking the sorted order of the table into account.
    */
   public Object getValueAt(int row) {
      return this.getModel().getValueAt(row);
   }

   /**
    * columnAtPoint gives the view column under the pointer; view column 0 never starts editing
    * from a mouse event.
    */
   @Override
   protected boolean isPreconditionToEdit(final MouseEvent mouseEvent) {
      /* Editing has not to be started in tree column */
      if (columnAtPoint(mouseEvent.getPoint()) == 0) {
         return false;
      }
      return super.isPreconditionToEdit(mouseEvent);
   }

   /**
    * Delivers 'true' if node for the entry denoted by <code>entry</code> is a leaf.
    * <p />Returns  'false' if
    *          <ul><li>according node is not found</li>
    *              <li>according node isn't a leaf</li>
    *          </ul>
    */
   public boolean isLeaf(final Object entry) {
      return Optional.ofNullable(getModel().getNode(entry)).map(TreeTableModelAdapter.Node::isLeaf)
            .orElse(Boolean.FALSE);
   }

   /**
    * Delivers 'true' if node for the entry denoted by <code>entry</code> is expanded.
    * <p />Returns 'false' if
    *          <ul><li>according node is not found</li>
    *              <li>according node isn't expanded</li>
    *          </ul>
    */
   public boolean isExpanded(final Object entry) {
      return Optional.ofNullable(getModel().getNode(entry)).map(TreeTableModelAdapter.Node::isExpanded)
            .orElse(Boolean.FALSE);
   }

   /**
    * An entry with no node in the model is ignored; a veto from a will-expand listener propagates
    * to the caller.
    */
   public void expand(final Object entry) throws ExpandVetoException {
      final Node node = getModel().getNode(entry);
      if (Objects.nonNull(node)) {
         expand(node);
      }
   }

   /**
    * Listeners are asked first, so a veto thrown by fireTreeWillExpand leaves the node unchanged
    * and no expanded event is sent.
    */
   private void expand(final Node node) throws ExpandVetoException {
      fireTreeWillExpand(node.getValue());
      node.expand();
      fireTreeExpanded(node.getValue());
   }

   /**
    * Same contract as expand: unknown entries are ignored and a veto reaches the caller.
    */
   public void collapse(final Object entry) throws ExpandVetoException {
      final Node node = getModel().getNode(entry);
      if (Objects.nonNull(node)) {
         collapse(node);
      }
   }

   @Override
   public boolean isCellEditable(final int row, final int column) {
      return super.isCellEditable(row, column);
   }

   /**
    * A veto thrown by fireTreeWillCollapse leaves the node expanded and suppresses the collapsed
    * event.
    */
   private void collapse(final Node node) throws ExpandVetoException {
      fireTreeWillCollapse(node.getValue());
      node.collapse();
      fireTreeCollapsed(node.getValue());
   }

   /**
    * Created on the first add and null until then; the contains check keeps a listener from being
    * registered twice.
    */
   private transient Collection<TreeExpansionListener> treeExpansionListener = null;

   public void addTreeExpansionListener(final TreeExpansionListener l) {
      if (treeExpansionListener == null) {
         treeExpansionListener = new ArrayList<>(2);
      }
      if (!treeExpansionListener.contains(l)) {
         treeExpansionListener.add(l);
      }
   }

   public void removeTreeExpansionListener(final TreeExpansionListener l) {
      if (treeExpansionListener != null) {
         treeExpansionListener.remove(l);
      }
   }

   /**
    * No event is sent when the model has no path for the object. Listeners are called on an array
    * copy, so a listener may add or remove listeners while being notified.
    */
   protected void fireTreeExpanded(final Object object) {
      if (treeExpansionListener != null) {
         final TreePath tp = getModel().getPath(object);
         if (tp != null) {
            final TreeExpansionEvent event = new TreeExpansionEvent(this, tp);
            for (final TreeExpansionListener l : treeExpansionListener
                  .toArray(new TreeExpansionListener[treeExpansionListener.size()]) ) {
               l.treeExpanded(event);
            }
         }
      }
   }

   /**
    * Mirrors fireTreeExpanded for collapse, with the same null-path check and array copy.
    */
   protected void fireTreeCollapsed(final Object object) {
      if (treeExpansionListener != null) {
         final TreePath tp = getModel().getPath(object);
         if (tp != null) {
            final TreeExpansionEvent event = new TreeExpansionEvent(this, tp);
            for (final TreeExpansionListener l : treeExpansionListener
                  .toArray(new TreeExpansionListener[treeExpansionListener.size()]) ) {
               l.treeCollapsed(event);
            }
         }
      }
   }

   private transient Collection<TreeWillExpandListener> treeWillExpandListener = null;

   public void addTreeWillExpandListener(final TreeWillExpandListener l) {
      if (treeWillExpandListener == null) {
         treeWillExpandListener = new ArrayList<>(2);
      }
      if (!treeWillExpandListener.contains(l)) {
         treeWillExpandListener.add(l);
      }
   }

   public void removeTreeWillExpandListener(final TreeWillExpandListener l) {
      if (treeWillExpandListener != null) {
         treeWillExpandListener.remove(l);
      }
   }

   /**
    * The first listener that throws ExpandVetoException stops the loop; later listeners are not
    * called and the exception reaches expand.
    */
   protected void fireTreeWillExpand(final Object object)
         throws ExpandVetoException {
      if (treeWillExpandListener != null) {
         final TreePath tp = getModel().getPath(object);
         if (tp != null) {
            final TreeExpansionEvent event = new TreeExpansionEvent(this, tp);
            for (final TreeWillExpandListener l : treeWillExpandListener
                  .toArray(new TreeWillExpandListener[treeWillExpandListener.size()]) ) {
               l.treeWillExpand(event);
            }
         }
      }
   }

   /**
    * Same veto handling as fireTreeWillExpand, used before a node collapses.
    */
   protected void fireTreeWillCollapse(final Object object)
         throws ExpandVetoException {
      if (treeWillExpandListener != null) {
         final TreePath tp = getModel().getPath(object);
         if (tp != null) {
            final TreeExpansionEvent event = new TreeExpansionEvent(this, tp);
            for (final TreeWillExpandListener l : treeWillExpandListener
                  .toArray(new TreeWillExpandListener[treeWillExpandListener.size()]) ) {
               l.treeWillCollapse(event);
            }
         }
      }
   }

   /**
    * Scrolls to a band of rows around the first and last selected row, as built by
    * scrollRowsToVisible.
    */
   public void scrollSelectedRowsToVisible() {
      treeTableEventHandler.scrollRowsToVisible(getSelectedRows());
   }

   /**
    * ensure that pending actions are no longer performed
    */
   public void stopEditingTimer() {
      // Cancels a pending edit start, e.g. when the caller is about to change the rows under the
      // pointer.
      treeTableEventHandler.stopTimer();
   }

   /**
    * Shared listener for tree toggling, delayed edit start and keeping the selection across sorts;
    * its fields are only touched from these callbacks and the outer methods that delegate to it.
    */
   private class TreeTableEventHandler
   extends MouseAdapter
   implements TreeTableRowSorter.SortingListener, KeyListener, ActionListener {

      private final TreeTable treeTable;

      /**
       * Non-null while the pointer is over an expand icon; holds the mouse listeners taken off the
       * table so restoreMouseListener can put them back.
       */
      private MouseListener[] cachedMouseListeners = null;

      private MouseMotionListener[] cacheMouseMotionListener = null;

      /**
       * Platform double-click interval in milliseconds, used to size the edit timer.
       */
      private final int multiClickInterval =
         (int) Toolkit.getDefaultToolkit().getDesktopProperty("awt.multiClickInterval");

      private Timer timer = null;

      /** mouse event position triggering the timer */
      private Point point = null;

      private TreeTableEventHandler(final TreeTable treeTable) {
         this.treeTable = treeTable;
      }

      /**
       * Leaves leaves alone. When the last row is selected before a collapse, the node shown there
       * is remembered and added back to the selection at its index after the collapse. A veto is
       * swallowed, so the node simply keeps its state.
       */
      private void toggle(final Node node) {
         if (!node.isLeaf()) {
            try {
               if (node.isExpanded()) {
                  Node lastSelNode = null;
                  final int rowCount = getRowCount() - 1;
                  int[] selRows = getSelectedRows();
                  // Sorting puts the highest selected row last, so one comparison tells whether
                  // the bottom row is selected.
                  Arrays.sort(selRows);
                  if (selRows.length > 0 && selRows[selRows.length - 1] == rowCount) {
                     lastSelNode = getModel().getNodeAt(rowCount);
                  }
                  collapse(node);
                  // keep selection on the last visible row
                  if (lastSelNode != null) {
                     int row = getModel().indexOf(lastSelNode.getValue());
                     getSelectionModel().addSelectionInterval(row, row);
                  }
               } else {
                  expand(node);
               }
            } catch (final ExpandVetoException e) {
            }
         }
      }

      /**
       * Over an expand icon the other mouse and motion listeners are taken off, so a click there
       * reaches only this handler and does not also select or edit. Anywhere else they are put
       * back. The icon's x is the cell's left edge plus the depth relative to the node in row 0
       * times INDENT: a node two levels below it has its icon two INDENT widths to the right.
       */
      @Override
      public void mouseMoved(final MouseEvent e) {
         // Any movement cancels a pending edit start.
         stopTimer();
         Node node;
         final int col = columnAtPoint(e.getPoint());
         final int row = rowAtPoint(e.getPoint());
         if (row >= 0 && getColumnClass(col).equals(TreeModel.class)) {
            final TableCellRenderer renderer = getCellRenderer(row, col);
            if (renderer instanceof DefaultTreeTableCellRenderer) {
               final DefaultTreeTableCellRenderer ttr = (DefaultTreeTableCellRenderer) renderer;
               final Point p = e.getPoint();
               final Rectangle cellRect = getCellRect(row, col, true);
               final Rectangle iconRect = ttr.getTreeIconBounds();
               node = getModel().getNodeAt(row);
               if (node != null) {
                  final Node rootNode = getModel().getNodeAt(0);
                  iconRect.x = cellRect.x + (node.getDepth() - rootNode.getDepth() ) * DefaultTreeTableCellRenderer.INDENT;
                  // getTreeIconBounds is relative to the cell, so the cell's y is added before the
                  // hit test.
                  iconRect.y += cellRect.y;
                  if (iconRect.contains(p)) {
                     // Listeners are cached once per visit to the icon; further moves inside it
                     // keep the cache and do not remove listeners again.
                     if (cachedMouseListeners == null) {
                        cachedMouseListeners = getListeners(MouseListener.class);
                        // The handler itself stays registered so it can still see the click and
                        // the move off the icon.
                        Arrays.stream(cachedMouseListeners).filter(l -> l != this)
                           .forEach(l -> treeTable.removeMouseListener(l));
                     }
                     if (cacheMouseMotionListener == null) {
                        cacheMouseMotionListener = getListeners(MouseMotionListener.class);
                        Arrays.stream(cacheMouseMotionListener).filter(l -> l != this)
                           .forEach(l -> treeTable.removeMouseMotionListener(l));
                     }
                  } else {
                     restoreMouseListener();
                  }
               } else {
                  restoreMouseListener();
               }
            } else {
               restoreMouseListener();
            }
         } else {
            restoreMouseListener();
         }
      }

      @Override
      public void mouseExited(final MouseEvent e) {
         // Leaving the table puts back any listeners removed while the pointer was over an icon.
         restoreMouseListener();
      }

      /**
       * Re-adds only what was cached and clears each cache, so calling it with nothing cached does
       * nothing.
       */
      private void restoreMouseListener() {
         if (cachedMouseListeners != null) {
            Arrays.stream(cachedMouseListeners).filter(l -> l != this)
               .forEach(l -> treeTable.addMouseListener(l));
            cachedMouseListeners = null;
         }
         if (cacheMouseMotionListener != null) {
            Arrays.stream(cacheMouseMotionListener).filter(l -> l != this)
               .forEach(l -> treeTable.addMouseMotionListener(l));
            cacheMouseMotionListener = null;
         }
      }

      @Override
      public void mouseClicked(final MouseEvent e) {
         // Taking focus here lets the arrow keys reach keyPressed after a click.
         requestFocusInWindow();
         Node node;
         if (SwingUtilities.isRightMouseButton(e)) {
            /* Select the row under the mouse pointer if the client property is set */
            final Object o =
                  getClientProperty(PROPERTY_SELECT_WITH_RIGHT_MOUSE_CLICK);
            // The property must hold a Boolean true; any other value or no value leaves right
            // clicks without selecting.
            if (o instanceof Boolean && ((Boolean) o).booleanValue() ) {
               final int col = columnAtPoint(e.getPoint());
               final int row = rowAtPoint(e.getPoint());
               if (col >= 0 && row >= 0) {
                  getSelectionModel().setSelectionInterval(row, row);
               }
            }
         } else if (SwingUtilities.isLeftMouseButton(e)) {
            final int col = columnAtPoint(e.getPoint());
            final int row = rowAtPoint(e.getPoint());
            // A single click toggles only when it lands on the expand icon, computed as in
            // mouseMoved. A double click toggles wherever it lands in the tree column.
            if (row >= 0 && getColumnClass(col).equals(TreeModel.class)) {
               switch (e.getClickCount()) {
               case 1:
                  final TableCellRenderer renderer = getCellRenderer(row, col);
                  if (renderer instanceof DefaultTreeTableCellRenderer) {
                     final DefaultTreeTableCellRenderer ttr = (DefaultTreeTableCellRenderer) renderer;
                     final Point p = e.getPoint();
                     final Rectangle cellRect = getCellRect(row, col, true);
                     final Rectangle iconRect = ttr.getTreeIconBounds();
                     node = getModel().getNodeAt(row);
                     if (node != null) {
                        final Node rootNode = getModel().getNodeAt(0);
                        iconRect.x = cellRect.x + (node.getDepth() - rootNode.getDepth() ) * DefaultTreeTableCellRenderer.INDENT;
                        iconRect.y += cellRect.y;
                        if (iconRect.contains(p)) {
                           toggle(node);
                        }
                     }
                  }
                  break;

               case 2:
                  node = getModel().getNodeAt(row);
                  if (node != null) {
                     toggle(node);
                  }
                  break;

               default:
                  break;
               }
            }
         }
      }

      @Override
      public void mouseDragged(final MouseEvent e) {
         // Dragging cancels a pending edit start.
         stopTimer();
      }

      @Override
      public void mousePressed(final MouseEvent e) {
         // Only a left press arms the edit timer; release, drag or move before it fires cancels
         // it, so editing starts only when the button is held in place.
         if (SwingUtilities.isLeftMouseButton(e)) {
            startTimer(e.getPoint());
         }
      }

      @Override
      public void mouseReleased(final MouseEvent e) {
         stopTimer();
      }

      @Override
      public void actionPerformed(final ActionEvent e) {
         // The point is read first because stopTimer clears it.
         final Point p = point;
         stopTimer();
         if (p != null && EDIT_CELL.equals(e.getActionCommand())) {
            final int row = rowAtPoint(p);
            final int col = columnAtPoint(p);
            if (row >= 0 && col >= 0) {
               // Edits the cell under the original press point, not under the pointer now. Focus
               // is requested later, after the editor component added by editCellAt has been
               // handled by the event queue.
               editCellAt(row, col, e);
               final Component c = getEditorComponent();
               if (c != null) {
                  SwingUtilities.invokeLater(() -> c.requestFocusInWindow() );
               }
            }
         }
      }

      /**
       * Stop the timer for initating a table cell edit.
       */
      private void stopTimer() {
         // Resets timer and point together, so a stopped timer never leaves a stale point behind.
         if (timer != null) {
            timer.stop();
            timer = null;
            point = null;
         }
      }

      /**
       * Any earlier timer is stopped first so only one edit start is pending. The delay is 10%
       * above the double-click interval; with an interval of 500 ms the timer fires after 550 ms,
       * once.
       */
      private void startTimer(final Point p) {
         stopTimer();
         point = p;
         timer = new Timer((int) (1.1 * multiClickInterval), this);
         timer.setActionCommand(EDIT_CELL);
         timer.setRepeats(false);
         timer.start();
      }

      @Override
      public void keyTyped(KeyEvent e) {
      }

      /**
       * Acts only when no cell is being edited, no modifier is held and exactly one row is
       * selected. Left collapses an expanded node, otherwise moves the selection to the parent's
       * row when the parent has one. Right expands a collapsed inner node, or on an expanded node
       * moves the selection one row down, onto its first child. Vetoes are swallowed.
       */
      @Override
      public void keyPressed(KeyEvent e) {
         if (!isEditing() && e.getModifiersEx() == 0) {
            final int keyCode = e.getKeyCode();
            int[] selRows = getSelectedRows();
            if (selRows.length == 1) {
               Node node;

               if (keyCode == KeyEvent.VK_LEFT) {
                  try {
                     node = getModel().getNodeAt(selRows[0]);
                     if (node.isExpanded()) {
                        collapse(node);
                     } else {
                        int idx = getModel().indexOf(node.getParent());
                        if (idx >= 0) {
                           getSelectionModel().setSelectionInterval(idx, idx);
                        }
                     }
                  } catch (final ExpandVetoException ex) {
                  }
               } else if (keyCode == KeyEvent.VK_RIGHT) {
                  try {
                     node = getModel().getNodeAt(selRows[0]);
                     if (!node.isExpanded()) {
                        if (!node.isLeaf()) {
                           expand(node);
                        }
                     } else {
                        int idx = selRows[0] + 1;
                        getSelectionModel().setSelectionInterval(idx, idx);
                     }
                  } catch (final ExpandVetoException ex) {
                  }
               }
            }
         }
      }

      @Override
      public void keyReleased(KeyEvent evt) {
      }

      /**
       * Holds the selected paths between sortingBegin and sortingEnd; paths name nodes, so they
       * stay valid when rows move.
       */
      private final List<TreePath> selectedTreePaths = new ArrayList<>(2);

      @Override
      public void sortingBegin(TreeTableRowSorter rowSorter) {
         synchronized (selectedTreePaths) {
            selectedTreePaths.clear();
            selectedTreePaths.addAll(getSelectedTreePaths() );
         }
      }

      @Override
      public void sortingEnd(TreeTableRowSorter rowSorter) {
         // The selection is cleared with the vetoable listeners detached, so none of them can
         // block the clear, then the saved paths are reselected. Adjustment is switched on and off
         // with external listeners detached, so they miss the closing event fired when adjustment
         // ends. Saved paths are cleared afterwards, and the table is repainted even if nothing
         // was selected.
         synchronized (selectedTreePaths) {
            final int size = selectedTreePaths.size();
            if (size > 0) {
               final ListSelectionModel listSelectionModel = getSelectionModel();
               /* Clear the selection without notifying the VetoableChangeListeners and restore
                * the previously selected tree paths while the selection model is adjusting. */
               setValueIsAdjustingBypassValueChanged(true);
               if (listSelectionModel instanceof VetoableListSelectionModel) {
                  final VetoableChangeListener[] listeners =
                        ((VetoableListSelectionModel) getSelectionModel()).getVetoableChangeListeners();
                  for (VetoableChangeListener l : listeners) {
                     ((VetoableListSelectionModel) getSelectionModel()).removeVetoableChangeListener(l);
                  }
                  listSelectionModel.clearSelection();
                  for (VetoableChangeListener l : listeners) {
                     ((VetoableListSelectionModel) getSelectionModel()).addVetoableChangeListener(l);
                  }
               } else {
                  listSelectionModel.clearSelection();
               }
               selectTreePathes(selectedTreePaths);
               setValueIsAdjustingBypassValueChanged(false);
               // Scrolling after a sort is left to the sorter's setting.
               if (getRowSorter().isScrollRectToVisible()) {
                  scrollRowsToVisible(getSelectedRows() );
               }
               selectedTreePaths.clear();
            }

            // The rows may have moved, so the whole table is repainted.
            resizeAndRepaint();
         }
      }

      /**
       * External listeners are detached only around the flag change; events from clearing and
       * adding selection while adjusting still reach them with the adjusting flag set.
       */
      private void setValueIsAdjustingBypassValueChanged(final boolean valueIsAdjusting) {
         final ListSelectionListener[] listSelectionListeners =
               getExternalListSelectionListeners();
         if (Objects.nonNull(listSelectionListeners)) {
            Stream.of(listSelectionListeners).forEach(getSelectionModel()::removeListSelectionListener);
         }
         getSelectionModel().setValueIsAdjusting(valueIsAdjusting);
         if (Objects.nonNull(listSelectionListeners)) {
            Stream.of(listSelectionListeners).forEach(getSelectionModel()::addListSelectionListener);
         }
      }

      /**
       * The table itself is kept so it still repaints on the change. Returns null for selection
       * models other than DefaultListSelectionModel, and then no listener is detached.
       */
      private ListSelectionListener[] getExternalListSelectionListeners() {
         if (getSelectionModel() instanceof DefaultListSelectionModel) {
            return Stream.of(((DefaultListSelectionModel) getSelectionModel()).getListSelectionListeners())
                  .filter(listSelectionListener -> listSelectionListener != TreeTable.this)
                  .toArray(ListSelectionListener[]::new);
         }
         return null;
      }

      /**
       * Builds a rectangle covering 5 rows above and below the first row and, if more rows are
       * given, the same band around the last row, then scrolls to their union. For rows {2, 40}:
       * the first band runs from row 0 (2 is below 5) to row 7, the second from 35 to 45, so rows
       * 0 to 45 are brought into view.
       */
      private void scrollRowsToVisible(final int... rows) {
         if (rows.length > 0) {
            final int diff = 5;
            final int lastIndex = rows.length - 1;
            final Rectangle rect = new Rectangle();
            Rectangle.union(
                  getCellRect(rows[0] < diff ? 0 : rows[0] - diff, 0, true),
                  getCellRect(rows[0] > getRowCount() - diff ? getRowCount() : rows[0] + diff
                  , 0, true), rect);
            // With a single row, the second band would repeat the first and is skipped.
            if (lastIndex != 0) {
               final Rectangle tempRect = new Rectangle();
               Rectangle.union(
                     getCellRect(rows[lastIndex] < diff ? 0 : rows[lastIndex] - diff, 0, true),
                     getCellRect(rows[lastIndex] > getRowCount() - diff ? getRowCount() : rows[lastIndex] + diff
                           , 0, true), tempRect);
               Rectangle.union(tempRect, rect, rect);
            }
            scrollRectToVisible(rect);
         }
      }

   }

   /**
    * Collects and delivers the tree paths of the rows selected by the user.
    * @return a list with the tree paths of the selected values from the table model.
    */
   public List<TreePath> getSelectedTreePaths() {
      // Selected view rows are converted to model rows first, so each path names the node actually
      // shown there under the current sort.
      return IntStream.of(getSelectedRows())
            .map(viewRowIndex -> convertRowIndexToModel(viewRowIndex))
            .mapToObj(modelRowIndex -> {
               final Object value = getModel().getValueAt(modelRowIndex);
               return getModel().getPath(value);
            }).collect(Collectors.toList());
   }

   /**
    * Adds to the existing selection without clearing it. Null paths and nodes for which indexOf
    * returns a negative index, such as nodes not currently shown, are skipped. Iterates over an
    * array copy of the list.
    */
   public void selectTreePathes(final List<TreePath> treePaths) {
      for (TreePath treePath : treePaths.toArray(new TreePath[treePaths.size()])) {
         if (Objects.nonNull(treePath)) {
            final int index = getModel().indexOf(treePath.getLastPathComponent());
            if (index >= 0) {
               getSelectionModel().addSelectionInterval(index, index);
            }
         }
      }
   }

}
