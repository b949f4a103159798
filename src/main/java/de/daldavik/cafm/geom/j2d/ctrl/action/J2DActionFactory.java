/*
 * Tracks the single active J2DActionController in a static field guarded by a reentrant lock.
 * Starting a controller stops the previously active different one, and a stopping controller
 * clears itself. The lock must be reentrant: stopActiveController calls stop() on the old
 * controller, which calls back into controllerStopped on the same thread while the lock is held.
 */
package de.daldavik.cafm.geom.j2d.ctrl.action;

import java.util.concurrent.locks.ReentrantLock;

/**
 * A factory to construct {@link J2DActionController} and control its start and stop.
 * The factory ensures that previously started controller are stopped before.
 */
public class J2DActionFactory {

  private static J2DActionController activeController = null;
  private static final ReentrantLock REENTRANT_LOCK = new ReentrantLock();

  private J2DActionFactory() {
    // Factory
  }

  /**
   * The active controller is reused only when it drives the identical action, in which case
   * snapPoints are ignored; otherwise a new, unstarted controller is built.
   */
  public static J2DActionController getActionController(J2DAction action, SnapPointAlt... snapPoints) {
    J2DActionController actionController = activeController;
    if (activeController == null || activeController.getAction() != action) {
      actionController = new J2DActionController(action, snapPoints);
    }
    return actionController;
  }

  public static J2DActionController getActiveController() {
    return activeController;
  }


  static void startController(J2DActionController actionController) {
    try {
      REENTRANT_LOCK.lock();
      stopActiveController(actionController);
      activeController = actionController;
    } finally {
      REENTRANT_LOCK.unlock();
    }
  }

  static void stopActiveController(J2DActionController actionController) {
    try {
      REENTRANT_LOCK.lock();
      // Restarting the already active controller does not stop it.
      if (activeController != null && actionController != null && activeController != actionController) {
        activeController.stop();
        activeController = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      REENTRANT_LOCK.unlock();
    }
  }

  static void controllerStopped(J2DActionController actionController) {
    try {
      REENTRANT_LOCK.lock();
      if (activeController != null && activeController == actionController) {
        activeController = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      REENTRANT_LOCK.unlock();
    }
  }
}
