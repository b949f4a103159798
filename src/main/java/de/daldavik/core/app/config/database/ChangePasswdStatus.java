/*
 * The states of the password pane, each with a resource key for its message and a flag marking it
 * as an error. Only NotSaved and NoConnection are errors; those turn the field borders and the
 * status label red.
 */
package de.daldavik.core.app.config.database;

import de.daldavik.core.app.config.database.res.ChangePasswdResourceUtil;

/**
 * The different states of the option panel to change the database password.
 */
enum ChangePasswdStatus {
    Input("39be2019-4c74-4960-ae62-39d9a2762dd4", false),
    Confirm("a6dd3922-aebd-4303-a964-6c9e42a3559f", false),
    Match("fc133432-2ae6-4c7d-802b-388d058e5b94", false),
    DoNotMatch("41cf9bc7-99c1-42c2-8120-7f68b2d6b9c4", false),
    NotSaved("dd785acb-6e6a-4ebb-bd4f-4bb5f7929057", true),
    NoConnection("2238bd0e-61cf-4db7-a0c6-14dbc8be9d89", true);

    private final String resourceKey;
    private final boolean error;

    private ChangePasswdStatus(final String key, final boolean error) {
        resourceKey = key;
        this.error = error;
    }

    String getMessage() {
        // The message is looked up from resources on each call rather than stored.
        return ChangePasswdResourceUtil.getString(resourceKey);
    }

    boolean isError() {
        return error;
    }
}
