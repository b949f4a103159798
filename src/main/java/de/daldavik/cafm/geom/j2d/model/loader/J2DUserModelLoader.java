/*
 * Loads user model content into a 2D scene rooted at the given node. Clearing the model detaches
 * the root's children but keeps the root itself. Listener notification goes through the 2D
 * listener support created here.
 */
package de.daldavik.cafm.geom.j2d.model.loader;

import de.daldavik.cafm.geom.j2d.model.J2DGroup;
import de.daldavik.cafm.geom.j2d.model.J2DNode;
import de.daldavik.cafm.geom.scene.model.loader.AbstractUserModelLoader;
import de.daldavik.cafm.geom.scene.model.loader.UserModelLoaderListenerSupport;

import java.util.Arrays;
import java.util.Optional;

public class J2DUserModelLoader extends AbstractUserModelLoader<J2DNode>
{

    public J2DUserModelLoader(J2DNode userModelRoot)
    {
        super(userModelRoot);
    }

    @Override
    protected void clearUserModel()
    {
        // detach all children of a group root
        Optional.ofNullable(getSceneRoot()).filter(J2DGroup.class::isInstance).map(sGN -> sGN.getSceneGraphChildren()).
                ifPresent(children -> Arrays.stream(children).forEach(sGN -> sGN.removeFromSceneGraphParent()));
    }

    @Override
    protected UserModelLoaderListenerSupport<J2DNode> createModelLoaderListenerSupport()
    {
        // Passes this loader so the support can refer back to it when notifying listeners.
        return new J2DModelLoaderListenerSupport(this);
    }

}
