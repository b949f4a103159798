package de.daldavik.core.database;

/**
 * Diese Klasse haelt die Parameter fuer den Verbindungsaufbau zu einer Datenbank: die Klasse des
 * JDBC-Treibers, die URL, den Benutzer und sein Passwort.
 */
public class DatabaseInfo {

  /**
   * Klassenname des JDBC-Treibers, darf null sein, wenn sich der Treiber selbst anmeldet.
   */
  private final String driverManager;
  private final String url;
  private final String user;
  private String passwd;

  /**
   * Dieser Konstruktor erzeugt die Verbindungsdaten aus den Einstellungen.
   *
   * @param driverManager Klassenname des JDBC-Treibers oder null
   * @param url JDBC-URL der Datenbank
   * @param user Benutzername
   * @param passwd Passwort
   */
  public DatabaseInfo(String driverManager, String url, String user, String passwd) {
    this.driverManager = driverManager;
    this.url = url;
    this.user = user;
    this.passwd = passwd;
  }

  /**
   * Dieser Konstruktor kopiert die Verbindungsdaten.
   *
   * @param info die zu kopierenden Verbindungsdaten
   */
  public DatabaseInfo(DatabaseInfo info) {
    this(info.driverManager, info.url, info.user, info.passwd);
  }

  public String getDriverManager() {
    return this.driverManager;
  }

  public String getUrl() {
    return this.url;
  }

  public String getUser() {
    return this.user;
  }

  public String getPasswd() {
    return this.passwd;
  }

  public void setPasswd(String passwd) {
    this.passwd = passwd;
  }
}
