/*
 * Tests SplitTabbedPane, whose tabs can be split into side-by-side TabbedPane children, and the
 * configuration string that records and restores that layout. One test splits a tab off with its
 * arrow button and drags another tab across with a Robot. It then checks the titles, replaces the
 * layout with a fixed configuration and restores the saved one. The fields hold the frame and pane
 * so the helpers can reach them from the event thread.
 */
package de.daldavik.core.ui.pane.tabbedpane;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static de.daldavik.cafm.app.ProgramWindows.find;

import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class SplitTabbedPaneTest {

    private JFrame frame;
    private SplitTabbedPane pane;

    @Test
    void draggedTabGoesToTheSideAndConfigurationRestoresTheOrder() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame("SplitTabbedPane");
            pane = new SplitTabbedPane();
            for (String name : new String[] { "A", "B", "C" }) {
                JLabel label = new JLabel("Inhalt " + name);
                // The fixed configuration below names tabs by these lower-case keys a, b and c.
                label.putClientProperty(SplitTabbedPane.COMPONENT_KEY, name.toLowerCase());
                pane.addTab(name, label);
            }
            frame.add(pane);
            frame.setBounds(0, 0, 600, 300);
            frame.setVisible(true);
        });
        try {
            Robot robot = new Robot();
            // Lets the frame finish showing and laying out before tab bounds are read.
            robot.waitForIdle();
            // the arrow on tab C splits it off into a second pane
            SwingUtilities.invokeAndWait(() -> moveButton(2, "moveRight").doClick());
            robot.waitForIdle();
            Point[] points = new Point[2];
            SwingUtilities.invokeAndWait(() -> {
                List<TabbedPane> panes = find(pane, TabbedPane.class);
                // After the split, pane 0 has A at index 0 and pane 1 has C alone.
                Rectangle a = panes.get(0).getBoundsAt(0);
                Rectangle c = panes.get(1).getBoundsAt(0);
                // grab the title, left of the tab's arrow buttons
                points[0] = new Point(a.x + 8, (int) a.getCenterY());
                SwingUtilities.convertPointToScreen(points[0], panes.get(0));
                // Thirty pixels past C's right edge is the drop point, so A lands behind C.
                points[1] = new Point(c.x + c.width + 30, (int) c.getCenterY());
                SwingUtilities.convertPointToScreen(points[1], panes.get(1));
            });
            // drag tab A behind tab C
            robot.setAutoDelay(10);
            robot.mouseMove(points[0].x, points[0].y);
            robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            for (int i = 1; i <= 20; i++) {
                // Twenty evenly spaced steps: i = 10 reaches the midpoint and i = 20 the target
                // exactly, so the drag arrives as a series of moves rather than one jump.
                robot.mouseMove(points[0].x + (points[1].x - points[0].x) * i / 20, points[0].y + (points[1].y - points[0].y) * i / 20);
            }
            robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
            robot.waitForIdle();
            // The extra delay and second idle wait give the drop time to finish before the titles
            // are read.
            robot.delay(200);
            robot.waitForIdle();

            SwingUtilities.invokeAndWait(() -> {
                // B stays alone in the first pane, and the second holds C then A.
                assertEquals("B|C,A", titles());
                String configuration = pane.getConfiguration();
                // The fixed string puts all three tabs back into one pane in a, b, c order, and
                // setting the saved string rebuilds the split layout.
                pane.setConfiguration("{{{a,b,c}{0}}}");
                assertEquals("A,B,C", titles());
                pane.setConfiguration(configuration);
                assertEquals("B|C,A", titles());
            });
        } finally {
            SwingUtilities.invokeAndWait(() -> frame.dispose());
        }
    }

    @Test
    void enablingTheSelectedTabKeepsTheSelection() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            SplitTabbedPane tabs = new SplitTabbedPane();
            for (String name : new String[] { "A", "B", "C" }) {
                tabs.addTab(name, new JLabel("Inhalt " + name));
            }
            tabs.setSelectedIndex(1);
            tabs.setEnabledAt(1, true);
            // getSelectedIndex returns an array, and its first element must still be 1 after
            // enabling the selected tab.
            assertEquals(1, tabs.getSelectedIndex()[0]);
        });
    }

    /** Titles of all tabs, the panes separated by "|". */
    private String titles() {
        StringBuilder sb = new StringBuilder();
        for (TabbedPane tp : find(pane, TabbedPane.class)) {
            // A '|' goes before every pane but the first, so panes [B] and [C, A] give B|C,A.
            if (sb.length() > 0) {
                sb.append('|');
            }
            for (int i = 0; i < tp.getTabCount(); i++) {
                sb.append(i > 0 ? "," : "").append(tp.getTitleAt(i));
            }
        }
        return sb.toString();
    }

    /**
     * Searches the tab component of the given tab index in the first pane for a button with the
     * given action command. The tab component is cast to Container for the search.
     */
    private JButton moveButton(int tab, String command) {
        TabbedPane tp = find(pane, TabbedPane.class).get(0);
        for (JButton b : find((Container) tp.getTabComponentAt(tab), JButton.class)) {
            if (command.equals(b.getActionCommand())) {
                return b;
            }
        }
        // No matching button fails the test with the command as the message.
        throw new AssertionError(command);
    }
}
