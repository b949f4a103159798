package de.daldavik.lang.app.util;

import java.beans.PropertyChangeListener;

/**
 * Eigenschaft für Objekte, zur Verwaltung des Bearbeitungszustands.
 *
 */
@Deprecated
public interface LangModifiable {

    /**
     * Eigenschaftsname des Bearbeitungszustands.
     */
    public static final String PROPERTY_MODIFIED = "Modifiable.modified";

    /**
     *
     * @return {@code true} wenn das Objekt neu ist oder nachträglich
     * verändert wurde.
     */
    public boolean isModified();

    /**
     * Setzt diesen Zustand.
     *
     * @param modified
     */
    public void setModified(boolean modified);

    /**
     * Declared here as in LangNaming with identical signatures, so one class such as
     * LangAbstractNaming satisfies both interfaces with a single set of methods.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener);
    
    public void removePropertyChangeListener(PropertyChangeListener listener);
    
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);
    
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);
}
