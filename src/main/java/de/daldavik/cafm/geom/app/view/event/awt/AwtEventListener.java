package de.daldavik.cafm.geom.app.view.event.awt;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * supports managing of listeners on a {@link JComponent}
 */
public interface AwtEventListener
    extends FocusListener, KeyListener, MouseListener, MouseWheelListener, MouseMotionListener {

    /**
     * The {@link JComponent} this listener belongs to; the component which actually sends the
     * {@link KeyEvent}s and {@link MouseEvent}s may differ from it.
     *
     * @return the component this listener belongs to
     */
    JComponent getJComponent();

    /**
     * called after the listener has been added
     */
    void addNotify();

    /**
     * called after the listener has been removed
     */
    void removeNotify();

    boolean isEnabled();

    /**
     * AwtEventListenerSupport sets this from its supplier after addNotify and sets it to false
     * before removeNotify.
     */
    void setEnabled(boolean enabled);

    /**
     * Sometimes the viewPanel wants to show this listener as action in a menu then it must know the name
     * of the action.
     *
     * @return the simple class name without "AwtEventListener" by default
     */
    default String getName() {
        // The interface name is removed wherever it occurs, e.g. "RulerAwtEventListener" becomes
        // "Ruler", while "KeyViewControlRefresh" stays unchanged. An anonymous class has an empty
        // simple name and so yields "".
        final String name = getClass().getSimpleName();
        return name.replace(AwtEventListener.class.getSimpleName(), "");
    }

    /**
     * Sometimes the viewPanel wants to show this listener as action in a menu then it must know the keyStroke
     * of the action.
     *
     * @return the key stroke of the action, may be {@code null}
     */
    default KeyStroke getKeyStroke() {
        // No accelerator unless an implementation overrides this.
        return null;
    }

    /**
     * All callbacks default to no-ops, so an implementation overrides only the events its
     * AwtEventControl delivers.
     */
    @Override
    default void focusGained(final FocusEvent evt) {
    }

    @Override
    default void focusLost(final FocusEvent evt) {
    }

    @Override
    default void keyTyped(final KeyEvent e) {
    }

    @Override
    default void keyPressed(final KeyEvent e) {
    }

    @Override
    default void keyReleased(final KeyEvent e) {
    }

    @Override
    default void mouseClicked(final MouseEvent e) {
    }

    @Override
    default void mousePressed(final MouseEvent e) {
    }

    @Override
    default void mouseReleased(final MouseEvent e) {
    }

    @Override
    default void mouseEntered(final MouseEvent e) {
    }

    @Override
    default void mouseExited(final MouseEvent e) {
    }

    @Override
    default void mouseWheelMoved(final MouseWheelEvent e) {
    }

    @Override
    default void mouseDragged(final MouseEvent e) {
    }

    @Override
    default void mouseMoved(final MouseEvent e) {
    }

    /**
     * Installs listeners on the {@link JComponent}.
     */
    default void installListeners() {
    }

    /**
     * De-installs listeners on the {@link JComponent}.
     */
    default void deInstallListeners() {
    }


}
