package de.daldavik.cafm.ui.clock.dial.ui;

import de.daldavik.cafm.geom.j2d.model.properties.Graphics2DPaintable;
import de.daldavik.cafm.ui.clock.dial.res.ClockIcon;
import de.daldavik.core.ui.image.ResizableIcon;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.AffineTransform;
import java.util.Objects;
import java.util.Optional;

import javax.swing.Icon;

/**
 * Set of static and dynamic icons integrated into the graphic.<p>
 *
 */
class ClockPart implements Graphics2DPaintable {

    private final Component parentComponent;
    private final ClockIcon clockIcon;
    private Icon icon;

    protected ClockPart(Component parent, ClockIcon ci) {
        parentComponent = parent;
        clockIcon = ci;
        initClockPart();
    }

    // <editor-fold defaultstate="collapsed" desc="--- composition ---">
    private void initClockPart() {
        parentComponent.addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent e) {
                // The icon is rebuilt at the next paint with the new size.
                icon = null; //when the clock has been resized, throw away
            }
        });
    }

    @Override
    public void paint(Graphics2D g) {
        // Works on a copy so this part's transform does not carry over to the next part.
        g = (Graphics2D) g.create();
        try {
            Optional.ofNullable(getIconTransformation())
                    .ifPresent(g::transform);
            // Drawn at the origin of the transformed space; the transform alone places the icon.
            getIcon().paintIcon(parentComponent, g, 0, 0);
        } finally {
            g.dispose();
        }
    }

    /**
     * Null paints the icon untransformed at the panel origin; the dial relies on this.
     */
    protected AffineTransform getIconTransformation() {
        return null;
    }

    private Icon getIcon() {
        if (Objects.isNull(icon)) {
            // Cached until the next resize. The cast requires createIcon to return a
            // ResizableIcon.
            icon = (ResizableIcon) ClockIcon
                    .getIcon(clockIcon, getIconDimension());
        }
        return icon;
    }

    /**
     * Gets the dimension of the icon used to compose the dimension. The default
     * implementaion uses the same dimensions as the clock.
     *
     * @return The held dimiension for the icon used for this part.
     */
    protected Dimension getIconDimension() {
        return getClockDimension();
    }// </editor-fold>

    /**
     * A square whose side is the smaller panel edge, so the clock stays round; 200×120 gives
     * 120×120. A new Dimension per call lets callers modify it.
     */
    final protected Dimension getClockDimension() {
        Rectangle bounds = parentComponent.getBounds();
        int min = Math.min(bounds.width, bounds.height);
        return new Dimension(min, min);
    }

}
