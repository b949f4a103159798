/*
 * Records the mouse position in model coordinates and whether the pointer is outside the
 * component. Each mouse event converts through the supplied function, then runs the update
 * callback so that a painter reading the getters can redraw.
 */
package de.daldavik.cafm.geom.app.view.event.mouseposition;

import de.daldavik.core.util.function.Update;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.function.Function;

import javax.vecmath.Point3d;

class MousePositionListener extends MouseAdapter {
    
    private final Function<MouseEvent, Point3d> modelPointFunction;
    
    private final Update update;
    
    /**
     * Starts at the origin and is replaced on each move, drag, wheel or enter event.
     */
    private Point3d mouseModelPosition = new Point3d();
    
    /**
     * True until the first enter event, so nothing is reported before the pointer has entered.
     */
    private boolean mouseOut = true;
    
    MousePositionListener(Function<MouseEvent, Point3d> modelPointFunction, Update update) {
        this.modelPointFunction = modelPointFunction;
        this.update = update;
    }
    
    Point3d getMouseModelPosition() {
        return mouseModelPosition;
    }
    
    boolean isMouseOut() {
        return mouseOut;
    }
    
    @Override
    public void mouseDragged(MouseEvent evt) {
        // Dragging is handled the same as moving, so the position keeps tracking while a button is
        // held.
        mouseMoved(evt);
    }
    
    @Override
    public void mouseMoved(MouseEvent evt) {
        mouseModelPosition = modelPointFunction.apply(evt);
        update.update();
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent evt) {
        mouseModelPosition = modelPointFunction.apply(evt);
        update.update();
    }
    
    @Override
    public void mouseEntered(MouseEvent evt) {
        mouseOut = false;
        mouseModelPosition = modelPointFunction.apply(evt);
        update.update();
    }
    
    @Override
    public void mouseExited(MouseEvent evt) {
        // The last position is kept; only the flag changes, and readers are expected to check it
        // first.
        mouseOut = true;
        update.update();
    }
}
