package de.daldavik.core.database;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Objects;

/**
 * Diese Klasse haelt die Datenbankverbindung.
 */
public class DatabaseConnection {

  /**
   * Diese Tabelle haelt die vorbereiteten Statements unter ihrem Schluessel.
   */
  protected final HashMap<String, PreparedStatement> preparedStatements = new HashMap<>(2);

  /**
   * Das Connection-Objekt.
   */
  private final Connection connection;

  /**
   * Dieser Konstruktor erzeugt das Objekt fuer die interne Nutzung mit der erhaltenen Connection.
   * @param conn Die Verbindung vermerken
   */
  public DatabaseConnection(Connection conn) {
    super();
    this.connection = conn;
  }

  /**
   * @return connection Die notwendige Verbindung
   */
  public Connection getConnection() {
    return this.connection;
  }

  /**
   * Diese Methode zeigt, ob die Verbindung automatisch Transaktionen starten und beenden soll.
   *
   * @return true, wenn sie eine Transaktionsbehandlung automatisch uebernimmt
   *         <p>
   *         false, wenn eine Transaktionsbehandlung explizit angewiesen werden muss</p>
   *
   * @throws SQLException Ein Fehler beim Zugriff auf die Datenbank trat auf
   */
  public boolean getAutoCommit() throws SQLException {
    boolean bRet = false;
    // A missing connection reports false, the same answer as a connection in transaction mode.
    if (this.connection != null) {
      bRet = this.connection.getAutoCommit();
    }
    return bRet;
  }

  /**
   * Diese Methode teilt der Verbindung mit, ob sie automatisch Transaktionen starten und beenden soll.
   *
   * @param autocommit true, wenn sie eine Transaktionsbehandlung automatisch uebernimmt,
   *                     false, wenn eine Transaktionsbehandlung explizit angewiesen werden muss
   *
   * @throws SQLException Ein Fehler beim Zugriff auf die Datenbank trat auf
   */
  public void setAutoCommit(boolean autocommit) throws SQLException {
    if (this.connection != null) {
      this.connection.setAutoCommit(autocommit);
    }
  }

  /**
   * Diese Methode zeigt an, ob eine Verbindung vorhanden ist, muss aber nicht
   * unbedingt funktionieren.
   *
   * @return true - Verbindung vorhanden
   *
   * @throws SQLException Das Connectionobjekt ist nicht verfuegbar
   */
  public boolean isConnected() throws SQLException {
    boolean bRet = false;
    if (this.connection != null) {
      // isClosed is not a liveness test; a broken link may still report as open.
      bRet = !this.connection.isClosed();
    }
    return bRet;
  }

  /**
   * Diese Methode teilt mit, ob die Datenbankverbindung Transaktionen komplett und sinnvoll unterstuetzt.
   * z.B. liefern manche Datenbanken bei Update- oder InsertQueries, die mehr als einen Datensatz betreffen, eine
   * korrekte Anzahl betroffener Datensaetze nur.
   *
   * @return Datenbanktransaktionen
   *
   * @throws SQLException Fehler
   */
  public boolean isTransactionSupport() throws SQLException {
    boolean bRet = false;
    if (this.isConnected()) {
      DatabaseMetaData dmd = this.connection.getMetaData();
      bRet = dmd.supportsTransactions();
    }
    return bRet;
  }

  /**
   * Diese Methode schaltet den Autocommit ab und beginnt die Transaktion.
   *
   * @throws SQLException Fehler
   */
  public void startTransaction() throws SQLException {
    if (this.isTransactionSupport()) {
      // Autocommit stays on when the database reports no transaction support.
      this.connection.setAutoCommit(false);
    }
  }

  /**
   * Diese Methode beendet die Transaktion und Autocommit wird eingeschaltet.
   *
   * @throws SQLException Fehler
   */
  public void commitTransaction() throws SQLException {
      if (this.isTransactionSupport()) {
        // Every commit switches autocommit back on, which ends transaction mode. Without
        // transaction support nothing is committed here.
        this.connection.commit();
        this.connection.setAutoCommit(true);
      }
  }

  /**
   * Diese Methode widerruft alle Aenderungen, die seit dem commitTransaction
   * erfolgreich ausgefuehrt wurden. Transaktionen sind nicht in allen
   * Datenbankengines verfuegbar.
   *
   * @throws SQLException Fehler
   */
  public void rollbackTransaction() throws SQLException {
      if (this.isTransactionSupport()) {
        // Autocommit is also on again after a rollback.
        this.connection.rollback();
        this.connection.setAutoCommit(true);
      }
  }

  /**
   * Diese Methode beendet und loescht alle bekannten Elemente der Datenbankverbindung.
   *
   * @throws SQLException Fehler
   */
  public void close() throws SQLException {
    // Statements are closed before their connection.
    this.removePreparedStatements();
    if (this.connection != null) {
      this.connection.close();
    }
  }

  /**
   * Diese Methode liefert die DatabaseMetaData der Verbindung.
   *
   * @return DatabaseMetaData oder null, wenn keine Verbindung vorhanden ist
   *
   * @throws SQLException Ein Fehler trat auf
   */
  public DatabaseMetaData getMetaData() throws SQLException {
    DatabaseMetaData dmd = null;
    if (this.connection != null) {
      dmd = this.connection.getMetaData();
    }
    return dmd;
  }

