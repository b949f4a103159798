/*
 * Holds the paint, line attributes and composite used to draw J2D geometry, and applies them to a
 * Graphics2D. The one-argument assignAttributes acts only when J2DUtil reports that attributes are
 * in use, and derives the stroke from zoom, locality-scale and stroke-rendering hints. The
 * two-argument form installs paint, stroke and composite and records the previous values in a
 * RememberAttributes; restoreAttributes puts those values back, so the two calls belong together
 * on the same graphics. Setters notify PropertyChangeListeners through a change support that
 * exists only once a listener has been added.
 */
package de.daldavik.cafm.geom.j2d.model;

import de.daldavik.cafm.geom.j2d.util.J2DUtil;
import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.cafm.geom.j2d.view.rendering.StrokeRendering;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Objects;

/**
 * Klasse zum Beschreiben grundlegender Zeichenattribute für J2D-Geometriegruppen und -Elemente (Linienfarbe, Linienart
 * etc.).<br>
 * 
 */
public class J2DAttributes {
   /**
    * Kept for listeners of the color property; setColor fires it in addition to PROPERTY_PAINT.
    */
   @Deprecated
   public static final String PROPERTY_COLOR    = J2DAttributes.class.getName() + ".Color";
   public static final String PROPERTY_PAINT    = J2DAttributes.class.getName() + ".Paint";
   public static final String PROPERTY_COMPOSITE    = J2DAttributes.class.getName() + ".Composite";
   public static final String PROPERTY_LINEATTRIBUTES = J2DAttributes.class.getName() + ".LineAttributes";

   /**
    * One instance is shared by every caller of getAlternateAttributes, so changing it through its
    * setters affects all drawing that uses alternate attributes.
    */
   private static final J2DAttributes alternateAttributes = new J2DAttributes(Color.YELLOW, new J2DLineAttributes(1,0));

   /**
    * Created by checkPropertyChangeSupport when the first listener is added; while it is null,
    * firePropertyChanged does nothing, so the setter calls made by the constructors notify no one.
    */
   private PropertyChangeSupport propertyChangeSupport        = null;

   private Paint paint                  = Color.WHITE;
   private J2DLineAttributes lineAttributes = new J2DLineAttributes();
   /**
    * null means both assignAttributes forms leave the graphics composite untouched.
    */
   private Composite composite = null;
   
   
   
   public J2DAttributes() {
   }
   
   
   
   public J2DAttributes(Paint paint) {
      setPaint(paint);
   }
   
   public J2DAttributes(Paint paint, J2DLineAttributes lineAttr) {
      init(paint, lineAttr);
   }

   private void init(Paint paint, J2DLineAttributes lineAttr) {
      setPaint(paint);
      setLineAttributes(lineAttr);
   }

   // -------------------------------------------------------------------------
   public static J2DAttributes getAlternateAttributes() {
      return alternateAttributes;
   }

   /**
    * Initialisiert das Graphics2D-Objekt nur mit den dem Aufrufer bekannten relevanten Attributen
    * 
    * @param g das Graphics2D-Objekt
    */
   public void assignAttributes(Graphics2D g) {
      // When attributes are switched off, the graphics keep their current stroke and paint.
      // J2DAttributesGroup switches them off with J2DUtil.setUseAttributes(g, false) after
      // applying its own attributes.
      if (J2DUtil.isUseAttributes(g)) {
         double scale = 1d;
         double localityScale = 1d;
         boolean strokeRendering = true;

         Object aHint = g.getRenderingHint(J2DView.KEY_J2DVIEW_LOCALITY_COMPONENT_SCALE);
         if (aHint instanceof Double) {
            localityScale = (double)aHint;
         }
         Object zHint = g.getRenderingHint(J2DView.KEY_J2DVIEW_ZOOM);
         if (zHint instanceof Double) {
            // The locality scale takes effect only when a zoom hint is present; on its own it
            // leaves scale at 1. E.g. zoom 4 and locality 0.5 give a scale of 2.
            scale = ((double)zHint) * localityScale;
         }

         Object srHint = g.getRenderingHint(J2DView.KEY_J2DVIEW_RENDER_STROKE);
         if (srHint instanceof StrokeRendering) {
            // Stroke rendering stays on unless the hint is a StrokeRendering value other than
            // RENDER_STROKE_ON.
            strokeRendering = srHint == StrokeRendering.RENDER_STROKE_ON;
         }

         if (strokeRendering) {
            g.setStroke(lineAttributes.getStroke(scale));
         }
         else {
            // With stroke rendering off, the width is divided by the scale, so width 2 at scale 4
            // becomes a 0.5-unit solid BasicStroke with default cap and join.
            g.setStroke(new BasicStroke((float)(lineAttributes.getWidth() / scale)));
         }
         g.setPaint(paint);
      }
   }

   /**
    * Initialisiert das Graphics2D-Objekt und liefert ein RememberAttributes-Objekt zurück
    * 
    * @param g das Graphics2D-Objekt
    * @param useAlternateAttributes Boolean zur Auswahl, welche Attributwerte verwendet werden sollen (false =
    *        Geometriewerte verwenden, true = alternative Attribute verwenden)
    * @return das Attribute-Objekt
    */
   public RememberAttributes assignAttributes( Graphics2D g, boolean useAlternateAttributes) {
      // The remember object keeps the graphics, so restoreAttributes needs no graphics argument.
      // With useAlternateAttributes set, the shared alternate instance supplies the values instead
      // of this object.
      RememberAttributes remember = new RememberAttributes( g);
      J2DAttributes attr = useAlternateAttributes ? getAlternateAttributes() : this;
      
      // Paint im Graphics2D-Objekt setzen, wenn nicht null
      if (attr.getPaint() != null) {
         // Old values are recorded only for properties that are actually changed, and
         // restoreAttributes skips null fields, so it restores exactly those.
         remember.paint = g.getPaint();
         g.setPaint(attr.getPaint());
      }

      // Stroke im Graphics2D-Objekt setzen
      remember.stroke = g.getStroke();
      J2DLineAttributes lAttr = attr.getLineAttributes();
      // Unlike the one-argument form, this uses the line attributes' unscaled stroke and ignores
      // the zoom hints and J2DUtil's use-attributes flag.
      Stroke lineStroke = lAttr.getStroke();
      g.setStroke(lineStroke);

      // Composite im Graphics2D-Objekt setzen, wenn nicht null
      if (attr.getComposite() != null) {
         remember.composite = g.getComposite();
         g.setComposite( attr.getComposite());
      }
      
      return remember;
   }

