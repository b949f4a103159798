/*
 * Lets a component hand out the PopupSupport that drives its popup handling.
 */
package de.daldavik.core.ui.popup;

import de.daldavik.core.ui.popup.support.PopupSupport;

@FunctionalInterface	
public interface PopupSupporting {
	
	PopupSupport getPopupSupport();

}
