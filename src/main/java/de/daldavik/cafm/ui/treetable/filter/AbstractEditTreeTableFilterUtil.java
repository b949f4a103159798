/*
 * Refilters a tree table while trying to keep the user's selection. The selected objects are
 * captured, the selection is cleared, and a row filter built from the pattern filter is installed.
 * Each captured object is then reselected after the tree has been expanded toward matching nodes,
 * and the first reselected row is scrolled into view. When no row survives and the support allows
 * it, a short informational message appears centred over the visible area. All state lives in the
 * table and the support object.
 */
package de.daldavik.cafm.ui.treetable.filter;

import de.daldavik.cafm.ui.subjecttree.SubjectTreeNode;
import de.daldavik.cafm.ui.treetable.TreeTable;
import de.daldavik.cafm.ui.treetable.TreeTableModelAdapter;
import de.daldavik.core.filter.ObservableFilter;
import de.daldavik.core.ui.message.MessageType;
import de.daldavik.core.ui.message.TmpMessage;
import de.daldavik.core.ui.message.TmpMessageConfig;
import de.daldavik.core.ui.message.TmpMessageDuration;
import de.daldavik.core.ui.message.TmpMessageLocation;
import de.daldavik.core.util.SwingUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeModel;

public class AbstractEditTreeTableFilterUtil {

  public static void filterEditTreeTable(AbstractEditTreeTableFilterSupport treeTableFilterSupport) {

    TreeTable treeTable = treeTableFilterSupport.getTreeTable();

    TreeNodeFilter subjectTreeNodeFilter = treeTableFilterSupport.getSubjectTreeNodeFilter(treeTableFilterSupport.getFilterPattern());

    // Selected rows are view indexes, so each one is converted to a model index before its object
    // is read. This has to happen before the new row filter changes the view.
    int[] rows = treeTable.getSelectedRows();

    // Liste der selektierten Subjekte für die spätere Auswahl-Wiederherstellung vormerken ...
    Collection<Object> selected = IntStream.range(0, rows.length)
      .mapToObj(row -> treeTable.getValueAt(treeTable.convertRowIndexToModel(rows[row])))
      .collect(Collectors.toList());

    // aktuelle Selektionen löschen ...
    treeTable.clearSelection();

    // Filter anwenden ...
    treeTable.getRowSorter().setRowFilter(new EditTreeTableRowFilter(subjectTreeNodeFilter));

    if (treeTable.getRowCount() > 0) {

      // neue Auswahl zusammenstellen ...
      Rectangle[] rectangle = {null}; // nicht besonders elegant, aber es muss ein "effektiv finales" Objekt sein
      selected.stream().forEach(s -> { // aktuell selektierte Subjekte ...

        TreeNodeFilter filter = subjectTreeNodeFilter; // für die Subject-Selektion eine neue SubjectTreeNodeFilter erzeugen, ...

        // Only objects that still pass the pattern filter get a filter built from the object
        // itself for expansion; the rest keep the pattern filter.
        if (subjectTreeNodeFilter.test(s)) {
          filter = treeTableFilterSupport.getSubjectTreeNodeFilter(s);  // muss, damit die Selektionen nicht durch die
        }                                                             // vorherige Filterung ausgebremst werden ...

        addSelection(treeTableFilterSupport, filter, s, rectangle);
      });
      // Stays null when none of the captured objects has a row after filtering, and then nothing
      // is scrolled.
      if (Objects.nonNull(rectangle[0])) {
        treeTable.scrollRectToVisible(rectangle[0]);
      }
    } else if (treeTableFilterSupport.showMessage()) { // keine übereinstimmenden Subjekte gefunden => einblenden ?

      String message    = treeTableFilterSupport.getErrorRestriction();
      TmpMessageConfig msgConfig = new TmpMessageConfig(MessageType.INFOMATION, TmpMessageDuration.SHORT, TmpMessageLocation.ABOVE);
      // statt absoluter Y-Koordinate vielleicht eher Position relativ zum TreeTable-Header ??
      TmpMessage tmpMessage   = new TmpMessage(SwingUtil.getWindow(), message, msgConfig);
      Dimension  size  = tmpMessage.getSize();
      JScrollPane scroll = getScrollPane(treeTable);
      Rectangle rect  = (scroll == null) ? treeTable.getBounds() : scroll.getViewport().getBounds();
      // Horizontally centred on the visible area and placed one message height below its centre.
      // For example, a 200-pixel-wide area starting at x 0 and a 100-pixel-wide message give x 50
      // before conversion to screen coordinates.
      Point     point = new Point( (int) rect.getCenterX() - size.width/2, (int) rect.getCenterY() + size.height );
      SwingUtilities.convertPointToScreen(point, treeTable);
      tmpMessage.setLocation(point);
      tmpMessage.setVisible(true);
    }
  }

//  ----------------------------------
//  Auswahl (über neuen Filter) herstellen ...
//  ----------------------------------
  private static void addSelection(AbstractEditTreeTableFilterSupport treeTableFilterSupport,
                                   TreeNodeFilter subjectTreeNodeFilter, Object selected, Rectangle[] rectangle) {

    TreeTable treeTable = treeTableFilterSupport.getTreeTable();
    TreeTableModelAdapter adapter = treeTable.getModel();
    TreeModel treeModel = adapter.getTreeTableModel();

    // Expansion runs before the row lookup so that the lookup sees the expanded tree.
    if (expandAndSelectFilter(treeTableFilterSupport.getFilterPattern())) {
      expandAndSelect(treeTable, treeTableFilterSupport.getFilterComparator(), treeModel.getRoot(), subjectTreeNodeFilter);
    }

    // Only objects that have a row are selected. The first such object fixes the scroll target,
    // and later ones only extend the selection.
    int row = adapter.indexOf(selected);
    if (row >= 0) {
      if (Objects.isNull(rectangle[0])) {
        rectangle[0] = treeTable.getCellRect(row, 0, false);
      }
      treeTable.getSelectionModel().addSelectionInterval(row, row);
    }
  }

