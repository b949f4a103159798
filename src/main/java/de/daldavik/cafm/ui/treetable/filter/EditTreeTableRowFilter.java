/*
 * Keeps a tree table row when the node in its first column, or any node below it, passes the
 * wrapped object filter, so matching nodes stay reachable through their ancestors.
 */
package de.daldavik.cafm.ui.treetable.filter;

import de.daldavik.cafm.ui.treetable.TreeTableModelAdapter;
import de.daldavik.core.filter.ObservableFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.RowFilter;
import javax.swing.tree.TreeNode;

public class EditTreeTableRowFilter extends RowFilter<TreeTableModelAdapter, Object> {

  private final ObservableFilter<Object> objectFilter;


  public EditTreeTableRowFilter(ObservableFilter<Object> filter) {

    objectFilter = filter;
  }


  private boolean include(TreeNode treeNode) {

    if (objectFilter.test(treeNode)) {
      return true;
    }
    return includeChildren(treeNode);
  }

  /**
   * Searches breadth first. The list grows with each checked child's children while the loop runs,
   * and the search stops at the first match.
   */
  private boolean includeChildren(TreeNode treeNode) {

    List<TreeNode> children = getChildren(treeNode);
    for (int i = 0; i < children.size(); i++) {
      if (objectFilter.test(children.get(i))) {
        return true;
      }
      children.addAll(getChildren(children.get(i)));
    }
    return false;
  }

  private List<TreeNode> getChildren(TreeNode treeNode) {

    // A leaf yields an immutable empty list. includeChildren never adds to it, because its loop
    // body does not run for an empty list.
    if (treeNode.getChildCount() == 0) {
      return Collections.emptyList();
    }

    return IntStream.range(0, treeNode.getChildCount())
            .mapToObj(treeNode::getChildAt)
            .collect(Collectors.toCollection(ArrayList::new));
  }

  @Override
  public boolean include(Entry<? extends TreeTableModelAdapter, ? extends Object> entry) {

    return include((TreeNode) entry.getValue(0));
  }

}
