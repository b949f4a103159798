/*
 * Leaf that draws an SVG graphic, loaded once from a URL in the constructor, scaled into a given
 * size and placed relative to an origin point with the y axis mirrored. Bounds are computed from
 * origin and size through the node's full path transform and cached until size, origin or parent
 * change. Painting and outlines derive the same scale factors from the graphic's own bounds and
 * the target size.
 */
package de.daldavik.cafm.geom.j2d.model;

import de.daldavik.cafm.geom.j2d.util.J2DUtil;
import de.daldavik.core.ui.image.SVGIcon;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.net.URL;

import javax.vecmath.Point3d;

import org.apache.batik.ext.awt.RenderingHintsKeyExt;
import org.apache.batik.gvt.GraphicsNode;

public class J2DSVGNode extends J2DLeaf {

    private GraphicsNode graphicsNode;
    private Dimension size;
    private boolean aspectRatio;
    private Point3d originPoint3d;
    /**
     * Cached result of calculateBounds; null means it must be recomputed.
     */
    protected transient Rectangle2D tmpBounds = null;

    public J2DSVGNode(final URL url, final Dimension size) {
        this(url, size, true);
    }

    public J2DSVGNode(final URL url, final Dimension size,  final boolean aspectRatio) {
        this(url, size, aspectRatio, new Point3d());
    }

    public J2DSVGNode(final URL url, final Dimension size, final Point3d origin) {
        this(url, size, true, origin);
    }

    public J2DSVGNode(final URL url,
                      final Dimension size,
                      final boolean aspectRatio,
                      final Point3d origin) {

        // Size and origin are set before the graphic is loaded; their setters only clear the
        // cached bounds, so this order never touches graphicsNode.
        setSize(size);
        setAspectRatio(aspectRatio);
        setOrigin(origin);
        this.graphicsNode = SVGIcon.getSvgIcon(url);
    }

    public Dimension getSize() {
        return size;
    }

    public void setSize(final Dimension size) {
        this.size = size;
        invalidateBounds();
    }

    public boolean isAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(final boolean aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public Point3d getOrigin() {
        return originPoint3d;
    }

    public void setOrigin(final Point3d origin) {
        this.originPoint3d = origin;
        invalidateBounds();
    }

    @Override
    public Rectangle2D getBounds2D(final boolean addTextBounds) {
        Rectangle2D bounds = null;
        if (isVisible()) {
            if (isBoundsAutoCompute()) {
                if (tmpBounds == null) {
                    calculateBounds();
                }
                // The cached rectangle itself is returned, not a copy.
                bounds = tmpBounds;
            } else {
                bounds = super.getBounds2D(false);
            }
            // A visible node never yields null; missing bounds become an empty rectangle at 0,0.
            if (bounds == null) {
                bounds = new Rectangle2D.Double();
            }
        }
        return bounds;
    }

    @Override
    protected void invalidateBounds() {
        tmpBounds = null;
    }

    protected void calculateBounds() {

        // The local box spans x from −origin.x and y from origin.y over the size; e.g. origin (10,
        // 5) and size 40×20 give x −10..30 and y 5..25, which is then transformed and boxed.
        final Rectangle2D r = new Rectangle2D.Double(-originPoint3d.getX(), originPoint3d.getY(), size.getWidth(), size.getHeight());

        tmpBounds = getAffineTransform().createTransformedShape(r).getBounds2D();
    }

    @Override
    public void paint(final Graphics2D g) {
        if (isVisible() && !J2DUtil.isUseAttributes(g)) {
            // Forced attributes (selection, highlight, blink) draw the outline in their colour.
            g.draw(getOutline(new AffineTransform()));
        } else if (isVisible()) {
            final Rectangle2D r = graphicsNode.getBounds();
            // Scale maps the graphic's own bounds onto size; with aspect ratio kept, the smaller
            // factor is used for both, e.g. a 100×50 graphic into 40×40 gives 0.4 each and is
            // drawn 40×20.
            double xRatio = size.getWidth() / r.getWidth();
            double yRatio = size.getHeight() / r.getHeight();
            if (aspectRatio) {
                xRatio = yRatio = Math.min(xRatio, yRatio);
            }
            g.setRenderingHint(RenderingHintsKeyExt.KEY_TRANSCODING, "Printing");
            // The negative y scale mirrors the graphic vertically, with its top placed at origin.y
            // + height.
            SVGIcon.paintSvgIcon(g,
                                 graphicsNode,
                                 (int)(-originPoint3d.getX()),
                                 (int)(originPoint3d.getY()+size.getHeight()),
                                 xRatio,
                                 -yRatio);
        }
    }

    @Override
    public boolean intersects(final Rectangle2D rect) {
        // The graphic's own transform is swapped for the node's path transform during the test and
        // put back afterwards.
        AffineTransform at = graphicsNode.getTransform();
        graphicsNode.setTransform(getAffineTransform());
        boolean bRet = graphicsNode.intersects(rect);
        graphicsNode.setTransform(at);
        return bRet;
    }

    public Shape getOutline() {
      return getOutline(getAffineTransform());
    }

    protected Shape getOutline(AffineTransform at) {
        final Rectangle2D r = graphicsNode.getBounds();
        double xRatio = size.getWidth()/r.getWidth();
        double yRatio = size.getHeight()/r.getHeight();
        if (aspectRatio) {
            xRatio = yRatio = Math.min(xRatio,yRatio);
        }
        // The passed transform is changed in place; getOutline() passes a fresh one from
        // getAffineTransform, and paint passes an identity transform.
        at.translate(-originPoint3d.getX(), originPoint3d.getY()+size.getHeight());
        at.scale(xRatio, -yRatio);
        return at.createTransformedShape(graphicsNode.getOutline());
    }
}
