package de.daldavik.core.ui.pane;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * Button to set whether an area should be expanded or collapsed.
 */
class CollapsibleButton extends JComponent {
  /** Serial ID */
  private static final long serialVersionUID = 596416684331171030L;
  
  /** Arrow size used in the button. */
  private final Dimension arrowSize = new Dimension(12, 6);
  
  /** `true` if the mouse cursor is located above the button. */
  private boolean armed = false;
  
  /**
   * The arrow direction and click action are read from this object each time, so the button holds
   * no state of its own.
   */
  private Collapsible collapsible;
  
  /**
   * Create a collapsible button that control the state of the collapsible
   * object.
   * 
   * @param collapsible The object to control.
   */
  public CollapsibleButton(Collapsible collapsible) {
    super();
    
    this.collapsible = collapsible;
    
    addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (isEnabled()) {
          // Clicks toggle only while enabled.
          if (CollapsibleButton.this.collapsible.isExpanded()) {
            CollapsibleButton.this.collapsible.collapse();
          } else {
            CollapsibleButton.this.collapsible.expand();
          }
        }
      }
      
      @Override
      public void mouseEntered(MouseEvent e) {
        if (isEnabled()) {
          armed = true;
          
          invalidate();
          repaint();
        }
      }

      @Override
      public void mouseExited(MouseEvent e) {
        // Disarms even when disabled, so a component disabled while hovered does not keep the
        // hover look.
        armed = false;
        
        invalidate();
        repaint();
      }
    });
  }
  
  /** {@inheritDoc} */
  @Override
  public Dimension getPreferredSize() {
    // Fixed 20×16, leaving room around the 12×6 arrow.
    return new Dimension(20, 16);
  }
  
  /** {@inheritDoc} */
  @Override
  protected void paintComponent(Graphics g) {
    final Color c = g.getColor();
    final Dimension size = getSize();
    
    ((Graphics2D) g).setPaint(getBackground());
    g.fillRect(0, 0, size.width, size.height);
    
    // Farbe setzen
    if (armed) {
      // Gray while hovered, black when enabled, light gray when disabled.
      g.setColor(Color.GRAY);
    } else {
      if (isEnabled()) g.setColor(Color.BLACK);
      else             g.setColor(Color.LIGHT_GRAY);
    }
        
    // Pfeil
    final Polygon arrow = collapsible.isExpanded() ?
        new Polygon(
            new int[] {-1, arrowSize.width + 1, arrowSize.width / 2}, 
            new int[] {arrowSize.height, arrowSize.height, -1}, 3
        ):
        new Polygon(
            new int[] {0, arrowSize.width, arrowSize.width / 2}, 
            new int[] {0, 0, arrowSize.height}, 3
        );
    
    // Pfeil zeichen
    final int x = (size.width - arrowSize.width) / 2;
    // Centres the arrow, e.g. a 20×16 button gives an offset of (4, 5).
    final int y = (size.height - arrowSize.height) / 2;
    
    g.translate(x, y);
    g.fillPolygon(arrow);
    // Undoes the shift so later painting on the same Graphics is not offset.
    g.translate(-x, -y);
    
    // Alte Farbe setzen
    g.setColor(c);
  }
  
  /** {@inheritDoc} */
  @Override
  protected void paintBorder(Graphics g) {
    // The border is shown only while the mouse is over the button.
    if (armed) {
      super.paintBorder(g);
    }
  }
}
