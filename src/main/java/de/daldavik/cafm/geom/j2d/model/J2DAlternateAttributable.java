package de.daldavik.cafm.geom.j2d.model;

/**
 * Interface zum Anzeigen der Verwendung der zurueckgesetzten (alternative) Attribute der Projektgeometrie.
 * 
 */

public interface J2DAlternateAttributable {
   /**
    * Liefert zurueck, ob die alternative Attribute verwendet werden sollen.
    * 
    * @return true = wenn die alternative Attribute verwendet werden sollen<br>
    *         false = wenn die Defaultattribute der Elemente verwendet werden.
    */
   public boolean isUseAlternateAttributes();
   
   /**
    * Schaltet zwischen Verwendung der Attribute der Elemente und attributeunabhaengigen Attributen um.
    * 
    * @param useAlternateAttributes<br>
    *           true = alternative Attribute verwenden<br>
    *           false = Attribute der Elemente verwenden
    */
   public void setUseAlternateAttributes(boolean useAlternateAttributes);
   
   

}
