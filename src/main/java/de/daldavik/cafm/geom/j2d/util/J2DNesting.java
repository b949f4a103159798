package de.daldavik.cafm.geom.j2d.util;

import de.daldavik.cafm.geom.j2d.model.J2DNode;
import de.daldavik.cafm.geom.j2d.model.J2DTransformGroup;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.vecmath.Point3d;

/**
 * generische Hilfsklasse zum "Nesten" von Knoten (J2DNodes) gegeneinader.
 */
public class J2DNesting {

	/**
	 * horizontale Ausrichtung des nesteden Objeckts
	 * 
	 */
	public enum HorizontalDirection {LEFT, RIGHT, CENTER, NONE}

	
	/**
	 * vertikale Ausrichtung des nesteden Objeckts
	 * 
	 */
	public enum VerticalDirection {TOP, BOTTOM, CENTER, NONE}
	
	
	public static class Nester {
		private HorizontalDirection horizontal;
		private VerticalDirection vertical;
		private double horizontalDist = 0;
		private double verticalDist = 0;
		
		public Nester(HorizontalDirection horizontal, VerticalDirection vertical) {
			super();
			this.horizontal = horizontal;
			this.vertical = vertical;
		}

		public HorizontalDirection getHorizontal() {
			return horizontal;
		}

		public void setHorizontal(HorizontalDirection horizontal) {
			this.horizontal = horizontal;
		}

		public VerticalDirection getVertical() {
			return vertical;
		}

		public void setVertical(VerticalDirection vertical) {
			this.vertical = vertical;
		}

		public double getHorizontalDist() {
			return horizontalDist;
		}

		public void setHorizontalDist(double horizontalDist) {
			this.horizontalDist = horizontalDist;
		}

		public double getVerticalDist() {
			return verticalDist;
		}

		public void setVerticalDist(double verticalDist) {
			this.verticalDist = verticalDist;
		}

		/**
		 * Returns a translation delta to add to the egg's current position, not an absolute
		 * position.
		 */
		public Point2D nest(Rectangle2D nest, Rectangle2D egg) {
			return J2DNesting.nest(nest, egg, horizontal, vertical, horizontalDist, verticalDist);
		}
		
		/**
		 * Verschiebt den Knoten egg um die berechnete Translation relativ zum Knoten nest.
		 */
		public void nest(J2DNode nest, J2DTransformGroup egg) {
			// The delta is added to the existing translation. The z component is always reset to
			// 0.
			Point2D translation = nest(nest.getBounds2D(false), egg.getBounds2D(false));
			Point3d oldTranslation = egg.getTranslation();
			egg.setTranslation(new Point3d(oldTranslation.getX()+translation.getX(),
					oldTranslation.getY()+translation.getY(),
					0.0));
		}
		
		
	}
	
	/**
	 * "Nesten" des Rechtecks egg gegen das Rechteck nest. Die resultierende Translation wird berechnet 
	 * und zurückgegeben; die Abstände verschieben das Ergebnis von der Kante weg nach innen
	 * @param nest	umgebendes Rechteck
	 * @param egg 	einzupassendes Rechteck
	 */
	public static Point2D nest(Rectangle2D nest, Rectangle2D egg, HorizontalDirection horizontal, VerticalDirection vertical, double horDist, double vertDist) {
		Point2D translation = nest(nest, egg, horizontal, vertical);
		// Distances only act on edge alignments; CENTER and NONE ignore them. LEFT and BOTTOM add
		// the distance and RIGHT and TOP subtract it, so a positive value moves the egg inward
		// from the aligned edge. Example: RIGHT with horDist 5 puts the egg's right edge 5 units
		// left of the nest's right edge.
		if(horDist!=0)
			switch(horizontal) {
				case LEFT:
					translation.setLocation(translation.getX()+horDist, translation.getY());
					break;
				case RIGHT:
					translation.setLocation(translation.getX()-horDist, translation.getY());
					break;
			}
		if(vertDist!=0)
			switch(vertical) {
				case BOTTOM:
					translation.setLocation(translation.getX(), translation.getY()+vertDist);
					break;
				case TOP:
					translation.setLocation(translation.getX(), translation.getY()-vertDist);
					break;
		}
		return translation;
	}
	
	/**
	 * "Nesten" des Rechtecks egg gegen das Rechteck nest. Die resultierende Translation wird berechnet 
	 * und zurückgegeben
	 * @param nest	umgebendes Rechteck
	 * @param egg 	einzupassendes Rechteck
	 */
	public static Point2D nest(Rectangle2D nest, Rectangle2D egg, HorizontalDirection horizontal, VerticalDirection vertical) {
		
		// Startwert für egg ist (0,0). Versatz negieren, um die Bounds im lokalen Koordinatensystem zu haben 
		Point2D translation = new Point2D.Double(-egg.getMinX(), -egg.getMinY());
		// Each case adds the target position of the egg's min corner to the origin offset.
		// Example: nest x 0..100, egg x 30..50 (width 20), RIGHT gives -30 + 100 - 20 = 50, so the
		// egg ends at 80..100. NONE writes 0, which leaves that axis unmoved instead of snapping
		// the egg to the origin. A null direction makes the switch throw NullPointerException.
		switch(horizontal) {
			case LEFT:
				translation.setLocation(nest.getMinX()+translation.getX(), translation.getY());
				break;
			case RIGHT:
				translation.setLocation(nest.getMaxX()-egg.getWidth()+translation.getX(), translation.getY());
				break;
			case CENTER:
				translation.setLocation(nest.getCenterX()-0.5*egg.getWidth()+translation.getX(), translation.getY());
				break;
			case NONE:
				translation.setLocation(0.0, translation.getY());
				break;
		}
		// BOTTOM aligns the minimum y and TOP the maximum y, so y is taken to grow upward.
		switch(vertical) {
			case BOTTOM:
				translation.setLocation(translation.getX(), nest.getMinY()+translation.getY());
				break;
			case TOP:
				translation.setLocation(translation.getX(), nest.getMaxY()-egg.getHeight()+translation.getY());
				break;
			case CENTER:
				translation.setLocation(translation.getX(), nest.getCenterY()-0.5*egg.getHeight()+translation.getY());
				break;
			case NONE:
				translation.setLocation(translation.getX(), 0.0);
				break;
		}
		return translation;
	}
}
