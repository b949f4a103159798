/*
 * Status line under the password pane that shows each new status message, in red for error
 * statuses and in its original color otherwise.
 */
package de.daldavik.core.app.config.database;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;

class ChangePasswdStatusLabel extends JLabel implements ChangePasswdStatusListener {

    private static final long serialVersionUID = -7334282235054308328L;
    private final Color defaultForeground = getForeground();

    ChangePasswdStatusLabel() {
        // Uses a plain font one point smaller than the label's default font.
        setFont(new Font(getFont().getName(), Font.PLAIN, getFont().getSize() - 1));
    }

    @Override
    public void changePasswdStatusChanged(final ChangePasswdStatus oldStatus, final ChangePasswdStatus newStatus) {
        if (newStatus.isError()) {
            setForeground(Color.RED);
        } else {
            setForeground(defaultForeground);
        }
        // The text is replaced on every event, so the label always shows the latest status.
        setText(newStatus.getMessage());
    }
}
