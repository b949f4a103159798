package de.daldavik.cafm.geom.oda.view;

import java.util.Objects;

/**
 * Wrapper class for additional view controls. The additional OdaView controls are those OdGsView instances which are not the main OdGsView
 * of a {@link JOdaSceneViewPanel}. Operations on the additional OdGsView controls will be reflected in the given
 * {@link #jOdaSceneViewPanel}.
 * <p/>
 * Operations stored in this wrapper class only impact the given {@link #jOdaSceneViewPanel}.
 * <p/>
 */
public class AdditionalOdaViewControl implements JOdaSceneViewPanelWrapper {
    /**
     * Never null. The constructor rejects null, so every default method of the wrapper can
     * dereference it.
     */
    private final JOdaSceneViewPanel<?, ?> jOdaSceneViewPanel;

    /**
     * Ctor.
     *
     * @param jOdaSceneViewPanel Additional objects will be routed to this instance.
     */
    AdditionalOdaViewControl(JOdaSceneViewPanel<?, ?> jOdaSceneViewPanel) {
        // Fails with a NullPointerException when the wrapper is built, not later on first use.
        this.jOdaSceneViewPanel = Objects.requireNonNull(jOdaSceneViewPanel);
    }

    @Override
    public JOdaSceneViewPanel<?, ?> getJOdaSceneViewPanel() {
        return jOdaSceneViewPanel;
    }
}
