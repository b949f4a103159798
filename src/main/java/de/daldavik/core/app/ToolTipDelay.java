/*
 * Keeps the Swing tooltip delays across runs. setDelay applies the values stored in AppData, or
 * 200 and 10000 ms by default, to the shared ToolTipManager, and a shutdown hook writes the
 * manager's current delays back.
 */
package de.daldavik.core.app;

import javax.swing.ToolTipManager;

public class ToolTipDelay {

  public static final int DEFAULT_INITIAL_DELAY_MS = 200;
  public static final int DEFAULT_DISMISS_DELAY_MS = 10000;

  /**
   * The constant names Initial and Dismiss serve as the storage keys, each paired with its
   * default.
   */
  private enum Delay {

    Initial {
      @Override
      public int getDefault() {
        return DEFAULT_INITIAL_DELAY_MS;
      }
    },
    Dismiss {
      @Override
      int getDefault() {
        return DEFAULT_DISMISS_DELAY_MS;
      }
    };

    abstract int getDefault();

  }

  private final AppData appData;

  private ToolTipDelay() {
    appData = AppDataFactory.getInstance().getAppData(this);

    // Saves whatever delays are in effect at exit, including ones changed after setDelay.
    Runtime.getRuntime().addShutdownHook(
      new Thread() {
        @Override
        public void run() {
          ToolTipManager tipManager = ToolTipManager.sharedInstance();
          appData.setInt(Delay.Initial.name(), tipManager.getInitialDelay());
          appData.setInt(Delay.Dismiss.name(), tipManager.getDismissDelay());
        }
      }
    );
  }

  public static ToolTipDelay getInstance() {
    return ToolTipDelayHolder.INSTANCE;
  }

  /**
   * The holder class is initialised on the first getInstance call, so the AppData lookup and hook
   * registration happen once, at that point.
   */
  private static class ToolTipDelayHolder {
    private static final ToolTipDelay INSTANCE = new ToolTipDelay();
  }

  public void setDelay() {
    ToolTipManager tipManager = ToolTipManager.sharedInstance();
    tipManager.setInitialDelay(appData.getInt(Delay.Initial.name(), Delay.Initial.getDefault()));
    tipManager.setDismissDelay(appData.getInt(Delay.Dismiss.name(), Delay.Dismiss.getDefault()));
  }

  public int getCurrentInitialDelay() {
    ToolTipManager tipManager = ToolTipManager.sharedInstance();
    return tipManager.getInitialDelay();
  }

  public int getCurrentDismissDelay() {
    ToolTipManager tipManager = ToolTipManager.sharedInstance();
    return tipManager.getDismissDelay();
  }
}
