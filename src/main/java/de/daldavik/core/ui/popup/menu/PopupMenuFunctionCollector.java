package de.daldavik.core.ui.popup.menu;

import java.awt.Component;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Merges the menu components of all registered functions into one menu function.
 */
public class PopupMenuFunctionCollector implements PopupMenuFunction {

    private Collection<PopupMenuFunction> popupMenuFunctions;

    public PopupMenuFunctionCollector() {
    }

    /**
     * Returns all popup menu components, which are associated with the specific point on the mouse event component.
     * All registered menu functions will be called to collect all their popup menu components and finally to provide
     * them to the caller.
     *
     * @param mouseEventComponent the mouse event component at the event position.,
     * @param mouseEventPoint the mouse event position point.
     * @param pickedPopupData the popup data picked from the view at the specific point.
     *
     * @see PopupMenuFunction
     */
    @Override
    public List<Component> getPopupMenuComponents(Component mouseEventComponent, Point mouseEventPoint, Object[] pickedPopupData) {
        // Results are concatenated in registration order and left unsorted. Null results are
        // skipped, and with no functions the list is empty.
        List<Component> popupComponents = new ArrayList<>(2);
        // Iterates a snapshot array, so a function may add or remove functions during the call
        // without a concurrent modification failure.
        for (PopupMenuFunction popupMenuFunction : getMenuFunctions()) {
            Optional.ofNullable(popupMenuFunction.getPopupMenuComponents(mouseEventComponent, mouseEventPoint, pickedPopupData))
                    .ifPresent(popupComponents::addAll);
        }
        return popupComponents;
    }

    public void addPopupMenuFunction(PopupMenuFunction popupMenuFunction) {
        if (!getPopupMenuFunctions().contains(popupMenuFunction)) {
            getPopupMenuFunctions().add(popupMenuFunction);
        }
    }

    public void removePopupMenuFunction(PopupMenuFunction popupMenuFunction) {
        getPopupMenuFunctions().remove(popupMenuFunction);
    }

    private PopupMenuFunction[] getMenuFunctions() {
        Collection<PopupMenuFunction> functions = getPopupMenuFunctions();
        return functions.toArray(new PopupMenuFunction[functions.size()]);
    }

    private Collection<PopupMenuFunction> getPopupMenuFunctions() {
        // Created lazily; the LinkedHashSet keeps registration order and holds each function once.
        if (Objects.isNull(popupMenuFunctions)) {
            popupMenuFunctions = new LinkedHashSet<>(2);
        }
        return popupMenuFunctions;
    }
}
