/*
 * Static registry of frame controllers, keyed by the identity of their FrameType.
 * addFrameController keeps at most one controller per type, and getFrameController finds it again.
 * The backing set is created lazily on first use.
 */
package de.daldavik.cafm.geom.app.view.ui.frame;

import java.util.Collection;
import java.util.HashSet;
import java.util.Objects;

public class FrameControllerFactory {
    
    private static Collection<FrameController<?>> frameControllers;

    private FrameControllerFactory() {
    }

    /**
     * Compares types with == rather than equals, so only the very same FrameType instance matches.
     * Returns null when no controller is registered for the type.
     */
    public static FrameController<?> getFrameController(FrameType frameType) {
        return getFrameControllers().stream()
                .filter(frameController -> frameController.getFrameType() == frameType)
                .findFirst()
                .orElse(null);
    }

    public static void addFrameController(FrameController<?> frameController) {
        // The first controller registered for a type wins; later ones with the same type are
        // silently ignored.
        if (Objects.isNull(getFrameController(frameController.getFrameType()))) {
            getFrameControllers().add(frameController);
        }
    }

    private static Collection<FrameController<?>> getFrameControllers() {
        if (Objects.isNull(frameControllers)) {
            frameControllers = new HashSet<>(2);
        }
        return frameControllers;
    }

}
