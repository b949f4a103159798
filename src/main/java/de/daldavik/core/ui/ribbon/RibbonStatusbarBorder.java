/*
 * Draws a rounded outline in the look-and-feel's ribbon band border color and fills a stripe
 * across the top, whose color an optional signal can override; the top inset leaves room for that
 * stripe.
 */
package de.daldavik.core.ui.ribbon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Helper class for creating a border for RibbonStatusbar.
 *
 */
public class RibbonStatusbarBorder implements Border {

    /**
     * May be null; then the stripe takes the outline color.
     */
    private final RibbonStatusbarSignal ribbonStatusbarSignal;
    
    public RibbonStatusbarBorder() {
        this(null);
    }
    
    public RibbonStatusbarBorder(RibbonStatusbarSignal ribbonStatusbarSignal) {
        this.ribbonStatusbarSignal = ribbonStatusbarSignal;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        int edgeRadius = 8;
        Color oldColor = g.getColor();
        g.setColor(UIManager.getColor("RibbonBand.borderPaint"));
        g.drawRoundRect(x, y, width - 1, height - 1, edgeRadius, edgeRadius);
        // paint the signal stripe at the top
        if (ribbonStatusbarSignal != null) {
            Color color = ribbonStatusbarSignal.getBorderColor();
            if (color != null) {
                g.setColor(color);
            }
        }
        // The stripe is 8 pixels high and uses the current color: the signal's color if given,
        // otherwise the outline color.
        g.fillRect(x, y, width, edgeRadius);
        
        
        
        // Restores the caller's color so later painting on the same Graphics is unaffected.
        g.setColor(oldColor);
    }

    @Override
    public Insets getBorderInsets(Component c) {
        // A top inset of 9 keeps the content below the 8-pixel stripe.
        return new Insets(9, 1, 1, 1);
    }

    @Override
    public boolean isBorderOpaque() {
        return false;
    }
    
}
