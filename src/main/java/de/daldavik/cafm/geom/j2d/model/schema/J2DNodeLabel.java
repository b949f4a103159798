/*
 * Draws a label made of an optional image and a text shape, both anchored at an origin point in a
 * y-up coordinate system. The constructors place the text at the origin plus an offset, and one of
 * them derives the vertical offset that centers the text against the scaled image. Painting runs
 * build() to copy the text into the node name, then on a transformed cloned Graphics2D fills an
 * optional background, draws the image and draws the text, in that order. Bounds for picking and
 * for the background are the union of the image rectangle and the text shape. A highlight flag
 * overrides the background color, and the text color comes from an explicit color, a contour color
 * against the view background, or black.
 */
package de.daldavik.cafm.geom.j2d.model.schema;

import de.daldavik.cafm.geom.j2d.export.ExportSubstitution;
import de.daldavik.cafm.geom.j2d.model.J2DNode;
import de.daldavik.cafm.geom.j2d.model.J2DPickable;
import de.daldavik.cafm.geom.j2d.shape.J2DTextShape;
import de.daldavik.cafm.geom.j2d.util.J2DUtil;
import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.core.tooltip.Tooltip;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.vecmath.Point3d;

public class J2DNodeLabel extends J2DPickable implements ExportSubstitution, Tooltip
{
    public static final Color HIGHLIGHT_COLOR = Color.YELLOW;
    /**
     * Lower-left corner of the image; with a null origin no untransformed shapes are reported, so
     * there are no bounds.
     */
    private Point3d originPoint3d;
    private String tooltipText;
    private J2DTextShape textShape;
    private Image image;
    private Color color;
    private Color backgroundColor;
    private boolean highLight = false;
    private boolean toggleColor = false;
    /**
     * Factor from image pixels to model units, used for both image size and drawing.
     */
    private double scale;

    public J2DNodeLabel(Point3d origin, double deltaX, double deltaY, J2DTextShape textShape, Image image, double imgScale)
    {
        scale = imgScale;

        originPoint3d = origin;
        this.textShape = textShape;

        // The text is placed in the plane at z 0, shifted from the origin by the given deltas.
        textShape.setLocation(new Point3d(origin.getX() + deltaX, origin.getY() + deltaY, 0d));

        this.image = image;
    }

    public J2DNodeLabel(Point3d origin, double deltaX, J2DTextShape textShape, Image image, double imgScale)
    {
        // Vertically centers the text on the scaled image: image height 40 and scale 0.5 give 20,
        // text height 10 gives (20-10)*0.5 = 5. With no image the offset is 0.
        this(origin, deltaX, image != null ? ((image.getHeight(null) * imgScale - (textShape.getBounds2D(false).getHeight())) * 0.5) : 0d, textShape, image, imgScale);
    }

    public J2DNodeLabel(Point3d origin, PreLabel<?> preLabel, double deltaX, Image image, double scale)
    {
        this(origin, deltaX, preLabel.getTextShape(), image, scale);

        // Runs after the chained constructor, so the tooltip and color from preLabel overwrite the
        // defaults.
        init(preLabel);
    }

    private void init(PreLabel<?> preLabel)
    {
        setTtText(preLabel.getToolTip());
        setColor(preLabel.getColor());
    }

    public void setTtText(String ttText)
    {
        tooltipText = ttText;
    }

    public void setColor(Color color)
    {
        this.color = color;
    }

    public void setBackgroundColor(Color backgroundColor)
    {
        this.backgroundColor = backgroundColor;
    }

    public Color getBackgroundColor()
    {
        return backgroundColor;
    }

    public J2DTextShape getTextShape()
    {
        return textShape;
    }

    /**
     * Null when there is no text shape.
     */
    public String getText()
    {
        String text = null;
        if (textShape != null)
        {
            text = textShape.getText();
        }
        return text;
    }

    public boolean isHighLight()
    {
        return highLight;
    }

    public void setHighLight(boolean highLight)
    {
        this.highLight = highLight;
    }

    public boolean isToggleColor()
    {
        return toggleColor;
    }

    public void setToggleColor(boolean toggleColor)
    {
        this.toggleColor = toggleColor;
    }
    
    public Image getImage()
    {
        return image;
    } 
    
    public void setImage(Image image)
    {
        this.image = image;
    } 

    @Override
    public Shape[] getShapes()
    {
        // Untransformed shapes include the text shape, so the picking area covers both image and
        // text.
        AffineTransform tx = getAffineTransform();
        return getUntransformedShapes(true).stream().map(shape -> tx.createTransformedShape(shape)).toArray(Shape[]::new);
    }

    @Override
    public void build()
    {
        // The name follows the current text on each build and is left unchanged when there is no
        // text.
        Optional.ofNullable(textShape).map(J2DTextShape::getText).ifPresent(this::setName);
    }

    @Override
    public String getTooltipText(Object object)
    {
        return tooltipText;
    }

    @Override
    public void paint(Graphics2D g)
    {
        if (isVisible())
        {
            build();
            
            super.paint(g);

            // A clone keeps the node transform from leaking into the caller's graphics.
            Graphics2D clonedGraphics2D = (Graphics2D) g.create();

            setTransform(clonedGraphics2D);

            paintImpl(clonedGraphics2D);
            clonedGraphics2D.dispose();

        }
    }

