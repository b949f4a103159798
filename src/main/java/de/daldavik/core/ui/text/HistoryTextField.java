/*
 * Text field that suggests matching entries from a list of strings in a popup below it and can add
 * what the user enters to that list. The popup belongs to a zero-height combo box laid out at the
 * field's bottom edge; every document change rebuilds the combo box items from the list by
 * case-insensitive prefix, and the key handler forwards Enter, Up and Down to it. A client
 * property on the combo box flags when the field itself changes items or selection, so the combo
 * box's action listener does not copy a selection back into the text then. On Enter without a
 * selection and on focus loss the text is added to the list unless the field is strict.
 */
package de.daldavik.core.ui.text;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Textfeld, das passende Einträge aus einem Verlauf in einer Auswahlliste vorschlägt.
 */
public class HistoryTextField extends JTextField {

    private static final long serialVersionUID = 7410996328938745250L;

    private final HistoryComboBox cbInput = new HistoryComboBox();
    /**
     * True by default, so a field given a list only offers that list; init clears it when no list
     * is passed.
     */
    private boolean strict = true;
    /**
     * Stored as passed, not copied: when not strict, new entries are appended to the caller's list
     * and that list is sorted in place.
     */
    private List<String> history;
    
    /**
     * 
     * @param columns
     * @param history
     */
    public HistoryTextField(int columns, List<String> history) {
        super(columns);
        init(history);
    }
    
    /**
     * 
     * @param text
     * @param columns
     * @param history
     */
    public HistoryTextField(String text, int columns, List<String> history) {
        super(text, columns);
        init(history);
    }    
    
    /**
     * 
     * @param text
     * @param history
     */
    public HistoryTextField(String text, List<String> history) {
        super(text);
        init(history);
    }
    
    /**
     * 
     * @param columns
     */
    public HistoryTextField(int columns) {
        super(columns);
        init(null);
    }
    
    /**
     * 
     * @param text
     * @param columns
     */
    public HistoryTextField(String text, int columns) {
        super(text, columns);
        init(null);
    }
    
    /**
     * 
     * @param text
     */
    public HistoryTextField(String text) {
        super(text);
        init(null);
    }

    /**
     * Im strikten Modus werden keine neuen Eingaben in den Verlauf übernommen.
     * 
     * @return
     */
    public boolean isStrict() {
        return strict;
    }
    
    public void setStrict(boolean strict) {
        this.strict = strict;
    }
    
    public void setRenderer(ListCellRenderer<? super String> listCellRenderer) {
        cbInput.setRenderer(listCellRenderer);
    }    
     
    private void init(List<String> history) {
        if (history == null) {
            // Without a list the field starts non-strict with an empty list of its own and builds
            // its history from input alone.
            strict = false;
            history = new ArrayList<String>(2);
        }
        setHistory(history);
        // Not focusable, so focus and every key stay with the text field, where KeyHandler handles
        // them.
        cbInput.setFocusable(false);
        setAdjusting(cbInput, false);
        cbInput.setSelectedItem(null);
        addKeyListener(new KeyHandler(cbInput));
        getDocument().addDocumentListener(new DocumentHandler());
        setLayout(new BorderLayout());
        add(cbInput, BorderLayout.SOUTH);
        addFocusListener(new FocusHandler());
    }
    
    private void setHistory(List<String> history) {
        this.history = history;
    }    
    
    private boolean isAdjusting(JComboBox<String> cbInput) {
        // A missing or non-Boolean property reads as not adjusting.
        if (cbInput.getClientProperty("is_adjusting") instanceof Boolean) {
            return (Boolean) cbInput.getClientProperty("is_adjusting");
        }
        return false;
    }
    
    private void setAdjusting(JComboBox<String> cbInput, boolean adjusting) {
        cbInput.putClientProperty("is_adjusting", adjusting);
    }
    
    private void addHistory() {
        if (!isStrict()) {
            String text = getText();
            // Empty text and exact duplicates are skipped; sorting after each addition keeps
            // suggestions in sorted order.
            if (!text.isEmpty() && !history.contains(text)){
                history.add(text);
                Collections.sort(history);
            }
        }
    }
    
