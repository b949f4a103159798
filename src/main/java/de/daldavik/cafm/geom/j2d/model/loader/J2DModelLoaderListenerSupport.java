/*
 * Narrows the generic loader listener support to 2D nodes, so listeners come back as a typed 2D
 * listener array.
 */
package de.daldavik.cafm.geom.j2d.model.loader;

import de.daldavik.cafm.geom.j2d.model.J2DNode;
import de.daldavik.cafm.geom.scene.model.loader.UserModelLoader;
import de.daldavik.cafm.geom.scene.model.loader.UserModelLoaderListener;
import de.daldavik.cafm.geom.scene.model.loader.UserModelLoaderListenerSupport;

import java.util.List;

class J2DModelLoaderListenerSupport extends UserModelLoaderListenerSupport<J2DNode>  {

    J2DModelLoaderListenerSupport(UserModelLoader<J2DNode> userModelLoader)    {
        super(userModelLoader);
    }

    @Override
    protected UserModelLoaderListener2D[] toArray(List<UserModelLoaderListener<J2DNode>> modelLoaderListeners) {
        // Each registered listener is cast to UserModelLoaderListener2D, so registering any other
        // listener type makes this conversion throw ClassCastException.
        return modelLoaderListeners.stream().map(UserModelLoaderListener2D.class::cast).toArray(UserModelLoaderListener2D[]::new);
    }
    
}
