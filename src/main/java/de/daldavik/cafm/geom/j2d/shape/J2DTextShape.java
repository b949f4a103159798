/*
 * Text node for the 2D scene graph. It keeps text, font and placement properties, and builds glyph
 * outlines from a font fixed at size 10, which a cached affine transform maps into place. Every
 * setter that really changes a value calls invalidate, which drops the cached outline, font and
 * transform. getTextFont, getTransform and getShape rebuild these on next use. Text is split on
 * newlines, and each row is offset downward by getTextHeight in both paint and getShape. Two
 * static flags add guide lines and alignment markers to the outline.
 */
package de.daldavik.cafm.geom.j2d.shape;

import de.daldavik.cafm.geom.j2d.model.J2DNode;
import de.daldavik.cafm.geom.j2d.model.J2DShape;
import de.daldavik.cafm.geom.scene.properties.TextHorizontalAlignment;
import de.daldavik.cafm.geom.scene.properties.TextVerticalAlignment;
import de.daldavik.core.util.debug.LoggingHandler;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.LineMetrics;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.IntStream;

import javax.vecmath.Point3d;

public class J2DTextShape extends J2DShape {

    private static final Logger LOG = Logger.getLogger(J2DTextShape.class.getName());

    static {
        // The handler is attached once, when the class is loaded, and is shared by all instances.
        LOG.addHandler(LoggingHandler.getInstance());
    }

    /**
     * Glyphs are always measured and built at this size. getTransform scales them by fontSize /
     * FIXED_FONTSIZE, so fontSize 11 gives a factor of 1.1.
     */
    private static final int FIXED_FONTSIZE = 10;

    /**
     * Static and shared by all instances. Toggling it does not invalidate outlines that are
     * already cached.
     */
    private static boolean showLines = false;

    private static boolean showVAlign = false;

    /**
     * Outline cache in scene coordinates. A null value means it must be rebuilt by getShape.
     */
    protected transient Shape shape;

    private String fontName = "Dialog";

    private int fontStyle = Font.PLAIN;

    private double fontSize = 11; // Vorbelegung: 11pt

    /**
     * Lazily built font cache, cleared by invalidate.
     */
    private Font textFont;

    private boolean fontUnderline = false;

    private String text;

    private Point3d location = new Point3d();

    /**
     * Passed to AffineTransform.rotate, so the angle is in radians.
     */
    private double anrad = 0;

    private double scaleX = 1;

    private double scaleY = 1;

    private boolean mirrorX = false;

    private boolean mirrorY = false;

    private TextHorizontalAlignment alignH = TextHorizontalAlignment.LEFT;

    private TextVerticalAlignment alignV = TextVerticalAlignment.BASE;

    /**
     * Cached result of getTransform. A null value means it is rebuilt on next access.
     */
    private AffineTransform transform;

    /**
     * Konstruktor mit minimaler Belegung.
     * 
     * @param text
     *            darzustellender Text
     */
    public J2DTextShape(final String text) {
        this(text, new Point3d());
    }

    /**
     * Konstruktor mit minimaler Belegung.
     * 
     * @param text
     *            darzustellender Text
     * @param location
     *            Position
     */
    public J2DTextShape(final String text, final Point3d location) {
        this.text = text;
        // The location is kept as given, not copied. Mutating that point in place later does not
        // invalidate the caches.
        this.location = location;
    }

    /**
     * Konstruktor für Klonen.
     * 
     * @param textShape
     *            zu klonend
     */
    public J2DTextShape(final J2DTextShape textShape) {
        // Only the properties are copied. The cache fields stay null, so the copy builds its own
        // font, transform and outline on first use. The location is copied so the two shapes do
        // not share the point.
        this.fontName = textShape.fontName;
        this.fontStyle = textShape.fontStyle;
        this.fontUnderline = textShape.fontUnderline;
        this.fontSize = textShape.fontSize;
        this.text = textShape.text;
        this.location = new Point3d(textShape.getLocation());
        this.anrad = textShape.anrad;
        this.scaleX = textShape.scaleX;
        this.scaleY = textShape.scaleY;
        this.mirrorX = textShape.mirrorX;
        this.mirrorY = textShape.mirrorY;
        this.alignH = textShape.alignH;
        this.alignV = textShape.alignV;
    }

    /** TEXT */

    /** Getter für den Text. */
    public String getText() {
        // A null text is reported as the empty string. The metric methods below read the field
        // directly and return 0 for null.
        return Optional.ofNullable(text).orElse("");
    }

    /** Setter für den Text. */
    public void setText(final String newText) {
        if (!Objects.equals(text, newText)) {
            this.text = newText;
            // Only a real change clears the caches, so setting an equal value keeps the cached
            // outline.
            invalidate();
        }
    }

