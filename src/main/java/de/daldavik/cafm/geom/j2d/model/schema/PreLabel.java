/*
 * Collects what a label needs before one is built: a payload object, its text shape, a tooltip and
 * an optional color. J2DNodeLabel takes the text shape from it and copies the tooltip and color in
 * init.
 */
package de.daldavik.cafm.geom.j2d.model.schema;

import de.daldavik.cafm.geom.j2d.shape.J2DTextShape;

import java.awt.Color;

public class PreLabel<T>
{
    private T object;
    private J2DTextShape textShape;
    private String toolTip;
    /**
     * Null unless setColor is called; a null color makes the label fall back to its other text
     * color rules.
     */
    private Color color;

    public PreLabel(T object, J2DTextShape textShape, String toolTip)
    {
        this.object = object;
        this.textShape = textShape;
        this.toolTip = toolTip;
    }

    public T getObject()
    {
        return object;
    }

    public J2DTextShape getTextShape()
    {
        return textShape;
    }

    public String getToolTip()
    {
        return toolTip;
    }

    public Color getColor()
    {
        return color;
    }
    
    public void setToolTip(String toolTip)
    {
        this.toolTip = toolTip;
    }
    
    public void setColor(Color color)
    {
        this.color = color;
    }

    
}
