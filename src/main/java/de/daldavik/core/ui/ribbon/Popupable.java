package de.daldavik.core.ui.ribbon;

/**
 * Interface for ribbon components with a popup window.
 */
interface Popupable {

    /**
     * Is the button yet populated? 
     * @return {@code true} if populated
     */
    boolean isPopulated();
    
    /**
     * Close the popup window.
     */
    void closePopup();
}
