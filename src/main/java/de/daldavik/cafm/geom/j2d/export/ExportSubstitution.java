/*
 * Declares callbacks that receive color, stroke width, line-style and color-use settings, with an
 * image callback implementations may ignore.
 */
package de.daldavik.cafm.geom.j2d.export;

import java.awt.Color;
import java.awt.Image;

public interface ExportSubstitution {

    public void substituteColor(Color color);

    public void substituteStrokeWidth(float strokeWidth);

    public void substituteIsShowLineStyle(boolean isShowLineStyle);

    public void substituteIsUseColor(boolean isUseColor);

    default public void substituteImage(Image image) {
    }
}
