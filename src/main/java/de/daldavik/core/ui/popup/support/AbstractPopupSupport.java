/*
 * Base popup support bound to one mouse-event component, which it hands to PopupMouseControl when
 * constructed. On showPopUp it asks the subclass for data at the click point via getPopupData.
 * Only non-null data leads to menu components being built by the inherited collector and shown
 * sorted at that point. canShowPopup answers true for every point here, and middle-button popups
 * stay off until they are enabled.
 */
package de.daldavik.core.ui.popup.support;

import de.daldavik.core.ui.popup.event.PopupMouseControl;
import de.daldavik.core.ui.popup.menu.PopupMenuFunctionCollector;
import de.daldavik.core.ui.popup.menu.PopupMenuUtil;

import java.awt.Component;
import java.awt.Point;
import java.util.List;
import java.util.Objects;

/**
 * <p>
 * Diese Hilfsklasse implementiert die Basis-Funktionalitäten des Interfaces
 * {@link PopupSupport} und zeigt die gesammelten
 * {@link PopupMenuFunction}s sortiert in einem PopupMenu an.
 * </p>
 */
public abstract class AbstractPopupSupport extends PopupMenuFunctionCollector implements PopupSupport {

	private final Component mouseEventComponent;
	/**
	 * Starts as false, so isMiddleMouseButtonPopupEnabled reports false until the setter is
	 * called.
	 */
	private boolean isMiddleMouseButtonPopup;

	public AbstractPopupSupport(Component mouseEventComponent) {
		super();
		// A null component fails here with a NullPointerException, before the mouse adapter is
		// installed.
		this.mouseEventComponent = Objects.requireNonNull(mouseEventComponent);
		// Runs before any subclass constructor body, so state that a subclass sets in its
		// constructor is not yet there when this instance is handed over.
		PopupMouseControl.installPopupMouseAdapter(this);
	}

	/*
	 * (non-Javadoc)
	 * @see de.daldavik.core.ui.popup.support.PopupSupport#isMiddleMouseButtonPopupEnabled()
	 */
	@Override
	public boolean isMiddleMouseButtonPopupEnabled() {
		return isMiddleMouseButtonPopup;
	}

	/*
	 * (non-Javadoc)
	 * @see de.daldavik.core.ui.popup.support.PopupSupport#setMiddleMouseButtonPopupEnabled(boolean)
	 */
	@Override
	public void setMiddleMouseButtonPopupEnabled(boolean newValue) {
		isMiddleMouseButtonPopup = newValue;
	}

	@Override
	public boolean canShowPopup(Point mouseEventPoint) {
		return true;
	}

	@Override
	public void showPopUp(Point mouseEventPoint) {
		Object[] popupData = getPopupData(mouseEventPoint);
		// A null result means no menu at all for this point; nothing is built or shown.
		if (Objects.nonNull(popupData)) {
			List<Component> poupMenuComponents = getPopupMenuComponents(getMouseEventComponent(), mouseEventPoint, popupData);
			PopupMenuUtil.showSortedPoupMenu(getMouseEventComponent(), mouseEventPoint, poupMenuComponents);
		}
	}

	@Override
	public Component getMouseEventComponent() {
		return mouseEventComponent;
	}

}
