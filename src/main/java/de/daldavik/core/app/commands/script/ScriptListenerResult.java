package de.daldavik.core.app.commands.script;

/**
 * Helper to specify the desired result in {@link ScriptListener} handling.
 */
public enum ScriptListenerResult {

    /**
     * Continue creating, reading or interpreting
     */
    CONTINUE,
    /**
     * Skip the current operation
     */
    SKIP,
    /**
     * Terminate creating, reading or interpreting (stops executing the script).
     */
    TERMINATE;
}
