/*
 * Exercises CollapsiblePane and SidePane on the event thread without showing any window. It drives
 * them through their own buttons and setters and checks the expanded or selected state and the
 * listener callbacks.
 */
package de.daldavik.core.ui.pane;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static de.daldavik.cafm.app.ProgramWindows.find;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class PanesTest {

    /**
     * Sends a single left-button MOUSE_CLICKED straight to the component at (2, 2), with no press
     * or release, so only click listeners see it.
     */
    private static void click(Component c) {
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_DOWN_MASK, 2, 2, 1, false,
                MouseEvent.BUTTON1));
    }

    @Test
    void collapsiblePaneCollapsesAndExpandsItsContent() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JLabel area = new JLabel("Fläche 12 m²");
            CollapsiblePane pane = new CollapsiblePane("Eigenschaften");
            pane.add(area);
            List<CollapsibleState> states = new ArrayList<>();
            pane.addCollapseListener((source, state) -> states.add(state));
            assertTrue(pane.hasContent() && pane.isExpanded());
            // The content is not a direct child: it sits in an inner container whose parent is the
            // pane.
            assertEquals(pane, area.getParent().getParent());

            // the button in the title line toggles
            CollapsibleButton button = find(pane, CollapsibleButton.class).get(0);
            // The first click collapses and the second expands again, each reported to the
            // listener.
            click(button);
            assertFalse(area.isShowing() || pane.isExpanded());
            click(button);
            assertTrue(pane.isExpanded());
            // disabling collapses it
            pane.setEnabled(false);
            assertFalse(pane.isExpanded());
            // Exactly three changes in order: the two clicks, then the collapse caused by
            // disabling.
            assertEquals(List.of(CollapsibleState.Collapsed, CollapsibleState.Expanded, CollapsibleState.Collapsed), states);
        });
    }

    @Test
    void sidePaneShowsOnePageAndSwitchesByItsButtons() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            SidePane side = new SidePane();
            JTree layers = new JTree();
            JTable rooms = new JTable();
            JLabel info = new JLabel("Info");
            side.add(layers, "Ebenen");
            side.add(rooms, "Räume");
            side.add(info, "Info");
            List<String> changes = new ArrayList<>();
            side.addSelectionListener((o, n) -> changes.add(n.getName()));
            // The first added page is selected from the start, and adding reports no change, as
            // the final change list shows.
            assertEquals(layers, side.getSelectedComponent());
            assertEquals(3, side.getPaneComponentCount());

            AbstractButton roomsButton = find(side, JButton.class).stream()
                    .filter(b -> "Räume".equals(b.getText())).findFirst().get();
            // doClick fires the button's action directly, so no shown window or mouse event is
            // needed.
            roomsButton.doClick();
            assertEquals(rooms, side.getSelectedComponent());
            // As with the collapsible pane, a page sits two levels below the side pane.
            assertEquals(rooms.getParent().getParent(), side);

            // In tab state, selecting by index still reports to the listener. The listener records
            // getName of the new selection, which yields the title given to add.
            side.setState(SidePane.STATE_TAB);
            side.setSelectedIndex(2);
            assertEquals(info, side.getSelectedComponent());
            assertEquals(List.of("Räume", "Info"), changes);
        });
    }
}
