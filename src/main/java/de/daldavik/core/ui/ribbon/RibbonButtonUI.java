package de.daldavik.core.ui.ribbon;

import de.daldavik.core.ui.image.DisabledIcon;
import de.daldavik.core.ui.image.RotatedIcon;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.MultipleGradientPaint;
import java.awt.Paint;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.RadialGradientPaint;
import java.awt.Rectangle;
import java.util.Objects;
import java.util.Optional;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

/**
 * L&F for the ribbon buttons, also inside a JPopupMenu.
 *
 */

class RibbonButtonUI extends ComponentUI {

  /**
   * Shared by every button using this UI. When true, paint outlines the current size in red, the
   * preferred size in blue, and the icon, text and arrow boxes in orange.
   */
  public static boolean debugBounds = false;

  /**
   * Added on all four sides around the content in getPreferredSize; the paint methods place the
   * icon, text and arrow inside them.
   */
  private final Insets insets = new Insets(3, 3, 3, 3);
  private final int gap = 3;
  /**
   * Arc width and height of the rounded background and border. installUI replaces it with
   * "RibbonButton.edge", and UIManager.getInt gives 0 when that key holds no Integer.
   */
  private int edge = 8;

  private Paint textPaint;
  private Paint textPaintDisabled;
  private Paint borderPaint;
  private Paint background;
  private Font font;
  private Icon arrowIcon;

  public RibbonButtonUI() {
  }
  
  int getGap() {
    return gap;
  }
  
  Icon getArrowIcon() {
    return arrowIcon;
  }

  @Override
  public void installUI(JComponent c) {
    // All colours, the font and the arrow icon are read once here. Later changes to these
    // UIManager keys only show after the UI is installed again.
    super.installUI(c);
    
    textPaint = UIManager.getColor("RibbonButton.textPaint");
    textPaintDisabled = UIManager.getColor("RibbonButton.textPaintDisabled");
    borderPaint = UIManager.getColor("RibbonButton.borderPaint");
    background = UIManager.getColor("RibbonButton.background");
    font = UIManager.getFont("RibbonButton.font");
    arrowIcon = UIManager.getIcon("RibbonButton.arrowIcon");
    edge = UIManager.getInt("RibbonButton.edge");
  }