    protected void setTransform(Graphics2D g)
    {
        g.transform(getTransform());
    }

    protected void paintImpl(Graphics2D graphics2D)
    {
        // Order matters: the background goes under the image, and the text is drawn last so it
        // stays on top.
        fillBackGround(graphics2D);

        drawImage(graphics2D);
        paintTextShape(graphics2D);

    }

    protected void fillBackGround(Graphics2D graphics2D)
    {
        Rectangle2D backgroundBounds;
        
        // Nothing is filled unless the label is highlighted or has a background color.
        if (highLight || Objects.nonNull(backgroundColor))
        {
            backgroundBounds = getBackgroundLabelBounds();
            
            // Null when there are no shapes, e.g. no origin.
            if (backgroundBounds != null)
            {
                Graphics2D clonedGraphics2D = (Graphics2D) graphics2D.create();
                clonedGraphics2D.setColor(getFillColor());
                clonedGraphics2D.fill(backgroundBounds);
                clonedGraphics2D.dispose();
            }
        }
    }
    
    protected Rectangle2D getBackgroundLabelBounds()
    {
        Rectangle2D backgroundBounds = null;
        
        for (Shape shape : getUntransformedShapes(true))
        {
            if (backgroundBounds==null)
            {
                backgroundBounds = shape.getBounds2D();
            }
            else
            {
                // Unions into the same rectangle, growing it in place to cover every shape.
                Rectangle2D.union(backgroundBounds, shape.getBounds2D(), backgroundBounds);
            }
            
        }
        
        return backgroundBounds;
    }
    
    protected Collection<Shape> getUntransformedShapes(boolean addTextShape)
    {
        build();
        
        List<Shape> shapes = new ArrayList<>(2);
        
        // Without an origin the list stays empty, even when a text shape exists.
        if (originPoint3d!=null)
        {
            Optional.ofNullable(getImageRectangle2D()).ifPresent(shapes::add);

            if (addTextShape)
            {
                Optional.ofNullable(textShape).map(J2DTextShape::getShape).ifPresent(shapes::add);
            }
        }
        
        return shapes;
    }
    
    private Rectangle2D getImageRectangle2D()
    {
        if (Objects.nonNull(image))
        {
            double height = image.getHeight(null) * scale;
            double width = image.getWidth(null) * scale;
        
            // Spans from the origin upward by the scaled height, matching the flipped drawing in
            // drawImage.
            return new Rectangle2D.Double(originPoint3d.getX(), originPoint3d.getY(), width, height);
        }

        return null;
    }

    protected Color getFillColor()
    {
        // Highlight wins over any background color.
        if (highLight)
        {
            return HIGHLIGHT_COLOR;
        }

        return getBackgroundColor();
    }

    protected void drawImage(Graphics2D graphics2D)
    {
        if (Objects.nonNull(image))
        {
            Graphics2D clonedGraphics2D = (Graphics2D) graphics2D.create();

            J2DUtil.graphicsSubstitution(this, graphics2D);

            // flip coordinate-system 
            AffineTransform tx = new AffineTransform();
            // The negative y scale turns the image upright in y-up space. With scale 0.5, origin
            // (10,20) and height 40, pixel row 0 lands at y 40 and row 40 at y 20, filling the
            // rectangle from getImageRectangle2D.
            tx.scale(scale, -scale);
            tx.translate(originPoint3d.getX() / scale, -originPoint3d.getY() / scale - image.getHeight(null));

            clonedGraphics2D.transform(tx);
            clonedGraphics2D.drawImage(image, 0, 0, null);
            clonedGraphics2D.dispose();
        }
    }

    protected void paintTextShape(Graphics2D graphics2D)
    {
        J2DView view;
        if (Objects.nonNull(textShape))
        {
            Graphics2D clonedGraphics2D = (Graphics2D) graphics2D.create();

            // The view comes from a rendering hint and may be null, which rules out the
            // contour-color choice.
            view = (J2DView) clonedGraphics2D.getRenderingHint(J2DView.KEY_J2DVIEW);

            // Colors are applied only when the graphics allows attributes; otherwise the text
            // keeps the color already set on the graphics.
            if (J2DUtil.isUseAttributes(graphics2D))
            {

                if (color != null)
                {
                    clonedGraphics2D.setColor(color);
                } else if (toggleColor && view != null)
                {
                    // With toggleColor, the text contrasts with the view background through the
                    // black-or-white helper.
                    clonedGraphics2D.setColor(J2DBoxNode.getContourColor(view.getBackground()));
                } else
                {
                    clonedGraphics2D.setColor(Color.BLACK);
                }
            }

            textShape.paint(clonedGraphics2D);
            clonedGraphics2D.dispose();
        }
    }

    @Override
    public J2DNode clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    /**
     * Replaces the drawn image for good, because it goes through setImage.
     */
    @Override
    public void substituteImage(Image image)
    {
        setImage(image);
    }
    
    @Override
    public void substituteColor(Color color)
    {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public void substituteStrokeWidth(float width)
    {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public void substituteIsShowLineStyle(boolean showLineStyle)
    {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public void substituteIsUseColor(boolean useColor)
    {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

}
