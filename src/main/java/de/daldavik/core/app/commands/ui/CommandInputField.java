/*
 * Sets up a text field whose entered lines go to the CommandLineInterpreter and whose Up, Down,
 * Escape and Ctrl+Delete keys move through, reset or clear that interpreter's history. Enter is
 * handled by a separate action listener; the four keys are bound through the field's input map to
 * named actions in its action map.
 */
package de.daldavik.core.app.commands.ui;

import de.daldavik.core.app.commands.CommandLineInterpreter;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Objects;
import java.util.stream.Stream;

import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.Document;

/**
 * Command input field for {@link CommandLineInterpreter}
 */
public class CommandInputField extends JTextField {

    private static final long serialVersionUID = -1816504792802357305L;

    private static Document document;

    public CommandInputField(int columns) {
        super(columns);

        addActionListener();
        addActions();
    }

    private void addActionListener() {
        addActionListener(new CommandInputFieldActionListener(this));
    }

    private void addActions() {
        // Each action is stored in the action map under its name and bound in the input map from
        // its key stroke to that same name, which links key and action.
        Stream.of(
                createUpAction(),
                createDownAction(),
                createEscapeAction(),
                createClearAction()
        ).forEach((commandInputFieldAction) -> {
            getActionMap().put(commandInputFieldAction.getName(), commandInputFieldAction);
            getInputMap().put(commandInputFieldAction.getKeyStroke(), commandInputFieldAction.getName());
        });
    }

    private CommandInputFieldAction createUpAction() {
        return new CommandInputFieldAction("up", KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0),
                () -> setText(CommandLineInterpreter.getInstance().getHistory().backward()));
    }

    private CommandInputFieldAction createDownAction() {
        return new CommandInputFieldAction("down", KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0),
                () -> setText(CommandLineInterpreter.getInstance().getHistory().forward()));
    }

    private CommandInputFieldAction createEscapeAction() {
        return new CommandInputFieldAction("escape", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                () -> {
                    setText("");
                    // Escape only resets the history position, while Ctrl+Delete below clears the
                    // whole history.
                    CommandLineInterpreter.getInstance().getHistory().reset();
                });
    }

    private CommandInputFieldAction createClearAction() {
        return new CommandInputFieldAction("clear", KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.CTRL_DOWN_MASK),
                () ->
                {
                    setText("");
                    CommandLineInterpreter.getInstance().getHistory().clear();
                });
    }

    /**
     * The JTextField constructor calls this method, so the first field creates the document and
     * each later field reuses it.
     */
    @Override
    protected Document createDefaultModel() {
        // Because the document is static, every CommandInputField shares the same text: typing in
        // one shows in all.
        if (Objects.isNull(document)) {
            document = super.createDefaultModel();
        }

        return document;
    }
}
