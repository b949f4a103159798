package de.daldavik.cafm.geom.oda.view.event;

import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanel;
import de.daldavik.core.util.debug.LoggingHandler;
import de.daldavik.core.util.function.Reset;
import de.daldavik.core.util.function.Resume;

import java.awt.event.MouseEvent;

/**
 * Turns a Reset and a Resume into zoom listener callbacks: reset before the zoom is handled,
 * resume after it.
 */
public class OdaMouseZoomEventHandlerAdapter implements OdaMouseZoomEventHandlerListener {

  private final Reset reset;
  private final Resume resume;

  /**
   * Create a new instance.
   * @param reset providing a method, which will be called before the event handler is called.
   * @param resume providing a method, which will be called after the event handler is called.
   */
  public OdaMouseZoomEventHandlerAdapter(Reset reset, Resume resume) {
    this.reset = reset;
    this.resume = resume;
  }

  @Override
  public void beforeMouseZoomEventHandling(final JOdaSceneViewPanel<?,?> jOdaSceneViewPanel, final MouseEvent evt) {
    // Throwables are logged and not rethrown, so a failing reset or resume never aborts the zoom
    // or the listeners notified after this one.
    try {
      reset.reset();
    } catch (Throwable throwable) {
      LoggingHandler.logThrowable(throwable);
    }
  }

  @Override
  public void afterMouseZoomEventHandling(final JOdaSceneViewPanel<?,?> jOdaSceneViewPanel, final MouseEvent evt) {
    try {
      resume.resume();
    } catch (Throwable throwable) {
      LoggingHandler.logThrowable(throwable);
    }
  }

}
