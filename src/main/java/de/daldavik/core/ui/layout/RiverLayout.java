package de.daldavik.core.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lays the components out in lines from left to right, like text. The string given to
 * {@code add(String, Component)} holds blank separated words for the component:
 * <ul>
 * <li>{@code br}: the component starts a new line; {@code br br} leaves an empty line between</li>
 * <li>{@code p}: the component starts a new paragraph, a new line after an empty one</li>
 * <li>{@code tab}: the component moves to the next tab stop of its line; the n-th tab stops of all
 * lines are lined up one above the other</li>
 * <li>{@code hfill}: the component is stretched over the free width at the end of its line</li>
 * <li>{@code vfill}: the line of the component takes the free height, the component is stretched
 * to the line's height</li>
 * <li>{@code vtop}, {@code vcenter}: the component sits at the top or (default) in the middle of its
 * line</li>
 * <li>{@code center}: the line is centred</li>
 * </ul>
 * For example a label and a text field per line: {@code add("br", label); add("tab hfill", field);}.
 */
public class RiverLayout implements LayoutManager2, Serializable {
  private static final long serialVersionUID = -3183416346154006446L;

  private static final String LINE_BREAK = "br";
  private static final String PARAGRAPH_BREAK = "p";
  private static final String TAB_STOP = "tab";
  private static final String HFILL = "hfill";
  private static final String VFILL = "vfill";
  private static final String VTOP = "vtop";
  private static final String VCENTER = "vcenter";
  private static final String CENTER = "center";

  /** Height of an empty line left by a paragraph or a repeated line break. */
  private static final int EMPTY_LINE = 10;

  private final int hgap;
  private final int vgap;
  private final Map<Component, String> constraints = new HashMap<>();

  /**
   * Gaps of 10 pixels between components and 5 pixels between lines.
   */
  public RiverLayout() {
    this(10, 5);
  }

  /**
   * @param hgap the gap between components of a line and at the left and right edge
   * @param vgap the gap between lines and at the top and bottom edge
   */
  public RiverLayout(int hgap, int vgap) {
    this.hgap = hgap;
    this.vgap = vgap;
  }

  @Override
  public void addLayoutComponent(String name, Component comp) {
    if (name != null) {
      constraints.put(comp, name);
    } else {
      constraints.remove(comp);
    }
  }

  @Override
  public void addLayoutComponent(Component comp, Object constraint) {
    addLayoutComponent(constraint instanceof String ? (String) constraint : null, comp);
  }

  @Override
  public void removeLayoutComponent(Component comp) {
    constraints.remove(comp);
  }

  @Override
  public Dimension preferredLayoutSize(Container parent) {
    return layoutSize(parent, true);
  }

  @Override
  public Dimension minimumLayoutSize(Container parent) {
    return layoutSize(parent, false);
  }

  @Override
  public Dimension maximumLayoutSize(Container target) {
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }

  @Override
  public float getLayoutAlignmentX(Container target) {
    return 0.5f;
  }

  @Override
  public float getLayoutAlignmentY(Container target) {
    return 0.5f;
  }

  @Override
  public void invalidateLayout(Container target) {
    // nothing cached
  }

  private Dimension layoutSize(Container parent, boolean preferred) {
    synchronized (parent.getTreeLock()) {
      Insets insets = parent.getInsets();
      List<Line> lines = createLines(parent, preferred);
      int[] stops = tabStops(lines, insets.left + hgap);
      int width = 0;
      int height = 0;
      for (Line line : lines) {
        placeHorizontally(line, stops);
        width = Math.max(width, line.end());
        height += line.gapBefore + line.height + vgap;
      }
      return new Dimension(Math.max(width, insets.left + hgap) + hgap + insets.right,
          insets.top + vgap + height + insets.bottom);
    }
  }

  @Override
  public void layoutContainer(Container parent) {
    synchronized (parent.getTreeLock()) {
      Insets insets = parent.getInsets();
      List<Line> lines = createLines(parent, true);
      int[] stops = tabStops(lines, insets.left + hgap);
      int right = parent.getWidth() - insets.right - hgap;

      // free height for the vfill lines
      int height = 0;
      int vfillLines = 0;
      for (Line line : lines) {
        height += line.gapBefore + line.height + vgap;
        if (line.vfill) {
          vfillLines++;
        }
      }
      int freeHeight = parent.getHeight() - insets.top - insets.bottom - vgap - height;
      int y = insets.top + vgap;
      for (Line line : lines) {
        placeHorizontally(line, stops);
        spreadFreeWidth(line, right - line.end());
        if (line.vfill && freeHeight > 0) {
          // the last vfill line gets the pixels left by rounding
          int share = freeHeight / vfillLines--;
          freeHeight -= share;
          line.height += share;
        }
        y += line.gapBefore;
        for (Item item : line.items) {
          int h = item.vfill ? line.height : Math.min(item.height, line.height);
          int dy = item.vtop || item.vfill ? 0 : (line.height - h) / 2;
          item.comp.setBounds(item.x, y + dy, item.width, h);
        }
        y += line.height + vgap;
      }
    }
  }

