package de.daldavik.core.ui.text;

/**
 * Texteingabe mit Verlauf, die je TextInputModel einen eigenen Verlauf
 * führen kann und TextInputListener benachrichtigt.
 */

public interface TextInput {
    
    /**
     * Liefert das aktuelle TextInputModel.
     * 
     * @param <T>   Der erforderliche Modelltyp.
     * 
     * @return das aktuelle Modell
     */        
    public <T extends TextInputModel> T getTextInputModel();
    
    /**
     * Setzt das aktuelle TextInputModel.
     * 
     * @param <T>       Der Modelltyp.
     * @param model     Das neue Modell.
     */
    public <T extends TextInputModel> void setTextInputModel(T model);
    
    /**
     * Setzt den Text.
     * 
     * @param   text    Der neue Text.
     */
    public void setText(String text);
    
    /**
     * Liefert den aktuellen Text.
     * 
     * @return  Der aktuelle Text.
     */
    public String getText();    
    
    /**
     * Fügt einen TextInputListener hinzu.
     * 
     * @param listener  Der hinzuzufügende Listener.
     */
    public void addTextInputListener(TextInputListener listener);

    /**
     * Entfernt einen TextInputListener.
     * 
     * @param listener  Der zu entfernende Listener.
     */
    public void removeTextInputListener(TextInputListener listener);
    
    /**
     * Benachrichtigt alle TextInputListener über eine abgeschlossene Eingabe.
     */
    public void fireTextInputPerformed();
    
}
