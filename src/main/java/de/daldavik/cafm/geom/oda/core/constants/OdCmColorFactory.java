/*
 * Converts between java.awt.Color and OdCmColor by copying only the red, green and blue
 * components, and builds the selection and highlight colors from the 2D attributes in
 * GraphicOptions. Alpha is dropped in both directions, so the resulting Color is always opaque.
 */
package de.daldavik.cafm.geom.oda.core.constants;

import com.opendesign.td.OdCmColor;

import de.daldavik.cafm.geom.app.view.selection.config.GraphicOptions;

import java.awt.Color;

public class OdCmColorFactory {
    private OdCmColorFactory() {
    }

    public static OdCmColor getSelectionColor() {
        Color color = GraphicOptions.getSelectionAttributes2D().getColor();
        return createOdCmColor(color);
    }

    public static OdCmColor getHighlightColor() {
        Color color = GraphicOptions.getHighlightAttributes2D().getColor();
        return createOdCmColor(color);
    }

    public static OdCmColor createOdCmColor(Color pluginColor) {
        var odCmColor = new OdCmColor();
        // AWT components lie in 0–255, so the short casts keep their values unchanged.
        short red = (short) pluginColor.getRed();
        short green = (short) pluginColor.getGreen();
        short blue = (short) pluginColor.getBlue();

        odCmColor.setRGB(red, green, blue);
        return odCmColor;
    }
    public static Color createColor(OdCmColor odCmColor) {
        int red = odCmColor.red();
        int green = odCmColor.green();
        int blue = odCmColor.blue();

        return new Color(red, green, blue);
    }
}
