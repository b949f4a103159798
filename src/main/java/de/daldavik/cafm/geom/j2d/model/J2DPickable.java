package de.daldavik.cafm.geom.j2d.model;

import de.daldavik.cafm.geom.j2d.view.picking.Pickable2D;
import de.daldavik.core.util.function.Invalidatable;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.Objects;
import java.util.function.BiFunction;

/**
 * Bounds of pickables are always computed from getShapes(). Explicit bounds and switching
 * auto-computation off are rejected.
 */
public abstract class J2DPickable extends J2DTransformGroup implements Pickable2D, Invalidatable {

    public static final String PROPERTY_INVALIDATE = J2DPickable.class.getName() + "#INVALIDATE";
    private boolean pickable = true;
    /**
     * Returns x unless x is exactly 0.0, otherwise y.
     */
    private static final BiFunction<Double, Double, Double> NONZERO = (x,y)-> 0.0 != x ? x : y;

    /**
     * A separate cache from J2DNode's private bounds, cleared by invalidateBounds().
     */
    private transient Rectangle2D bounds = null;

    @Override
    public void invalidate() {
        final boolean wasNull = Objects.isNull(bounds);
            invalidateBounds();
        // The values say whether the cache was empty before and after. When it was already empty,
        // both are true and PropertyChangeSupport suppresses the event, locally and at the root.
        firePropertyChanged(PROPERTY_INVALIDATE, wasNull, Objects.isNull(bounds));
    }

    @Override
    protected void invalidateBounds() {
            super.invalidateBounds();
            bounds = null;
    }

    @Override
    public boolean intersects(final Rectangle2D testRectangle2D) {
        final Shape[] shapes = getShapes();
        if (Objects.nonNull(shapes)) {
            for (final Shape shape : shapes) {
                if (Objects.nonNull(shape) && shape.intersects(testRectangle2D)) {
                    return true;
                }
            }
        }
        return false;
    }

    // OVERRIDDEN from J2DNode
    @Override
    public Rectangle2D getBounds2D(final boolean addTextBounds) {
            // Invisible or non-pickable nodes report null. Without a cached value, the union of
            // the shapes is recomputed on every call and not stored here.
            if (isVisible() && isPickable()) {
                if (bounds != null) {
                    return bounds;
                } else {
                    return getShapeBounds(getShapes());
                }
            } else {
                return null;
            }
    }

    /**
     * Liefert die Bounds von einem Array von Shapes.
     * @param shapes Die Shapes, deren Bounds vereinigt werden.
     * @return Die vereinigten Bounds oder null, wenn keine nicht-leeren Shapes vorhanden sind.
     */
    protected Rectangle2D getShapeBounds(final Shape... shapes) {
        Rectangle2D boundsRectangle2D = null;
        if (Objects.nonNull(shapes)) {
            for (final Shape area : shapes) {
                if (Objects.nonNull(area)) {
                    Rectangle2D shapeRectangle2D = area.getBounds2D();
                    // Only a zero-size rectangle at the origin is skipped. A point at (5,3) is
                    // kept and becomes (5, 3, ~0.01, ~0.01). A horizontal line of width 10 gets
                    // height ~0.01. (double) 0.01f is about 0.0099999998.
                    if (!isEmptyRectangle2D(shapeRectangle2D)) {
                        // Breite bzw. Höhe 0 wird durch eine minimale Ausdehnung ersetzt.
                        shapeRectangle2D.setRect(shapeRectangle2D.getX(),
                                shapeRectangle2D.getY(),
                                NONZERO.apply(shapeRectangle2D.getWidth(), (double) 0.01f),
                                NONZERO.apply(shapeRectangle2D.getHeight(), (double) 0.01f));
                        if (Objects.isNull(boundsRectangle2D)) {
                            boundsRectangle2D = shapeRectangle2D;
                        } else {
                            // The union is written into the rectangle returned by the first
                            // non-empty shape's getBounds2D().
                            Rectangle2D.union(boundsRectangle2D, shapeRectangle2D, boundsRectangle2D);
                        }
                    }
                }
            }
        }
        return boundsRectangle2D;
    }

    /**
     * Prüft ob ein {@link Rectangle2D} leer ist. Dies ist der Fall, wenn es null ist oder
     * Breite, Höhe sowie Position alle 0.0 d sind.
     *
     * @param rectangle2D The {@link Rectangle2D} to check.
     *
     * @return <code>true</code> if the given <code>Rectangle2D</code> is null or its x, y, width
     * and height are all 0.0d; <code>false</code> otherwise.
     */
    private boolean isEmptyRectangle2D(final Rectangle2D rectangle2D) {
        if (Objects.isNull(rectangle2D)) {
            return true;
        }
        if (rectangle2D.getWidth() == 0.0 && rectangle2D.getHeight() == 0.0) {
            return rectangle2D.getX() == 0.0 && rectangle2D.getY() == 0.0;
        }
        return false;

    }

    @Override
    public void setBounds(final Rectangle2D bounds) {
        throw new UnsupportedOperationException("The boundaries are calculated automatically.");
    }

    /**
     * Die Bounds dieser grafischen Komponente werden immer automatisch berechnet; ein Abschalten
     * der automatischen Berechnung ist nicht möglich.
     *
     * @param boundsAutoCompute Muss true sein, bei false wird eine
     * {@link UnsupportedOperationException} geworfen.
     */
    @Override
    public void setBoundsAutoCompute(final boolean boundsAutoCompute) {
        // true is accepted silently and fires no event.
        if (!boundsAutoCompute) {
            throw new UnsupportedOperationException("The boundaries are always calculated automatically.");
        }
   }

    @Override
    public J2DNode clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean isPickable() {
        return pickable;
    }

    @Override
    public void setPickable(final boolean b) {
        // No property change is fired for pickability.
        if (pickable != b) {
            pickable = b;
        }
    }
}
