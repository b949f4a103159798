/*
 * Fits the whole view into the panel when the middle mouse button is double-clicked. The fit is
 * wrapped in before and after notifications to the zoom listeners registered for this panel.
 */
package de.daldavik.cafm.geom.oda.view.event.events;

import de.daldavik.cafm.geom.app.view.event.awt.AwtEventControl;
import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanel;
import de.daldavik.cafm.geom.oda.view.event.OdaAwtEventListener;
import de.daldavik.cafm.geom.oda.view.event.OdaMouseZoomEventHandlerListenerSupport;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class OdaSimpleMouseFit extends OdaAwtEventListener {

  public OdaSimpleMouseFit(final JOdaSceneViewPanel<?, ?> jOdaSceneViewPanel) {
    super(jOdaSceneViewPanel, AwtEventControl.MouseControl);
  }

  @Override
  public void mouseClicked(MouseEvent evt) {
    if (evt.getClickCount()==2 && SwingUtilities.isMiddleMouseButton(evt)) {
      // Consuming first marks the event as handled for any handler that checks it later.
      evt.consume();
      // The order before, then fitView, then after lets listeners such as reset and resume
      // adapters bracket the view change.
      OdaMouseZoomEventHandlerListenerSupport.getInstance().beforeMouseZoomEventHandling(getJOdaSceneViewPanel(), evt);
      getJComponent().fitView();
      OdaMouseZoomEventHandlerListenerSupport.getInstance().afterMouseZoomEventHandling(getJOdaSceneViewPanel(), evt);
    }
  }
}
