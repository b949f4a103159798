package de.daldavik.lang.app;

import de.daldavik.core.app.exit.Exit;
import de.daldavik.lang.app.plugin.window.ctrl.LangExitPlugin;

/**
 * Provides a static function to exit your application. Before your application is
 * exit, registered listeners are notifies. The listeners can veto the exit. In
 * this case an exception is thrown.
 */
@Deprecated
public final class LangExit
{
  /**
   * By registering an object of type ExitListener it is possible to listen
   * to exits triggered by the method exit.
   */
  @Deprecated
  public interface ExitListener extends de.daldavik.core.app.exit.ExitListener
  {

  }

  /**
   * The constructors only delegate to the core exception, so code that catches either type catches
   * this one.
   */
  @Deprecated
  public static class ExitVetoException extends de.daldavik.core.app.exit.ExitVetoException {

    private static final long serialVersionUID = 2381436948578576578L;

    public ExitVetoException() {
      super();
    }
    
    public ExitVetoException(final String reason) {
      super(reason);
    }
    
    public ExitVetoException(final Throwable cause) {
      super(cause);
    }
  }
  
  private LangExit()
  {

  }

  /**
   * Stops the Application via {@link Exit#exit(int, boolean)}. The registered
   * {@link de.daldavik.core.app.exit.ExitListener}s are informed and can veto the exit.<br>
   * A confirmation is requested if the exit plugin has "confirmExit" enabled.
   * @param status Status-Code for the System.exit()-Call
   */
  @Deprecated
  public static void exit(final int status)
  {
    // Ask confirmation dialog if it is enabled
    LangExitPlugin p = (LangExitPlugin) LangApplication.getInstance().getPluginManager().getPlugin(LangExitPlugin.class.getName());
    // If the exit plugin is registered, confirmation defaults to on unless its "confirmExit" is
    // false. Without the plugin, no confirmation is asked.
    boolean confirmExit;    if (p != null)
    {
      confirmExit = p.getAppData().getBoolProperty("confirmExit", true);
    }    else
    {
      confirmExit = false;
    }

    Exit.exit(status, confirmExit);
  }

  /**
   * Adds an ExitListener to the Application-Exit-Manager.<br>
   * @param l listener to add too the Application-Exit-Manager.
   */
  @Deprecated
  public static final synchronized void addExitListener(
    final de.daldavik.core.app.exit.ExitListener l
  )
  {
    // Adding and removing listeners both lock on LangExit.class.
    Exit.addExitListener(l);
  }

  /**
   * Removes an ExitListener from the Application-Exit-Manager.<br>
   * @param l listener to remove from the Application-Exit-Manager.
   */
  public static final synchronized void removeExitListener(
    final de.daldavik.core.app.exit.ExitListener l
  )
  {
    Exit.removeExitListener(l);
  }
}
