/*
 * A node that draws an ellipse outline through the node's affine transform. paint transforms a
 * fresh copy of the ellipse and draws it on a disposable copy of the graphics, using whatever
 * paint and stroke the caller set. Size and position queries read the stored ellipse directly.
 */
package de.daldavik.cafm.geom.j2d.model;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class J2DEllipse extends J2DTransformGroup
{
   private final Ellipse2D ellipse;
   
   public J2DEllipse(Ellipse2D ellipse)
   {
      this.ellipse = ellipse;
   }
   
   @Override
   public void paint(Graphics2D g)
   {
      Graphics2D gCopy = (Graphics2D) g.create();
      
      // Transformation dieses Knotens auf eine Kopie der Ellipse anwenden und zeichnen
      AffineTransform at = this.getAffineTransform();
      Ellipse2D copy = new Ellipse2D.Double(ellipse.getX(), ellipse.getY(), ellipse.getWidth(), ellipse.getHeight());
      
      // createTransformedShape returns a new shape, so the node's transform changes only what is
      // drawn, never the stored ellipse.
      gCopy.draw(at.createTransformedShape(copy));
      gCopy.dispose();
   }
   
   public Ellipse2D getEllipse()
   {
      return ellipse;
   }
   
   public Point2D getLocation()
   {
      // The location is the top-left corner of the ellipse's framing rectangle, not its center.
      return new Point2D.Double(ellipse.getX(), ellipse.getY());
   }
   
   public Point2D getCenterLocation()
   {
      return new Point2D.Double(ellipse.getCenterX(), ellipse.getCenterY());
   }
   
   @Override
   public boolean intersects(Rectangle2D rect)
   {
      // TODO neu implementieren
      throw new UnsupportedOperationException("Not supported yet.");
   }
   
   public double getHeight()
   {
      return ellipse.getHeight();
   }
   
   public double getWidth()
   {
      return ellipse.getWidth();
   }
   
   @Override
   public J2DNode clone() throws CloneNotSupportedException
   {
      // newInstance gives the copy its own ellipse.
      return super.clone();
   }
   
   @Override
   protected J2DNode newInstance() throws InstantiationException, IllegalAccessException
   {
      return new J2DEllipse((Ellipse2D) ellipse.clone());
   }
   
   @Override
   public Rectangle2D getBounds2D(boolean addTextBounds)
   {
      // The bounds come from the stored ellipse without applying this node's transform, and
      // addTextBounds has no effect here.
      return ellipse.getBounds2D();
   }
}
