package de.daldavik.core.ui.popup.support;

import de.daldavik.core.ui.popup.menu.PopupMenuFunction;

import java.awt.Component;
import java.awt.Point;

/**
 * <p>
 * Das Interface {@link PopupSupport} definiert ein Objekt, das
 * {@link PopupMenuFunction}s verwaltet und diese in einem Popup-Menu
 * zur Verf&uuml;gung stellt:
 * <ul>
 * <li>{@link #addPopupMenuFunction(PopupMenuFunction)} - die hinzugef&uuml;gten
 * Funktionen stehen beim Aufruf des PopupMenu zur Verf&uuml;gung.</li>
 * <li>{@link #removePopupMenuFunction(PopupMenuFunction)} - entfernt eine
 * Funktion wieder.</li>
 * <li>{@link #allowInteraction()} - gibt an, ob Interaktionen erlaubt sind.</li>
 * <li>{@link #getMouseEventComponent()} - die Komponente, auf der das
 * Popup-Men&uuml; aufgerufen wird.</li>
 * <li>{@link #canShowPopup(Point)} - gibt an, ob an der Position des Mauszeigers
 * ein Popup angezeigt werden kann.</li>
 * <li>{@link #showPopUp(Point)} - zeigt ein Popup an.</li>
 * </ul>
 * </p>
 */
public interface PopupSupport {
	
	/**
	 * <p>
	 * Standard-Methode, die davon ausgeht, dass Aktionen in der Benutzerschnittstelle
	 * erlaubt sind.
	 * </p>
	 * 
	 * @return {@code true} Interaktionen sind erlaubt.
	 */
	default boolean allowInteraction() {
		// By default interaction is allowed. Implementations override this where popup actions
		// must be blocked.
		return true;
	}

	/**
	 * 
	 * @return {@code true}, wenn Popups mit der mittleren Maustaste aufgerufen werden k&ouml;nnen;
	 * 		standardm&auml;&szlig;ig {@code false}.
	 * @see #setMiddleMouseButtonPopupEnabled(boolean)
	 */
	default boolean isMiddleMouseButtonPopupEnabled() {
		// The setter is abstract but this getter is not, so an implementation that overrides only
		// the setter still reports false here. The middle button then never opens a popup.
		return false;
	}

	/**
	 * <p>
	 * Legt fest, ob Popups auch mit der mittleren Maustaste aufgerufen werden k&ouml;nnen.
	 * </p>
	 * 
	 * @param newValue
	 */
	void setMiddleMouseButtonPopupEnabled(boolean newValue);

	/**
	 * <p>
	 * Fügt eine Popup-Funktion hinzu, die im Popup-Menu angeboten wird.
	 * </p>
	 * 
	 * @param popupMenuFunction
	 * @see #removePopupMenuFunction(PopupMenuFunction)
	 * @see #canShowPopup(Point)
	 */
	void addPopupMenuFunction(PopupMenuFunction popupMenuFunction);
	
	/**
	 * <p>
	 * Mit dieser Funktions-Schnittstelle wird eine Funktion, die über ein Popup-Menu abrufbar
	 * ist wieder entfernt.
	 * </p>
	 * 
	 * @param popupMenuFunction
	 */
	void removePopupMenuFunction(PopupMenuFunction popupMenuFunction);
	
	/**
	 * 
	 * @param mouseEventPoint Koordinaten des Mausklicks.
	 * @return {@code true} ein Popup-Menu kann zur Anzeige gebracht werden.
	 */
	boolean canShowPopup(Point mouseEventPoint);
	
	/**
	 * <p>
	 * Die Methode wird ausgelöst, wenn der Benutzer eine Popup-Menu-Aufforderung
	 * im Rahmen des Events auf die Komponente durchführt, auf der ein Popup-Menu
	 * erscheinen soll.
	 * </p>
	 * 
	 * @param mouseEventPoint Koordinaten des Mauscklickes.
	 * @see #canShowPopup(Point)
	 */
	void showPopUp(Point mouseEventPoint);
	
	/**
	 * 
	 * @return Die Component, auf die der Benutzer klickt um ein PopUp-Menu anzuzeigen.
	 */
	Component getMouseEventComponent();
	
	/**
	 * <p>
	 * Liefert zusätzliche Daten zur Mausposition, anhand derer die
	 * {@link PopupMenuFunction}s für das Kontextmenü ermittelt werden.
	 * </p>
	 * 
	 * @param mouseEventPoint Koordinaten des Mausklicks. 
	 * @return {@code null} gibt keine Menüfunktionen frei.
	 */
	Object[] getPopupData(Point mouseEventPoint);

}
