package de.daldavik.cafm.geom.app.view.event;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.app.view.event.awt.AwtEventControl;
import de.daldavik.cafm.geom.app.view.event.awt.AwtEventListener;

import java.util.Objects;
import java.util.Optional;

/**
 * Listeners are installed only while both enabled and notified hold. With a null awtEventControl,
 * installing and deinstalling do nothing.
 */
public abstract class AbstractSceneGraphViewEventHandler implements AwtEventListener
{
  private final JSceneViewPanel<?, ?> jSceneViewPanel;
  private boolean enabled = true;
  private boolean notified = false;
  private final AwtEventControl awtEventControl;

  public AbstractSceneGraphViewEventHandler(JSceneViewPanel<?, ?> jSceneViewPanel, AwtEventControl awtEventControl)
  {
    this.jSceneViewPanel = Objects.requireNonNull(jSceneViewPanel);
    this.awtEventControl = awtEventControl;
  }

  @Override
  public JSceneViewPanel<?, ?> getJComponent()
  {
    return jSceneViewPanel;
  }

  @Override
  public boolean isEnabled()
  {
    return enabled;
  }

  @Override
  public void setEnabled(boolean b)
  {
    // Unchanged values return early, so enabled(b) runs only on a real change.
    if (isEnabled() != b) {
      enabled = b;
      // if notified, every click on the enabled property will have immediate effect;
      // listeners will be installed and deinstalled immediately.
      // else listeners will be installed or deinstalled when the component receives or looses the notification.
      if (b && notified) {
        installListeners();
      } else {
        // Disabling, or enabling before addNotify, deinstalls. So deInstallListeners must cope
        // with nothing being installed.
        deInstallListeners();
      }
      enabled(b);
    }
  }

  /**
   * When {@link #setEnabled(boolean)} is called, this method will be called, if
   * there is actually a change. The Parameter indicates the new value of
   * {@link #isEnabled()}. {@link #isEnabled()} may be called with return value of
   * the new setting. So implementations of this method may not rely on
   * {@link #isEnabled()}, but may only use the passed in parameter to calculate
   * the new state of their value. Since {@link #addNotify()} doesn't update users
   * state, {@link #enabled(boolean)} isn't called by {@link #addNotify()}.
   *
   * @param b the new State of the enabled flag.
   */
  protected abstract void enabled(boolean b);

  public boolean isNotified()
  {
    return notified;
  }

  @Override
  public void addNotify()
  {
    // Set before installing, so a setEnabled call made from an installed listener already sees the
    // notified state.
    notified = true;
    if (isEnabled()) {
      installListeners();
    }
  }

  @Override
  public void removeNotify()
  {
    notified = false;
    // Deinstalls whether or not the listener is enabled.
    deInstallListeners();
  }

  @Override
  public void installListeners()
  {
    Optional.ofNullable(awtEventControl).ifPresent(l -> l.addListener(this));
  }

  @Override
  public void deInstallListeners()
  {
    Optional.ofNullable(awtEventControl).ifPresent(l -> l.removeListener(this));
  }
}
