/*
 * Links vertical alignment variants to a fraction and a TextVertMode; several names collapse onto
 * the same pair.
 */
package de.daldavik.cafm.geom.scene.properties;

import com.opendesign.td.TextVertMode;

public enum TextVerticalAlignment {

    /**
     * There are three bands: 0 with kTextTop, 0.5 with kTextVertMid and 1 with kTextBottom. So
     * LEADING, ASCEND and CENTER_BL behave alike.
     */
    LEADING(0.0f, TextVertMode.kTextTop),
    ASCEND(0.0f, TextVertMode.kTextTop),
    CENTER_BL(0.0f, TextVertMode.kTextTop),

    CENTER_BA(0.5f, TextVertMode.kTextVertMid),
    CENTER(0.5f, TextVertMode.kTextVertMid),
    CENTER_DL(0.5f, TextVertMode.kTextVertMid),
    CENTER_DA(0.5f, TextVertMode.kTextVertMid),
    MIDDLE(0.5f, TextVertMode.kTextVertMid),

    /**
     * BASE and DESCEND share one pair, so only the name tells them apart.
     */
    BASE(1.0f, TextVertMode.kTextBottom),
    DESCEND(1.0f, TextVertMode.kTextBottom);

    private final float javaAlignmentValue;
    private final TextVertMode textVertMode;

    TextVerticalAlignment(float javaAlignmentValue, TextVertMode textVertMode) {
        this.javaAlignmentValue = javaAlignmentValue;
        this.textVertMode = textVertMode;
    }

    public float getJavaAlignmentConstant() {
        return javaAlignmentValue;
    }

    public TextVertMode getTextVertMode() {
        return textVertMode;
    }

}
