/*
 * Load and save hooks, both empty by default, so implementers override only what they need.
 */
package de.daldavik.core.app;

public interface AppDataListener {

  public default void loadAppData(AppData appData) {
  }

  public default void saveAppData(AppData appData) {
  }

}
