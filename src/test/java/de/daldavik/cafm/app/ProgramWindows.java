/*
 * Static helpers through which the tests see and drive Swing windows. find walks a component tree
 * depth-first and collects matches, and button narrows that to ribbon buttons by action name.
 * click sends a synthetic left-button mouse sequence. waitForWindow and waitFor poll with bounded
 * timeouts.
 */
package de.daldavik.cafm.app;

import static org.junit.jupiter.api.Assertions.assertTrue;

import de.daldavik.core.ui.ribbon.RibbonAbstractButton;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * Finds and clicks the parts of the program's windows, for the tests.
 */
public final class ProgramWindows {

    private ProgramWindows() {
    }

    /** A mouse click on a ribbon button, which acts on the mouse, not on doClick. */
    public static void click(Component c) {
        // Aims at the centre; a 80 x 24 button gets x 40, y 12.
        int x = c.getWidth() / 2;
        int y = c.getHeight() / 2;
        // dispatchEvent delivers each event to the component at once, in the order a real click
        // produces: entered, pressed, released, clicked.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_ENTERED, 0, 0, x, y, 0, false));
        // The pressed event carries BUTTON1_DOWN_MASK, while the release does not, since the
        // button is up by then; the click count is 1.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
    }

    /**
     * Tries 100 times with 100 ms pauses, about 10 s, and returns the first matching window in
     * Window.getWindows order.
     */
    public static Window waitForWindow(Predicate<Window> test) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                // Windows that are not showing are skipped, so dialogs that earlier tests only hid
                // do not match again.
                if (w.isShowing() && test.test(w)) {
                    return w;
                }
            }
            Thread.sleep(100);
        }
        // Ends the wait with an AssertionError, which JUnit reports as a failure.
        throw new AssertionError("window not shown");
    }

    /** Waits up to 4 s for the condition, read on the event thread, and asserts it. */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        // A one-element array serves as a holder the lambda may write to.
        boolean[] met = new boolean[1];
        // Up to 80 checks with 50 ms pauses give the 4 s limit.
        for (int i = 0; i < 80 && !met[0]; i++) {
            SwingUtilities.invokeAndWait(() -> met[0] = condition.getAsBoolean());
            if (!met[0]) {
                Thread.sleep(50);
            }
        }
        assertTrue(met[0], "condition not met in time");
    }

    /**
     * Pre-order search: the component itself comes before its children, and children follow
     * getComponents order, which callers rely on when they take index 0; non-containers end the
     * recursion, and no match gives an empty list.
     */
    public static List<Component> find(Component c, Predicate<Component> test) {
        Stream<Component> children = c instanceof Container ? Arrays.stream(((Container) c).getComponents()) : Stream.empty();
        return Stream.concat(test.test(c) ? Stream.of(c) : Stream.empty(),
            children.flatMap(child -> find(child, test).stream())).collect(Collectors.toList());
    }

    /**
     * Same search, with the results cast to the requested type.
     */
    public static <T> List<T> find(Component c, Class<T> type) {
        return find(c, type::isInstance).stream().map(type::cast).collect(Collectors.toList());
    }

    /** The ribbon button of the action with that name, or null. */
    public static RibbonAbstractButton button(Component root, String name) {
        // Takes the first match in pre-order; buttons without an action are skipped before
        // getValue is called, and the name is compared exactly, so it must not be null.
        return (RibbonAbstractButton) find(root, c -> c instanceof RibbonAbstractButton
            && ((RibbonAbstractButton) c).getAction() != null
            && name.equals(((RibbonAbstractButton) c).getAction().getValue(Action.NAME))).stream().findFirst().orElse(null);
    }
}