  @Override
  public Dimension getPreferredSize(JComponent c) {
    // The component must be a RibbonAbstractButton; any other type throws ClassCastException.
    RibbonAbstractButton rBtn = (RibbonAbstractButton) c;
    String text = rBtn.getName();
    Icon icon = rBtn.getIcon();

    int iWidth = icon != null ? icon.getIconWidth() : 0;  // icon width
    int iHeight = icon != null ? icon.getIconHeight() : 0;  // icon height
    int tWidth = 0,
            tHeight = 0;

    // Both an empty name and TextPosition NONE count as no text, so tWidth and tHeight stay 0 and
    // no text gap is added.
    if (text != null && text.isEmpty())
      text = null;
    if (rBtn.getTextPosition() == RibbonAbstractButton.TextPosition.NONE)
      text = null;
    if (text != null) {
      // Inside a popup the text is measured as one line, joined the same way paintText joins it.
      if (isInPopup(c)) {
        text = text.replaceAll("\\-\n", "");
        text = text.replaceAll("\n", " ");  // single line
      }
      String[] lines = text.split("\n");  // multiline text
      if (lines.length > 0) {
        tWidth = c.getFontMetrics(font).stringWidth(lines[0]);
        tHeight = c.getFontMetrics(font).getHeight();
      }
      // RIGHT adds the widths of all lines; BELOW keeps the widest line as the width.
      for (int lineCount = 1; lineCount < lines.length; lineCount++) {
        switch (rBtn.getTextPosition()) {
          case BELOW:
            tHeight += c.getFontMetrics(font).getHeight();
            tWidth = Math.max(tWidth, c.getFontMetrics(font).stringWidth(lines[lineCount]));
            break;
          case RIGHT:
            tWidth += c.getFontMetrics(font).stringWidth(lines[lineCount]);
            break;
          default:
            break;
        }
      }
    }

    int width = 0,
            height = 0;
    switch (rBtn.getTextPosition()) {
      case BELOW:
        // A RibbonChoiceButton reserves one extra gap, which matches the choiceGap that paintIcon
        // subtracts.
        width = Math.max(tWidth, iWidth)
                + (rBtn instanceof RibbonChoiceButton ? gap : 0);
        height = tHeight + iHeight
                + (tHeight > 0 && iHeight > 0 ? gap : 0);
        break;
      case RIGHT:
        // Example: RIGHT, 32 px icon, 40 px text, plain button: 32 + 40 + 3 = 75, plus insets
        // gives 81.
        width = iWidth + tWidth + (iWidth > 0 && tWidth > 0 ? (rBtn instanceof RibbonChoiceButton ? 2 * gap : gap) : 0);
        height = Math.max(tHeight, iHeight);
        break;
      case NONE:
        width = iWidth + (rBtn instanceof RibbonChoiceButton ? 2 * gap : 0);
        height = iHeight;
        break;
    }

    // A popup entry is stretched to the inner width of its JPopupMenu, but only when that width
    // exceeds the entry's own width. While the menu is still 0 wide, the content width is kept.
    if (isInPopup(c)) {
      // !!! the preferred size depends on the width of the popup menu / window 
      // !!! the non-option-button elements fill the width of the menu
      if (c.getParent() instanceof JPopupMenu) {
        JPopupMenu pm = (JPopupMenu) c.getParent();
        Insets ins = pm.getInsets();
        int pWidth = width + insets.left + insets.right;  // min width, but the width of the menu is set
        int w = pm.getWidth();
      
        if (w - ins.left - ins.right > pWidth)
          width = w - ins.left - ins.right - insets.left - insets.right;
      }
      // popup options
      if (isArrowPainted(c))
        width += arrowIcon.getIconHeight() + gap; // the arrow is rotated by -90 degrees
    } else {
      if (isArrowPainted(c))
        width += arrowIcon.getIconWidth() + gap;

    }

    // The insets are added last, after the arrow width.
    return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
  }

  @Override
  public void paint(Graphics g, JComponent c) {
    super.paint(g, c);
    // The background is painted first and the border last, so the border lies on top of the icon,
    // text and arrow.
    paintBackground(g, c);
    // current size and preferred size of the component
    Dimension size = c.getSize();
    // Only the blue debug outline uses the preferred size.
    Dimension p = getPreferredSize(c);
    if (debugBounds) {
      g.setColor(Color.RED);
      g.drawRect(0, 0, size.width - 1, size.height - 1);
      g.setColor(Color.BLUE);
      g.drawRect(0, 0, p.width - 1, p.height - 1);
    }
    paintIcon(g, c);
    paintText(g, c);
    paintArrow(g, c);
    paintBorder(g, c);
  }

  /**
   * For a {@link RibbonChoiceButton} the enabled state of its current button
   * is used, while it has one.
   *
   * @param c A {@link RibbonAbstractButton}
   * @return True if the button (or the current button of a choice button) is enabled
   */
  protected boolean isEnabled(JComponent c) {
    boolean b = c.isEnabled();
    if (c instanceof RibbonChoiceButton && ((RibbonChoiceButton)c).getCurrentButton() != null)  {
      b = ((RibbonChoiceButton)c).getCurrentButton().isEnabled();
    }
    return b;
  }

  /**
   * @param c A {@link JComponent}.
   * @return True if the background has to be painted. A possible population also
   * determines this. The button must be enabled or (if disabled) a disabled
   * RibbonChoiceButton.
   */
  protected boolean isBackgroundPainted(JComponent c) {
    // && binds tighter than ||. Armed counts only when enabled (or isAnyEnabled is true), while
    // selected or populated paints the background even on a disabled button.
    ButtonModel m = ((RibbonAbstractButton) c).getModel();
    boolean populated = false;
    if (c instanceof Popupable)
      populated = ((Popupable)c).isPopulated();
    boolean rcbEnabled = false;
    if (c instanceof RibbonChoiceButton)
      rcbEnabled = ((RibbonChoiceButton)c).isAnyEnabled();
    return (isEnabled(c) || rcbEnabled) && m.isArmed() || m.isSelected() || populated;
  }

