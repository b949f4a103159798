package de.daldavik.oda.core.db.constants;

/**
 * Java line widths (pixels at 96 dpi) as drawing line weights. Line weights are in 1/100 mm and
 * only the standard values are valid, so a width is converted to millimetres and rounded to the
 * nearest standard weight: 1 px (0.26 mm) gives 25, 3 px (0.79 mm) gives 80.
 */
public enum OdaLineWidth {
    JAVA_LINE_WIDTH_3(3);

    /** The standard line weights in 1/100 mm. */
    private static final int[] LINE_WEIGHTS = {
        0, 5, 9, 13, 15, 18, 20, 25, 30, 35, 40, 50, 53, 60, 70, 80, 90, 100, 106, 120, 140, 158, 200, 211
    };

    private static final double MILLIMETER_PER_PIXEL = 25.4d / 96d;

    private final int javaLineWidth;

    OdaLineWidth(int javaLineWidth) {
        this.javaLineWidth = javaLineWidth;
    }

    public int getOdaLineWidth() {
        return cnvToOdaLineWeight(javaLineWidth);
    }

    /**
     * Widths of 0 or less give weight 0 (the thinnest line); ties go to the thinner weight.
     */
    public static int cnvToOdaLineWeight(int javaLineWidth) {
        double hundredthMillimeter = Math.max(0, javaLineWidth) * MILLIMETER_PER_PIXEL * 100d;
        int nearest = LINE_WEIGHTS[0];
        for (int lineWeight : LINE_WEIGHTS) {
            if (Math.abs(lineWeight - hundredthMillimeter) < Math.abs(nearest - hundredthMillimeter)) {
                nearest = lineWeight;
            }
        }
        return nearest;
    }
}
