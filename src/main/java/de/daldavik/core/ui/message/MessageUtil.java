/*
 * Static helpers that show messages near a component: a short-lived informational popup built as a
 * TmpMessage, or text routed into the reusable DialogMessage of the component's window. The popup
 * path creates the message for the component's window ancestor, places it below the component's
 * centre unless a screen location is given, and shows it on the event thread.
 */
package de.daldavik.core.ui.message;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.Objects;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

public class MessageUtil {

    private MessageUtil() {
    }

    public static void showTmpInfomation(String message, Component placeRelativeTo) {
        showTmpInfomationOnLocation(message, placeRelativeTo, null);
    }

    public static void showTmpInfomationOnLocation(String message, Component owner, Point locationOnScreen) {
        TmpMessage tmpMessage = createTmpMessage(getWindowAncestor(owner), message);

        // A null location means the position is derived from the component and the message size.
        if (Objects.isNull(locationOnScreen)) {
            locationOnScreen = getScreenLocation(tmpMessage.getSize(), owner);
        }
        show(tmpMessage, locationOnScreen);
    }

    private static TmpMessage createTmpMessage(Window windowOwner, String message) {
        TmpMessageConfig msgConfig = new TmpMessageConfig(MessageType.INFOMATION, TmpMessageDuration.SHORT, TmpMessageLocation.ABOVE);
        return new TmpMessage(windowOwner, message, msgConfig);
    }

    private static Point getScreenLocation(Dimension size, Component placeRelativeTo) {
        Rectangle rect = new Rectangle(placeRelativeTo.getSize());
        // Centres the message horizontally on the component and puts its top one message height
        // below the component's centre, e.g. component 200x40 and message 100x30 give (50, 50) in
        // component coordinates before conversion to the screen.
        Point point = new Point((int) rect.getCenterX() - size.width / 2, (int) rect.getCenterY() + size.height);
        SwingUtilities.convertPointToScreen(point, placeRelativeTo);
        return point;
    }

    private static void show(TmpMessage tmpMessage, Point locationOnScreen) {
        // Queued on the event thread so callers on other threads can use it; the location is set
        // first so the message appears in place.
        SwingUtilities.invokeLater(() -> {
            tmpMessage.setLocation(locationOnScreen);
            tmpMessage.setVisible(true);
        });
    }

    public static void printMessage(Icon icon, String title, String message, Component owner) {
        MessageType msgType = new MessageType(icon);
        // A Window owner is used directly, because getWindowAncestor would return its enclosing
        // window instead.
        Window window = owner instanceof Window ? (Window) owner : getWindowAncestor(owner);

        // A reused dialog keeps its original icon, so the new MessageType only matters the first
        // time a title is used for this window.
        DialogMessage.getInstance(window, title, msgType).print(message);
    }

    private static Window getWindowAncestor(Component component) {
        return SwingUtilities.getWindowAncestor(component);
    }

}
