package de.daldavik.core.database;

/**
 * Diese Schnittstelle wird ueber den Verbindungsaufbau und -abbau einer Datenbank informiert.
 */
public interface DatabaseListener {

  /**
   * Diese Methode leitet den Verbindungsversuch zur Datenbank ein.
   *
   * @param database Datenbankinstanz
   */
  default void databaseConnect(Database database) {
  }

  /**
   * Diese Methode konnte die Datenbankverbindung aufbauen.
   *
   * @param database Datenbankinstanz
   */
  default void databaseConnected(Database database) {
  }

  /**
   * Diese Methode konnte die Datenbankverbindung nicht aufbauen.
   *
   * @param database Datenbankinstanz
   * @param message Fehlermeldung
   */
  default void databaseConnectingError(Database database, String message) {
  }

  /**
   * Diese Methode beginnt den Abbau der Verbindung zur Datenbank.
   *
   * @param database Datenbankinstanz
   */
  default void databaseDisconnect(Database database) {
  }

  /**
   * Diese Methode meldet, dass die Verbindung getrennt wurde.
   *
   * @param database Datenbankinstanz
   */
  default void databaseDisconnected(Database database) {
  }
}
