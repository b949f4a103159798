/*
 * Immutable pairing of the source JSceneViewPanel and its ViewPanelEventType. The package-private
 * constructor means only this package creates events.
 */
package de.daldavik.cafm.geom.app.view.observer;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;

public class ViewPanelEvent {

    private final JSceneViewPanel<?, ?> sourcePanel;
    private final ViewPanelEventType viewPanelEventType;

    /**
     * Neither argument is checked, so a null panel or type is stored as is.
     */
    ViewPanelEvent(JSceneViewPanel<?, ?> jSceneViewPanel, ViewPanelEventType eventType) {
        sourcePanel = jSceneViewPanel;
        viewPanelEventType = eventType;
    }

    public JSceneViewPanel<?, ?> getSourcePanel() {
        return sourcePanel;
    }

    public ViewPanelEventType getViewPanelEventType() {
        return viewPanelEventType;
    }

}
