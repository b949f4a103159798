package de.daldavik.core.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;

/**
 * Stacks the visible components from top to bottom, each at its preferred height.
 */
public class VerticalFlowLayout implements LayoutManager, Serializable {
  private static final long serialVersionUID = 2386146227066289624L;

  /** Vertical alignment of the stack: at the top. */
  public static final int TOP = 0;
  /** Vertical alignment of the stack: in the middle. */
  public static final int MIDDLE = 1;
  /** Vertical alignment of the stack: at the bottom. */
  public static final int BOTTOM = 2;

  /** Horizontal alignment of components that do not fill the width: left. */
  public static final int LEFT = 0;
  /** Horizontal alignment of components that do not fill the width: centred. */
  public static final int CENTER = 1;
  /** Horizontal alignment of components that do not fill the width: right. */
  public static final int RIGHT = 2;

  private final int halign;
  private final int valign;
  private final int hgap;
  private final int vgap;
  private final boolean hfill;
  private final boolean vfill;

  /**
   * Stack at the top, gaps of 5 pixels, every component as wide as the container.
   */
  public VerticalFlowLayout() {
    this(TOP, 5, 5);
  }

  /**
   * Every component as wide as the container.
   *
   * @param valign TOP, MIDDLE or BOTTOM
   * @param hgap gap at the left and right edge
   * @param vgap gap between the components and at the top and bottom edge
   */
  public VerticalFlowLayout(int valign, int hgap, int vgap) {
    this(LEFT, valign, hgap, vgap, true, false);
  }

  /**
   * @param halign LEFT, CENTER or RIGHT, for components that do not fill the width
   * @param valign TOP, MIDDLE or BOTTOM
   * @param hgap gap at the left and right edge
   * @param vgap gap between the components and at the top and bottom edge
   * @param hfill every component as wide as the container
   * @param vfill the last component takes the free height
   */
  public VerticalFlowLayout(int halign, int valign, int hgap, int vgap, boolean hfill, boolean vfill) {
    this.halign = halign;
    this.valign = valign;
    this.hgap = hgap;
    this.vgap = vgap;
    this.hfill = hfill;
    this.vfill = vfill;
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
    return layoutSize(parent, true);
  }

  @Override
  public Dimension minimumLayoutSize(Container parent) {
    return layoutSize(parent, false);
  }

  private Dimension layoutSize(Container parent, boolean preferred) {
    synchronized (parent.getTreeLock()) {
      int width = 0;
      int height = 0;
      int count = 0;
      for (Component c : parent.getComponents()) {
        if (c.isVisible()) {
          Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
          width = Math.max(width, d.width);
          height += d.height;
          count++;
        }
      }
      Insets insets = parent.getInsets();
      return new Dimension(insets.left + insets.right + 2 * hgap + width,
          insets.top + insets.bottom + (count + 1) * vgap + height);
    }
  }

  @Override
  public void layoutContainer(Container parent) {
    synchronized (parent.getTreeLock()) {
      Insets insets = parent.getInsets();
      int left = insets.left + hgap;
      int width = parent.getWidth() - left - insets.right - hgap;
      Component last = null;
      int height = vgap;
      for (Component c : parent.getComponents()) {
        if (c.isVisible()) {
          height += c.getPreferredSize().height + vgap;
          last = c;
        }
      }
      int freeHeight = parent.getHeight() - insets.top - insets.bottom - height;
      int y = insets.top + vgap;
      if (!vfill && freeHeight > 0) {
        y += valign == MIDDLE ? freeHeight / 2 : valign == BOTTOM ? freeHeight : 0;
      }
      for (Component c : parent.getComponents()) {
        if (c.isVisible()) {
          Dimension d = c.getPreferredSize();
          int h = vfill && c == last && freeHeight > 0 ? d.height + freeHeight : d.height;
          int w = hfill ? width : Math.min(d.width, width);
          int x = hfill || halign == LEFT ? left : halign == CENTER ? left + (width - w) / 2 : left + width - w;
          c.setBounds(x, y, w, h);
          y += h + vgap;
        }
      }
    }
  }
}
