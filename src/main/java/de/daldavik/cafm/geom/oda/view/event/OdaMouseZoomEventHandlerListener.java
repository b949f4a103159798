/*
 * Callback pair that brackets each mouse zoom step on a panel: one call comes before the view
 * changes and one after.
 */
package de.daldavik.cafm.geom.oda.view.event;

import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanel;

import java.awt.event.MouseEvent;

public interface OdaMouseZoomEventHandlerListener {

    void beforeMouseZoomEventHandling(final JOdaSceneViewPanel<?,?> jOdaSceneViewPanel, final MouseEvent evt);

    void afterMouseZoomEventHandling(final JOdaSceneViewPanel<?,?> jOdaSceneViewPanel, final MouseEvent evt);
}
