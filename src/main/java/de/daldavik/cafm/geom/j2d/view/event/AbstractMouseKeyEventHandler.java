package de.daldavik.cafm.geom.j2d.view.event;

import de.daldavik.cafm.geom.app.view.event.JSceneViewPanelAwtEventListener;
import de.daldavik.cafm.geom.app.view.event.awt.AwtEventControl;
import de.daldavik.cafm.geom.j2d.view.J2DView;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Handles such mouse click events, that happen while a particular key is
 * consistently pressed.
 */
public abstract class AbstractMouseKeyEventHandler extends JSceneViewPanelAwtEventListener {

    /**
     * Virtual key code, compared against KeyEvent.getKeyCode(); fixed for the handler's lifetime.
     */
    private final int     keyCode;

    /**
     * True only while the last key pressed was keyCode and no key has been released since.
     */
    private boolean       keyPressed;

    /** concrete handler assigned to mouse click events  */
    public abstract void mouseAndKey(MouseEvent evt);

    public boolean isKeyPressed() {
        return keyPressed;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public AbstractMouseKeyEventHandler(final J2DView j2DView, final int keyCode) {
        super(j2DView, AwtEventControl.MouseAndKeyControl);
        j2DView.addFocusListener(new FocusHandler());
        this.keyCode = keyCode;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (keyPressed) {
            mouseAndKey(e); // keyPressed stays true, so further clicks are handled as well
        }
    }

    @Override
    public void keyPressed(final KeyEvent e) {
        // Any other key press clears the flag, so clicks count only while keyCode was the most
        // recent key pressed.
        keyPressed = (e.getKeyCode() == keyCode);
    }

    @Override
    public void keyReleased(final KeyEvent e) {
        // Releasing any key clears the flag, not just keyCode.
        this.keyPressed = false;
    }

   private class FocusHandler implements FocusListener {

       @Override
       public void focusGained(final FocusEvent e) {
           // nothing to do here
       }

       @Override
       public void focusLost(final FocusEvent e) {
           // Key events go to the focused component, so a release that happens after focus moves
           // away is never seen here; clearing on focus loss keeps the flag from staying stuck.
           keyPressed = false;
       }

   }

}
