/*
 * Thrown from canExit to stop shutdown; Exit logs its localized message and fires exitCancelled.
 */
package de.daldavik.core.app.exit;

public class ExitVetoException extends Exception {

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
