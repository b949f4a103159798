/*
 * Supplies the tree table, the current pattern, a node filter factory, the child sort order and
 * the message settings that the filter utility reads each time it refilters.
 */
package de.daldavik.cafm.ui.treetable.filter;

import de.daldavik.cafm.ui.treetable.TreeTable;

import java.util.Comparator;
import java.util.regex.Pattern;

public interface AbstractEditTreeTableFilterSupport {

  Comparator getFilterComparator();

  TreeNodeFilter getSubjectTreeNodeFilter(Object filterPattern);

  String getErrorRestriction();

  Pattern getFilterPattern();

  boolean showMessage();


  TreeTable getTreeTable();

}