   /**
    * Stellt die gemerkten Attribute wieder her
    * 
    * @param rAttr das Attribute-Objekt
    */
   public void restoreAttributes( RememberAttributes rAttr) {
      
      // Each value is put back only if it was recorded, leaving untouched any property that
      // assignAttributes did not change.
      if (rAttr.paint != null) {
         rAttr.g.setPaint(rAttr.paint);
      }
      
      if (rAttr.stroke != null) {
         rAttr.g.setStroke(rAttr.stroke);
      }
      if (rAttr.composite != null) {
         rAttr.g.setComposite( rAttr.composite);
      }
   }
         
   
   @Deprecated
   public Color getColor() {
      // Returns null when the paint is a gradient or any other paint that is not a Color.
      return paint instanceof Color ? (Color)paint : null;
   }

   /**
    * @param color
    */
   @Deprecated
   public void setColor( Color color) {
      Color oldColor = getColor();
      setPaint( color);
      // Listeners get two events, PROPERTY_PAINT from setPaint and then PROPERTY_COLOR, so those
      // registered for either name are notified.
      firePropertyChanged( PROPERTY_COLOR, oldColor, color);
   }

   public Paint getPaint() {
      return paint;
   }

   public void setPaint( Paint paint) {
      Paint oldP = getPaint();
      this.paint = paint;
      firePropertyChanged( PROPERTY_PAINT, oldP, paint);
   }
   
   /**
    * @return the lineAttributes
    */
   public J2DLineAttributes getLineAttributes() {
      return lineAttributes;
   }

   /**
    * @param lineAttributes the lineAttributes to set
    */
   public void setLineAttributes( J2DLineAttributes lineAttributes) {
      J2DLineAttributes old = this.lineAttributes;
      this.lineAttributes = lineAttributes;
      firePropertyChanged( PROPERTY_LINEATTRIBUTES, old, lineAttributes);
   }
   
   /**
    * @return the composite
    */
   public Composite getComposite() {
      return composite;
   }

   /**
    * @param composite the composite to set
    */
   public void setComposite( Composite composite) {
      Composite old = this.composite;
      this.composite = composite;
      firePropertyChanged( PROPERTY_COMPOSITE, old, composite);
   }

   // ----------------------------------------
   @Override
   public boolean equals(Object obj) {
      // Identity is checked first. Otherwise two instances are equal when their paint and line
      // attributes are equal; the composite is not compared, matching hashCode, which also ignores
      // it.
      boolean bRet = super.equals(obj);
      
      if (bRet == false && obj instanceof J2DAttributes) {
         Paint thisColor = this.paint;
         Paint otherColor = ((J2DAttributes)obj).paint;
         
         bRet = Objects.equals(thisColor, otherColor) && 
                this.getLineAttributes().equals(((J2DAttributes)obj).getLineAttributes());
      }
      
      return bRet;
   }

   // ----------------------------------------
   @Override
   public int hashCode() {
      int hash = 7;
      hash = 71 * hash + Objects.hashCode( this.paint);
      hash = 71 * hash + Objects.hashCode( this.lineAttributes);
      return hash;
   }

   // ================ Handling von PropertyChangeListenern ================
   protected void firePropertyChanged( String propertyName, Object oldValue, Object newValue) {
      if (propertyChangeSupport != null) {
         propertyChangeSupport.firePropertyChange( propertyName, oldValue, newValue);
      }
   }

   /**
    * Adding a listener is what creates the change support; removing a listener from an object that
    * never had one does nothing.
    */
   public void addPropertyChangeListener( PropertyChangeListener listener) {
      checkPropertyChangeSupport();
      propertyChangeSupport.addPropertyChangeListener( listener);
   }

   public void addPropertyChangeListener( String propertyName, PropertyChangeListener listener) {
      checkPropertyChangeSupport();
      propertyChangeSupport.addPropertyChangeListener( propertyName, listener);
   }

   public void removePropertyChangeListener( PropertyChangeListener listener) {
      if (propertyChangeSupport != null) {
         propertyChangeSupport.removePropertyChangeListener( listener);
      }
   }

   public void removePropertyChangeListener( String propertyName, PropertyChangeListener listener) {
      if (propertyChangeSupport != null) {
         propertyChangeSupport.removePropertyChangeListener( propertyName, listener);
      }
   }

   private void checkPropertyChangeSupport() {
      if (propertyChangeSupport == null) {
         propertyChangeSupport = new PropertyChangeSupport( this);
      }
   }

   /**
    * Carries a graphics and its earlier paint, stroke and composite from assignAttributes to
    * restoreAttributes; a null field means that property was not changed.
    */
   public static class RememberAttributes
   {
      private final Graphics2D g;
      private Paint paint = null;
      private Stroke stroke = null;
      private Composite composite = null;

      public RememberAttributes( Graphics2D g) {
         this.g = g;
      }
   }
}
