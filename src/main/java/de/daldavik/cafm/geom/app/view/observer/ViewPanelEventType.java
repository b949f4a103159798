/*
 * Lists the panel event kinds, each tied to an AWT ComponentEvent id, and maps incoming component
 * events to the four kinds AWT delivers.
 */
package de.daldavik.cafm.geom.app.view.observer;

import java.awt.event.ComponentEvent;
import java.util.Arrays;

public enum ViewPanelEventType {

    Instantiated(ComponentEvent.COMPONENT_FIRST),
    Moved(ComponentEvent.COMPONENT_MOVED),
    Resized(ComponentEvent.COMPONENT_RESIZED),
    Shown(ComponentEvent.COMPONENT_SHOWN),
    Hidden(ComponentEvent.COMPONENT_HIDDEN),
    Disposed(ComponentEvent.COMPONENT_FIRST + 3);

    private final int componentEventId;

    ViewPanelEventType(int id) {
        componentEventId = id;
    }

    /**
     * Returns the first constant in declaration order whose id equals evt.getID(); if none of
     * Moved, Resized, Shown or Hidden matches, get throws NoSuchElementException.
     */
    static ViewPanelEventType getViewPanelEventType(ComponentEvent evt) {
        // Instantiated and Disposed share ids with component events but are never mapped from them
        return Arrays.stream(ViewPanelEventType.values())
                .filter(value -> value != Instantiated && value != Disposed)
                .filter(value -> value.componentEventId == evt.getID())
                .findFirst().get();
    }
}
