/*
 * Runs application shutdown through static state: an optional yes/no confirmation, listener
 * callbacks in a fixed order, then System.exit. exit fires beforeExit, then canExit, where any
 * listener may veto with ExitVetoException. If nobody vetoes, it hides the main window and fires
 * exit. A veto fires exitCancelled instead and keeps the JVM running. The confirmation preference
 * is stored in AppData under "confirmExit". Listeners live in a synchronized list, and each firing
 * runs over a snapshot of it.
 */
package de.daldavik.core.app.exit;

import de.daldavik.core.app.AppData;
import de.daldavik.core.app.DefaultAppData;
import de.daldavik.core.util.FileUtil;
import de.daldavik.core.util.SwingUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public final class Exit {

  /** LOGGER for <code>Exit</code>. */
  private static final Logger LOGGER = Logger.getLogger(Exit.class.getName());

  private static final String APP_DATA_CONFIRM_EXIT = "confirmExit";

  private static final AppData APP_DATA = new DefaultAppData();

  /**
   * Registration order is calling order, and a listener already in the list is not added twice.
   */
  private static final List<ExitListener> EXIT_LISTENERS = new ArrayList<>(2);

  /**
   * Loaded on first use and kept for later dialogs.
   */
  private static ResourceBundle resourceBundle;

  private Exit() {
  }

  public static void exit(final int status) {
    // Uses the stored preference, which is true when it was never set.
    Exit.exit(status, Exit.getConfirmExit());
  }

  public static void exit(final int status, final boolean confirmExit) {
    // If the user declines, no listener is called and the method returns without exiting.
    if (!confirmExit || Exit.showYesNoDialog()) {
      boolean veto = false;
      try {
        Exit.fireBeforeExit();
        Exit.fireCanExit();
        // Reached only when no listener vetoed in canExit.
        SwingUtil.getWindow().setVisible(false);
        Exit.fireExit();
      } catch (final ExitVetoException ex) {
        veto = true;
        Exit.LOGGER.info(String.format("Veto on exit, because %s", ex.getLocalizedMessage()));
        Exit.fireExitCancelled();
      } catch (final RuntimeException ex) {
        Exit.LOGGER.throwing(Exit.class.getName(), "exit(int)", ex);
      } finally {
        // The finally block also runs after a RuntimeException, so only a veto prevents
        // System.exit.
        if (!veto) {
          System.exit(status);
        }
      }
    }
  }

  /**
   * Answers true only for YES; any other answer, including closing the dialog, gives false.
   */
  private static boolean showYesNoDialog() {
    return SwingUtil.showYesNoDialog(SwingUtil.getWindow(),
        Exit.getResourceBundle().getString("d675f769-33fb-4331-85b8-21b1c0b140b3"),
        Exit.getResourceBundle().getString("4127f281-db72-4adb-9a19-5149c396b2e7")) == JOptionPane.YES_OPTION;
  }

  private static ResourceBundle getResourceBundle() {
    if (Objects.isNull(Exit.resourceBundle)) {
      // The base name joins FileUtil's path for the class name with the simple class name.
      final String baseName =
          FileUtil.getPackagePath(Exit.class.getName()) + "/" + Exit.class.getSimpleName();
      Exit.resourceBundle = ResourceBundle.getBundle(baseName);
    }
    return Exit.resourceBundle;
  }

  public static boolean getConfirmExit() {
    return Exit.APP_DATA.getBoolean(Exit.APP_DATA_CONFIRM_EXIT, true);
  }

  public static void setConfirmExit(final boolean confirmExit) {
    Exit.APP_DATA.setBoolean(Exit.APP_DATA_CONFIRM_EXIT, confirmExit);
  }

  public static void addExitListener(final ExitListener exitListener) {
    synchronized (Exit.EXIT_LISTENERS) {
      if (!Exit.EXIT_LISTENERS.contains(exitListener)) {
        Exit.EXIT_LISTENERS.add(exitListener);
      }
    }
  }

  /**
   * On an empty list the index is ignored and the listener is simply added. On a non-empty list,
   * an index larger than the size makes ArrayList throw IndexOutOfBoundsException.
   */
  public static void addExitListener(final int index, final ExitListener exitListener) {
    synchronized (Exit.EXIT_LISTENERS) {
      if (Exit.EXIT_LISTENERS.isEmpty()) {
        Exit.EXIT_LISTENERS.add(exitListener);
      } else if (!Exit.EXIT_LISTENERS.contains(exitListener)) {
        Exit.EXIT_LISTENERS.add(index, exitListener);
      }
    }
  }

  public static void removeExitListener(final ExitListener exitListener) {
    synchronized (Exit.EXIT_LISTENERS) {
      Exit.EXIT_LISTENERS.remove(exitListener);
    }
  }

  /**
   * Stops at the first veto and rethrows it, so later listeners are not asked. Runtime exceptions
   * are logged and the loop goes on.
   */
  private static void fireCanExit() throws ExitVetoException {
    for (final ExitListener exitListener : Exit.getExitListeners()) {
      try {
        exitListener.canExit();
      } catch (ExitVetoException | RuntimeException ex) {
        if (ex instanceof ExitVetoException) {
          throw ex;
        }
        Exit.LOGGER.throwing(Exit.class.getName(), "fireCanExit()", ex);
      }
    }
  }

  /**
   * Each listener's exception is logged, so one failure does not stop the rest.
   */
  private static void fireBeforeExit() {
    for (final ExitListener exitListener : Exit.getExitListeners()) {
      try {
        exitListener.beforeExit();
      } catch (Exception ex) {
        Exit.LOGGER.throwing(Exit.class.getName(), "fireBeforeExit()", ex);
      }
    }
  }

  private static void fireExit() {
    for (final ExitListener exitListener : Exit.getExitListeners()) {
      try {
        exitListener.exit();
      } catch (Exception ex) {
        Exit.LOGGER.throwing(Exit.class.getName(), "fireExit()", ex);
      }
    }
  }

  private static void fireExitCancelled() {
    for (final ExitListener exitListener : Exit.getExitListeners()) {
      try {
        exitListener.exitCancelled();
      } catch (Exception ex) {
        Exit.LOGGER.throwing(Exit.class.getName(), "fireExitCancelled()", ex);
      }
    }
  }

  /**
   * The copy is taken under the lock, so listeners may add or remove listeners during a callback
   * without disturbing the loop.
   */
  private static ExitListener[] getExitListeners() {
    synchronized (Exit.EXIT_LISTENERS) {
      return Exit.EXIT_LISTENERS.toArray(new ExitListener[Exit.EXIT_LISTENERS.size()]);
    }
  }

}
