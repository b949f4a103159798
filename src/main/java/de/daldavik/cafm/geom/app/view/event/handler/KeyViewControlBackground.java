/*
 * Lets the user pick a new background colour for the scene view panel, either with Ctrl+H on the
 * panel or by choosing the control as a popup action. Both paths open the same colour chooser,
 * which starts at the current background.
 */
package de.daldavik.cafm.geom.app.view.event.handler;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.app.view.event.JSceneViewPanelAwtEventListener;
import de.daldavik.cafm.geom.app.view.event.PopupViewActionControl;
import de.daldavik.cafm.geom.app.view.event.awt.AwtEventControl;
import de.daldavik.cafm.geom.app.view.event.handler.res.ViewEventResourceUtil;

import java.awt.Color;
import java.awt.event.KeyEvent;

import javax.swing.JColorChooser;
import javax.swing.KeyStroke;

public class KeyViewControlBackground extends JSceneViewPanelAwtEventListener implements PopupViewActionControl {

    public KeyViewControlBackground(final JSceneViewPanel<?, ?> jComponent) {
        super(jComponent, AwtEventControl.KeyControl);
    }

    @Override
    public String getName() {
        return ViewEventResourceUtil.getString("fcb293b7-4256-496a-89ce-08947e1baf02");
    }

    /**
     * @return "CTRL + H"
     */
    @Override
    public KeyStroke getKeyStroke() {
        return KeyStroke.getKeyStroke(KeyEvent.VK_H, KeyEvent.CTRL_DOWN_MASK);
    }

    @Override
    public void keyPressed(final KeyEvent evt) {
        // isControlDown only checks that Ctrl is among the modifiers, so Ctrl+Shift+H also opens
        // the chooser.
        if (evt.getKeyCode() == KeyEvent.VK_H && evt.isControlDown()) {
            setBackground();
        }
    }

    /**
     * @return is not a toggle
     */
    @Override
    public boolean isSelected() {
        // Always false, since the control opens a dialog rather than toggling a state.
        return false;
    }

    /**
     * @param selected ignored, opens the background color chooser
     */
    @Override
    public void setSelected(final boolean selected) {
        setBackground();
    }

    private void setBackground() {
        // opens a JColorChooser to change the ViewPanel background
        final Color color = JColorChooser.showDialog(getJComponent(), ViewEventResourceUtil.getString("011a5cc2-3692-4383-b229-0bef661044c0"), getBackground());
        // showDialog returns null when the user cancels, and then the background is left
        // unchanged.
        if (color != null) {
            getJComponent().setBackground(color);
        }
    }

    private Color getBackground() {
        return getJComponent().getBackground();
    }
}