  /**
   * @param c A {@link JComponent}.
   * @return True if the border has to be painted. The button must be enabled or 
   * (if disabled) a disabled RibbonChoiceButton.
   */
  protected boolean isBorderPainted(JComponent c) {
    ButtonModel m = ((RibbonAbstractButton) c).getModel();
    boolean rcbEnabled = false;
    if (c instanceof RibbonChoiceButton)
      rcbEnabled = ((RibbonChoiceButton)c).isAnyEnabled();
    // The border appears only on rollover, under the same enabled condition as the armed
    // background.
    return (isEnabled(c) || rcbEnabled) && m.isRollover();
  }

  /**
   * The window ancestor is tested, so a button nested in panels inside a popup window still counts
   * as in a popup.
   */
  protected boolean isInPopup(JComponent c) {
    Container parent = SwingUtilities.getWindowAncestor(c);
    return SwingUtilities.getAncestorOfClass(JPopupMenu.class, c) != null || parent instanceof RibbonPopupWindow;
  }

  protected boolean isArrowPainted(JComponent c) {
    return c instanceof Popupable;
  }

  private void paintBackground(Graphics g, JComponent c) {
    
    if (isBackgroundPainted(c)) {

      // Works on a copy, so the clip and paint set below do not reach the icon, text and border
      // steps.
      g = g.create();

      // determine where the mouse cursor is
      Point p = Optional.ofNullable(MouseInfo.getPointerInfo())
              .map(PointerInfo::getLocation)
              .filter(Objects::nonNull)
              .orElseGet(() -> new Point());

      // convert screen coordindates to coordinates of the component
      SwingUtilities.convertPointFromScreen(p, c);
      // original dimension of the component
      Dimension size = c.getSize();

      // A null pointer position falls back to the screen origin. When the pointer is outside the
      // button, the gradient is centred on the middle.
      if (!new Rectangle(size).contains(p)) {
        // mouse outside the component; center as the background center
        p = new Point(size.width / 2, size.height / 2);
      } else if (c instanceof RibbonChoiceButton) {
        Dimension s = new Dimension(size);
        // Width of the arrow part. Example: 16 px arrow and gap 3 gives 22. ActionHandler in
        // RibbonChoiceButton uses the same split.
        int aWidth = 2 * gap + arrowIcon.getIconWidth();
        // area of the main button
        s.width -= aWidth;
        // With the pointer over a disabled main part, no background is painted at all.
        if (new Rectangle(s).contains(p)) {
          // mouse inside the main button
          if (!isEnabled(c)) {
            g.dispose();
            return;
          }
          g.setClip(0, 0, s.width, s.height);
        } else {
          // mouse inside the arrow button
          g.setClip(s.width, 0, aWidth, s.height);
        }
      }

      // The radial gradient needs one colour from background and one from borderPaint. If either
      // cannot be taken, the plain background paint is used.
      Color c1 = null;
      Color c2 = null;
      if (background instanceof Color)
        c1 = (Color) background;                              // background
      else if (background instanceof MultipleGradientPaint)
        c1 = ((MultipleGradientPaint) background).getColors()[0];
      else if (background instanceof GradientPaint)
        c1 = ((GradientPaint) background).getColor1();

      if (borderPaint instanceof Color)
        c2 = (Color) borderPaint;
      else if (borderPaint instanceof MultipleGradientPaint)
        c2 = ((MultipleGradientPaint) background).getColors()[0];
      else if (borderPaint instanceof GradientPaint)
        c2 = ((GradientPaint) background).getColor1();

      // gradient colors only possible if both colors are available
      Paint paint = c1 == null || c2 == null
              ? background
              : new RadialGradientPaint(p, Math.max(size.width, size.height),
                      new float[]{0.f, 0.2f, 1.f},
                      new Color[]{c1, c1, c2}
              );

      ((Graphics2D) g).setPaint(paint);
      // The radius is the longer side. The stops 0, 0.2 and 1 keep the inner fifth solid c1 and
      // then fade to c2.
      g.fillRoundRect(0, 0, size.width - 1, size.height - 1, edge, edge);
      g.dispose();
    }
  }

