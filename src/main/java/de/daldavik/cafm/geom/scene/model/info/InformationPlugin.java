/*
 * Adds a short display name to the model-information formatting helpers.
 */
package de.daldavik.cafm.geom.scene.model.info;

public interface InformationPlugin<T> extends IfcaModelInformation<T> {
    
    public String getShortName(T modelItem);
}
