/*
 * Computes and applies translations that place a following node next to a leading node, along a
 * horizontal or vertical stacking direction, on the leader's head or foot side, and aligned across
 * that direction. The static stack methods do the arithmetic on two bounding rectangles: the
 * five-argument version positions and aligns, and the six-argument version adds a gap on top.
 * Stacker holds one configuration and applies it to nodes by adding the result to each follower's
 * existing translation. Chains of followers are built pairwise, with each moved node leading the
 * next.
 */
package de.daldavik.cafm.geom.j2d.util;

import de.daldavik.cafm.geom.j2d.model.J2DNode;
import de.daldavik.cafm.geom.j2d.model.J2DTransformGroup;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javax.vecmath.Point3d;

/**
 * generische Hilfsklasse zum "Stacken" von Knoten (J2DNodes) gegeneinader.
 */
public class J2DStacking {

	/**
	 * Ausrichtung des Nachfolgers quer zur Stapel-Richtung
	 * 
	 */
	public enum StackOrientation {HEADER, CENTER, FOOTER, NONE}
	
	/**
	 * Stapel-Richtung
	 * 
	 */
	public enum StackDirection {HORIZONTAL, VERTICAL}
	
	
	/**
	 * Stapel-Reihenfolge
	 * 
	 */
	public enum StackOrder {HEAD, FOOT}
	
	/**
	 * F&uuml;gt in der eingestellten Richtung folgende Objekte hinzu
	 *
	 */
	public static class Stacker {
		private StackDirection direction;
		// ob Folgeelement vor bzw. nach (unter, über) dem leadingen platziert wird
		private StackOrder order;
		private StackOrientation orientation;
		/**
		 * Gap between leader and follower; 0 means they touch.
		 */
		private double dist = 0;
		
		public Stacker(StackDirection direction, StackOrder order, StackOrientation orientation) {
			super();
			this.direction = direction;
			this.order = order;
			this.orientation = orientation;
		}
		
		public Point2D stack(Rectangle2D lBounds, Rectangle2D fBounds) {
			return J2DStacking.stack(lBounds, fBounds, direction, order, orientation, dist);
		}
		
		/**
		 * The computed offset is added to the follower's current translation rather than replacing
		 * it, and z is always reset to 0.
		 */
		public void stack(J2DNode leading, J2DTransformGroup following) {
			Point2D translation = stack(leading.getBounds2D(false), following.getBounds2D(false));
			Point3d oldTranslation = following.getTranslation();
			following.setTranslation(new Point3d(oldTranslation.getX()+translation.getX(), 
					oldTranslation.getY()+translation.getY(), 0));
		}
		
		/**
		 * Followers are placed in argument order, each against the one placed before it, so
		 * reordering the arguments changes the layout.
		 */
		public void stack(J2DNode leading, J2DTransformGroup... followers) {
			J2DNode curLeading = leading;
			for(J2DTransformGroup f : followers) {
				stack(curLeading, f);
				curLeading = f;
			}
		}
		
		/**
		 * The first node is left in place and only acts as leader; an empty or one-element list
		 * moves nothing.
		 */
		public void stack(List<? extends J2DTransformGroup> nodes) {
			J2DNode leading = null;
			for(J2DTransformGroup n : nodes)
				if(leading == null)
					leading = n;
				else {
					stack(leading, n);
					leading = n;
				}
		}
		
		public double getDist() {
			return dist;
		}
		public void setDist(double dist) {
			this.dist = dist;
		}
		public StackDirection getDirection() {
			return direction;
		}


		public void setDirection(StackDirection direction) {
			this.direction = direction;
		}


		public StackOrder getOrder() {
			return order;
		}


		public void setOrder(StackOrder order) {
			this.order = order;
		}


		public StackOrientation getOrientation() {
			return orientation;
		}


