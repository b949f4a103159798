/*
 * Callback that receives the object whose pickability has changed.
 */
package de.daldavik.cafm.geom.oda.model.object.properties;

public interface OdaPickableListener {

    void pickabilityChanged(OdaPickable odaPickable);
}