  /**
   * Diese Methode erzeugt ein neues Statement.
   *
   * @return Eigenes Statement oder null, wenn keine Verbindung vorhanden ist
   *
   * @throws SQLException Fehler
   */
  public Statement createStatement() throws SQLException {
    Statement stmt = null;
    if (this.connection != null) {
      // Returns null when no Connection was given.
      stmt = this.connection.createStatement();
    }
    return stmt;
  }

  /**
   * Diese Methode liefert ein <code>CallableStatement</code>, welches nur
   * einmal vorbereitet wird. Sollte die Verbindung nicht vorhanden sein, so
   * wird <code>null</code> geliefert.
   *
   * @param key      Schluessel unter dem das PreparedStatement abgelegt
   *                 werden soll
   * @param stmt     Anfrage mit jeder Anzahl an Parametern (?), die spaeter
   *                 ersetzt werden.
   *
   * @return das gewuenschte Prepared- oder CallableStatement
   *
   * @throws SQLException Ein Fehler trat auf
   */
  public CallableStatement prepareCall(String key, String stmt) throws SQLException {
    // Callable and prepared statements share one cache, so a key holding a plain PreparedStatement
    // makes this cast throw ClassCastException. Without a connection null is returned and nothing
    // is cached.
    CallableStatement cstmt = (CallableStatement) this.preparedStatements.get(key);
    if (Objects.isNull(cstmt) && this.isConnected()) {
      cstmt = this.connection.prepareCall(stmt);
      this.preparedStatements.put(key, cstmt);
    }
    return cstmt;
  }

  /**
   * Diese Methode liefert ein bereits vorbereitetes <code>PreparedStatement</code>
   * oder <code>null</code>, wenn unter dem Schluessel keines abgelegt ist.
   *
   * @param key Schluessel unter dem das PreparedStatement abgelegt ist
   * @return das gewuenschte PreparedStatement
   */
  public PreparedStatement getPreparedStatement(String key) {
    return this.preparedStatements.get(key);
  }

  /**
   * Diese Methode liefert ein <code>PreparedStatement</code>, welches nur
   * einmal vorbereitet wird. Sollte die Verbindung nicht vorhanden sein, so
   * wird <code>null</code> geliefert.
   *
   * @param key      Schluessel unter dem das PreparedStatement abgelegt werden
   *                 soll
   * @param stmt     Anfrage mit jeder Anzahl an Parametern (?), die spaeter
   *                 ersetzt werden.
   *
   * @return das gewuenschte PreparedStatement
   *
   * @throws SQLException Ein Fehler trat auf
   */
  public PreparedStatement getPreparedStatement(String key, String stmt) throws SQLException {
    return this.getPreparedStatement(key, stmt, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
  }

  /**
   * Diese Methode liefert ein <code>PreparedStatement</code>.
   *
   * Sollte die Verbindung nicht vorhanden sein, so wird <code>null</code> geliefert.
   *
   * @param key Schluessel unter dem das PreparedStatement abgelegt werden soll
   * @param query Anfrage mit jeder Anzahl an Parametern (?), die spaeter ersetzt werden
   * @param resultSetType Bestimmt, ob ein ResultSet mit Scoll* und Insen* realisiert werden soll
   * @param resultSetConcurrency Bestimmt, ob ein ResultSet editiert werden darf
   *
   * @return das gewuenschte Prepared- oder CallableStatement
   *
   * @throws SQLException Ein Fehler trat auf
   */
  public PreparedStatement getPreparedStatement(String key, String query, int resultSetType, int resultSetConcurrency) throws SQLException {
    // The cache lookup comes first, so a cached statement is returned even if the connection was
    // closed since.
    PreparedStatement ps = this.preparedStatements.get(key);
    if (ps == null && this.isConnected()) {
      // Result set type and concurrency apply only when the statement is first prepared under this
      // key; later calls return the cached one unchanged.
      ps = this.connection.prepareStatement(query, resultSetType, resultSetConcurrency);
      this.preparedStatements.put(key, ps);
    }
    return ps;
  }

  /**
   * Diese Methode entfernt das PreparedStatement aus dem internen Pool, schließt das PreparedStatement und
   * gibt alle Ressourcen frei.
   *
   * @param key Der Schluessel mit dem das PreparedStatement gespeichert war
   *
   * @throws java.sql.SQLException Schließevorgang wurde abgelehnt
   */
  public void removePreparedStatement(String key) throws SQLException {
    // The key is removed before close, so it is free again even if close throws.
    PreparedStatement ps = this.preparedStatements.remove(key);
    if (ps != null) {
      ps.close();
    }
  }

  /**
   * Diese Methode bereinigt den PreparedStatementpool, d.h. es werden alle
   * PreparedStatements geschlossen, wenn sich der Zugang zur Datenbank aendert
   * oder eine neue Verbindung aufgebaut wurde, dann sind vorhandene
   * Preparedstatements in der Regel ungueltig. Eine neue Abfrage sorgt dafuer,
   * dass das neue Statement unter gleichem Schluessel gespeichert wird.
   */
  public void removePreparedStatements() {
    synchronized (this.preparedStatements) {
      // Close errors are swallowed so that every statement gets its close attempt and the map is
      // always cleared.
      this.preparedStatements.forEach((key, value) -> {
        try {
          value.close();
        } catch (Exception ex) {
        }
      });
      this.preparedStatements.clear();
    }
  }
}