  /**
   * Splits the visible components into lines after their constraints.
   */
  private List<Line> createLines(Container parent, boolean preferred) {
    List<Line> lines = new ArrayList<>();
    Line line = new Line();
    lines.add(line);
    int tab = 0;
    for (Component comp : parent.getComponents()) {
      if (!comp.isVisible()) {
        continue;
      }
      Item item = new Item(comp, preferred ? comp.getPreferredSize() : comp.getMinimumSize());
      int breaks = 0;
      boolean paragraph = false;
      int tabs = 0;
      String constraint = constraints.get(comp);
      for (String word : constraint != null ? constraint.trim().split("\\s+") : new String[0]) {
        switch (word) {
          case LINE_BREAK: breaks++; break;
          case PARAGRAPH_BREAK: paragraph = true; break;
          case TAB_STOP: tabs++; break;
          case HFILL: item.hfill = true; break;
          case VFILL: item.vfill = true; break;
          case VTOP: item.vtop = true; break;
          case VCENTER: item.vtop = false; break;
          case CENTER: item.center = true; break;
          default: break;
        }
      }
      // A break before the very first component leaves no empty line at the top.
      if ((breaks > 0 || paragraph) && !(lines.size() == 1 && line.items.isEmpty())) {
        line = new Line();
        lines.add(line);
        line.gapBefore = (Math.max(breaks - 1, 0) + (paragraph ? 1 : 0)) * EMPTY_LINE;
        tab = 0;
      }
      tab += tabs;
      item.tab = tab;
      line.items.add(item);
      line.height = Math.max(line.height, item.height);
      line.vfill |= item.vfill;
      line.center |= item.center;
    }
    return lines;
  }

  /**
   * Tab stop n lies behind the widest part before tab n of all lines, e.g. behind the longest
   * label of a column of labels.
   */
  private int[] tabStops(List<Line> lines, int left) {
    int maxTab = 0;
    for (Line line : lines) {
      for (Item item : line.items) {
        maxTab = Math.max(maxTab, item.tab);
      }
    }
    int[] stops = new int[maxTab + 1];
    stops[0] = left;
    for (int k = 1; k <= maxTab; k++) {
      stops[k] = stops[k - 1];
      for (Line line : lines) {
        int end = -1;
        boolean hasTab = false;
        int x = left;
        Item previous = null;
        for (Item item : line.items) {
          if (item.tab >= k) {
            hasTab = item.tab == k;
            break;
          }
          x = startOf(item, previous, x, stops);
          x += item.width;
          end = x;
          previous = item;
        }
        if (hasTab) {
          stops[k] = Math.max(stops[k], end < 0 ? left : end + hgap);
        }
      }
    }
    return stops;
  }

  private int startOf(Item item, Item previous, int end, int[] stops) {
    if (previous == null) {
      return stops[item.tab];
    }
    return item.tab > previous.tab ? Math.max(end + hgap, stops[item.tab]) : end + hgap;
  }

  private void placeHorizontally(Line line, int[] stops) {
    int x = stops[0];
    Item previous = null;
    for (Item item : line.items) {
      x = startOf(item, previous, x, stops);
      item.x = x;
      x += item.width;
      previous = item;
    }
  }

  /**
   * Gives the free width to the hfill components, or centres a centre line.
   */
  private void spreadFreeWidth(Line line, int freeWidth) {
    if (freeWidth <= 0) {
      return;
    }
    int fills = 0;
    for (Item item : line.items) {
      if (item.hfill) {
        fills++;
      }
    }
    int shift = 0;
    if (fills > 0) {
      for (Item item : line.items) {
        item.x += shift;
        if (item.hfill) {
          int share = freeWidth / fills--;
          freeWidth -= share;
          item.width += share;
          shift += share;
        }
      }
    } else if (line.center) {
      for (Item item : line.items) {
        item.x += freeWidth / 2;
      }
    }
  }

  private static final class Line {
    final List<Item> items = new ArrayList<>();
    int gapBefore;
    int height;
    boolean vfill;
    boolean center;

    int end() {
      return items.isEmpty() ? 0 : items.get(items.size() - 1).x + items.get(items.size() - 1).width;
    }
  }

  private static final class Item {
    final Component comp;
    int width;
    final int height;
    int x;
    int tab;
    boolean hfill;
    boolean vfill;
    boolean vtop;
    boolean center;

    Item(Component comp, Dimension size) {
      this.comp = comp;
      this.width = size.width;
      this.height = size.height;
    }
  }
}
