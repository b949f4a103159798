/*
 * Keeps a single shared text field and ribbon action for coordinate e, created once on first
 * getInstance call. createEFormattedTextField hands out further fields, and each edit in any of
 * them copies that field's whole text into the shared field. Package code reaches the shared field
 * and action through the getters.
 */
package de.daldavik.cafm.geom.app.view.monitor.tools.accudraw.ui;

import de.daldavik.cafm.geom.app.view.monitor.tools.accudraw.res.AccuDrawResourceUtil;
import de.daldavik.core.ui.ribbon.RibbonAction;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Factory für die Eingabefelder der Koordinate e.
 *
 */
public class ECoordinateFieldFactory {


    private final AccudDrawCoordinateField eTextField;

    private final RibbonAction eRibbonAction;

    private ECoordinateFieldFactory() {
        // The shared field and every created field use the same NUM_COLUMNS width from
        // AbstractAccuDrawUI.
        this.eTextField = new AccudDrawCoordinateField(AbstractAccuDrawUI.NUM_COLUMNS);
        this.eRibbonAction = new RibbonAction(AccuDrawResourceUtil.E, null, null);
        // The start text shows zero with three decimals, matching the three fraction digits
        // AccudDrawCoordinateField sets.
        this.eTextField.setText("0.000");
    }

    public static ECoordinateFieldFactory getInstance(){
        return ECoordinateFieldFactoryHolder.INSTANCE;
    }

    private static class ECoordinateFieldFactoryHolder {
        /**
         * Class initialization of the holder builds the instance exactly once, on the first
         * getInstance call.
         */
        private static final ECoordinateFieldFactory INSTANCE = new ECoordinateFieldFactory();
    }

    /**
     * Erzeugt ein spezifisches Textfeld für die Koordinate e.
     * Eingaben werden in das gemeinsame Textfeld der Koordinate e übernommen.
     * @return Text field for coordinate e.
     */
    public AccudDrawCoordinateField createEFormattedTextField(){
        final AccudDrawCoordinateField drawingCoordinateField = new AccudDrawCoordinateField(AbstractAccuDrawUI.NUM_COLUMNS);
        // Each created field gets its own listener, so typing "1.5" replaces the shared field's
        // text with "1", then "1.", then "1.5".
        drawingCoordinateField.getDocument().addDocumentListener(createDocumentListener());
        return drawingCoordinateField;
    }

    private DocumentListener createDocumentListener(){
        return new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent evt) {
                // Inserts and removals both delegate here, so every kind of edit triggers the same
                // full copy.
                changedUpdate(evt);
            }

            @Override
            public void removeUpdate(DocumentEvent evt) {
                changedUpdate(evt);
            }

            @Override
            public void changedUpdate(DocumentEvent evt) {
                try {
                    final Document document = evt.getDocument();
                    // Reads from offset 0 to the document length, so the shared field receives the
                    // complete text rather than only the changed fragment.
                    final String text = document.getText(0, document.getLength());
                    getETextField().setText(text);
                } catch (BadLocationException e) {}
            }
        };
    }

    /**
     *
     * @return Textfeld Koordinate e.
     */
    AccudDrawCoordinateField getETextField() {
        return eTextField;
    }

    /**
     *
     * @return Ribbon action for tool button e.
     */
    RibbonAction getERibbonAction() {
        return eRibbonAction;
    }


}
