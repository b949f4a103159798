/*
 * Sets a "DONT_FIT" client property on a view while a model load runs, and takes it off when the
 * load ends or is interrupted. After either end the listener unregisters itself from the support
 * that notified it, so each instance covers a single load.
 */
package de.daldavik.cafm.geom.j2d.model.loader;

import de.daldavik.cafm.geom.j2d.model.J2DNode;
import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.cafm.geom.scene.model.loader.UserModelLoaderListenerSupport;

public class RackUserModelLoaderListener2D implements UserModelLoaderListener2D
{
    /**
     * The view whose client property is switched; the constructor gives no null check.
     */
    private J2DView rackView = null;

    public RackUserModelLoaderListener2D(J2DView rackView)
    {
        this.rackView = rackView;
    }

    @Override
    public void beforeModelLoad(J2DNode userModelData, UserModelLoaderListenerSupport<J2DNode> listenerSupport)
    {
        // The flag is set before any content arrives, so it is in place for the whole load.
        dontFit(Boolean.TRUE);
    }

    @Override
    public void interrupted(J2DNode userModelData, UserModelLoaderListenerSupport<J2DNode> listenerSupport)
    {
        resetDontFit(listenerSupport);
    }

    @Override
    public void afterModelLoad(J2DNode userModelData, UserModelLoaderListenerSupport<J2DNode> listenerSupport)
    {
        resetDontFit(listenerSupport);
    }

    private void resetDontFit(UserModelLoaderListenerSupport<J2DNode> listenerSupport)
    {
        // A null value stands for clearing the flag, not for setting it to false.
        dontFit(null);
        // Self-removal makes the listener one-shot, so a new instance must be registered for the
        // next load.
        listenerSupport.removeUserModelLoaderListener(this);
    }

    private void dontFit(Boolean dontFit)
    {
        rackView.putClientProperty("DONT_FIT", dontFit);
    }

}
