package de.daldavik.cafm.geom.j2d.model;

/**
 * Interface zur Unterstuetzung der Attributierung fuer J2D-Geometrien. 
 */

public interface J2DAttributable {
   /**
    * Liefert die Attribute des implementierenden Objekt zurück
    *
    * @return the Attribute
    */
   public J2DAttributes getAttributes();
   
   /**
    * Setzt die Attribute für das implementierende Objekt
    * 
    * @param attributes
    *           the attributes to set
    */
   public void setAttributes(J2DAttributes attributes);

}
