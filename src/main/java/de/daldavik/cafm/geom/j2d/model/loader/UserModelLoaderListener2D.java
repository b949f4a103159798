/*
 * Marks listeners meant for 2D node loads; the 2D listener support casts every registered listener
 * to this type.
 */
package de.daldavik.cafm.geom.j2d.model.loader;

import de.daldavik.cafm.geom.j2d.model.J2DNode;
import de.daldavik.cafm.geom.scene.model.loader.UserModelLoaderListener;

public interface UserModelLoaderListener2D extends UserModelLoaderListener<J2DNode>
{

}
