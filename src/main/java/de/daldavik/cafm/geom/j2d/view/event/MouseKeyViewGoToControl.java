package de.daldavik.cafm.geom.j2d.view.event;

import de.daldavik.cafm.geom.j2d.view.J2DView;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.vecmath.Point3d;

/**
 * Repeatedly clicking with {@link MouseEvent#getButton() BUTTON1}, while 
 * {@link KeyEvent#VK_C} is pressed, moves the clicked point to the center of 
 * the screen--without zooming.
 */
public class MouseKeyViewGoToControl extends AbstractMouseKeyEventHandler {

    public MouseKeyViewGoToControl(final J2DView j2DView) {
        super(j2DView, KeyEvent.VK_C);
    }

    @Override
    public void mouseAndKey(MouseEvent evt) {
        if (SwingUtilities.isLeftMouseButton(evt)) {
            // Converts the clicked pixel to world coordinates, then centers there without changing
            // the scale.
            goTo(getJComponent().cnvViewToWorld(evt.getPoint()));
        }
    }

    /**
     * Subclasses can override this to change what happens at the clicked point.
     */
    protected void goTo(Point3d modelCenterPoint3d) {
        getJComponent().center(modelCenterPoint3d);
    }

    @Override
    public J2DView getJComponent() {
        return (J2DView) super.getJComponent();
    }

}