  /**
   * Returns false for a String that is blank or exactly ".*", since every node would match it. Any
   * other value, including a Pattern or null, gives true. For example, "  " and ".*" give false,
   * while "abc" gives true.
   */
  private static boolean expandAndSelectFilter(Object filterObject) {

    if (filterObject instanceof String) {
      String regex = (String) filterObject;
      return regex.trim().length() > 0 && !regex.equals(".*");
    }
    return true;
  }

  /**
   * Returns true when the node or any descendant passes the filter. For an accepted node, every
   * collapsed ancestor on its path is expanded, but not the node itself; a veto is logged and the
   * rest of the path is still tried. Otherwise children are visited in comparator order, and
   * anyMatch stops at the first accepted child, so only that child's branch is opened.
   */
  private static boolean expandAndSelect(TreeTable treeTable, Comparator filterComparator, Object object, ObservableFilter<Object> filter) {

    boolean accept = filter.test(object);

    SubjectTreeNode subjectTreeNode = (SubjectTreeNode) object;
    if (accept) {

      Arrays.stream(subjectTreeNode.getPath())
        .filter(pathNode -> !pathNode.equals(subjectTreeNode) && !treeTable.isExpanded(pathNode))
        .forEach((pathNode) -> {
          try {
            treeTable.expand(pathNode);
          } catch (ExpandVetoException ex) {
            Logger.getLogger(AbstractEditTreeTableFilterUtil.class.getName()).log(Level.SEVERE, ex.getLocalizedMessage(), ex);
          }
        });

    } else if (subjectTreeNode.getAllowsChildren()) {

      accept = IntStream.range(0, subjectTreeNode.getChildCount())
        .mapToObj(subjectTreeNode::getChildAt)
        .map(SubjectTreeNode.class::cast)
        .sorted(filterComparator)

        .anyMatch((n) -> expandAndSelect(treeTable, filterComparator, n, filter));
    }
    return accept;
  }

  /**
   * Walks up the parent chain and returns the first enclosing JScrollPane, or null when the top is
   * reached without one.
   */
  private static JScrollPane getScrollPane(Component comp) {

    if (comp == null || comp instanceof JScrollPane) {
      return (JScrollPane) comp;
    } else {
      return getScrollPane(comp.getParent());
    }
  }
}
