/*
 * Gives the key and mouse handlers of an ODA scene view a typed link to their panel. It passes the
 * panel and the event kind to the shared AWT listener base, then narrows the stored component back
 * to JOdaSceneViewPanel for subclasses.
 */
package de.daldavik.cafm.geom.oda.view.event;

import de.daldavik.cafm.geom.app.view.event.JSceneViewPanelAwtEventListener;
import de.daldavik.cafm.geom.app.view.event.awt.AwtEventControl;
import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanel;
import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanelWrapper;

public abstract class OdaAwtEventListener extends JSceneViewPanelAwtEventListener implements JOdaSceneViewPanelWrapper {

    public OdaAwtEventListener(JOdaSceneViewPanel<?,?> jOdaSceneViewPanel, AwtEventControl awtEventControl) {
        super(jOdaSceneViewPanel, awtEventControl);
    }

    @Override
    public JOdaSceneViewPanel<?, ?> getJOdaSceneViewPanel() {
        return getJComponent();
    }

    @Override
    public JOdaSceneViewPanel<?,?> getJComponent() {
        // The cast holds because the constructor accepts only a JOdaSceneViewPanel and hands it to
        // the superclass.
        return (JOdaSceneViewPanel<?,?>) super.getJComponent();
    }
}
