package de.daldavik.core.ui;

/**
 * Disableable ist ein Interface, welches die Methoden {@code isDisabled} und
 * {@code setDisabled} besitzt.
 * Objekte, welche dieses Interface implementieren, können per API
 * gesperrt und wieder freigegeben werden.
 */
public interface Disableable {
    
    /**
     * Gibt zurück, ob das implementierende Componentenobjekt deaktiviert ist.
     * @return true, wenn das Objekt deaktiviert ist.
     */
    public boolean isDisabled();
    
    /**
     * Sperrt das implementierende Componentenobjekt mit seinen Subcomponenten.
     * Die genaue Behavior für die jeweilige Implementierung liegt bei dieser.
     * @param disabled true, wenn das Objekt disabled sein soll.
     */
    public void setDisabled(boolean disabled);
}
