/*
 * Save action for the password pane that starts disabled and is enabled only while the status is
 * Match, that is, while both password fields hold the same non-empty text.
 */
package de.daldavik.core.app.config.database;

import de.daldavik.core.app.config.database.res.ChangePasswdResourceUtil;
import de.daldavik.core.ui.ribbon.RibbonAction;

final class ChangePasswdAction extends RibbonAction implements ChangePasswdStatusListener {

    ChangePasswdAction() {
        super(ChangePasswdResourceUtil.getString("d5f992eb-3a55-4246-8414-57d41aa8ebe0"),
            ChangePasswdResourceUtil.FLOPPY_ICON_SMALL, ChangePasswdResourceUtil.FLOPPY_ICON_SMALL,
            ChangePasswdResourceUtil.getString("799affda-db30-4f90-a588-208ad12c01d2"));
        // Stays disabled until a status event arrives, so saving is impossible before the two
        // inputs match.
        setEnabled(false);
    }

    @Override
    public void changePasswdStatusChanged(final ChangePasswdStatus oldStatus, final ChangePasswdStatus newStatus) {
        setEnabled(newStatus == ChangePasswdStatus.Match);
    }
}
