package de.daldavik.lang.app.util;

import de.daldavik.core.ui.image.DisabledIcon;

import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * Eigenschaft einer Einrichtung, sich über einen Bezeichner, ein ID, eine Beschreibung und ein Symbol
 * zu beschreiben.
 */
@Deprecated
public interface LangNaming  {

    /**
     * {@link String} Bezeichner
     */
    public static final String PROPERTY_CHANGE_NAME = "Naming.Name";
    /**
     * {@link String} Beschreibung
     */
    public static final String PROPERTY_CHANGE_DESCRIPTION = "Naming.Description";
    /**
     * {@link Long} ID
     */
    public static final String PROPERTY_CHANGE_ID = "Naming.Id";
    /**
     * {@link Icon} Symbol
     */
    public static final String PROPERTY_CHANGE_ICON = "Naming.Icon";

    /**
     * Setzt den Bezeichner des Objekts.
     * <p>
     * @param name Bezeichner des Objekts
     */
    public void setName(String name);

    /**
     * Gibt den Namen zurück.
     * <p>
     * @return Bezeichner des Objekts
     */
    public String getName();

    /**
     * Setzt den Erlärungstext für das Objekt.
     * <p>
     * @param desc Erklärung
     */
    public void setDescription(String desc);

    /**
     * Gibt die Beschreibung der Einrichtung zurück.
     * <p>
     * @return Erläuterung. Es liegt in der Verantwortung des Empfängers, die Bedeutung eines
     * {@code null}-Texts festzustellen.
     */
    public String getDescription();

    /**
     * Setzt eine ID für das Objekt.
     * <p>
     * @param id Objektschlüsselfeld.
     */
    public void setId(long id);

    /**
     * Gibt den ID des Objekts zurück.
     * <p>
     * @return ID des Objekts
     */
    public long getId();

    /**
     * Setzt das Symbol eines Objekts. Mit {@code null} wird das Symbol aus dem Objekt entfernt und
     * keines verwendet.
     * <p>
     * @param icon Symbol für Renderkomponenten.
     */
    public void setIcon(Icon icon);

    /**
     * Das Symbol des Objekts.Die
     * Methode gibt {@code null} zurück, wenn kein Symbol gesetzt ist.
     * <p>
     * @return Nutzsymbol des Objekts
     */
    public Icon getIcon();

    public void addPropertyChangeListener(PropertyChangeListener listener);
    
    public void removePropertyChangeListener(PropertyChangeListener listener);
    
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);
    
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);
    
    public static class Decorator {           
        /**
         * Fills a label from a LangNaming value; for any other value the label keeps its text and
         * icon, but its tooltip is cleared.
         */
        public static void decorateJLabel(final JLabel label, final Object value) {
            String txt = label.getText();
            Icon icon = label.getIcon();
            String tt = null;
            if (value instanceof LangNaming) {
                LangNaming naming = (LangNaming) value;
                icon =  naming.getIcon();
                txt = naming.getName();
                // LangAbstractNaming supplies a tooltip that falls back to the name when no
                // description is set.
                if ( value instanceof LangAbstractNaming ) {
                    tt = ((LangAbstractNaming)naming).getTooltipText();
                } else {
                    tt = naming.getDescription();
                }
                // An empty tooltip becomes null so that none is shown.
                if ( tt != null && tt.length() == 0) {
                    tt = null;
                }
                // Swing renders line breaks only in HTML, so each newline becomes <br>. Example:
                // "a\nb" becomes "<html>a<br>b</html>".
                if (tt != null && tt.contains("\n")) {
                    tt = "<html>"+tt.replace("\n", "<br>")+"</html>";
                }
            }
            label.setText(txt);
            label.setIcon(icon);
            // A disabled icon is derived only when an icon exists; otherwise the label's previous
            // disabled icon stays set.
            if ( icon != null) {
                label.setDisabledIcon(new DisabledIcon(icon));
            }
            label.setToolTipText(tt);
        }       
    }
}
