/*
 * Tests a DraggableLabel on a real screen: a drag on its text ends in a finished drag and drop
 * only while the text is non-empty, and the disabled form of its icon paints the same pixel every
 * time. Drags are started by press and drag events sent to the label's second child, then ended
 * with Robot moving and clicking the real mouse.
 */
package de.daldavik.cafm.ui.dnd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Robot;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class DraggableLabelTest {

    @Test
    void theTextCanBeDraggedOutOnlyWhileThereIsOne() throws Exception {
        DraggableLabel label = new DraggableLabel();
        JFrame frame = new JFrame();
        // A one-element array lets the listener lambda pass the latest text value back to the
        // test.
        Object[] text = { "" };
        SwingUtilities.invokeAndWait(() -> {
            label.addPropertyChangeListener("text", e -> text[0] = e.getNewValue());
            frame.add(label);
            frame.setSize(300, 100);
            frame.setVisible(true);
        });
        AtomicInteger drags = new AtomicInteger();
        // Counts drags that reached their end; listening on the default DragSource catches drags
        // from any component.
        DragSourceAdapter ended = new DragSourceAdapter() {
            @Override
            public void dragDropEnd(DragSourceDropEvent e) {
                drags.incrementAndGet();
            }
        };
        DragSource.getDefaultDragSource().addDragSourceListener(ended);
        try {
            SwingUtilities.invokeAndWait(() -> label.setText("Raum 4711"));
            // The listener has seen the new text by the time invokeAndWait returns.
            assertEquals("Raum 4711", text[0]);
            drag(label);
            assertEquals(1, drags.get());

            SwingUtilities.invokeAndWait(() -> label.setText(""));
            // Setting an empty text reports null as the new value.
            assertNull(text[0]);
            drag(label);
            // The count stays at 1: with no text, no drag starts.
            assertEquals(1, drags.get());
        } finally {
            // The listener is removed from the shared default drag source so it counts no drags of
            // other tests.
            DragSource.getDefaultDragSource().removeDragSourceListener(ended);
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    @Test
    void theDisabledIconLooksTheSameOnEveryPaint() {
        BufferedImage blue = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = blue.createGraphics();
        g.setColor(Color.BLUE);
        g.fillRect(0, 0, 16, 16);
        g.dispose();
        DraggableLabel label = new DraggableLabel();
        label.setIcon(new ImageIcon(blue));
        // The icon sits on the label's first child, a JLabel, whose disabled icon is the one
        // painted.
        Icon disabled = ((JLabel) label.getComponent(0)).getDisabledIcon();
        int first = paint(disabled);
        assertNotEquals(0, first, "the grey icon is drawn");
        paint(disabled);
        // The third paint must match the first, catching a grey icon that changes with each paint.
        assertEquals(first, paint(disabled), "a repaint does not fade the grey icon");
    }

    private static int paint(Icon icon) {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        icon.paintIcon(null, g, 0, 0);
        g.dispose();
        // The centre pixel of the 16 by 16 image stands for the whole icon.
        return image.getRGB(8, 8);
    }

    /** Presses and drags on the text, then releases the mouse elsewhere, as a user drags it away. */
    private static void drag(DraggableLabel label) throws Exception {
        // The pause lets the window appear on screen before events are sent.
        Thread.sleep(300);
        SwingUtilities.invokeAndWait(() -> {
            // The second child holds the text, so the gesture starts there, moving 30 pixels from
            // (10, 10) to (40, 10).
            JComponent pane = (JComponent) label.getComponent(1);
            pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 10, 10, 1,
                    false, MouseEvent.BUTTON1));
            pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, 40, 10, 0,
                    false, 0));
        });
        Robot robot = new Robot();
        // Robot presses and releases the real mouse at screen point (200, 300) to drop and end the
        // native drag.
        robot.mouseMove(200, 300);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // The wait gives dragDropEnd time to arrive before the count is read.
        Thread.sleep(1000);
    }
}
