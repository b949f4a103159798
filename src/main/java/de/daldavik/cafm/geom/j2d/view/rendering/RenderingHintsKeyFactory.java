package de.daldavik.cafm.geom.j2d.view.rendering;

import java.awt.RenderingHints;

/**
 * <p>
 * the rendering hints key factory
 * </p>
 */
public class RenderingHintsKeyFactory {
    private RenderingHintsKeyFactory() {
        // utility class constructor
    }

    /**
     * <p>
     * Create the boolean rendering hints key
     * </p>
     * 
     * @param privateKey
     *            the private key
     * @return the rendering hints key
     */
    public static RenderingHints.Key createBooleanKey(int privateKey) {
        // Each call builds a new key. The JDK key constructor throws IllegalArgumentException if a
        // key of the same class already holds this privateKey, so each number can be used only
        // once per key type. Keys of different types may share a number. The type decides which
        // values RenderingHints.put accepts for the hint.
        return new BooleanKey(privateKey);
    }

    /**
     * <p>
     * Create the double rendering hints key
     * </p>
     *
     * @param privateKey
     *            the private key
     * @return the rendering hints key
     */
    public static RenderingHints.Key createDoubleKey(int privateKey) {
        return new DoubleKey(privateKey);
    }

    /**
     * <p>
     * Create the export rendering hints key
     * </p>
     * 
     * @param privateKey
     *            the private key
     * @return the rendering hints key
     */
    public static RenderingHints.Key createExportKey(int privateKey) {
        return new ExportKey(privateKey);
    }

    /**
     * <p>
     * Create the J2DView rendering hints key
     * </p>
     *
     * @param privateKey the private key
     * @return the rendering hints key
     */
    public static RenderingHints.Key createJ2DViewKey(int privateKey) {
        return new J2DViewKey(privateKey);
    }

    /**
     * <p>
     * Create the rectangle rendering hints key
     * </p>
     *
     * @param privateKey
     *            the private key
     * @return the rendering hints key
     */
    public static RenderingHints.Key createRectangleKey(int privateKey) {
        return new RectangleKey(privateKey);
    }

    /**
     * <p>
     * Create the stroke rendering hints key
     * </p>
     * 
     * @param privateKey
     *            the private key
     * @return the rendering hints key
     */
    public static RenderingHints.Key createStrokeKey(int privateKey) {
        // The stroke key takes StrokeRendering values, not java.awt.Stroke objects.
        return new StrokeKey(privateKey);
    }

    /**
     * <p>
     * Create the substitution rendering hints key
     * </p>
     * 
     * @param privateKey
     *            the private key
     * @return the rendering hints key
     */
    public static RenderingHints.Key createSubstitutionKey(int privateKey) {
        return new SubstitutionKey(privateKey);
    }
}
