/*
 * Shape for a single line of text whose glyph outline is built once in the constructor and then
 * answers every Shape query; the getters report the text, angle and font it was made from.
 */
package de.daldavik.cafm.geom.j2d.model.shape;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Ein Text als Shape: der Umriss der Glyphen, mit der Grundlinie im Punkt (x, y) beginnend und um
 * den Winkel (Bogenmaß) um diesen Punkt gedreht. Text, Winkel und Schrift bleiben abfragbar.
 */
public class TextShape implements Shape {

    private final String text;
    private final double angle;
    private final Font font;
    private final Shape outline;

    public TextShape(String text, Font font, double x, double y, double angle) {
        // Null text becomes the empty string, which gives an empty outline and an empty toString.
        this.text = text == null ? "" : text;
        this.font = font;
        this.angle = angle;
        FontRenderContext frc = new FontRenderContext(null, true, true);
        // The font must not be null; its glyph outline starts at the baseline origin (0, 0) in
        // user units.
        Shape glyphs = font.createGlyphVector(frc, this.text).getOutline();
        AffineTransform tx = AffineTransform.getTranslateInstance(x, y);
        // The translation takes effect after the rotation, so the glyphs turn about their baseline
        // start and then land on (x, y); with angle π/2 the baseline runs along +y.
        tx.rotate(angle);
        this.outline = tx.createTransformedShape(glyphs);
    }

    public String getText() {
        return text;
    }

    /** Winkel im Bogenmaß. */
    public double getAngle() {
        return angle;
    }

    public String getFontName() {
        return font.getFontName();
    }

    /** @see java.awt.Font#getStyle() */
    public int getStyle() {
        return font.getStyle();
    }

    public float getSize() {
        return font.getSize2D();
    }

    /**
     * The bounds are axis-aligned around the rotated outline, so a slanted text gets a box larger
     * than its glyphs.
     */
    @Override
    public Rectangle getBounds() {
        return outline.getBounds();
    }

    @Override
    public Rectangle2D getBounds2D() {
        return outline.getBounds2D();
    }

    @Override
    public boolean contains(double x, double y) {
        return outline.contains(x, y);
    }

    @Override
    public boolean contains(Point2D p) {
        return outline.contains(p);
    }

    @Override
    public boolean intersects(double x, double y, double w, double h) {
        return outline.intersects(x, y, w, h);
    }

    @Override
    public boolean intersects(Rectangle2D r) {
        return outline.intersects(r);
    }

    @Override
    public boolean contains(double x, double y, double w, double h) {
        return outline.contains(x, y, w, h);
    }

    @Override
    public boolean contains(Rectangle2D r) {
        return outline.contains(r);
    }

    /**
     * The given transform is applied on top of the already placed and rotated outline.
     */
    @Override
    public PathIterator getPathIterator(AffineTransform at) {
        return outline.getPathIterator(at);
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at, double flatness) {
        return outline.getPathIterator(at, flatness);
    }

    @Override
    public String toString() {
        return text;
    }
}
