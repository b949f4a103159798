package de.daldavik.core.ui.ribbon;

import java.awt.Color;

/**
 * Helper class, which can be implemented to send a signal by the border of a ribbonstatusbar.
 */
@FunctionalInterface
public interface RibbonStatusbarSignal {
    
    /**
     * Returns the color of the border at the top.
     * Can be used to send messages, warnings etc.
     * @return color of the border, or {@code null} if no specific color should be used
     */
    Color getBorderColor();
    
}
