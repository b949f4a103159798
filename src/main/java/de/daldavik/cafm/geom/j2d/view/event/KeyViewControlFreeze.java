/*
 * Toggles the frozen state of a scene view panel on Alt+'f' and offers the same toggle as a
 * selectable popup action with a localized name.
 */
package de.daldavik.cafm.geom.j2d.view.event;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.app.view.event.JSceneViewPanelAwtEventListener;
import de.daldavik.cafm.geom.app.view.event.PopupViewActionControl;
import de.daldavik.cafm.geom.app.view.event.awt.AwtEventControl;
import de.daldavik.cafm.geom.app.view.event.handler.res.ViewEventResourceUtil;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Freezes or unfreezes the view (Alt+F).
 */
public class KeyViewControlFreeze extends JSceneViewPanelAwtEventListener implements PopupViewActionControl {

    public KeyViewControlFreeze(final JSceneViewPanel<?, ?> jSceneViewPanel) {
        super(jSceneViewPanel, AwtEventControl.KeyControl);
    }

    @Override
    public String getName() {
        return ViewEventResourceUtil.getString("debf352e-0ed0-4dae-863b-a0fdbaa1145d");
    }

    @Override
    public KeyStroke getKeyStroke() {
        // Key stroke advertised for the popup action; it matches the Alt+'f' check in keyTyped.
        return KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.ALT_DOWN_MASK);
    }

    @Override
    public void keyTyped(final KeyEvent evt) {
        if (evt.isAltDown() && (evt.getKeyChar() == 'f')) {
            // Flips the current state, so each Alt+'f' alternates between frozen and unfrozen.
            getJComponent().freeze(!getJComponent().isFrozen());
        }
    }

    @Override
    public boolean isSelected() {
        // The action's selected state is simply the panel's frozen state, so menu and key stay in
        // step.
        return getJComponent().isFrozen();
    }

    @Override
    public void setSelected(final boolean selected) {
        getJComponent().freeze(selected);
    }

}