    private void updateList() {
        // Removing and adding items changes the selection, which without the flag would make the
        // action listener write into the field.
        setAdjusting(cbInput, true);
        DefaultComboBoxModel<String> model = cbInput.getModel();
        model.removeAllElements();
        String input = getText();
        // Matching ignores case: with "Berlin" and "Bonn" listed, "b" suggests both, "BE" only
        // "Berlin", and empty text every entry.
        history.stream().filter((item) -> (item.toLowerCase().startsWith(input.toLowerCase()))).forEach(model::addElement);
        model.setSelectedItem(null);
        // Opens the popup when at least one entry matches and closes it when none does, but only
        // while the combo box is on screen.
        if (cbInput.isShowing()) {
            cbInput.setPopupVisible(model.getSize() > 0);
        }
        setAdjusting(cbInput, false);
    }
    
    private class KeyHandler extends KeyAdapter {
        private final HistoryComboBox cbInput;
        private boolean consumeSpace;
        
        public KeyHandler(HistoryComboBox cbInput) {
            this.cbInput = cbInput;
        }        
        
        @Override
        public void keyPressed(KeyEvent e) {
            setAdjusting(cbInput, true);
            // While the popup is open with an entry highlighted, space acts like Enter and takes it.
            consumeSpace = false;
            if (e.getKeyCode() == KeyEvent.VK_SPACE && cbInput.isPopupVisible()
                    && cbInput.getSelectedIndex() >= 0) {
                // The key code is changed in place so the Enter branch below handles it; keyTyped
                // then consumes the space character so it is not inserted.
                e.setKeyCode(KeyEvent.VK_ENTER);
                consumeSpace = true;
            }
            if (e.getKeyCode() == KeyEvent.VK_ENTER 
                    || e.getKeyCode() == KeyEvent.VK_UP 
                    || e.getKeyCode() == KeyEvent.VK_DOWN) {
                // Re-targeted at the combo box so its own key handling moves the highlight; the
                // adjusting flag keeps that move from changing the text.
                e.setSource(cbInput);
                cbInput.dispatchEvent(e);
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    // Setting the text fires the document listener, which rebuilds the list and
                    // may reopen the popup, so the popup is closed only afterwards.
                    Object o = cbInput.getSelectedItem(); 
                    if (o == null) {
                        addHistory();
                    } else {
                        setText(o.toString());
                    }
                    cbInput.setPopupVisible(false);
                } else if (e.getKeyCode() == KeyEvent.VK_DOWN && !cbInput.isPopupVisible()) {
                    updateList();
                }
            }
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                cbInput.setPopupVisible(false);
            }  
            setAdjusting(cbInput, false);
        }        

        @Override
        public void keyTyped(KeyEvent e) {
            // Only the character belonging to the converted space press is consumed; the flag is
            // reset on every typed key.
            if (consumeSpace && e.getKeyChar() == ' ') {
                e.consume();
            }
            consumeSpace = false;
        }

    }
    
    private class HistoryComboBox extends JComboBox<String> {

        private static final long serialVersionUID = 6695617220088198256L;

        private HistoryComboBox() {
            setModel(new DefaultComboBoxModel<String>());
            addActionListener((evt) -> {
                if (!isAdjusting(this)) {
                    // Copies a chosen entry, for example one clicked in the popup, into the text
                    // field; a null selection changes nothing.
                    Optional.ofNullable(getSelectedItem()).map(Object::toString).ifPresent(HistoryTextField.this::setText);
                }
            });
        }

        // Die ComboBox dient nur als Popup und bekommt keine Höhe.
        @Override
        public Dimension getPreferredSize() {
            return new Dimension(super.getPreferredSize().width, 0);
        }

        @Override
        public DefaultComboBoxModel<String> getModel() {
            // The cast holds because the constructor installs a DefaultComboBoxModel, which
            // updateList relies on.
            return (DefaultComboBoxModel<String>) super.getModel();
        }
 
    }
    
    private class DocumentHandler implements DocumentListener {
        @Override
        public void insertUpdate(DocumentEvent e) {
            updateList();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            updateList();
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            updateList();
        }
    }
    
    private class FocusHandler extends FocusAdapter {
        @Override
        public void focusLost(FocusEvent e) {
            addHistory();
            cbInput.setPopupVisible(false);
        }
    }
    
}
