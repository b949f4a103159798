package de.daldavik.cafm.geom.j2d.view.event;

import de.daldavik.cafm.geom.j2d.view.J2DView;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.SwingUtilities;
import javax.vecmath.Point3d;

/**
 * Repeatedly clicking with {@link MouseEvent#getButton() BUTTON1}, while 
 * {@link KeyEvent#VK_Z} is pressed, sets the scale returned by
 * {@link #getScale()} and moves the point in the model (which was clicked in
 * the view) to the center of the screen.
 */
public class MouseKeyViewZoomGoToControl extends AbstractMouseKeyEventHandler {

    public MouseKeyViewZoomGoToControl(final J2DView j2DView) {
        super(j2DView, KeyEvent.VK_Z);
    }

    @Override
    public void mouseAndKey(final MouseEvent evt) {
        if (SwingUtilities.isLeftMouseButton(evt)) {
            // The click point is converted before the scale is set, so the conversion uses the old
            // scale. With the default getScale() this leaves the scale unchanged.
            final Point3d modelPoint3d = getJComponent().cnvViewToWorld(evt.getPoint());
            getJComponent().setScale(getScale());
            goTo(modelPoint3d);
        }
    }

    /**
     * Override hook for the target scale. By default it returns the current scale.
     */
    protected double getScale() {
        return getJComponent().getScale();
    }

    protected void goTo(final Point3d modelPoint3d) {
        // Centers on a zero-size rectangle at the clicked point.
        getJComponent().center(new Rectangle2D.Double(modelPoint3d.getX(), modelPoint3d.getY(), 0, 0));
    }

    @Override
    public J2DView getJComponent() {
        return (J2DView) super.getJComponent();
    }

}
