package de.daldavik.core.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;

import javax.swing.JViewport;

/**
 * Lays the visible components out in cells of one size, left to right in rows that wrap at the
 * width of the container (or of the scroll pane's view it lies in), like the icon view of a file
 * manager.
 */
public class ListViewLayout implements LayoutManager, Serializable {
  private static final long serialVersionUID = -2806458522713271599L;

  private static final int GAP = 5;

  /** Size of a cell; null takes the largest preferred size of the components. */
  private Dimension componentDimension = null;

  public ListViewLayout() {
  }

  /**
   * Sets the size of every cell.
   */
  public void setComponentDimension(Dimension componentDimension) {
    this.componentDimension = new Dimension(componentDimension);
  }

  @Override
  public void addLayoutComponent(String name, Component comp) {
    // no constraints
  }

  @Override
  public void removeLayoutComponent(Component comp) {
    // no constraints
  }

  @Override
  public Dimension preferredLayoutSize(Container parent) {
    synchronized (parent.getTreeLock()) {
      Insets insets = parent.getInsets();
      Dimension cell = cellSize(parent);
      int count = visibleCount(parent);
      int columns = columns(parent, cell, count);
      int rows = count == 0 ? 0 : (count + columns - 1) / columns;
      return new Dimension(insets.left + insets.right + GAP + columns * (cell.width + GAP),
          insets.top + insets.bottom + GAP + rows * (cell.height + GAP));
    }
  }

  @Override
  public Dimension minimumLayoutSize(Container parent) {
    synchronized (parent.getTreeLock()) {
      Insets insets = parent.getInsets();
      Dimension cell = cellSize(parent);
      return new Dimension(insets.left + insets.right + 2 * GAP + cell.width,
          insets.top + insets.bottom + 2 * GAP + cell.height);
    }
  }

  @Override
  public void layoutContainer(Container parent) {
    synchronized (parent.getTreeLock()) {
      Insets insets = parent.getInsets();
      Dimension cell = cellSize(parent);
      int columns = columns(parent, cell, visibleCount(parent));
      int i = 0;
      for (Component c : parent.getComponents()) {
        if (c.isVisible()) {
          int x = insets.left + GAP + (i % columns) * (cell.width + GAP);
          int y = insets.top + GAP + (i / columns) * (cell.height + GAP);
          c.setBounds(x, y, cell.width, cell.height);
          i++;
        }
      }
    }
  }

  private Dimension cellSize(Container parent) {
    if (componentDimension != null) {
      return componentDimension;
    }
    Dimension cell = new Dimension();
    for (Component c : parent.getComponents()) {
      if (c.isVisible()) {
        Dimension d = c.getPreferredSize();
        cell.width = Math.max(cell.width, d.width);
        cell.height = Math.max(cell.height, d.height);
      }
    }
    return cell;
  }

  /**
   * As many cells as fit into the width of the viewport showing the container, else of the
   * container itself; before it has a width, a square of cells.
   */
  private int columns(Container parent, Dimension cell, int count) {
    Insets insets = parent.getInsets();
    int width = parent.getParent() instanceof JViewport
        ? ((JViewport) parent.getParent()).getExtentSize().width : parent.getWidth();
    int columns;
    if (width > 0) {
      columns = (width - insets.left - insets.right - GAP) / (cell.width + GAP);
    } else {
      columns = (int) Math.ceil(Math.sqrt(count));
    }
    return Math.max(1, columns);
  }

  private int visibleCount(Container parent) {
    int count = 0;
    for (Component c : parent.getComponents()) {
      if (c.isVisible()) {
        count++;
      }
    }
    return count;
  }
}
