/*
 * Builds a 2D pickable node from a rectangle outline plus any further filled shapes, all scaled by
 * a resolution factor. Shapes are built lazily: build() creates the list once, and getShapes,
 * getFillShapes, addShape and paint all call it first. Painting applies the node transform on a
 * cloned Graphics2D, then draws each FillShape in insertion order. A static helper picks black or
 * white contour colors from a background brightness.
 */
package de.daldavik.cafm.geom.j2d.model.schema;

import de.daldavik.cafm.geom.j2d.model.FillShape;
import de.daldavik.cafm.geom.j2d.model.J2DPickable;
import de.daldavik.cafm.geom.j2d.util.J2DUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class J2DBoxNode extends J2DPickable {

    /**
     * Scale factor applied to every shape as it is added.
     */
    private double resolution;
    /**
     * Null until the first build(); after that it is never rebuilt.
     */
    protected List<FillShape> shapes;
    protected Rectangle2D rect;
    /**
     * The unfilled outline of rect; buildShapes always adds it first.
     */
    protected FillShape rectBox;

    public J2DBoxNode(Rectangle2D rect, Color color, float lineWidth, double resolution) {
        this.rect = rect;
        this.resolution = resolution;
        // A null color falls back to the FillShape default line color.
        if (color == null) {
        	color = FillShape.DEF_LINE_COLOR;
        }
        rectBox = new FillShape(color, lineWidth);
        rectBox.setFill(false);
    }

    public J2DBoxNode(Rectangle2D rect, double resolution) {
        this(rect, null, 1.0F, resolution);
    }

    /**
     * Returns shapes already scaled by resolution and then mapped through the node transform; null
     * shapes are skipped. It is never null, because build() always creates the list.
     */
    @Override
    public Shape[] getShapes() {
        Shape[] shapeArray = null;
        build();
        if (shapes != null) {
            AffineTransform at = getAffineTransform();
            shapeArray = shapes.stream().map(s -> s.getShape()).filter(s -> s != null).
                    map(s -> at.createTransformedShape(s)).collect(Collectors.toList()).toArray(new Shape[0]);
        }
        return shapeArray;
    }

    public Collection<FillShape> getFillShapes() {
        build();
        return shapes;
    }

    @Override
    public void build() {
        // The null check makes building happen once; later changes to rect are not picked up.
        if (shapes == null) {
            shapes = new ArrayList<>(2);
            buildShapes();
        }
    }

    public FillShape getRectBox() {
        return rectBox;
    }

    /**
     * Returns a copy, so callers cannot move the node's rectangle through it.
     */
    public Rectangle2D getBoxRectangle() {
        return new Rectangle2D.Double(rect.getX(), rect.getY(),
                rect.getWidth(), rect.getHeight());
    }

    protected void buildShapes() {
        addShape(rectBox, rect);
    }
    
    /**
     * Scales gp by resolution about the origin, e.g. resolution 2 maps rectangle (1,1,3,4) to
     * (2,2,6,8). The scaled shape is stored in box and box is appended.
     */
    public void addShape(FillShape box, Shape gp)
    {
        AffineTransform at;
        
        at = new AffineTransform();
        at.scale(resolution, resolution);

        // Needed so the list exists; on a first call this also runs buildShapes, so rectBox lands
        // in the list before box.
        build();
        box.setShape(at.createTransformedShape(gp));

        shapes.add(box);        
    }

    /**
     * Builds a FillShape with the given line and inside paint, then adds it through the scaling
     * path above.
     */
    protected void addShape(Shape rect, Paint insidePaint, Color lineColor, float lineWidth) {
        FillShape box;

        box = new FillShape(lineColor, lineWidth);
        box.setPaint(insidePaint);

        addShape(box, rect);
    }

    @Override
    public void paint(Graphics2D graphics2D) {
        if (isVisible()) {
            Graphics2D clonedGraphics2D;

            build();

            // Drawing on a clone keeps the caller's transform and attributes unchanged for later
            // nodes.
            clonedGraphics2D = (Graphics2D) graphics2D.create();

            J2DUtil.graphicsSubstitution(this, clonedGraphics2D);

            clonedGraphics2D.transform(getTransform());

            paintShapes(clonedGraphics2D);
            // The superclass paints with the original, untransformed graphics, not the clone.
            super.paint(graphics2D);

            clonedGraphics2D.dispose();
        }

    }

    protected void paintShapes(Graphics2D g) {
        if (shapes != null) {
            for (FillShape nb : shapes) {
                nb.paint(g);
            }
        }
    }

    /**
     * Chooses black on bright backgrounds and white otherwise. RGB (200,200,100) sums to 500, over
     * 450, so black; (100,150,200) sums to exactly 450, so white.
     */
    public static Color getContourColor(Color bgColor) {
        Color color;

        color = Color.WHITE;

        if (bgColor.getRed() + bgColor.getGreen() + bgColor.getBlue() > 450) {

            color = Color.BLACK;
        }

        return color;
    }
}
