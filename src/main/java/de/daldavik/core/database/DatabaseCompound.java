package de.daldavik.core.database;

/**
 * Diese Schnittstelle beschreibt Objekte, die eine Datenbankverbindung benoetigen, aber nicht selber aufbauen.
 */
@FunctionalInterface
public interface DatabaseCompound<T extends Database> {

  /**
   * Diese Methode liefert die vorhandene Datenbank zur weiteren Nutzung.
   *
   * @return Database fuer diese Kompound
   */
  T getDatabase();

  /**
   * Diese Methode setzt den Datenbankzugriff fuer alles was dazu gehoert.
   *
   * @param db Datenbankverbindung fuer die Kompound, standardimplementierung tut nichts
   */
  default void setDatabase(T db) {
    // Do nothing, if another implementing not exists.
  }
}
