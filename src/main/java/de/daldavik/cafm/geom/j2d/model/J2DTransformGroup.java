/*
 * Holds a translation, a uniform scale and a rotation angle in radians, builds an AffineTransform
 * from them and applies it to a copy of the graphics before painting the children. Each setter
 * acts only when the value differs; it then clears cached bounds and fires its property change.
 * concatenate composes another group's values into this one.
 */
package de.daldavik.cafm.geom.j2d.model;

import de.daldavik.cafm.geom.j2d.model.properties.Transformable2D;
import de.daldavik.cafm.math.Math3D;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.Objects;
import java.util.Optional;

import javax.vecmath.Point3d;

public class J2DTransformGroup extends J2DGroup
		implements Transformable2D {

	public static final String PROPERTY_TRANSLATION = J2DTransformGroup.class.getName() + ".Translation";
	public static final String PROPERTY_SCALE = J2DTransformGroup.class.getName() + ".Scale";
	public static final String PROPERTY_ANGLE = J2DTransformGroup.class.getName() + ".Angle";
	
	private Point3d translationPoint3d = new Point3d();
	private double scale = 1.0;
	private double anrad = 0.0;
	
	public J2DTransformGroup() {
		super();
	}
	
	@Override
	public void paint(Graphics2D g) {
		if ( isVisible() ) {
			Graphics2D gg = (Graphics2D) g.create();
			// Transforming a copy leaves the caller's graphics unchanged for sibling nodes.
			gg.transform(getTransform());
			super.paint(gg);
			gg.dispose();
		}
	}
	
	@Override
	public AffineTransform getTransform() {
		Point3d point3d = getTranslation();
		// Scale and translation fill the matrix and rotate post-multiplies, so a point is rotated,
		// then scaled, then translated; only x and y of the translation are used. Example: scale
		// 2, angle π/2 and translation (1,0) map (1,0) to (0,1), then (0,2), then (1,2).
		AffineTransform tx = new AffineTransform(getScale().doubleValue(), 0.0, 
					0.0, getScale().doubleValue(), point3d.getX(), point3d.getY());
		tx.rotate(getAngle());
		
		return tx;
	}
	
	@Override
	public boolean setTranslation(Point3d newTranslation) {
		if ( ! Objects.equals(getTranslation(), newTranslation) ) {
			Point3d oldValue = translationPoint3d;
			// A null translation is stored as the origin, though the event still reports null as
			// the new value.
			translationPoint3d = Optional.ofNullable(newTranslation).orElse(new Point3d());
			invalidateBounds();
			firePropertyChanged(PROPERTY_TRANSLATION, oldValue, newTranslation);
			return true;
		}
		return false;
	}

	@Override
	public Point3d getTranslation() {
		return translationPoint3d;
	}

	@Override
	public boolean setScale(Double newScale) {
		if ( ! Objects.equals(getScale(), newScale) ) {
			double oldValue = scale;
			// newScale must not be null: Objects.equals reports a difference, and unboxing null
			// then throws.
			scale = newScale;
			invalidateBounds();
			firePropertyChanged(PROPERTY_SCALE, oldValue, scale);
			return true;
		}
		return false;
	}

	@Override
	public Double getScale() {
		return scale;
	}
	
	@Override
	public boolean setAngle(double newRadians) {
		// Exact comparison, so an angle that differs only by a multiple of 2π counts as a change.
		if ( getAngle() != newRadians ) {
			double oldValue = anrad;
			anrad = newRadians;
			invalidateBounds();
			firePropertyChanged(PROPERTY_ANGLE, oldValue, newRadians);
			return true;
		}
		return false;
	}

	@Override
	public double getAngle() {
		return anrad;
	}

	@Override
	public J2DNode clone() throws CloneNotSupportedException {
		J2DTransformGroup clonedTransformGroup = (J2DTransformGroup) super.clone();
		// The shallow copy already holds equal values, so these setters return false and fire
		// nothing.
		clonedTransformGroup.setAngle(getAngle());
		clonedTransformGroup.setScale(getScale());
		// The shallow copy shares the point, so it must be replaced directly.
		clonedTransformGroup.translationPoint3d = new Point3d(getTranslation());
		
		return clonedTransformGroup;
	}
	
	/**
	 * The translation of tg is turned by this node's angle (Math3D.rotZ takes degrees), scaled by this
	 * node's scale and then added.
	 * Scales multiply and angles add modulo 2π. Java's % keeps the sign, so a negative sum stays
	 * negative.
	 */
	public void concatenate(J2DTransformGroup tg) {
		// Concatenate the translation-vector
		Point3d tmpPoint3d = new Point3d(tg.getTranslation());
		Math3D.rotZ(tmpPoint3d, Math.toDegrees(getAngle()));
		tmpPoint3d.scale(getScale());
		// The translation is updated before scale and angle, so tg's offset is rotated and scaled
		// by this node's old values.
		setTranslation(Math3D.add(tmpPoint3d, getTranslation()));
			
		// Concatenate the scale-vector
		setScale(getScale() * tg.getScale());
			
		// Concatenate the angle-vector
		setAngle((getAngle() + tg.getAngle()) % (2.0 * Math.PI));
	}
}