    /** LAGE */

    /** Getter für die Lage. */
    public Point3d getLocation() {
        return location;
    }

    /** Setter für die Lage. */
    public void setLocation(final Point3d newLocation) {
        if (!Objects.equals(location, newLocation)) {
            this.location = newLocation;
            invalidate();
        }
    }

    /** ROTATION */

    /** Getter für Winkel. */
    @Override
    public double getAngle() {
        return anrad;
    }

    /** Setter für Winkel. */
    @Override
    public boolean setAngle(final double newAnrad) {
        // Returns true only when the angle actually changed and the caches were cleared.
        if (anrad != newAnrad) {
            this.anrad = newAnrad;
            invalidate();
            return true;
        }
        return false;
    }

    /** SCALE */

    public double getScaleX() {
        return scaleX;
    }

    public void setScaleX(final double newScaleX) {
        if (scaleX != newScaleX) {
            this.scaleX = newScaleX;
            invalidate();
        }
    }

    public double getScaleY() {
        return scaleY;
    }

    public void setScaleY(final double newScaleY) {
        if (scaleY != newScaleY) {
            this.scaleY = newScaleY;
            invalidate();
        }
    }

    /**
     * Applies the same factor to both axes. Each call invalidates only if its own axis changed.
     */
    public void setScale(final double scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    /** FONT-ANTEILE */

    /** Getter für Name des Fonts. */
    public String getFontName() {
        return fontName;
    }

    /** Setter für Name des Fonts. */
    public void setFontName(final String newFontName) {
        if (!Objects.equals(fontName, newFontName)) {
            fontName = newFontName;
            invalidate();
        }
    }

    /**
     * Getter für Schriftstil des Fonts.
     * 
     * @see java.awt.Font#PLAIN
     * @see java.awt.Font#BOLD
     * @see java.awt.Font#ITALIC
     */
    public int getFontStyle() {
        return fontStyle;
    }

    /**
     * Setter für Schriftstil des Fonts.
     * 
     * @see java.awt.Font#PLAIN
     * @see java.awt.Font#BOLD
     * @see java.awt.Font#ITALIC
     */
    public void setFontStyle(final int newFontStyle) {
        if (fontStyle != newFontStyle) {
            fontStyle = newFontStyle;
            invalidate();
        }
    }

    /** Getter für die (typografische) Fontgröße. */
    public double getFontSize() {
        return fontSize;
    }

    /** Setter für die (typografische) Fontgröße. */
    public void setFontSize(final double newFontSize) {
        if (fontSize != newFontSize) {
            fontSize = newFontSize;
            invalidate();
        }
    }

    public boolean isFontUnderline() {
        return fontUnderline;
    }

    public void setFontUnderline(final boolean underline) {
        if (this.fontUnderline != underline) {
            this.fontUnderline = underline;
            invalidate();
        }
    }

    public void setTextFont(final Font f) {
        // getFontName gives the font's face name. That name is later passed to the Font
        // constructor in getTextFont.
        setFontName(f.getFontName());
        setFontStyle(f.getStyle());
        setFontSize(f.getSize2D());
        // A font without an underline attribute, or with any value other than UNDERLINE_ON, counts
        // as not underlined.
        final Object isUnderlined = f.getAttributes().get(TextAttribute.UNDERLINE);
        if (Objects.nonNull(isUnderlined)) {
            setFontUnderline(Objects.equals(isUnderlined, TextAttribute.UNDERLINE_ON));
        } else {
            setFontUnderline(false);
        }
    }

    public Font getTextFont() {
        if (textFont == null) {
            // fontSize is deliberately ignored here. The font is always created at FIXED_FONTSIZE,
            // and the real size comes in through getTransform.
            textFont = new Font(getFontName(), getFontStyle(), FIXED_FONTSIZE);
            final HashMap<TextAttribute, Object> attributes = new HashMap<>(2);
            if (isFontUnderline()) {
                attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
            }
            // deriveFont is used only when there is an attribute to add, which is only the
            // underline.
            if (!attributes.isEmpty()) {
                textFont = textFont.deriveFont(attributes);
            }
        }
        return textFont;
    }

    /** MIRROR */

    public boolean isMirrorX() {
        return mirrorX;
    }

    public void setMirrorX(final boolean mirrorX) {
        if (this.mirrorX != mirrorX) {
            this.mirrorX = mirrorX;
            invalidate();
        }
    }

    public boolean isMirrorY() {
        return mirrorY;
    }

    public void setMirrorY(final boolean mirrorY) {
        if (this.mirrorY != mirrorY) {
            this.mirrorY = mirrorY;
            invalidate();
        }
    }

    /** ALIGNMENT */

    public TextHorizontalAlignment getHorizontalAlignment() {
        return alignH;
    }

    public void setHorizontalAlignment(final TextHorizontalAlignment newHAlign) {
        if (alignH != newHAlign) {
            this.alignH = newHAlign;
            invalidate();
        }
    }

    public TextVerticalAlignment getVerticalAlignment() {
        return alignV;
    }

    public void setVerticalAlignment(final TextVerticalAlignment newVAlign) {
        if (alignV != newVAlign) {
            this.alignV = newVAlign;
            invalidate();
        }
    }

    public void setAlignment(final TextHorizontalAlignment hAlign, final TextVerticalAlignment vAlign) {
        setHorizontalAlignment(hAlign);
        setVerticalAlignment(vAlign);
    }

    @Override
    public boolean intersects(final Rectangle2D r) {
        final Shape s = getShape();
        return s != null && s.intersects(r);
    }

    /** UTILS FÜR TEXT UND FONT */

    public double getTextWidth() {
        try {
            final Font font = getTextFont();
            // isAntiAliased : matches also different fontHint
            // usesFractionalMetrics: matches also different fontHint
            final FontRenderContext fontRenderContext = new FontRenderContext(null, true, true);

            // Returns the width of the widest newline-separated row, measured with the unscaled
            // font. For example, "ab\nabcd" yields the width of "abcd". Empty text gives [""] and
            // a width of 0, which makes paint and getShape skip the shape.
            return Arrays.stream(getText().split("\\n")).filter(txt -> Objects.nonNull(txt))
                    .map(txt -> font.getStringBounds(txt, fontRenderContext))
                    .mapToDouble(RectangularShape::getWidth)
                    .max()
                    .orElse(0.0);
        }
        catch (RuntimeException ex) {
            // Measuring errors are logged and mapped to width 0, so the shape is treated as empty
            // rather than failing.
            LOG.log(Level.SEVERE, ex.getLocalizedMessage(), ex);
            return 0.0;
        }
    }

    public double getTextHeight() {
        // Used as the vertical distance between rows: the height above the baseline plus the
        // absolute descent. For example, leading 9 and descend -3 give 12.
        return getLeading() + Math.abs(getDescend());
    }

    protected double getLeading() {
        double leading = 0.0d;
        if (Objects.nonNull(text)) {
            final Font f = getTextFont();
            // isAntiAliased : matches also different fontHint
            // usesFractionalMetrics: matches also different fontHint
            final FontRenderContext frc = new FontRenderContext(null, true, true);
            // The bounds are measured for the whole text, newlines included, not per row.
            final Rectangle2D textBounds = f.getStringBounds(text, frc);
            // The top of the bounds has negative y above the baseline, so negating it gives a
            // positive height above the baseline.
            leading = -textBounds.getY();
        }
        return leading;
    }

    public double getAscend() {
        double ascent = 0.0d;
        if (Objects.nonNull(text)) {
            final Font f = getTextFont();
            // isAntiAliased : matches also different fontHint
            // usesFractionalMetrics: matches also different fontHint
            final FontRenderContext frc = new FontRenderContext(null, true, true);
            final LineMetrics lm = f.getLineMetrics(text, frc);
            ascent = lm.getAscent();
        }
        return ascent;
    }

    public double getDescend() {
        double descend = 0.0d;
        if (Objects.nonNull(text)) {
            final Font f = getTextFont();
            // isAntiAliased : matches also different fontHint
            // usesFractionalMetrics: matches also different fontHint
            final FontRenderContext frc = new FontRenderContext(null, true, true);
            final LineMetrics lm = f.getLineMetrics(text, frc);
            // The descent and the font's line leading are added and then negated. The sign is
            // undone by Math.abs in getTextHeight and by -descend in the guide lines.
            descend = -(lm.getDescent() + lm.getLeading());
        }
        return descend;
    }

    @Override
    public AffineTransform getTransform() {
        if (transform == null) {
            // For example, fontSize 22 gives a factor of 2.2 applied to the 10-pt glyphs.
            final double scale = fontSize / FIXED_FONTSIZE;
            final Point3d shift = shift(alignH, alignV); // inkl. scale
            final AffineTransform tx = new AffineTransform();
            // The concatenations apply to points in reverse order. A glyph point is first scaled
            // by scaleX/scaleY, then shifted for alignment, then mirrored, rotated, scaled to font
            // size and finally moved to location. That is why shift returns its offset already
            // multiplied by scaleX/scaleY.
            tx.translate(location.getX(), location.getY());
            tx.scale(scale, scale);
            tx.rotate(anrad);
            tx.scale(mirrorX ? -1.0 : 1.0, mirrorY ? -1.0 : 1.0);
            tx.translate(shift.getX(), shift.getY());
            tx.scale(scaleX, scaleY);
            transform = tx;
            return tx;

        } else {
            return transform;
        }
    }

    @Override
    public Rectangle2D getBounds2D(final boolean addTextBounds) {
        try {
            // getBounds rounds out to whole units. Empty text gives a null shape, and the
            // resulting exception is caught so that an empty rectangle is returned. The
            // addTextBounds flag is not used.
            return getShape().getBounds();
        }
        catch (RuntimeException ex) {
            return new Rectangle2D.Double();
        }
    }

    @Override
    public void paint(final Graphics2D graphics2D) {
        // Empty or unmeasurable text paints nothing.
        if (getTextWidth() > 0.0) {
            // Drawing happens on a copy, so the transform and font do not leak back to the
            // caller's graphics. The copy is disposed in finally, even after an error.
            final Graphics2D clonedGraphics2D = (Graphics2D) graphics2D.create();
            clonedGraphics2D.transform(getTransform());
            clonedGraphics2D.setFont(getTextFont());
            try {
                final String[] textRows = getText().split("\\n");
                IntStream.range(0, textRows.length)
                        .forEach(i -> clonedGraphics2D.drawString(textRows[i], 0, (int) (i * getTextHeight())));
            }
            catch (final Throwable ex) {
                LOG.log(Level.SEVERE, ex.getLocalizedMessage(), ex);
            }
            finally {
                clonedGraphics2D.dispose();
            }
        }

    }

    public Shape getShape() {
        // The outline is built once per invalidation. A null result means there is no text width.
        if (shape == null && getTextWidth() > 0.0) {
            final String[] textRows = getText().split("\\n");

            final Path2D textSymbolPath2D = new Path2D.Double();

            final Font font = getTextFont();
            final double textWidth = getTextWidth();
            final double leading = getLeading();
            final double ascend = getAscend();
            final double descend = getDescend();

            final FontRenderContext fontRenderContext = new FontRenderContext(null, true, true);
            for (int i = 0; i < textRows.length; i++) {
                final GlyphVector glyphVector = font.createGlyphVector(fontRenderContext, textRows[i]);
                Shape outlineShape = glyphVector.getOutline();

                Path2D.Double path2d = null;
                // Guide lines sit at the leading, ascent, baseline and descent heights. y grows
                // downward in AWT, so -descend lies below the baseline.
                if (showLines) {
                    // Zeichne Positionslinie und Ankerpunkt
                    path2d = new Path2D.Double(outlineShape);
                    // Leading
                    path2d.append(new Line2D.Double(0, -leading, textWidth, -leading), false);
                    // Oberkante Cap
                    path2d.append(new Line2D.Double(0, -ascend, textWidth, -ascend), false);
                    // Grundlinie
                    path2d.append(new Line2D.Double(0, 0, textWidth, 0), false);
                    // descend
                    path2d.append(new Line2D.Double(0, -descend, textWidth, -descend), false);
                    // Anker-Kreis
                    final int iSize = 1;
                    final Point3d shift = shift(alignH, alignV);
                    // Dividing the shift by scale undoes the pre-scaled alignment offset. The
                    // circle of radius 1 therefore surrounds the point that the transform maps
                    // onto location.
                    path2d.append(new Ellipse2D.Double(-shift.getX() / scaleX - iSize, -shift.getY() / scaleY - iSize,
                            iSize * 2, iSize * 2), false);
                }
                if (showVAlign) {
                    if (path2d == null) {
                        path2d = new Path2D.Double(outlineShape);
                    }
                    // Draws markers for four vertical alignments, each on a horizontal tick
                    // labelled with the alignment names. LEFT places a label left of its tick;
                    // RIGHT places it at the tick.
                    add(path2d, font, fontRenderContext, TextHorizontalAlignment.LEFT, TextVerticalAlignment.CENTER_BL);
                    add(path2d, font, fontRenderContext, TextHorizontalAlignment.LEFT, TextVerticalAlignment.CENTER_BA,
                            TextVerticalAlignment.CENTER);
                    add(path2d, font, fontRenderContext, TextHorizontalAlignment.RIGHT, TextVerticalAlignment.CENTER_DL);
                    add(path2d, font, fontRenderContext, TextHorizontalAlignment.RIGHT, TextVerticalAlignment.CENTER_DA,
                            TextVerticalAlignment.MIDDLE);
                }

                if (path2d != null) {
                    outlineShape = path2d;
                }

                // Rows after the first are moved down by whole row heights in font space. For
                // example, row 2 moves by 2 * getTextHeight.
                if (i > 0) {
                    // Mehrzeiliger text, versetze
                    final AffineTransform tx = new AffineTransform();
                    tx.translate(0, i * getTextHeight());
                    outlineShape = tx.createTransformedShape(outlineShape);
                }
                textSymbolPath2D.append(outlineShape, false);
            }
            // One transform is applied to the combined path of all rows, guides included, so all
            // of them move together.
            shape = getTransform().createTransformedShape(textSymbolPath2D);
        }
        return shape;
    }

    /**
     * Public so that callers can force a rebuild, for example after mutating the location point in
     * place.
     */
    public void invalidate() {
        shape = null;
        textFont = null;
        transform = null;
    }

    /**
     * Computes the offset that puts the chosen alignment point of the text onto the anchor.
     * Horizontally, CENTER gives -width/2 and RIGHT gives -width. Vertically, a positive y moves
     * the glyphs down; for example, ASCEND shifts them by the ascent so that the cap height
     * touches the anchor. The result is multiplied by scaleX/scaleY. For example, width 40, CENTER
     * and scaleX 2 give x = -40.
     */
    private Point3d shift(final TextHorizontalAlignment alignH, final TextVerticalAlignment alignV) {
        final Point3d shiftPoint3d = new Point3d();
        double x = 0, y = 0;
        switch (alignH) {
            case CENTER:
                x = -getTextWidth() / 2.0;
                break;
            case RIGHT:
                x = -getTextWidth();
                break;
            case LEFT:
            default:
                break;
        }
        switch (alignV) {
            case LEADING:
                y = getLeading();
                break;
            case CENTER_BL:
                y = getLeading() / 2;
                break;
            case CENTER_BA:
            case CENTER:
                // oberhalb der Versalhöhe der Grundlinie
                y = getAscend() / 2;
                break;
            case CENTER_DL:
                y = (getLeading() + getDescend()) / 2;
                break;
            case CENTER_DA:
            case MIDDLE:
                y = (getAscend() + getDescend()) / 2;
                break;
            case ASCEND:
                y = getAscend();
                break;
            case DESCEND:
                y = getDescend();
                break;
            case BASE:
            default:
                break;
        }
        // The z component is always 0. Only x and y are used by getTransform.
        shiftPoint3d.set(x * scaleX, y * scaleY, 0.0);
        return shiftPoint3d;
    }

    private void add(final Path2D.Double path2d, final Font font, final FontRenderContext frc,
            final TextHorizontalAlignment hAlign, final TextVerticalAlignment... vAlign) {
        // Only the first alignment decides where the marker goes. The others only appear in the
        // label, and at least one must be passed.
        final Point3d shift = shift(hAlign, vAlign[0]);
        // The tick starts at the anchor point for that alignment in unscaled space and extends
        // 1/scaleX units to the left.
        path2d.append(new Line2D.Double(-shift.getX() / scaleX, -shift.getY() / scaleY,
                -(shift.getX() + 1) / scaleX, -shift.getY() / scaleY), false);
        String str = "";
        for (final TextVerticalAlignment va : vAlign) {
            str += va.name() + ", ";
        }
        // Removes the trailing ", " left by the loop.
        str = str.substring(0, str.length() - 2);
        Shape s = font.createGlyphVector(frc, str).getOutline();
        final AffineTransform at = new AffineTransform();
        at.translate(-shift.getX() / scaleX, -shift.getY() / scaleY);
        // The label is drawn at one tenth of the font's size.
        at.scale(0.1, 0.1);
        if (hAlign != TextHorizontalAlignment.LEFT) {
            at.translate(0, 0);
        } else {
            // For LEFT, the label is moved left by its own width plus 5 label units (0.5 after
            // scaling), so that it ends just before the tick.
            at.translate(-s.getBounds2D().getWidth() - 5, 0);
        }
        s = at.createTransformedShape(s);
        path2d.append(s, false);
    }

    public static boolean showLines() {
        return showLines;
    }

    /**
     * Only the flag changes. Shapes that are already cached keep their old outline until
     * invalidate is called.
     */
    public static void showLines(final boolean showLines) {
        J2DTextShape.showLines = showLines;
    }

    public static boolean showVAlign() {
        return showVAlign;
    }

    public static void showVAlign(final boolean showVAlign) {
        J2DTextShape.showVAlign = showVAlign;
    }

    @Override
    public J2DNode clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        // Returns "" rather than null when no text is set.
        return getText();
    }
}
