/*
 * Links each horizontal alignment to a fractional offset and to the library's TextHorzMode.
 */
package de.daldavik.cafm.geom.scene.properties;

import com.opendesign.td.TextHorzMode;

public enum TextHorizontalAlignment {

    /**
     * Fractions run from 0 for LEFT through 0.5 for CENTER to 1 for RIGHT.
     */
    LEFT(0.0f, TextHorzMode.kTextLeft),
    CENTER(0.5f, TextHorzMode.kTextCenter),
    RIGHT(1.0f, TextHorzMode.kTextRight);

    private final float javaAlignmentValue;
    private final TextHorzMode textHorzMode;

    TextHorizontalAlignment(float javaAlignmentValue, TextHorzMode textHorzMode) {
        this.javaAlignmentValue = javaAlignmentValue;
        this.textHorzMode = textHorzMode;
    }

    public float getJavaAlignmentConstant() {
        return javaAlignmentValue;
    }

    public TextHorzMode getTextHorzMode() {
        return textHorzMode;
    }

}
