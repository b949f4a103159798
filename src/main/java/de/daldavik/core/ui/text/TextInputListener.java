package de.daldavik.core.ui.text;

import java.awt.event.KeyEvent;

/**
 * Listener für Ereignisse einer TextInput-Komponente.
 */

public interface TextInputListener {
    
    /**
     * Wird aufgerufen, wenn sich der Text im Editor ändert.
     * 
     * @param text Der aktuelle Text des Editors.
     */
    default void textInputChanged(String text) {}

    /**
     * Wird bei einem Tastaturereignis aufgerufen.
     * 
     * @param e Das Tastaturereignis.
     */
    default void textInputKey(KeyEvent e) {}
    
    /**
     * Wird aufgerufen, wenn eine Eingabe abgeschlossen oder das
     * Modell gewechselt wurde.
     * 
     * @param textInputModel    Das aktuelle Modell.
     * @param text              Der aktuelle Text.
     */
    default public<T extends TextInputModel> void textInputPerformed(T textInputModel, String text) {} 
    
}
