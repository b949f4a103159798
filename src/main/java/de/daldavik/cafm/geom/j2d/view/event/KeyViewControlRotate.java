/*
 * Reads the pressed key character, derives a new rotation from the view's current one and applies
 * it around the middle of the view. Frozen views and presses with Alt held are ignored.
 */
package de.daldavik.cafm.geom.j2d.view.event;

import de.daldavik.cafm.geom.app.view.event.JSceneViewPanelAwtEventListener;
import de.daldavik.cafm.geom.app.view.event.awt.AwtEventControl;
import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.cafm.math.Convert2D3d;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;

/**
 * Rotates the model in a J2DView around the view center by 45 or 2.5 degrees
 * using keys; 'l' resets the rotation.
 */
public class KeyViewControlRotate extends JSceneViewPanelAwtEventListener {

    private static final double NORMALROT = Math.toRadians(45);
    private static final double LESSROT = Math.toRadians(2.5);

    public KeyViewControlRotate(final J2DView j2DView) {
        super(j2DView, AwtEventControl.KeyControl);
    }

    @Override
    public void keyPressed(final KeyEvent e) {
        if (!getJComponent().isFrozen() && !e.isAltDown()) {
            // Stays null for unmapped keys, which leaves the view untouched.
            Double rotation = null;
            final double oldRotation = getJComponent().getRotation();
            switch (e.getKeyChar()) {
                // ',' adds and '.' subtracts 45 degrees in radians, ';' and ':' do the same with
                // 2.5 degrees; e.g. a rotation of 0.0 plus ',' gives about 0.785.
                case ',': rotation = oldRotation + NORMALROT; break;
                case '.': rotation = oldRotation - NORMALROT; break;
                case ';': rotation = oldRotation + LESSROT; break;
                case ':': rotation = oldRotation - LESSROT; break;
                case 'l': rotation = 0.0; break;
                default: break;
            }
            if (rotation != null) {
                final Dimension dim = getJComponent().getSize();
                // Pivot is the view center in pixels, e.g. (400, 300) for an 800 by 600 view,
                // passed on as a 3D point.
                final Point2D origin = new Point2D.Double(dim.getWidth() / 2, dim.getHeight() / 2);
                getJComponent().setRotation(rotation, Convert2D3d.getPoint3d(origin));
            }
        }
    }

    /**
     * Narrows the component type so the J2DView rotation methods can be called.
     */
    @Override
    public J2DView getJComponent() {
        return (J2DView) super.getJComponent();
    }

}
