/*
 * Text input built from an editable combo box in a panel, whose items form a history of entered
 * texts kept separately for each TextInputModel key. setText puts a text first in the current
 * history and selects it; the selection change reaches the item listener, which calls
 * fireTextInputPerformed, and switching the key swaps in that key's history and notifies too. The
 * history model keeps each text once, newest first, and drops the last entry when a limit above
 * one is reached. With a positive column count, the editor reports each text change to listeners
 * later on the event thread and the renderer shortens entries to the editor's width.
 */
package de.daldavik.core.ui.text;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.MutableComboBoxModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * <h1>TextInputAdapter</h1>
 * Texteingabe über eine editierbare ComboBox, die die Eingaben als Verlauf
 * je TextInputModel speichert.
 * 
 */
public class TextInputAdapter extends JPanel implements TextInput {

    private static final long serialVersionUID = 4561840970333285872L;
    
    /**
     * Key used when none is given; being an anonymous instance, it matches only itself in the
     * history map.
     */
    public static final TextInputModel DEFAULT_MODEL = new TextInputModel() {};

    private TextInputModel textInputModel = DEFAULT_MODEL;
    
    /**
     * One history model per key, added on first switch to that key; nothing here removes one.
     */
    private Map<TextInputModel, ComboBoxModel<String>> models 
            = new HashMap<>(2);
    
