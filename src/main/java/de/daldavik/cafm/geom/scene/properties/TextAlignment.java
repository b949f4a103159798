/*
 * Pairs each integer code with a horizontal and a vertical alignment and looks entries up in
 * either direction. Both lookups scan values() in declaration order and return the first match or
 * null. Because several codes share one pair, the reverse lookup always yields the earliest
 * declared entry for that pair.
 */
package de.daldavik.cafm.geom.scene.properties;

import java.util.Arrays;
import java.util.function.Predicate;

public enum TextAlignment {

    LeftTop(0, TextHorizontalAlignment.LEFT, TextVerticalAlignment.ASCEND),
    LeftCenter(1, TextHorizontalAlignment.LEFT, TextVerticalAlignment.CENTER),
    LeftBottom(2, TextHorizontalAlignment.LEFT, TextVerticalAlignment.BASE),
    LeftMargin_Top(3, TextHorizontalAlignment.LEFT, TextVerticalAlignment.ASCEND),
    LeftMargin_Center(4, TextHorizontalAlignment.LEFT, TextVerticalAlignment.CENTER),
    LeftMarginBottom(5, TextHorizontalAlignment.LEFT, TextVerticalAlignment.BASE),
    LeftDescender(16, TextHorizontalAlignment.LEFT, TextVerticalAlignment.DESCEND),
    LeftMarginDescender(18, TextHorizontalAlignment.LEFT, TextVerticalAlignment.DESCEND),

    CenterTop(6, TextHorizontalAlignment.CENTER, TextVerticalAlignment.ASCEND),
    CenterCenter(7, TextHorizontalAlignment.CENTER, TextVerticalAlignment.CENTER),
    CenterBottom(8, TextHorizontalAlignment.CENTER, TextVerticalAlignment.BASE),
    CenterDescender(20, TextHorizontalAlignment.CENTER, TextVerticalAlignment.DESCEND),

    RightMarginTop(9, TextHorizontalAlignment.RIGHT, TextVerticalAlignment.ASCEND),
    RightMarginCenter(10, TextHorizontalAlignment.RIGHT, TextVerticalAlignment.CENTER),
    RightMarginBottom(11, TextHorizontalAlignment.RIGHT, TextVerticalAlignment.BASE),
    RightTop(12, TextHorizontalAlignment.RIGHT, TextVerticalAlignment.ASCEND),
    RightCenter(13, TextHorizontalAlignment.RIGHT, TextVerticalAlignment.CENTER),
    RightBottom(14, TextHorizontalAlignment.RIGHT, TextVerticalAlignment.BASE),
    RightMarginDescender(22, TextHorizontalAlignment.RIGHT, TextVerticalAlignment.DESCEND),
    RightDescender(24, TextHorizontalAlignment.RIGHT, TextVerticalAlignment.DESCEND),

    /**
     * Cap entries use BASE, so getJavaTextAlignment never returns them. For example, LEFT with
     * BASE resolves to LeftBottom, and RIGHT with BASE resolves to RightMarginBottom rather than
     * RightBottom.
     */
    LeftCap(15, TextHorizontalAlignment.LEFT, TextVerticalAlignment.BASE),
    LeftMarginCap(17, TextHorizontalAlignment.LEFT, TextVerticalAlignment.BASE),
    CenterCap(19, TextHorizontalAlignment.CENTER, TextVerticalAlignment.BASE),
    RightMarginCap(21, TextHorizontalAlignment.RIGHT, TextVerticalAlignment.BASE),
    RightCap(23, TextHorizontalAlignment.RIGHT, TextVerticalAlignment.BASE),
    /**
     * Also LEFT with BASE, so this entry is reachable only through its code.
     */
    noJustification(127, TextHorizontalAlignment.LEFT, TextVerticalAlignment.BASE),;

    private final int mdlConstant;
    private final TextHorizontalAlignment hAlign;
    private final TextVerticalAlignment vAlign;

    TextAlignment(int mdlExpression,
            TextHorizontalAlignment hAlign,
            TextVerticalAlignment vAlign) {
        this.mdlConstant = mdlExpression;
        this.hAlign = hAlign;
        this.vAlign = vAlign;
    }

    public int getMdlConstant() {
        return mdlConstant;
    }

    public TextHorizontalAlignment getHAlign() {
        return hAlign;
    }

    public TextVerticalAlignment getVAlign() {
        return vAlign;
    }

    /**
     * Exact code match or null; for example, 7 gives CenterCenter and 25 gives null.
     */
    public static TextAlignment getMdlTextAlignment(int mdlConstant) {
        return getTextAlignment(alignment -> alignment.getMdlConstant() == mdlConstant);
    }

    /**
     * Pairs that use vertical values absent from the table, such as LEADING or MIDDLE, give null.
     * A null argument never equals a stored value, so it yields null too.
     */
    public static TextAlignment getJavaTextAlignment(TextHorizontalAlignment hAlign,
            TextVerticalAlignment vAlign) {
        return getTextAlignment(alignment -> alignment.getHAlign().equals(hAlign)
                && alignment.getVAlign().equals(vAlign));
    }

    /**
     * Linear scan over every entry in declaration order; the first match wins.
     */
    private static TextAlignment getTextAlignment(Predicate<TextAlignment> predicateAlignment) {
        return Arrays.stream(TextAlignment.values()).filter(predicateAlignment).findFirst().orElse(null);
    }

}
