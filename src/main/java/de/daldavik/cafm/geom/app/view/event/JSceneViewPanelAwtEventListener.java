/*
 * Repaints the owning view after each enable change, but only when that view is a J2DView.
 */
package de.daldavik.cafm.geom.app.view.event;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.app.view.event.awt.AwtEventControl;
import de.daldavik.cafm.geom.j2d.view.J2DView;

import javax.swing.SwingUtilities;

public abstract class JSceneViewPanelAwtEventListener
    extends AbstractJSceneViewAwtEventListener
{

  public JSceneViewPanelAwtEventListener(JSceneViewPanel<?, ?> jSceneViewPanel, AwtEventControl awtEventControl)
  {
    super(jSceneViewPanel, awtEventControl);
  }

  @Override
  protected void enabled(boolean b)
  {
    // The repaint is queued with invokeLater, so it runs on the Swing event thread after
    // setEnabled returns.
    if (getJComponent() instanceof J2DView)
      SwingUtilities.invokeLater(() -> getJComponent().revalidateRepaint());
  }
}
