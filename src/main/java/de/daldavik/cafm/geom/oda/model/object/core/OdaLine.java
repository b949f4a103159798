/*
 * Combines an ODA scene symbol, line geometry and invalidation into one type.
 */
package de.daldavik.cafm.geom.oda.model.object.core;

import de.daldavik.cafm.geom.scene.properties.LineGeometry;
import de.daldavik.core.util.function.Invalidatable;

public interface OdaLine<T> extends OdaSceneSymbol<T>, LineGeometry, Invalidatable {

}
