/*
 * Builds and shows popup menus from components tagged with a POPUP_MENU_PRIORITY client property.
 * showSortedPoupMenu sorts the list by that priority and then builds a JPopupMenu with
 * createPopupMenu. That method drops null entries, collapses consecutive separators and trims a
 * trailing one. The factory methods create menu items and separators that already carry a
 * priority.
 */
package de.daldavik.core.ui.popup.menu;

import de.daldavik.cafm.geom.scene.view.SceneView;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

public class PopupMenuUtil {

    private PopupMenuUtil() {
    }

    /**
     * Does nothing when the list is null or empty.
     */
    public static void showSortedPoupMenu(Object invoker, Point popupMenuLocation, List<Component> popupMenuComponents) {
        if (Objects.nonNull(popupMenuComponents) && !popupMenuComponents.isEmpty()) {
            // Sorts the caller's list in place, so the caller sees the new order afterwards.
            sortByMenuOrderPriority(popupMenuComponents);
            if (invoker instanceof SceneView) {
            	invoker = ((SceneView)invoker).getCanvas();
            	// For a SceneView, the menu is shown relative to its canvas, with the location
            	// used unchanged.
            	createPopupMenu(popupMenuComponents).show((Component)invoker, popupMenuLocation.x, popupMenuLocation.y);
            } else {
                createPopupMenu(popupMenuComponents).show((Component) invoker, popupMenuLocation.x, popupMenuLocation.y);
            }
        }
    }

    public static void sortByMenuOrderPriority(List<Component> popupMenuComponents) {
        // Ascending order, so priority 10 comes before 20. Components without a priority get
        // Integer.MAX_VALUE and go last.
        Collections.sort(popupMenuComponents, (popupMenuComponent1, popupMenuComponent2) ->
                getPopupMenuOrderPriority(popupMenuComponent1) - getPopupMenuOrderPriority(popupMenuComponent2));
    }

    public static Integer getPopupMenuOrderPriority(Component popupMenuComponent) {
        // A null component, or one without the client property, yields Integer.MAX_VALUE. Non-null
        // components must be JComponents for the cast.
        return Optional.ofNullable(popupMenuComponent)
                .map(o -> (Integer) ((JComponent) o).getClientProperty(PopupMenuFunction.POPUP_MENU_PRIORITY))
                .orElse(Integer.MAX_VALUE);
    }

    public static JPopupMenu createPopupMenu(List<Component> componentList) {
        JPopupMenu jPopupMenu = new JPopupMenu();
        // Nulls in the list are filtered out before the components are added.
        getPopupComponents(componentList).forEach(component -> addPopupComponent(jPopupMenu, component));
        // Separators can still lead the menu, but one at the end is removed.
        if (jPopupMenu.getComponentCount() > 0
                && jPopupMenu.getComponent(jPopupMenu.getComponentCount() - 1) instanceof JSeparator) {
            jPopupMenu.remove(jPopupMenu.getComponentCount() - 1);
        }
        return jPopupMenu;
    }

    private static Iterable<Component> getPopupComponents(List<Component> componentList) {
        return () -> componentList.stream().filter(Objects::nonNull).iterator();
    }

    private static void addPopupComponent(JPopupMenu jPopupMenu, Component popupComponent) {
        // A separator right after another separator is skipped. For example, [item, sep, sep,
        // item, sep] ends up as [item, sep, item].
        if (popupComponent instanceof JSeparator
                && jPopupMenu.getComponentCount() > 0
                && jPopupMenu.getComponent(jPopupMenu.getComponentCount() - 1) instanceof JSeparator) {
            return;
        }
        jPopupMenu.add(popupComponent);
    }

    public static JMenuItem createPopupMenuItem(String text, Icon icon, int priority, ActionListener actionListener) {
        JMenuItem jMenuItem = new JMenuItem(text, icon);
        Optional.ofNullable(actionListener).ifPresent(jMenuItem::addActionListener);
        jMenuItem.putClientProperty(PopupMenuFunction.POPUP_MENU_PRIORITY, priority);
        return jMenuItem;
    }

    public static JComponent createJSeparator(int popupPriority) {
        JSeparator jSeparator = new JSeparator(JSeparator.HORIZONTAL);
        jSeparator.putClientProperty(PopupMenuFunction.POPUP_MENU_PRIORITY, popupPriority);
        return jSeparator;
    }
}