    /**
     * Only SELECTED events notify, so the deselection that accompanies a selection change does not
     * notify a second time.
     */
    private final ItemListener itemListener = (evt) -> {
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            fireTextInputPerformed();
        }
    };
    
    private final JComboBox<String> jComboBox;
    /**
     * The limit applies only above one; Integer.MAX_VALUE, used by the shorter constructors,
     * leaves the history practically unbounded.
     */
    private int maxHistory;
    
    /**
     * Standard-Konstruktor ohne Spaltenvorgabe.
     */    
    public TextInputAdapter() {
        this(-1);
    }
    
    /**
     * Konstruktor mit Spaltenanzahl und unbeschränktem Verlauf.
     * 
     * @param columns   Anzahl der Spalten für die Breite der TextInput-Komponente.
     */
    public TextInputAdapter(int columns) {
        this(Integer.MAX_VALUE, columns);
    }    
    
    /**
     * Konstruktor zur expliziten Festlegung der Obergrenze des Verlaufs.
     * 
     * @param maxHistory    Die Obergrenze für die Anzahl der Einträge im Verlauf.
     *                      Bei einem Wert kleiner zwei wird keine Beschränkung
     *                      vorgenommen.
     * @param columns       Anzahl der Spalten für die Breite der TextInput-Komponente.                       
     */
    public TextInputAdapter(int maxHistory, int columns) {
        this(null, maxHistory, columns);
    }    
    
    /**
     * Konstruktor mit Ausgangsmodell, Obergrenze des Verlaufs und Spaltenanzahl.
     */    
    public TextInputAdapter(TextInputModel key, int maxHistory, int columns) {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        this.maxHistory = maxHistory;
        // A null key falls back to DEFAULT_MODEL.
        textInputModel = Optional.ofNullable(key).orElse(DEFAULT_MODEL);
        jComboBox = new JComboBox<>(new NameModel());
        jComboBox.setEditable(true);
        jComboBox.addItemListener(itemListener);
        // The sized editor with change notifications and the shortening renderer are installed
        // only for a positive column count; otherwise the combo box keeps its defaults.
        if (columns > 0) {
            jComboBox.setEditor(new BasicComboBoxEditor() {
                @Override
                protected JTextField createEditorComponent() {

                    final JTextField textField = super.createEditorComponent();
                    textField.setColumns(columns);
                    textField.getDocument().addDocumentListener(createDocumentListener());
                    return textField;
                }

                private DocumentListener createDocumentListener() {
                    return new DocumentListener(){

                        @Override
                        public void insertUpdate(DocumentEvent evt) {
                            fireTextInputChanged();
                        }

                        @Override
                        public void removeUpdate(DocumentEvent evt) {
                            fireTextInputChanged();
                        }

                        @Override
                        public void changedUpdate(DocumentEvent evt) {
                            fireTextInputChanged();
                        }

                        private void fireTextInputChanged() {
                            // Deferred to the event queue so listeners read the editor item after
                            // the document change has completed; the cast assumes the item is a
                            // String.
                            SwingUtilities.invokeLater(() -> {
                                String newValue = (String) getItem();
                                for (TextInputListener l : getTextInputListeners()) {
                                    l.textInputChanged(newValue);
                                }
                            });
                        }

                    };
                }
            });
            jComboBox.setRenderer(new DefaultListCellRenderer() {

                private static final long serialVersionUID = 7366145221023764124L;                

                // Kürzt den Text, bis er in die Breite des Editors passt.
                @Override
                public void setText(String value) {
                    String text = value;
                    if (text.length() > 0) {
                        FontMetrics fontMetrics = getFontMetrics(getFont());
                        JTextField textField = (JTextField) jComboBox.getEditor().getEditorComponent();
                        Dimension dimension = textField.getPreferredSize();
                        // Example: with an editor preferred width of 100 pixels and a text 130
                        // pixels wide, characters are cut from the end until the rest is narrower
                        // than 100.
                        while (fontMetrics.stringWidth(text) >= dimension.width) {
                            text = text.substring(0,text.length() - 1);
                        }
                    }
                    super.setText(text);
                } 
            });        
        }
        
        // ComboBox-Modell des Ausgangsmodells registrieren
        models.put(textInputModel, jComboBox.getModel());
        // The initial combo box model is registered under the starting key, so switching back
        // later restores that history.
        add(jComboBox);        
    }
    
    /**
     * Setzt den Tooltip auch an der ComboBox.
     * 
     * @param text      Text des Tooltips.
     */    
    @Override
    public void setToolTipText( String text ) {
        super.setToolTipText(text);
        jComboBox.setToolTipText(text);
    } 
    
    /**
     * Setzt einen leeren Text, ohne die TextInputListener über den
     * ItemListener zu benachrichtigen.
     */
    public void clear() {
        // Removing the listener around setText suppresses the item-event notification; the empty
        // text is still inserted and selected like any other.
        jComboBox.removeItemListener(itemListener);
        setText("");
        jComboBox.addItemListener(itemListener);
    }

    /**
     * Leitet den Fokus an die ComboBox weiter.
     */
    @Override
    public void requestFocus() {
        jComboBox.requestFocus();
    }
    
    /**
     * Fügt den Text an erster Stelle in das Modell der ComboBox ein
     * und wählt ihn aus.
     * 
     * @param text      Der einzufügende Text.
     */
    @Override
    public void setText(String text) {
        // Relies on the model being mutable, which every NameModel is: a new text is added first,
        // an existing one moves to the front. Selecting index 0 then notifies, through item events
        // for a changed selection or from NameModel.setSelectedItem for an unchanged non-empty
        // one.
        jComboBox.insertItemAt(text, 0);
        jComboBox.setSelectedIndex(0);
    }
    
    /**
     * Liefert den ausgewählten Text.
     * 
     * Hat der Editor den Fokus und weicht sein Inhalt vom ersten Eintrag ab,
     * wird der Inhalt zuvor an erster Stelle übernommen, ohne die
     * Cursorposition zu verändern.
     * 
     * @return  Der ausgewählte Text.
     */
    @Override
    public String getText() {
        ComboBoxEditor editor = jComboBox.getEditor();
        // Only while the editor has focus is its content committed: if the history is empty or the
        // text differs from the first entry, it becomes the first entry without notifying. The
        // caret is saved and restored because selecting the entry rewrites the editor text.
        if (editor.getEditorComponent().hasFocus()) {
            final Object item =  editor.getItem();
            if (jComboBox.getItemCount() == 0 
                    || !item.equals(jComboBox.getItemAt(0))) {
                final JTextField textField = (JTextField) editor.getEditorComponent();
                final int position = textField.getCaretPosition();
                jComboBox.removeItemListener(itemListener);
                setText((String) item);
                jComboBox.addItemListener(itemListener);
                textField.setCaretPosition(position);
                
            }
        }
        return (String) jComboBox.getSelectedItem();
    }

    @Override
    public <T extends TextInputModel> T getTextInputModel() {
        // Unchecked cast: asking for the wrong type fails with a ClassCastException where the
        // caller assigns the result.
        return (T) textInputModel;
    }

    @Override
    public <T extends TextInputModel> void setTextInputModel(T textInputModel) {
        if (this.textInputModel != textInputModel) {
            ComboBoxModel<String> model = null;
            this.textInputModel = textInputModel;
            model = models.get(textInputModel);
            if (model == null) {
                // The first switch to a key gives it an empty history.
                model = new NameModel();
                models.put(textInputModel, model);                
            }
            jComboBox.setModel(model);
            // Listeners receive the new key and the text selected in its history.
            fireTextInputPerformed();
        }
    }
    
    private transient List<TextInputListener> textInputListeners 
            = new ArrayList<>(2);

    @Override
    public void addTextInputListener(TextInputListener l) {
        // Duplicates are ignored, so each listener is notified once per event.
        if (!textInputListeners.contains(l)) {
            textInputListeners.add(l);
        }
    }

    @Override
    public void removeTextInputListener(TextInputListener l) {
        textInputListeners.remove(l);
    }    
    
    /**
     * Methode liefert von der Listenerliste des Objektes ein Array aller
     * TextInputListener.
     * 
     * Nur zur internen Verwendung!
     * 
     * @return  Array von Listener.
     */
    protected TextInputListener[] getTextInputListeners() {
        // Returns a copy, so listeners may add or remove listeners while being notified.
        return textInputListeners.toArray(new TextInputListener[textInputListeners.size()]);
    }    

    @Override
    public void fireTextInputPerformed() {
        for (TextInputListener l : getTextInputListeners()) {
            // getText runs for each listener, so an uncommitted editor text is committed during
            // the first call.
            l.textInputPerformed(getTextInputModel(), getText());
        }
    }
    
    
    /**
     * ComboBox-Modell für den Verlauf, in dem der zuletzt eingefügte
     * Eintrag an erster Stelle steht.
     */
    private class NameModel extends AbstractListModel<String> implements MutableComboBoxModel<String>, Serializable {

        private static final long serialVersionUID = 1971772307194315451L;
        
        /**
         * Einträge des Verlaufs.
         */ 
        private final ArrayList<String> data = new ArrayList<>(2);
        
        private Object selectedItem;

        @Override
        public int getSize() {
            return data.size();
        }

        @Override
        public String getElementAt(int index) {
            // Out-of-range indices return null instead of throwing.
            return ( index >= 0 && index < getSize() ) ? data.get(index) : null;
        }

        @Override
        public void setSelectedItem(Object anItem) {
            // A changed selection fires a contents change, which the combo box answers with item
            // events; reselecting the same non-empty text notifies listeners directly, so entering
            // a text twice is still reported.
            if (!Objects.equals(selectedItem , anItem)) {
                selectedItem = anItem;
                fireContentsChanged(this, -1, -1);
            } else if (Objects.nonNull(selectedItem) && (selectedItem.toString().length() > 0)) {
                fireTextInputPerformed();               
            }
        }
        
        @Override
        public Object getSelectedItem() {
            return selectedItem;
        }

        @Override
        public void addElement(String item) {
            insertElementAt(item, 0);
        }

        @Override
        public void removeElement(Object obj) {
            int index = data.indexOf(obj);
            if (index != -1) {
                removeElementAt(index);
            }
        }

        @Override
        public void insertElementAt(String item, int index) {
            // Example: [a, b, c] with c inserted at 0 shifts a and b back, giving [c, a, b], and
            // reports rows 0 to 2 as changed; an existing text inserted elsewhere than 0 changes
            // nothing.
            int i = data.indexOf(item);
            if (i < 0) {
                // With maxHistory 3 and [a, b, c], inserting d first removes c, giving [d, a, b].
                if ((maxHistory > 1) && (getSize() == maxHistory)) {
                    removeElementAt(maxHistory - 1);
                }
                data.add(index, item);
                fireIntervalAdded(this, index, index);                
            } else if ((index == 0) && (i > 0)) {
                // Vorhandenen Eintrag an den Anfang verschieben
                final int last = i;
                while (--i >= 0) {
                    data.set(i + 1, data.get(i));
                }
                data.set(0, item);
                fireContentsChanged(this, index, last);
            }
            
        }

        @Override
        public void removeElementAt(int index) {
            // Compared by identity; removing the selected entry moves the selection to the next
            // entry for index 0, to null if it is the only one, otherwise to the previous one.
            if (getElementAt(index) == selectedItem) {
                if (index == 0) {
                    setSelectedItem(getSize() == 1 ? null: getElementAt(index + 1));
                } else {
                    setSelectedItem(getElementAt(index - 1));
                }
            }
            data.remove(index);
            fireIntervalRemoved(this, index, index);
        }
        
    }

}
