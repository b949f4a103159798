package de.daldavik.cafm.geom.scene.view;

/**
 * Dimension of a Scene View.
 */
public enum SceneViewDimension implements SceneViewScale {
    /**
     * Model coordinates are millimeters TIMES 100.<br>
     */
    TwoDimensional {
        @Override
        public double getScaleModelToMeter() {
            // Kept as the reciprocal of getScaleMeterToModel, so the two directions cannot drift
            // apart.
            return 1.0/getScaleMeterToModel();
        }
        @Override
        public double getScaleMeterToModel() {
            // With 1000 mm per meter, 1 m becomes 100000 model units.
            return 100*SceneViewConstants.SCALE_METER_TO_MILLI;
        }
         
    },
    /**
     * Uses the interface defaults of 1.0, so model units are meters.
     */
    ThreeDimensional;
}
