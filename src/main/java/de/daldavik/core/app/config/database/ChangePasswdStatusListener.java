package de.daldavik.core.app.config.database;

/**
 * Events listener for changes of the current state of the options panel to change the database
 * password.
 */
@FunctionalInterface
interface ChangePasswdStatusListener {

    /**
     * oldStatus may be null on the first event.
     */
    public void changePasswdStatusChanged(ChangePasswdStatus oldStatus, ChangePasswdStatus newStatus);
}