  private void paintIcon(Graphics g, JComponent c) {
    RibbonAbstractButton rBtn = (RibbonAbstractButton) c;
    Icon icon = rBtn.getIcon();
    Dimension size = c.getSize();

    if (icon != null) {
      int xPos = 0;       // icon position
      int yPos = 0;       // icon position
      int aWidth =        
              (isArrowPainted(c) ? arrowIcon.getIconWidth() : 0);
      // Choice buttons keep one gap between the content and the arrow part.
      int choiceGap = (c instanceof RibbonChoiceButton ? gap : 0);
      // choice button: insets from the arrow rectangle
      aWidth += choiceGap;  // arrow icon + insets

      switch (rBtn.getTextPosition()) {
        case BELOW:
          // Example: width 60, arrow 16 + gap 3 = 19, icon 32: x = (60 - 19 - 32) / 2 = 4.
          xPos = (size.width - aWidth - icon.getIconWidth()) / 2;
          yPos = insets.top;
          break;
        case RIGHT:
          xPos = insets.left;
          // center the icon if the right text side is larger than the icon
          yPos = (size.height - icon.getIconHeight()) / 2;
          break;
        case NONE:
          // choiceGap is subtracted once more here, matching the 2 * gap that getPreferredSize
          // adds for NONE.
          xPos = (size.width - aWidth - choiceGap - icon.getIconWidth()) / 2;
          yPos = (size.height - icon.getIconHeight()) / 2;
          break;
      }

      if (debugBounds) {
        g.setColor(Color.ORANGE);
        g.drawRect(xPos, yPos, icon.getIconWidth() - 1, icon.getIconHeight() - 1);
      }

      if (isEnabled(c))
        icon.paintIcon(c, g, xPos, yPos);
      else {
        // A disabled button is drawn through a new DisabledIcon wrapper on each paint.
        DisabledIcon dIcon = new DisabledIcon(icon);
        dIcon.paintIcon(c, g, xPos, yPos);
      }
    }
  }

