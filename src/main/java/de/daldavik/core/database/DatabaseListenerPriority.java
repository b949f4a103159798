package de.daldavik.core.database;

/**
 * Diese Enumeration beschreibt Prioritaeten von DatabaseListener-Objekten.
 */
public enum DatabaseListenerPriority {
  /**
   * Dieser Aufruf erfolgt First.
   */
  FIRST,
  /**
   * Dieser Aufruf erfolgt am Standardort.
   */
  DEFAULT,
  /**
   * Dieser Aufruf erfolgt Last.
   */
  LAST;
}
