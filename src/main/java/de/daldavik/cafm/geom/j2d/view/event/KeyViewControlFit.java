/*
 * Fits the whole model into the J2DView when 'f' is typed without Alt, unless the view is frozen.
 */
package de.daldavik.cafm.geom.j2d.view.event;

import de.daldavik.cafm.geom.app.view.event.JSceneViewPanelAwtEventListener;
import de.daldavik.cafm.geom.app.view.event.awt.AwtEventControl;
import de.daldavik.cafm.geom.j2d.view.J2DView;

import java.awt.event.KeyEvent;

/**
 * Zooms and centers the entire {@link J2DModel} shown by the {@link J2DView}.
 */
public class KeyViewControlFit extends JSceneViewPanelAwtEventListener {

    public KeyViewControlFit(final J2DView j2DView) {
        super(j2DView, AwtEventControl.KeyControl);
    }

    @Override
    public void keyTyped(final KeyEvent e) {
        // Alt+'f' belongs to the freeze control, so the Alt check keeps the two keys apart.
        if (!getJComponent().isFrozen() &&
        !e.isAltDown() && (e.getKeyChar() == 'f')) {
            getJComponent().fitView();
        }
    }

}
