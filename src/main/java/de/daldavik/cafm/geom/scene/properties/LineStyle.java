/*
 * Describes line appearance: a fixed id, width and dash pattern, plus a mutable symbol, color
 * index, style number, integer line width and AWT color. An OdCmColor for the drawing library is
 * built lazily from the AWT color and cached. setColor drops that cache only when the color really
 * changes, which keeps the two in step.
 */
package de.daldavik.cafm.geom.scene.properties;

import com.opendesign.td.OdCmColor;

import de.daldavik.cafm.geom.oda.core.constants.OdCmColorFactory;
import de.daldavik.oda.core.db.constants.OdaLineWidth;

import java.awt.Color;
import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

public class LineStyle {

    private final long id;
    private String symbol;

    private int colorIndex;
    private int lineStyleNumber;
    private int lineWidth;

    private Color color;
    private OdCmColor odCmColor;

    private final float[] dashs;
    private final float width;

    /**
     * Short form for plain display styles: id 0, no symbol, and -1 for color index, line width and
     * style number.
     */
    public LineStyle(Color color, float width, float... dashs) {
        this(0, null, -1, -1, -1, color, width, dashs);
    }

    public LineStyle(long id,
            String symbol,
            int colorIndex,
            int lineWidth,
            int lineStyleNum,
            Color color,
            float width, float... dashs) {
        this.id = id;
        this.symbol = symbol;
        this.colorIndex = colorIndex;
        this.lineWidth = lineWidth;
        this.lineStyleNumber = lineStyleNum;
        this.color = color;
        this.width = width;
        this.dashs = dashs;
    }

    public long getId() {
        return id;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(int colIndex) {
        this.colorIndex = colIndex;
    }

    public int getLineStyleNumber() {
        return lineStyleNumber;
    }

    public void setLineStyleNumber(int lineStyleNumber) {
        this.lineStyleNumber = lineStyleNumber;
    }

    /**
     * Converts the stored integer width through OdaLineWidth; the -1 set by the short constructor
     * is passed on as it stands.
     */
    public int getOdaLineWidth() {
        return OdaLineWidth.cnvToOdaLineWeight(getLineWidth());
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    /**
     * Built on first call from the AWT color. It stays null while no color is set and is retried
     * on each call until one is.
     */
    public OdCmColor getOdCmColor() {
        if (Objects.isNull(odCmColor)) {
            odCmColor = Optional.ofNullable(getColor())
                    .map(OdCmColorFactory::createOdCmColor)
                    .orElse(null);
        }
        return odCmColor;
    }

    public Color getColor() {
        return color;
    }

    /**
     * An equal color keeps the cached library color; any change clears it, so getOdCmColor
     * rebuilds it on its next call.
     */
    public void setColor(Color newColor) {
        if (!Objects.equals(this.color, newColor)) {
            this.color = newColor;
            odCmColor = null;
        }
    }

    public float getWidth() {
        return width;
    }

    /**
     * Returns null for a missing or empty pattern, otherwise a copy, so callers cannot alter the
     * stored dashes through the result.
     */
    public float[] getDashs() {
        return dashs == null || dashs.length <= 0
                ? null
                : dashs.clone();
    }

    @Override
    public String toString() {
        return "LineStyle ["
                + (symbol != null ? "symbol=" + symbol + ", " : "")
                + "colorIndex=" + colorIndex + ", lineStyle=" + lineStyleNumber
                + ", lineWidth=" + lineWidth + ", "
                + (color != null ? "color=" + color + ", " : "")
                + (dashs != null ? "dashs=" + Arrays.toString(dashs) + ", " : "")
                + "width=" + width + "]";
    }

}