  private void paintText(Graphics g, JComponent c) {
    RibbonAbstractButton rBtn = (RibbonAbstractButton) c;
    String text = rBtn.getName();

    if (rBtn.getTextPosition() != RibbonAbstractButton.TextPosition.NONE
            && text != null && !text.isEmpty()) {
      if (isInPopup(c)) {
        // make it a single line 
        text = text.replaceAll("\\-\n", "");  // remove line breaks possibly 
        text = text.replaceAll("\n", " ");    // for multiline texts in a popup
      }

      Icon icon = rBtn.getIcon();
      Dimension size = c.getSize();
      // icon width, distance between the icon and the text is 'gap'
      int iWidth = (icon != null ? icon.getIconWidth() : 0);
      int aWidth =
              (isArrowPainted(c) ? arrowIcon.getIconWidth() : 0);
      // the distance between the arrow button and the text border is + gap
      aWidth += c instanceof RibbonChoiceButton ? gap : 0;
      // one or more text lines
      String[] lines = text.split("\n");
      // special case of a single-line choice button with a height that is
      // larger than twice the icon width
      int tHeightMinDelta = c instanceof RibbonChoiceButton   
              && size.height > 2 * iWidth 
              && lines.length == 1 ? 1 : 0;
      int xPos = 0;
      int yPos = 0;
      int tWidth;               // coordinates, width, height of the text
      int tHeight = c.getFontMetrics(font).getHeight();
      int lineOffset = 0;

      for (int lineCount = 0; lineCount < lines.length; lineCount++) {
        tWidth = c.getFontMetrics(font).stringWidth(lines[lineCount]);

        switch (rBtn.getTextPosition()) {
          // The last line's baseline is size.height - insets.bottom - gap; each earlier line sits
          // one font height higher. Example: height 80, tHeight 15, three lines: baselines 44, 59,
          // 74.
          case BELOW:
            xPos = (size.width - aWidth - tWidth) / 2;
            // paint the lines from the bottom to the top
            yPos = size.height - Math.max(tHeightMinDelta, (lines.length - lineCount - 1)) * tHeight
                - insets.bottom - gap;
            break;
          case RIGHT:
            xPos = insets.left + iWidth + gap + lineOffset;
            // center the text on the current height of the button
            yPos = (size.height - tHeight) / 2 + tHeight - insets.top;
            break;
        }

        if (debugBounds) {
          g.setColor(Color.ORANGE);
          g.drawRect(xPos, yPos - tHeight + c.getFontMetrics(font).getDescent(), tWidth - 2, tHeight - 2);
        }

        ((Graphics2D) g).setPaint(isEnabled(c) ? textPaint : textPaintDisabled);
        g.setFont(font);
        // paint the text
        g.drawString(lines[lineCount], xPos, yPos);
        lineOffset += tWidth;
      }
    }
  }

  private void paintArrow(Graphics g, JComponent c) {
    if (isArrowPainted(c)) {
      boolean rotate = false;
      Dimension size = c.getSize();
      
      // Popup arrows must be RotatedIcon instances, or the cast throws.
      if (isInPopup(c)) {
        rotate = true;
        ((RotatedIcon)arrowIcon).setRotation(-90.);
      }

      // The arrow is right-aligned inside the right inset and centred vertically.
      int xPos = size.width - insets.right - arrowIcon.getIconWidth();
      int yPos = (size.height - arrowIcon.getIconHeight()) / 2;

      if (debugBounds) {
        g.setColor(Color.ORANGE);
        g.drawRect(xPos, yPos, arrowIcon.getIconWidth() - 1, arrowIcon.getIconHeight() - 1);
      }

      boolean rcbEnabled = false;
      if (c instanceof RibbonChoiceButton)
        rcbEnabled = ((RibbonChoiceButton)c).isAnyEnabled();
      // The arrow of a choice button looks enabled whenever isAnyEnabled is true, even if the
      // current button is disabled.
      if (isEnabled(c) || rcbEnabled)
        arrowIcon.paintIcon(c, g, xPos, yPos);
      else
        new DisabledIcon(arrowIcon).paintIcon(c, g, xPos, yPos);
      
      // The same arrowIcon is used by every later paint of this UI, so the rotation is reset to 0.
      if (rotate) 
        ((RotatedIcon)arrowIcon).setRotation(0.);
    }
  }

  private void paintBorder(Graphics graphics, JComponent component) {
    if (isBorderPainted(component)) {
      Dimension size = component.getSize();
      // rounded edge for the outer contour
      ((Graphics2D) graphics).setPaint(borderPaint);
      // x-coordinate of the boundary line between the arrow and the main button
      int choiceArrowX = size.width - 1 - gap
        - Optional.ofNullable(arrowIcon).map(Icon::getIconWidth).orElse(0) - gap;
      // disabled main button of a choice button: border only around the arrow part
      if (component instanceof RibbonChoiceButton && !isEnabled(component))
        graphics.clipRect(choiceArrowX, 0, size.width-1, size.height);
      
      graphics.drawRoundRect(0, 0, size.width - 1, size.height - 1, edge, edge);

      // draw a vertical line between the main button and the choice button
      if (component instanceof RibbonChoiceButton)
        graphics.drawLine(choiceArrowX, 0, choiceArrowX, size.height - 1);

    }
  }

}
