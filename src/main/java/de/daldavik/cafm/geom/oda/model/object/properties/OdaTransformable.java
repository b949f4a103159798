/*
 * Binds the transformable contract to ODA matrix and scale types, and gives a shared default
 * scale.
 */
package de.daldavik.cafm.geom.oda.model.object.properties;

import com.opendesign.core.OdGeMatrix3d;
import com.opendesign.core.OdGeScale3d;

import de.daldavik.cafm.geom.scene.properties.Transformable;

public interface OdaTransformable extends Transformable<OdGeMatrix3d, OdGeScale3d> {

    OdGeScale3d DEFAULT_SCALE = new OdGeScale3d(1.0, 1.0, 0.001);
}
