/*
 * Callbacks for Exit. Only exit must be implemented; the other callbacks do nothing by default.
 */
package de.daldavik.core.app.exit;

@FunctionalInterface
public interface ExitListener {

  void exit();

  default void canExit() throws ExitVetoException {
  }

  default void beforeExit() {
  }

  default void exitCancelled() {
  }

}
