/*
 * Receives notice of J2DViews being added or removed and of model loads starting, progressing and
 * ending; every method does nothing by default.
 */
package de.daldavik.cafm.geom.j2d.util;

import de.daldavik.cafm.geom.j2d.view.J2DView;

public interface J2DViewFrameJ2DViewListener {
    default void removeJ2DView( J2DView j2DView ) {
    }

    default void addJ2DView( J2DView j2DView ) {
    }

    default void beforeModelLoad( J2DView j2DView ) {
    }

    default void afterModelLoad( J2DView j2DView ) {
    }

    default void modelLoadProgress( J2DView j2DView, final String identifier ) {
    }
}
