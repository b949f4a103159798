package de.daldavik.core.ui.ribbon;

import de.daldavik.core.ui.layout.RiverLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * A {@code RibbonBand} is a part of a {@link RibbonTask}. It contains a list of 
 * {@link Component}s which should be associated in an illustrative manner. For
 * example all buttons for text-style in a document belong together. So a
 * {@code RibbonBand} named "Text" holds all buttons for text-style, such as
 * bold, italic, etc.
 * 
 * @see RibbonTask
 * @see RibbonPanel
 */
public class RibbonBand extends JPanel {

  private static final long serialVersionUID = -3214551201828549221L;

  public RibbonBand(String name) {
    // JPanel's constructor already calls updateUI before any border exists, so updateUI's
    // instanceof check skips styling there and updateBorder is called below instead.
    super(new RiverLayout(5, 3));
    // The band has no parent yet, so only the null and empty checks apply; both throw
    // IllegalArgumentException.
    setName(name);
    CaptionBorder captionBorder = new CaptionBorder(name);
    setBorder(captionBorder);
    updateBorder(captionBorder);
  }

  /**
   * Add a {@link RibbonSeparator} to this {@code RibbonBand}.
   */
  public void addSeparator() {
    RibbonSeparator sep = new RibbonSeparator(RibbonSeparator.Align.VERTICAL);
    add(sep);
  }

  /**
   * Set the comp in a "vertical top" like behaviour. If this is not needed the
   * super implementation is called.
   * 
   * @param comp the component to add
   * @return the added component.
   */
  @Override
  public Component add(Component comp) {
    if (this.getLayout() instanceof RiverLayout) {
      // Every child gets the RiverLayout constraint "vtop"; if the layout was replaced, the plain
      // add is used.
      return super.add("vtop", comp);
    } else {
      return super.add(comp);
    }
  }
  
  /**
   * Extracts the height and width from the border and adds this size to the
   * preferred size of {@code this}.
   * 
   * @return the preferred size for this {@link RibbonBand}.
   */
  @Override
  public Dimension getPreferredSize() {
    Dimension size = super.getPreferredSize();
    Border border = getBorder();
    if (border != null) {
      Insets insets = border.getBorderInsets(this);
      // Adds the border's vertical insets less 2, e.g. top 20 and bottom 5 add 23 to the height.
      size.height += insets.top + insets.bottom - 2;
      if (border instanceof CaptionBorder) {
        // The band is at least as wide as its caption plus side insets less 2, e.g. text 60 with
        // insets 4 and 4 gives at least 66.
        size.width = Math.max(size.width, ((CaptionBorder)border).getTextWidth(this) + insets.left + insets.right - 2);
      }
    }
    return size;
  }
  
  /**
   * Extends the super implementation with a call to {@link #updateBorder(CaptionBorder)}.
   * 
   * @see #updateBorder(CaptionBorder) 
   */
  @Override
  public void updateUI() {
    super.updateUI();
    Border border = getBorder();
    if (border instanceof CaptionBorder) {
      updateBorder((CaptionBorder)border);
    }
  }
  
  /**
   * Set the properties of the caption dependent on the current UI of the Java
   * application.
   * 
   * @param border to configure
   */
  private void updateBorder(CaptionBorder border) {
    border.setBorderPaint(UIManager.getColor("RibbonBand.borderPaint"));
    border.setTextPaint(UIManager.getColor("RibbonBand.textPaint"));
    border.setFont(UIManager.getFont("RibbonBand.font"));
    // UIManager yields null for a missing color or font key and 0 for a missing int key.
    border.setRadius(UIManager.getInt("RibbonBand.edge"));
  }
  
  /**
   * Set the name of this instance.
   * @param name
   * @throws IllegalArgumentException in case of a null, empty or not unique name
   */
  @Override
  public void setName(String name) {
    if (name == null) {
      throw new IllegalArgumentException("Name of RibbonBand can not be null");
    } else if (name.isEmpty()) {
      throw new IllegalArgumentException("Name of RibbonBand can not be empty");
    } else {
      // Uniqueness is only checked inside a RibbonTask; keeping the band's own name passes.
      Container parent = this.getParent();
      if (parent instanceof RibbonTask) {
        RibbonBand rb = ((RibbonTask)parent).getBand(name);
        if (rb != null && rb != this) {
          throw new IllegalArgumentException("Name of RibbonBand is not unique");
        }
      }
      super.setName(name);
      if (getBorder() instanceof CaptionBorder) {
        ((CaptionBorder) getBorder()).setText(name);
      }
    }
  }

}
