/*
 * Maps each kind of input to the AWT listener registrations an AwtEventListener needs on the
 * component that actually receives the events. Each constant resolves that component through
 * getCanvas from the listener's own getJComponent. It then adds or removes the listener for key
 * events, mouse events (wheel, motion and button) or focus events, and MouseAndKeyControl combines
 * the key and mouse constants. When no component is found, add and remove do nothing.
 */
package de.daldavik.cafm.geom.app.view.event.awt;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanel;

import java.util.Optional;

import javax.swing.JComponent;

/**
 * defines which type of input the listener listens to
 */
public enum AwtEventControl {
    KeyControl {
        @Override
        public <T extends JSceneViewPanel<?, ?>> void addListener(final AwtEventListener awtEventListener) {
            getCanvas(awtEventListener.getJComponent())
                .ifPresent(c -> c.addKeyListener(awtEventListener));
        }

        @Override
        public <T extends JSceneViewPanel<?, ?>> void removeListener(final AwtEventListener awtEventListener) {
            getCanvas(awtEventListener.getJComponent())
                .ifPresent(c -> c.removeKeyListener(awtEventListener));
        }
    },
    MouseControl {
        @Override
        public <T extends JSceneViewPanel<?, ?>> void addListener(final AwtEventListener awtEventListener) {
            // One listener object is added under three listener types at once, which works because
            // AwtEventListener extends all of them. removeListener must drop all three, or the
            // component keeps calling it.
            getCanvas(awtEventListener.getJComponent())
                .ifPresent(c -> {
                    c.addMouseWheelListener(awtEventListener);
                    c.addMouseMotionListener(awtEventListener);
                    c.addMouseListener(awtEventListener);
                });
        }

        @Override
        public <T extends JSceneViewPanel<?, ?>> void removeListener(final AwtEventListener awtEventListener) {
            getCanvas(awtEventListener.getJComponent())
                .ifPresent(c -> {
                    c.removeMouseWheelListener(awtEventListener);
                    c.removeMouseMotionListener(awtEventListener);
                    c.removeMouseListener(awtEventListener);
                });
        }
    },
    MouseAndKeyControl() {
        @Override
        public <T extends JSceneViewPanel<?, ?>> void addListener(final AwtEventListener awtEventListener) {
            // Keys are registered before the mouse, and removal runs in the reverse order. Each
            // half resolves the canvas on its own.
            AwtEventControl.KeyControl.addListener(awtEventListener);
            MouseControl.addListener(awtEventListener);
        }

        @Override
        public <T extends JSceneViewPanel<?, ?>> void removeListener(final AwtEventListener awtEventListener) {
            MouseControl.removeListener(awtEventListener);
            AwtEventControl.KeyControl.removeListener(awtEventListener);
        }
    },
    FocusControl {
        @Override
        public <T extends JSceneViewPanel<?, ?>> void addListener(final AwtEventListener awtEventListener) {
            getCanvas(awtEventListener.getJComponent())
                .ifPresent(c -> c.addFocusListener(awtEventListener));
        }

        @Override
        public <T extends JSceneViewPanel<?, ?>> void removeListener(final AwtEventListener awtEventListener) {
            getCanvas(awtEventListener.getJComponent())
                .ifPresent(c -> c.removeFocusListener(awtEventListener));
        }
    };

    public abstract <T extends JSceneViewPanel<?, ?>> void addListener(AwtEventListener awtEventListener);

    public abstract <T extends JSceneViewPanel<?, ?>> void removeListener(AwtEventListener awtEventListener);


    /**
     * Picks the event source: a J2DView handles its own events, a JOdaSceneViewPanel hands them to
     * its canvas, and any other component is used as it is. A null component gives an empty
     * Optional, so callers skip registration.
     */
    private static Optional<JComponent> getCanvas(final JComponent jComponent) {
        if (jComponent instanceof final J2DView view) {
            // the canvas is responsible for the screen event actions
            return Optional.of(view);
        }
        if (jComponent instanceof final JOdaSceneViewPanel view) {
            // the canvas is responsible for the screen event actions
            return Optional.of(view.getCanvas());
        }
        return Optional.ofNullable(jComponent);
    }
}
