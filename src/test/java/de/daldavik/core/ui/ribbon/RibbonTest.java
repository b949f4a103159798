/*
 * Covers three Ribbon details on the event thread. A task is found under its new name after a tab
 * was inserted in front of it. A small icon survives on a button placed in a panel inside a band.
 * A RibbonButtonGroup's selection clears when its selected button is removed.
 */
package de.daldavik.core.ui.ribbon;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class RibbonTest {

    @Test
    void renamingATaskAfterAnInsertedTabRenamesThatTask() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            Ribbon ribbon = new Ribbon();
            // Calling getTask with true here yields the tasks Start and Ansicht, used without a
            // null check.
            ribbon.getTask("Start", true);
            RibbonTask view = ribbon.getTask("Ansicht", true);
            RibbonTask help = new RibbonTask("Hilfe");
            // Hilfe goes in at index 0, in front of the tasks added before, so their tab positions
            // move up by one.
            ribbon.insertTab(null, null, help, null, 0);

            // After the rename the task is found under its new name, and Hilfe is still found
            // under its own.
            view.setName("2D-Ansicht");
            assertSame(view, ribbon.getTask("2D-Ansicht"));
            assertSame(help, ribbon.getTask("Hilfe"));
        });
    }

    @Test
    void smallIconOutsideABandIsKept() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // A 16 by 16 icon on a button that sits in a plain panel rather than directly in the
            // band.
            RibbonButton button = new RibbonButton(new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)));
            JPanel panel = new JPanel();
            panel.add(button);
            RibbonBand band = new RibbonBand("Standard");
            band.add(panel);
            Ribbon ribbon = new Ribbon();
            ribbon.getTask("Start", true).add(band);
            JFrame frame = new JFrame();
            frame.add(ribbon);
            // pack lays out the ribbon, and the button must still carry its icon afterwards.
            frame.pack();
            assertNotNull(button.getIcon());
            frame.dispose();
        });
    }

    @Test
    void removingTheSelectedButtonClearsTheGroupSelection() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            RibbonToggleButton first = new RibbonToggleButton("2D");
            RibbonToggleButton second = new RibbonToggleButton("3D");
            RibbonButtonGroup group = new RibbonButtonGroup(first, second);
            first.getModel().setSelected(true);
            assertSame(first.getModel(), group.getSelection());

            // Removing the selected button leaves the group with no selection at all.
            group.remove(first);
            assertNull(group.getSelection());
        });
    }
}
