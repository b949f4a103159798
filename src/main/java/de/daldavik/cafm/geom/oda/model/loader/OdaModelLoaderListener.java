/*
 * Listener type that narrows the user model loader listener to ODA scene roots and adds no
 * methods.
 */
package de.daldavik.cafm.geom.oda.model.loader;

import de.daldavik.cafm.geom.oda.model.object.core.OdaSceneRoot;
import de.daldavik.cafm.geom.scene.model.loader.UserModelLoaderListener;

public interface OdaModelLoaderListener<T extends OdaSceneRoot> extends UserModelLoaderListener<T> {
    
}
