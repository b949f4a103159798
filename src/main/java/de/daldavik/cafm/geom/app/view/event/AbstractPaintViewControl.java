/*
 * Base for view controls that draw onto the view canvas rather than react to AWT events. The
 * subclass supplies a painter wrapper, which is created lazily and attached to the component's
 * canvas while the control is visible. Attaching and detaching happen through the base class's
 * notify and enable lifecycle and through setVisible.
 */
package de.daldavik.cafm.geom.app.view.event;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.app.view.painter.AbstractCanvasPaint2DListenerWrapper;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Objects;

import javax.swing.SwingUtilities;
import javax.vecmath.Point3d;

public abstract class AbstractPaintViewControl
    extends JSceneViewPanelAwtEventListener
    implements PopupViewVisibilityControl
{
  private AbstractCanvasPaint2DListenerWrapper paintListenerWrapper;
  private boolean visible = true;

  public AbstractPaintViewControl(JSceneViewPanel<?, ?> jSceneViewPanel)
  {
    this(jSceneViewPanel, true);
  }

  public AbstractPaintViewControl(JSceneViewPanel<?, ?> jSceneViewPanel, boolean visible)
  {
    // No AwtEventControl is passed, because installListeners and deInstallListeners are overridden
    // to manage the canvas painter instead.
    super(jSceneViewPanel, null);
    this.visible = visible;
  }

  protected abstract AbstractCanvasPaint2DListenerWrapper createPaintListenerWrapper();

  protected AbstractCanvasPaint2DListenerWrapper getCanvasPaintListenerWrapper()
  {
    if (Objects.isNull(paintListenerWrapper)) {
      // Created on first use and then reused, so add and remove calls reach the same wrapper
      // instance.
      paintListenerWrapper = createPaintListenerWrapper();
    }
    return paintListenerWrapper;
  }

  protected Point3d getMouseEventModelPoint(MouseEvent evt)
  {
    return getJComponent().cnvViewToWorld(evt.getPoint());
  }

  protected Point3d getPoint3d(Point2D p)
  {
    // Only x and y are copied; z keeps its default of 0.
    Point3d p3d = new Point3d();
    p3d.x = p.getX();
    p3d.y = p.getY();
    return p3d;
  }

  /**
   * This method is invoked as side effect of {@link #setEnabled(boolean)}
   * only when this state is actually going to change.
   *
   * @param b the new value of {@link #isEnabled()}.
   */
  @Override
  protected void enabled(boolean b)
  {
    // When b is false, the base setEnabled has just removed the painter. This call attaches it
    // again while notified, so a visible control keeps painting after being disabled.
    if (isNotified() && !b) {
      installListeners();
    }
  }

  @Override
  public void installListeners()
  {
    if (isVisible()) {
      getCanvasPaintListenerWrapper().addCanvasPaintListener(getJComponent().getCanvas());
    }
  }

  @Override
  public void deInstallListeners()
  {
    getCanvasPaintListenerWrapper().removeCanvasPaintListener(getJComponent().getCanvas());
  }

  @Override
  public boolean isVisible()
  {
    return visible;
  }

  @Override
  public void setVisible(boolean visible)
  {
    // A visibility change attaches or detaches the painter at once, without checking isNotified or
    // isEnabled, then queues a repaint on the Swing event thread.
    if (this.visible != visible) {
      this.visible = visible;
      if (visible) {
        installListeners();
      } else {
        deInstallListeners();
      }
      SwingUtilities.invokeLater(() -> getJComponent().revalidateRepaint());
    }
  }
}
