/*
 * Holds an ordered list of AWT shapes on a transform node and paints, bounds and hit-tests them in
 * list order. Each mutator creates the list on first use, clears the cached bounds and fires a
 * shape property change. getBounds2D rebuilds that cache through calculateBounds only while it is
 * null. An optional attributes object styles a copy of the graphics before the shapes are drawn,
 * and the inner handler re-fires its changes as attribute changes of this node. A clone gets its
 * own shape list but uses the same attributes object.
 */
package de.daldavik.cafm.geom.j2d.model;

import de.daldavik.cafm.geom.j2d.model.properties.Graphics2DPaintable;
import de.daldavik.lang.util.iterator.ListIterator;
import de.daldavik.lang.util.iterator.NullIterator;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A transformable node that paints a list of shapes.
 * 
 */
public class J2DShape extends J2DTransformGroup
		implements J2DAttributable {

	/** Property for the shape. */
	public static final String PROPERTY_SHAPE = J2DShape.class.getName() + ".Shape";
	/** Property for the attributes. */
	public static final String PROPERTY_ATTRIBUTES = J2DShape.class.getName() + ".Attributes";
	/** Property for the attribute-usage. */
	public static final String PROPERTY_USE_ATTRIBUTES = J2DShape.class.getName() + ".UseAttributes";

	/** The drawing-shapes. */
	private List<Shape> shapes = null;
	/** The style for the shape. */
	private J2DAttributes attributes = null;
	/** Handles the attributes. */
	private transient Handler handler = new Handler();
	
	/** Used for calculating the bounding box of the shape. */
	protected transient Rectangle2D tmpBounds = null;
	
	/**
	 * Creates an instance of J2DShape.
	 */
	public J2DShape() {
		super();
	}
	
	/**
	 * Creates an instance of J2DShape.
	 * 
	 * @param shape the shape.
	 */
	public J2DShape(Shape ... shape) {
		super();
		
		// The varargs shapes are appended in the given order; with no arguments the list is still
		// created, empty, and an event is still fired.
		addShape(shape);
	}

	@Override
	public void paint(Graphics2D g) {
		if (isVisible()) {
			// Attributes are assigned to a copy, so stroke and colour changes stay out of the
			// caller's graphics; the copy is disposed after painting.
			g = (Graphics2D) g.create();
			J2DAttributes s = getAttributes();
			if (s != null) {
				s.assignAttributes(g);
			}
			paintShapes(g);
			g.dispose();
		}
	}

	protected void paintShapes(Graphics2D g) {
		for (Shape s : getListIterable()) {
			try {
				// A shape that throws while drawing is skipped, so the remaining shapes are still
				// painted.
				paint(g, s);
			} catch (Exception ex) {
				// Ignore it.
			}
		}
	}

	protected void paint(Graphics2D g, Shape shape) {
		// Shapes that can paint themselves do their own drawing; any other shape is drawn as an
		// outline with the current stroke, never filled.
		if (shape instanceof Graphics2DPaintable) {
			((Graphics2DPaintable) shape).paint(g);
		} else {
			g.draw(shape);
		}
	}

	public void addShape(Shape... shapes) {
		checkShapes();
		this.shapes.addAll(Arrays.asList(shapes));
		invalidateBounds();
		firePropertyChanged(PROPERTY_SHAPE, null, shapes);
	}

	public void insertShape(Shape shape, int idx) {
		checkShapes();
		// idx may range from 0 to the current size; outside that, ArrayList throws
		// IndexOutOfBoundsException.
		this.shapes.add(idx, shape);
		invalidateBounds();
		firePropertyChanged(PROPERTY_SHAPE, null, shape);
	}

	public void setShape(Shape shape, int idx) {
		checkShapes();
		// The old shape is read first so the event can carry it; idx must name an existing
		// position.
		Shape oldShape = getShape(idx);
		this.shapes.set(idx, shape);
		invalidateBounds();
		firePropertyChanged(PROPERTY_SHAPE, oldShape, shape);
	}

	public void removeShape(Shape shape) {
		// Only an actual removal of the first equal shape invalidates bounds and fires; an absent
		// shape, or a list never created, changes nothing.
		if ((shapes != null) && (shapes.remove(shape))) {
			invalidateBounds();
			firePropertyChanged(PROPERTY_SHAPE, shape, null);
		}
	}
	
	public void removeAllShapes() {
		for (Shape ch : getIterable()) {
			// Shapes are removed one at a time, so each removal fires its own event.
			removeShape(ch);
		}
	}

	public int countShapes() {
		return (this.shapes != null) ? this.shapes.size() : 0;
	}

	public int indexOfShape(Shape shape) {
		int iRet = -1;
		if (this.shapes != null) {
			iRet = this.shapes.indexOf(shape);
		}
		return iRet;
	}

	public Shape getShape(int idx) {
		Shape shape = null;
		// Returns null when no shape was ever added, but an invalid index on an existing list
		// throws.
		if (this.shapes != null) {
			shape = this.shapes.get(idx);
		}
		return shape;
	}

	private void checkShapes() {
		if (this.shapes == null) {
			this.shapes = new ArrayList<Shape>(2);
		}
	}
	
	/**
	 * Return an Iterable-instance in order to iterate over the shapes of this
	 * node.
	 * 
	 * @return the iterable instance.
	 */
	public Iterable<Shape> getIterable() {
		return (this.shapes != null) ? new ListIterator<Shape>(this.shapes) : new NullIterator<Shape>();
	}
	
	/**
	 * Returns a list iterator in order to iterate over the shapes of this
	 * node.
	 * 
	 * @return the iterable instance.
	 */
	protected Iterable<Shape> getListIterable() {
		return (this.shapes != null) ? new ListIterator<Shape>(this.shapes) : new NullIterator<Shape>(); 
	}

	@Override
	public J2DAttributes getAttributes() {
		return attributes;
	}

	/**
	 * Sets the attributes.
	 * 
	 * @param attributes the attributes.
	 */
	@Override
	public void setAttributes(J2DAttributes attributes) {
		if (this.attributes != null) {
			this.attributes.removePropertyChangeListener(handler);
		}
		J2DAttributes oldValue = this.attributes;
		this.attributes = attributes;
		if (this.attributes != null) {
			this.attributes.addPropertyChangeListener(handler);
		}
		firePropertyChanged(PROPERTY_ATTRIBUTES, oldValue, attributes);
	}
	
	@Override
	public Rectangle2D getBounds2D(boolean addTextBounds) {
		Rectangle2D bounds = null;
		// An invisible node reports null bounds. A visible node that has neither computed nor
		// stored bounds reports an empty rectangle at the origin.
		if (isVisible()) {
			if (isBoundsAutoCompute()) {
				if ( tmpBounds == null ) {
					calculateBounds();
				}
				bounds = tmpBounds;
			} else {
				bounds = super.getBounds2D(false);
			}

			if (bounds == null) {
				bounds = new Rectangle2D.Double();
			}
		}
		
		return bounds;
	}
	
	@Override
	protected void invalidateBounds() {
		// Dropping the cache makes the next getBounds2D recompute it from all shapes.
		tmpBounds = null;
	}
	
	/**
	 * Calculates the bounds for all shapes of this node.
	 */
	protected void calculateBounds() {
		if (shapes != null) {
			// Each shape is measured after getAffineTransform is applied. The first bounds object
			// becomes the accumulator and is grown in place: boxes (0,0,10,10) and (20,5,5,5) give
			// (0,0,25,10). With no list, tmpBounds stays null.
			AffineTransform at = getAffineTransform();
			for (Shape s : getListIterable()) {
				s = at.createTransformedShape(s);
				Rectangle2D b = s.getBounds2D();
				if (tmpBounds == null) {
					tmpBounds = b;
				} else {
					Rectangle2D.union(tmpBounds, b, tmpBounds);
				}
			}
		}
	}
	
	@Override
	public boolean intersects(Rectangle2D rect) {
		boolean bRet = false;
		AffineTransform at = getAffineTransform();
		// Stops at the first transformed shape that meets rect; an empty list gives false, and
		// visibility is not checked.
		for (Shape s : getListIterable()) {
			s = at.createTransformedShape(s);
			if (s.intersects(rect)) {
				bRet = true;
				break;
			}
		}
		return bRet;
	}
	
	@Override
	public J2DNode clone() throws CloneNotSupportedException {
		J2DShape node = (J2DShape) super.clone();
		// The attributes object is shared with the clone, not copied.
		node.attributes = attributes;
		if (attributes != null) {
			attributes.addPropertyChangeListener(node.handler);
		}
		// The clone gets its own list, so adding or removing shapes on one node leaves the other's
		// list alone, while the Shape objects themselves are shared.
		node.shapes = (shapes != null) ? new ArrayList<Shape>(shapes) : null;
		return node;
	}

	/**
	 * Handles property changes.
	 */
	private class Handler
			implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Only events from an attributes object are re-fired, as attribute changes of this
			// node carrying the original old and new values.
			if ( evt.getSource() instanceof J2DAttributes ) {
				firePropertyChanged(PROPERTY_ATTRIBUTES, evt.getOldValue(), evt.getNewValue());
			}
		}
		
	}
}
