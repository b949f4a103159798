/*
 * Checks that color2String and stringToColor give back the same colour, alpha 128 included.
 */
package de.daldavik.lang.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class LangUtilTest {

    @Test
    void aColourSurvivesTheWayThroughItsText() {
        Color color = new Color(12, 200, 7, 128);
        assertEquals(color, LangUtil.stringToColor(LangUtil.color2String(color)));
    }
}
