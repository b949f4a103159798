package de.daldavik.cafm.app;

import de.daldavik.cafm.geom.app.view.ui.frame.FrameType;
import de.daldavik.cafm.geom.scene.view.SceneViewDimension;

/**
 * Die Rahmentypen der Anwendung; Typen werden über ihre Identität verglichen.
 */
public enum DrawingFrameType implements FrameType {

    /** Eine SVG-Zeichnung in einer 2D-Ansicht. */
    DRAWING_2D,

    /** Eine Zeichnungsdatenbank in einer 3D-Ansicht. */
    DRAWING_3D {
        @Override
        public SceneViewDimension getSceneViewDimension() {
            return SceneViewDimension.ThreeDimensional;
        }
    };

    @Override
    public String getName() {
        return name();
    }

}
