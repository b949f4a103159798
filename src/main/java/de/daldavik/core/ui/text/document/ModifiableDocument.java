/*
 * Defines the contract for content validity and a resettable changed flag.
 */
package de.daldavik.core.ui.text.document;

public interface ModifiableDocument {
    boolean isValid();

    boolean isModified();

    void setModified(boolean modified);
}
