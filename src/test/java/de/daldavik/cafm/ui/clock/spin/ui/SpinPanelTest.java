/*
 * Checks on the event dispatch thread that a SpinPanel added to a frame, removed and added again
 * registers just one window listener, so listeners do not pile up.
 */
package de.daldavik.cafm.ui.clock.spin.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class SpinPanelTest {

    @Test
    void aPanelShownAgainListensToItsWindowOnce() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = new JFrame();
            try {
                // Counted first because a new frame may already carry listeners of its own.
                int windowListeners = frame.getWindowListeners().length;
                SpinPanel panel = new SpinPanel();
                frame.add(panel);
                frame.pack();
                frame.remove(panel);
                frame.add(panel);
                assertEquals(windowListeners + 1, frame.getWindowListeners().length);
            } finally {
                frame.dispose();
            }
        });
    }
}
