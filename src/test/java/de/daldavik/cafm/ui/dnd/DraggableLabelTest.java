package de.daldavik.cafm.ui.dnd;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.junit.jupiter.api.Test;

class DraggableLabelTest {

    @Test
    void theWholeTextIsHandedOutWithoutSelectingIt() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            DraggableLabel label = new DraggableLabel();
            String[] property = { null };
            label.addPropertyChangeListener("text", e -> property[0] = (String) e.getNewValue());
            label.setText("Raum 4711");
            assertEquals("Raum 4711", property[0]);

            JTextPane pane = (JTextPane) label.getComponent(1);
            assertEquals(TransferHandler.COPY, pane.getTransferHandler().getSourceActions(pane));
            Clipboard clipboard = new Clipboard("test");
            pane.getTransferHandler().exportToClipboard(pane, clipboard, TransferHandler.COPY);
            try {
                assertEquals("Raum 4711", clipboard.getData(DataFlavor.stringFlavor));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
