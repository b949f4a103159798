/*
 * A 25-column password field that gets a red outline while the password status is an error, and
 * otherwise gets back the border it had when created.
 */
package de.daldavik.core.app.config.database;

import java.awt.Color;

import javax.swing.JPasswordField;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

final class ChangePasswdField extends JPasswordField implements ChangePasswdStatusListener {

    private static final int PASSWORD_FIELD_COLUMNS = 25;
    private static final Border LINE_BORDER_RED = new LineBorder(Color.RED);
    /**
     * Field initializers run after the JPasswordField constructor, so this captures the field's
     * initial look and feel border for later restoring.
     */
    private final Border defaultBorder = getBorder();

    ChangePasswdField() {
        super(PASSWORD_FIELD_COLUMNS);
    }

    @Override
    public void changePasswdStatusChanged(final ChangePasswdStatus oldStatus, final ChangePasswdStatus newStatus) {
        if (newStatus.isError()) {
            setBorder(LINE_BORDER_RED);
        } else {
            setBorder(defaultBorder);
        }
    }
}
