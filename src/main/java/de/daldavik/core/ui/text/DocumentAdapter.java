/*
 * Collapses insert, remove and change events into one call to an Update callback; anyUpdate can be
 * overridden to react to the event itself.
 */
package de.daldavik.core.ui.text;

import de.daldavik.core.util.function.Update;

import java.util.Optional;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DocumentAdapter implements DocumentListener {

    private final Update update;

    public DocumentAdapter() {
        this(() -> {
            /*do nothing*/});
    }

    public DocumentAdapter(Update update) {
        // A null callback becomes a no-op, so update is never null.
        this.update = Optional.ofNullable(update)
                .orElse(() -> {
                    // do nothing
                });
    }

    @Override
    public void changedUpdate(DocumentEvent evt) {
        this.anyUpdate(evt);
    }

    @Override
    public void removeUpdate(DocumentEvent evt) {
        this.anyUpdate(evt);
    }

    @Override
    public void insertUpdate(DocumentEvent evt) {
        this.anyUpdate(evt);
    }

    public void anyUpdate(DocumentEvent evt) {
        this.update.update();
    }

}
