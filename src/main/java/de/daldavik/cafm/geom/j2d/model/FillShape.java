package de.daldavik.cafm.geom.j2d.model;

import de.daldavik.cafm.geom.j2d.model.properties.Graphics2DPaintable;
import de.daldavik.cafm.geom.j2d.util.J2DUtil;
import de.daldavik.cafm.geom.scene.properties.LineStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Optional;

/**
 * Klasse zum ausfüllen, bisher nur mit einer einfarbigen Farbe.
 * 
 */
public class FillShape implements Graphics2DPaintable, Shape
{
   public static final Color DEF_COLOR = Color.LIGHT_GRAY;
   public static final Color DEF_LINE_COLOR  = new Color( 53, 95, 146);

   /**
    * Null unless set; no constructor assigns it.
    */
   private Paint fillPaint;
   private LineStyle lineStyle;
   private String name;
   private boolean fill = true;
   private Shape shape;

   
   public FillShape () {
      // Outline in DEF_LINE_COLOR with width 1. Filling is switched on, but there is no fill
      // paint.
      this(DEF_LINE_COLOR, 1f);
   }
   
   public FillShape(Color color, float width, float... dashs) {
      setLineStyle(color, width, dashs);
   }

   public FillShape(LineStyle style) {
      this.lineStyle = style;
   }

   /**
    * Liefert die füllende Farbe für die Fläche
    * 
    * @return Farbe
    */
   public Paint getPaint() {
      return fillPaint;
   }

   /**
    * Setzt die füllende Farbe für die Fläche
    * 
    * @param fillColor
    *           Farbe
    */
   public void setPaint(Paint fillColor) {
      this.fillPaint = fillColor;
   }

   /**
    * Liefert zurück ob die Fläche gefüllt wird
    * 
    * @return true - Fläche gefüllt false - Fläche nicht gefüllt
    */
   public boolean isFill() {
      return fill;
   }

   /**
    * Setzt die Eigenschaft ob die Fläche gefüllt wird mit der Farbe
    * 
    * @param fill
    *           true - Fläche gefüllt false - Fläche nicht gefüllt
    */
   public void setFill(boolean fill) {
      this.fill = fill;
   }

   /**
    * Liefert die Liniendarstellung zurück, ohne den Wert gibt es keine
    * Linien
    * 
    * @return Liniendarstellung
    */
   public LineStyle getLineStyle() {
      return lineStyle;
   }

   /**
    * Setzt die Linien Eigenschaften
    * 
    * @param lineStyle
    *           die Darstellung
    */
   public void setLineStyle(LineStyle lineStyle) {
      this.lineStyle = lineStyle;
   }

   /**
    * Erzeugt eine Linendarstellung mit den angegebenen Eigenschaften
    * 
    * @param color
    *           Farbe
    * @param width
    *           Strichstärke
    * @param dashs
    *           Gestrichelte Linie
    */
   public void setLineStyle(Color color, float width, float... dashs) {
      this.lineStyle = new LineStyle(color, width, dashs);
   }



   /**
    * @return the name
    */
   public String getName() {
      return name;
   }

   /**
    * @param name
    *           the name to set
    */
   public void setName(String name) {
      this.name = name;
   }

   public void setShape(Shape shape) {
      this.shape = shape;
   }

   public Shape getShape() {
      return this.shape;
   }

   @Override
   public void paint(Graphics2D g) {
      // Paints into a copy of g so that paint and stroke changes stay out of the caller's context.
      // Nothing is drawn without a shape.
      Optional.ofNullable(getShape()).ifPresent(s -> {
         Graphics2D g2 = (Graphics2D)g.create();
         try {
            paint(g2, s);
         } finally {
            g2.dispose();
         }
      });
   }
   
   /**
    * Draws directly on g and leaves its paint and stroke changed. The fill is skipped where
    * J2DUtil.isUseAttributes(g) is false, as inside a J2DAttributesGroup. The outline is drawn
    * whenever a line style is set.
    */
   public void paint(Graphics2D g, Shape s) {
      if (isFill() && J2DUtil.isUseAttributes(g)) {
         g.setPaint(getPaint());
         g.fill(s);
      }
      // The outline comes after the fill so it stays on top.
      if (getLineStyle() != null) {
         new LineStyleWrapper(getLineStyle(), false).assignAttributes(g);
         g.draw(s);
      }
   }

   @Override
   public Rectangle getBounds() {
      // With no shape set, every Shape method answers null for bounds and path iterators and false
      // for containment and intersection tests.
      return Optional.ofNullable(getShape()).map(Shape::getBounds).orElse(null);
   }

   @Override
   public Rectangle2D getBounds2D() {
      return Optional.ofNullable(getShape()).map(Shape::getBounds2D).orElse(null);
   }

   @Override
   public boolean contains(double x, double y) {
      return Optional.ofNullable(getShape()).map(s -> s.contains( x, y)).orElse( false);
   }

   @Override
   public boolean contains(Point2D p) {
      return Optional.ofNullable(getShape()).map(s -> s.contains( p)).orElse( false);
   }

   @Override
   public boolean intersects( double x, double y, double w, double h) {
      return Optional.ofNullable(getShape()).map(s -> s.intersects( x, y, w, h)).orElse( false);
   }

   @Override
   public boolean intersects(Rectangle2D r) {
      return Optional.ofNullable(getShape()).map(s -> s.intersects( r)).orElse( false);
   }

   @Override
   public boolean contains( double x, double y, double w, double h) {
      return Optional.ofNullable(getShape()).map(s -> s.contains( x, y, w, h)).orElse( false);
   }

   @Override
   public boolean contains(Rectangle2D r) {
      return Optional.ofNullable(getShape()).map(s -> s.contains( r)).orElse( false);
   }

   @Override
   public PathIterator getPathIterator( AffineTransform at) {
      return Optional.ofNullable(getShape()).map(s -> s.getPathIterator( at)).orElse( null);
   }

   @Override
   public PathIterator getPathIterator( AffineTransform at, double flatness) {
      return Optional.ofNullable(getShape()).map(s -> s.getPathIterator( at, flatness)).orElse( null);
   }
   
   
}
