/*
 * Holds MAX_PRIORITY as a shared upper value for popup menu priorities.
 */
package de.daldavik.core.ui.popup.menu;

public interface PopupPriority {

    int MAX_PRIORITY = 100_000_000;

}
