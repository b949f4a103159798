package de.daldavik.core.ui.popup.menu;

import java.awt.Component;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

/**
 * Functional interface for providing popup menu components appropriate to a given location.<br>
 * <br>
 * If a view implements this function in order to populate the popup menu, it should agree to the following guideline:<br>
 * <br>
 * Each returned component shall provide the client property with the key <b>POPUP_MENU_PRIORITY</b>.<br>
 * This provides an option for {@link PopupMenuFunction menu functions} from other views
 * to include their popup menu components in a meaningful context into the complete popup menu.
 */
@FunctionalInterface
public interface PopupMenuFunction {

    /**
     * Client property key of the popup menu priority for all menu components from views or menu function collectors.
     */
    String POPUP_MENU_PRIORITY = PopupMenuFunction.class.getName() + "#POPUP_MENU_PRIORITY";

    /**
     * Shared list of empty components list.
     */
    List<Component> EMPTY_COMPONENT_LIST = new ArrayList<>(2);

    /**
     * Returns a list of popup menu components, which are associated with the specific point on the mouse event component.
     *
     * @param mouseEventComponent the mouse event component at the event position.,
     * @param mouseEventPoint the mouse event position point.
     * @param pickedPopupData the popup data picked from the view at the mouse event position point.
     * @return the list of popup menu components.
     */
    List<Component> getPopupMenuComponents(Component mouseEventComponent, Point mouseEventPoint, Object[] pickedPopupData);
}