		public void setOrientation(StackOrientation orientation) {
			this.orientation = orientation;
		}
		
		
		
	}
	
	
	/**
	 * The gap pushes the follower further from the leader along the stacking direction; in
	 * vertical stacks FOOT lies below, so its gap is subtracted from y.
	 */
	public static Point2D stack(Rectangle2D lBounds, Rectangle2D fBounds,StackDirection direction, StackOrder order, StackOrientation orientation, double dist) {
		Point2D translation = stack(lBounds, fBounds, direction, order, orientation);
		// A zero distance leaves the translation unchanged; the orientation has no effect on the
		// gap.
		if(dist!=0) 
			if(direction.equals(StackDirection.HORIZONTAL))	// horizontaler Stapel
				switch(order) {
					case FOOT:
						translation.setLocation(translation.getX()+dist, translation.getY());
						break;
					case HEAD:
						translation.setLocation(translation.getX()-dist, translation.getY());
						break;
				}
			else			// vertikaler Stapel
				switch(order) {
					case FOOT:
						translation.setLocation(translation.getX(), translation.getY()-dist);
						break;
					case HEAD:
						translation.setLocation(translation.getX(), translation.getY()+dist);
						break;
				}
		return translation;
	}
	
	
	/**
	 * Example: leader [0,10]x[0,5], follower [2,6]x[1,3], HORIZONTAL, FOOT, CENTER: start (-2,-1),
	 * x becomes 10-2=8, y becomes 2.5-1-1=0.5, so the follower spans x 10..14 centered at y 2.5.
	 */
	public static Point2D stack(Rectangle2D lBounds, Rectangle2D fBounds,StackDirection direction, StackOrder order, StackOrientation orientation) {
		Point2D translation = new Point2D.Double();
		// If either rectangle is null, the result is (0,0) and nothing moves.
		if(lBounds != null && fBounds != null) {
			// bevor das Objekt relativ positioniert werden kann, muss es an den Ursprung versetzt werden
			translation.setLocation(-fBounds.getMinX(), -fBounds.getMinY());
			if(direction.equals(StackDirection.HORIZONTAL))	// horizontaler Stapel
				switch(order) {
					case FOOT:
						translation.setLocation(lBounds.getMaxX()+translation.getX(), translation.getY());
						break;
					case HEAD:
						translation.setLocation(lBounds.getMinX()-fBounds.getWidth()+translation.getX(), translation.getY());
						break;
				}
			else			// vertikaler Stapel
				switch(order) {
					case FOOT:
						translation.setLocation(translation.getX(), lBounds.getMinY()-fBounds.getHeight()+translation.getY());
						break;
					case HEAD:
						translation.setLocation(translation.getX(), lBounds.getMaxY()+translation.getY());
						break;
				}	
			// Alignment works across the stacking axis: horizontal stacks adjust y and vertical
			// stacks adjust x.
			if(direction.equals(StackDirection.HORIZONTAL))	// horizontaler Stapel	
				switch(orientation) {
					case CENTER:
						translation.setLocation(translation.getX(), lBounds.getCenterY()-fBounds.getHeight()*0.5+translation.getY());
						break;
					case FOOTER:
						translation.setLocation(translation.getX(), lBounds.getMinY()+translation.getY());
						break;
					case HEADER:
						translation.setLocation(translation.getX(), lBounds.getMaxY()-fBounds.getHeight()+translation.getY());
						break;
					// NONE sets the y translation to 0, discarding the origin offset, so the
					// follower keeps its cross-axis position.
					case NONE:
						translation.setLocation(translation.getX(), 0.0);
						break;
				}
			else
				switch(orientation) {					// vertikaler Stapel
					case CENTER:
						translation.setLocation(lBounds.getCenterX()-fBounds.getWidth()*0.5+translation.getX(), translation.getY());
						break;
					case FOOTER:
						translation.setLocation(lBounds.getMaxX()-fBounds.getWidth()+translation.getX(), translation.getY());
						break;
					case HEADER:
						translation.setLocation(lBounds.getMinX()+translation.getX(), translation.getY());
						break;
					// As in the horizontal case, NONE leaves the follower's x position untouched.
					case NONE:
						translation.setLocation(0.0, translation.getY());
						break;
				}
			
		}
		return translation;
	}
	
	/**
	 * Only the static methods and the nested Stacker are meant to be used, so no instance is
	 * created.
	 */
	private J2DStacking() {
		
	}
}
