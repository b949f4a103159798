/*
 * Shifts a J2DView's translation on key presses, stepping by a share of the current view size:
 * lower-case keys step by a twentieth and capitals by a hundredth of the width or height. Frozen
 * views ignore the keys, and unmapped keys change nothing.
 */
package de.daldavik.cafm.geom.j2d.view.event;

import de.daldavik.cafm.geom.app.view.event.JSceneViewPanelAwtEventListener;
import de.daldavik.cafm.geom.app.view.event.awt.AwtEventControl;
import de.daldavik.cafm.geom.j2d.view.J2DView;

import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.vecmath.Point3d;

/**
 * Translates the {@link J2DView} vertically and horizontally by a fraction of
 * the view size. Four pairs of keys represent the four directions, e.g.
 * {@code 'A'} and {@code 'a'} move the same way. The capitalized key moves
 * less than the lower-case key.
 */
public class KeyViewControlTranslate extends JSceneViewPanelAwtEventListener {

    /**
     * Divisor for lower-case keys: an 800 pixel wide view moves by 800 / 20 = 40 pixels.
     */
    private static final double NORMALTRANS = 20;

    /**
     * Divisor for capital keys, giving the smaller step: 800 / 100 = 8 pixels.
     */
    private static final double LESSTRANS = 100;

    public KeyViewControlTranslate(final J2DView j2DView) {
        super(j2DView, AwtEventControl.KeyControl);
    }

    @Override
    public void keyPressed(final KeyEvent e) {
        if (!getJComponent().isFrozen()) {
            Point3d newTranslation = null;
            final Point3d oldTranslation = getJComponent().getTranslation();
            final Dimension dim = getJComponent().getSize();
            // 'a'/'A' add to x and 'd'/'D' subtract; 'w'/'W' add to y and 'x'/'X' subtract. The
            // char comparison is case-sensitive, so Shift selects the finer step, and z is always
            // set to 0.
            switch (e.getKeyChar()) {
               case 'A':
                   newTranslation = new Point3d(oldTranslation.getX() + (dim.getWidth()/LESSTRANS), oldTranslation.getY(), 0.0); break;
               case 'a':
                   newTranslation = new Point3d(oldTranslation.getX() + (dim.getWidth()/NORMALTRANS), oldTranslation.getY(), 0.0); break;
               case 'D':
                   newTranslation = new Point3d(oldTranslation.getX() - (dim.getWidth()/LESSTRANS), oldTranslation.getY(), 0.0); break;
               case 'd':
                   newTranslation = new Point3d(oldTranslation.getX() - (dim.getWidth()/NORMALTRANS), oldTranslation.getY(), 0.0); break;
               case 'W':
                   newTranslation = new Point3d(oldTranslation.getX(), oldTranslation.getY() + (dim.getHeight()/LESSTRANS),  0.0); break;
               case 'w':
                   newTranslation = new Point3d(oldTranslation.getX(), oldTranslation.getY() + (dim.getHeight()/NORMALTRANS),  0.0); break;
               case 'X':
                   newTranslation = new Point3d(oldTranslation.getX(), oldTranslation.getY() - (dim.getHeight()/LESSTRANS),  0.0); break;
               case 'x':
                   newTranslation = new Point3d(oldTranslation.getX(), oldTranslation.getY() - (dim.getHeight()/NORMALTRANS),  0.0); break;
                default: break;
            }
            // Only a mapped key produces a translation; any other key leaves the view as it is.
            if (newTranslation != null) {
               getJComponent().setTranslation(newTranslation);
            }
        }
    }

    /**
     * Narrows the component type so getTranslation and setTranslation of J2DView can be called.
     */
    @Override
    public J2DView getJComponent() {
        return (J2DView) super.getJComponent();
    }

}
