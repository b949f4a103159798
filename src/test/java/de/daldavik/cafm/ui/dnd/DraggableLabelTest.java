package de.daldavik.cafm.ui.dnd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Robot;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class DraggableLabelTest {

    @Test
    void theTextCanBeDraggedOutOnlyWhileThereIsOne() throws Exception {
        DraggableLabel label = new DraggableLabel();
        JFrame frame = new JFrame();
        Object[] text = { "" };
        SwingUtilities.invokeAndWait(() -> {
            label.addPropertyChangeListener("text", e -> text[0] = e.getNewValue());
            frame.add(label);
            frame.setSize(300, 100);
            frame.setVisible(true);
        });
        AtomicInteger drags = new AtomicInteger();
        DragSourceAdapter ended = new DragSourceAdapter() {
            @Override
            public void dragDropEnd(DragSourceDropEvent e) {
                drags.incrementAndGet();
            }
        };
        DragSource.getDefaultDragSource().addDragSourceListener(ended);
        try {
            SwingUtilities.invokeAndWait(() -> label.setText("Raum 4711"));
            assertEquals("Raum 4711", text[0]);
            drag(label);
            assertEquals(1, drags.get());

            SwingUtilities.invokeAndWait(() -> label.setText(""));
            assertNull(text[0]);
            drag(label);
            assertEquals(1, drags.get());
        } finally {
            DragSource.getDefaultDragSource().removeDragSourceListener(ended);
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    /** Presses and drags on the text, then releases the mouse elsewhere, as a user drags it away. */
    private static void drag(DraggableLabel label) throws Exception {
        Thread.sleep(300);
        SwingUtilities.invokeAndWait(() -> {
            JComponent pane = (JComponent) label.getComponent(1);
            pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 10, 10, 1,
                    false, MouseEvent.BUTTON1));
            pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, 40, 10, 0,
                    false, 0));
        });
        Robot robot = new Robot();
        robot.mouseMove(200, 300);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        Thread.sleep(1000);
    }
}
