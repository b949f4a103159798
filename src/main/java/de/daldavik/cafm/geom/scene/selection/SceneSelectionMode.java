package de.daldavik.cafm.geom.scene.selection;

/**
 * Constants for Selection Modes.<br>
 */
public enum SceneSelectionMode {
    /**
     * Select single Object.
     */
    SINGLE,
    /**
     * Select Interval Scene Objects.
     */
    INTERVAL,
    /**
     * Select Scene Objects in a Fence.
     */
    FENCE;
}
