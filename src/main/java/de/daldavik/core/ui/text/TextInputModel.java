package de.daldavik.core.ui.text;

/**
 * Markierungsschnittstelle für ein Modell, zu dem eine TextInput-Komponente
 * einen eigenen Verlauf führt.
 */
public interface TextInputModel {
    
}
