package de.daldavik.core.app.commands.ui;

import de.daldavik.core.util.function.Update;

import java.awt.event.ActionEvent;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Command input field actions for {@link CommandInputField}.
 *
 * Using the following predefined key strokes:
 * <ul>
 * <li><b>{@code Up}</b> for history backward</li>
 * <li><b>{@code Down}</b> for history forward</li>
 * <li><b>{@code Escape}</b> empty text field and reset history index</li>
 * <li><b>{@code Ctrl+Delete}</b> empty text field and clear history</li>
 * </ul>
 */
class CommandInputFieldAction extends AbstractAction {

    private static final long serialVersionUID = -5990747085463547492L;

    private final Update update;

    CommandInputFieldAction(String name, KeyStroke keyStroke, Update updateAction) {
        super(name);

        // Null key strokes or callbacks are rejected here. The key stroke is stored under the
        // "KeyStroke" property, which getKeyStroke reads back.
        putValue(KeyStroke.class.getSimpleName(), Objects.requireNonNull(keyStroke));
        update = Objects.requireNonNull(updateAction);
    }

    String getName() {
        // The name given to super; it serves as the action map key.
        return (String) getValue(Action.NAME);
    }

    KeyStroke getKeyStroke() {
        return (KeyStroke) getValue(KeyStroke.class.getSimpleName());
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        update.update();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
