/*
 * Switches the panel background between two states, from Ctrl+H or from the popup menu entry. The
 * current state lives only in this handler's flag. Each trigger flips the flag and passes the new
 * value to the panel.
 */
package de.daldavik.cafm.geom.oda.view.event.events;

import de.daldavik.cafm.geom.app.view.event.PopupViewActionControl;
import de.daldavik.cafm.geom.app.view.event.awt.AwtEventControl;
import de.daldavik.cafm.geom.app.view.event.handler.res.ViewEventResourceUtil;
import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanel;
import de.daldavik.cafm.geom.oda.view.event.OdaAwtEventListener;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class OdaKeyViewControlBackground extends OdaAwtEventListener implements PopupViewActionControl  {

    /**
     * Starts true, so the first toggle passes false to the panel and the next passes true.
     */
    private boolean isBlack = true;

    public OdaKeyViewControlBackground(
            final JOdaSceneViewPanel<?, ?> jOdaSceneViewPanel
    ) {
        super(jOdaSceneViewPanel, AwtEventControl.KeyControl);
    }


    @Override
    public String getName() {
        return ViewEventResourceUtil.getString("d0fd482d-b180-4fd7-b10a-6be703e9b296");
    }

    @Override
    public KeyStroke getKeyStroke() {
        return KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.CTRL_DOWN_MASK);
    }

    @Override
    public void keyPressed(KeyEvent evt) {
        // Matches the Ctrl+H stroke that getKeyStroke reports for the menu.
        if (evt.getKeyCode()==KeyEvent.VK_H && evt.isControlDown()) {
            toggleBackGround();
        }
    }

    @Override
    public boolean isSelected() {
       // Reports false in every state, whatever the background currently is.
       return false;
    }

    @Override
    public void setSelected(boolean selected) {
        // Flips the state whatever value is passed, the same as the shortcut does.
        toggleBackGround();
    }

    private void toggleBackGround() {
        isBlack = !isBlack;
        getJComponent().toggleBackground(isBlack);
    }
}
