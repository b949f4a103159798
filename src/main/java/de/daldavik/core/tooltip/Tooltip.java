package de.daldavik.core.tooltip;

import java.awt.Shape;

/**
 * Funktionales Interface, um dynamische Tooltiptexte für ein Objekt zu erzeugen.
 * Für ein Objekt setzt das Interface eine einen String liefernde Methode voraus.
 * Es kann Auskunft darüber geben, ob aktuell Tooltips angezeigt
 * werden sollen oder nicht.
 * <p>
 * Ein Objekt des Typs T kann über einen Rückgabewert (String) den Tooltip Inhalt
 * liefern.
 * </p>
 * @param <T> Typ des Objekts, für welches der Tooltiptext geliefert wird
 */
@FunctionalInterface
public interface Tooltip<T> {
    
    /**
     * Reads the shared TooltipOption switch, so all implementations show or hide tooltips together
     * unless they override this method.
     */
    public default boolean showTooltip() {
        return TooltipOption.getInstance().isShowTooltip();
    }
    
    /**
     * Liefert zu einem Objekt des Models den passenden Tooltiptext
     * @param object Objekt des Typs T in der Modelsammlung
     * @return String: Rückgabe des Tooltiptextes (ggf. leer für keinen Tooltip)
     */
    public String getTooltipText(T object);
    
    /**
     * Tooltiptext für eine Referenzkomponente, die über ein Shape beschrieben wird.
     * Standardmäßig leer.
     */
    public default String getReferenceTooltipText(Shape shape) {
        // Empty by default; as with getTooltipText, an empty text means that no tooltip is shown.
        return "";
    }
}
