package de.daldavik.core.database;

import de.daldavik.core.database.methods.DatabaseMethods;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

/**
 * Diese Klasse ist die Superklasse fuer alle Datenbanken, die eine JDBC-Verbindung
 * benoetigen, die DriverManager des Treibers dafuer muss bekannt sein.
 *
 */
public class Database {

  protected static final Logger LOGGER = Logger.getLogger(Database.class.getName());

  /**
   * Diese statische Methode versucht die Treiberklasse zu laden und sorgt dafuer
   * dass der DriverManager.getConnection(...) funktioniert.
   *
   * @param DRIVER_MANAG Classname des Treibers
   *
   * @throws ClassNotFoundException Ein Fehler trat beim Laden auf
   */
  public static void loadDriver(String DRIVER_MANAG) throws ClassNotFoundException {
    try {
      // Loading the class runs its static initializer, which for JDBC drivers registers them with
      // DriverManager.
      Class.forName(DRIVER_MANAG);
    } catch (ClassNotFoundException ex) {
      // A class that is not on the class path is still accepted when DriverShim reports it as
      // registered; otherwise the ClassNotFoundException is rethrown.
      if (!DriverShim.isRegisteredDriver(DRIVER_MANAG)) {
        throw ex;
      }
    }
  }

  static {
    // Calling into DriverShim here makes its class initialization run once, when this class is
    // initialized, before any driver is loaded.
    DriverShim.isRegisteredDriver("");
    // The FINEST check happens once at class initialization; raising the log level later does not
    // turn on DriverManager logging.
    if (Database.LOGGER.isLoggable(Level.FINEST)) {
      DriverManager.setLogWriter(new PrintWriter(System.out));
    }
  }

  private Collection<DatabaseListener> databaseListeners = null;

  /**
   * Das benoetigte DatabaseInfo-Objekt mit den Parametern
   * fuer den Verbindungsaufbau.
   */
  private DatabaseInfo databaseInfo = null;

  /**
   * Dies ist die interne DatabaseConnection fuer den
   * Datenbankzugriff.
   */
  private DatabaseConnection databaseConnection = null;

  /**
   * Anwendungsspezifische Methoden, die bei Anfrage von Datensaetzen der
   * Zieltabelle haeufiger benoetigt werden.
   */
  private Collection<DatabaseMethods> databaseMethodCollection = null;
  /**
   * Dies ist die Liste der Funktionsaufrufe der aktuell verwendeten
   * JDBC-Datenbank, die nicht im sql-Standard definiert sind, oder z.B.
   * erst mit SQL:2008 einen Standard bekamen. Informix kennt z.B.
   * lpad und rpad noch nicht.
   *
   */
  private final Properties functionsByDriver = new Properties();

  /**
   * Dieser Konstruktor wird nur vom Superkonstruktoraufruf
   * verwendet.
   */
  public Database() {
  }

  /**
   * Dieser Konstruktor erhaelt die vorhandene Datenbankverbindung zum Beispiel
   * von einem Connectionpool.
   *
   * @param conn Dies ist die Verbindung
   */
  public Database(Connection conn) {
    this();
    // With a ready Connection no DatabaseInfo is stored, no driver functions are loaded and no
    // events fire. initConnection is not called, and the autocommit mode stays as the caller set
    // it.
    this.databaseConnection = new DatabaseConnection(conn);
  }

  /**
   * Dieser Konstruktor baut die Verbindung zur Datenbank auf.
   *
   *
   * @param connectionObject Das Parameterobjekt fuer die Verbindung
   *
   */
  public Database(DatabaseInfo connectionObject) {
    this();
    // connect runs inside this constructor and calls the overridable initConnection, so an
    // override runs before the subclass's own field initializers and must not rely on them. A
    // failed connect does not throw; the instance simply stays unconnected.
    connect(connectionObject);
  }

  /**
   * Dies ist eine Kopie des DatabaseInfo-Objects, nicht das
   * veraenderbare Object selber.
   *
   */
  public DatabaseInfo getDatabaseInfo() {
    return this.databaseInfo == null ? null : new DatabaseInfo(this.databaseInfo);
  }

  /**
   * Diese Methode baut die Verbindung auf.
   *
   * @param connectionObject Das Objekt mit den notwendigen Daten
   */
  public boolean connect(DatabaseInfo connectionObject) {
    boolean bRet = false;
    // Closing first also fires the disconnect events and clears the driver functions, so no old
    // connection or stale entry survives a second connect. Only a connection that is still open is
    // closed this way.
    this.disconnect();
    this.databaseInfo = new DatabaseInfo(connectionObject);
    // From here on connectionObject is the private copy. Later changes to the caller's object do
    // not reach this connection.
    connectionObject = this.databaseInfo;

    fireDatabaseConnect();
    try {
      if (connectionObject.getDriverManager() != null) {
        Database.loadDriver(connectionObject.getDriverManager());
      }
      Locale locale = null;
      // The Oracle locale switch depends on this exact driver class name. Another spelling, or no
      // driver class at all, skips the locale change.
      boolean patchForOracle = "oracle.jdbc.driver.OracleDriver".equals(connectionObject.getDriverManager());
      locale = Locale.getDefault();
      if (patchForOracle) {
        // Locale.setDefault is JVM-wide, so every thread sees English until the finally block
        // below restores the saved locale. Keep this window limited to getConnection.
        Locale.setDefault(Locale.ENGLISH);
      }
      try {
        Properties info = new Properties();
        // Properties is a Hashtable and refuses null values. A null user or password therefore
        // throws NullPointerException here and ends as a connecting error below.
        info.put("user", connectionObject.getUser());
        info.put("password", connectionObject.getPasswd());
        // This entry is passed to every driver, not only to Oracle.
        info.put("oracle.jdbc.javaNetNio", "false");
        Connection conn = DriverManager.getConnection(connectionObject.getUrl(), info);
        this.databaseConnection = new DatabaseConnection(conn);
      } finally {
        if (patchForOracle) {
          Locale.setDefault(locale);
        }
      }
      // A fresh connection always starts in autocommit mode; startTransaction switches it off when
      // needed.
      this.databaseConnection.setAutoCommit(true);
      // The driver functions are loaded before initConnection so that overrides can already use
      // getDriverStatement.
      loadFunctionsByDriver(connectionObject.getDriverManager());
      initConnection();
      fireDatabaseConnected();
      bRet = true;
    } catch (Exception t) {
      this.disconnect();
      LOGGER.throwing(Database.class.getName(), "connect(DatabaseInfo)", t);
      fireDatabaseConnectingError(t.getLocalizedMessage());
    }
    return bRet;
  }

  /**
   * Diese Methode zum Initialisieren wird nach dem Verbindungsaufbau
   * im Hauptthread aufgerufen.
   * <p>
   * Die Werte aus der Methode "getDatabaseMetaData" sind verfuegbar.</p>
   *
   * @throws Exception Ein Fehler trat auf
   */
  protected void initConnection() throws Exception {
  }

  /**
   * Diese Methode versucht die Verbindung zu erneuern.
   *
   * @return true - Verbindungsaufbau war erfolgreich, false - Fehler
   */
  public boolean reconnect() {
    // The copy of the stored parameters is taken before connect disconnects, since disconnect sets
    // databaseInfo to null.
    return Optional.ofNullable(this.getDatabaseInfo())
            .map(this::connect)
            .orElse(Boolean.FALSE);
  }

  /**
   * Diese Methode zeigt an, ob eine Verbindung vorhanden ist, muss aber nicht
   * unbedingt funktionieren.
   *
   * @return true - Eine Verbindung ist vorhanden
   */
  public boolean isConnected() {
    // Only checks that the connection object exists and is not closed; no statement is sent. A
    // SQLException from the check counts as not connected.
    try {
      return Objects.nonNull(this.databaseConnection) && this.databaseConnection.isConnected();
    } catch (SQLException e) {
      return false;
    }
  }

  /**
   * Diese Methode trennt die Verbindung.
   */
  public void disconnect() {
    // When the connection is already closed or missing, nothing happens and no event fires.
    // databaseConnection and databaseInfo then keep their old values.
    if (isConnected()) {
      // Listeners hear about the disconnect while the connection is still open and before the
      // driver functions are cleared.
      fireDatabaseDisconnect();
      clearConnection();
      try {
        if (this.databaseConnection != null && this.databaseConnection.isConnected()) {
          // Open work of a running transaction is committed, not rolled back, when disconnecting.
          if (!this.databaseConnection.getAutoCommit()) {
            this.databaseConnection.commitTransaction();
          }
          this.databaseConnection.close();
        }
      } catch (SQLException t) {
        LOGGER.throwing(getClass().getName(), "disconnect()", t);
      } finally {
        // Reset in finally, so a failed commit or close still leaves the instance unconnected and
        // still fires the disconnected event. Because databaseInfo is cleared, reconnect has no
        // stored parameters afterwards.
        this.databaseConnection = null;
        this.databaseInfo = null;
        fireDatabaseDisconnected();
      }
    }
  }

  /**
   * Diese Methode ändert das Passwort des derzeitigen Benutzers.
   *
   * @param newPasswd neues Passwort
   *
   * @return flag true wenn Passwort erfolgreich geändert wurde sonst false
   *
   * @throws Exception Sonstiger Fehler
   */
  public boolean changePassword(String newPasswd) throws Exception {
    boolean bRet = false;
    DatabaseMetaData dmd = this.getDatabaseMetaData();
    if (Objects.nonNull(dmd)) {
      // Anfuehrungszeichen im Passwort verdoppeln, damit es das Literal nicht beendet
      String sql = "ALTER USER " + dmd.getUserName() + " IDENTIFIED BY \""
              + (newPasswd == null ? null : newPasswd.replace("\"", "\"\"")) + "\"";
      try (Statement s = this.createStatement()) {
        // Pending work is committed first, so it is not mixed with the ALTER USER statement.
        this.commitTransaction();
        s.execute(sql);
        // The stored password changes only after the statement succeeded, so a later reconnect
        // uses the new one. A SQLException propagates and leaves it unchanged.
        if (Objects.nonNull(this.databaseInfo)) {
          this.databaseInfo.setPasswd(newPasswd);
        }
        bRet = true;
      }
    }
    // Returns false only when not connected, because getDatabaseMetaData then returns null.
    return bRet;
  }

  /**
   * Diese Methode liefert true, wenn die Datenbankverbindung klappt.
   *
   * @param dbInfo Datenbankverbindungsdaten
   *
   * @return true für Datenbankverbindung ok
   *
   */
  public static boolean testConnection(DatabaseInfo dbInfo) {
    Database db = null;
    try {
      // The constructor does not throw on a failed connect, so db is set whenever it returns, and
      // the finally block always closes the test connection.
      db = new Database(dbInfo);
      return db.isConnected();
    } finally {
      Optional.ofNullable(db).ifPresent(Database::disconnect);
    }
  }

  /**
   * In dieser Methode wird die Verbindung gesaeubert, indem bekannte Ressourcen
   * geloescht werden.
   */
  protected void clearConnection() {
    this.functionsByDriver.clear();
  }

  /**
   * Diese Methode stellt die DatabaseConnection zum Aufbau von Prepared- und
   * CallableStatements, sowie zur Kontrolle der Transaktion zur Verfuegung.
   *
   * @return Die DatabaseConnection zur erweiterten Verwendung der Datenbank
   *
   */
  public DatabaseConnection getDatabaseConnection() {
    return this.databaseConnection;
  }

  /**
   * Diese Methode stellt eine Sammlung die vorhandenen datenbankentitaetsbezogenen Methoden
   * zur Verfuegung. Wenn es eine und nur eine Instanz eines DatabaseMethods Objekts gibt,
   * dann genuegt diese Methode, aber spaetestens bei mehr als einer Instanz bedarf es der Methode
   * getDatabaseMethods(Class<T>),die ein existierendes DatabaseMethods.class-Objekt mit der
   * Klasse vergleicht.
   *
   * @param <T> Klasse der DatabaseMethods
   * @param databaseMethods Zu benutzende und zu speichernde DatabaseMethods
   *
   * @return DatabaseMethods Instanz, welches der Sammlung hinzugefuegt wurde
   */
  public <T extends DatabaseMethods> T addDatabaseMethods(T databaseMethods) {
    // A null from deriveDatabaseMethods falls back to the given object.
    T sm = Optional.ofNullable(this.deriveDatabaseMethods(databaseMethods)).orElse(databaseMethods);
    // The derived object must be of the given class or a subclass of it; otherwise the given
    // object is used.
    if (!databaseMethods.getClass().isAssignableFrom(sm.getClass())) {
      LOGGER.log(Level.FINE, "{0}.addDatabaseMethods(DatabaseMethods): The given DatabaseMethods is not assignable from the return value from {1}.deriveDatabaseMethods(DatabaseMethods).", new Object[]{getClass().getName(), getClass().getName()});
      sm = databaseMethods;
    }
    if (Objects.isNull(this.databaseMethodCollection)) {
      this.databaseMethodCollection = new ArrayList<DatabaseMethods>() {
        private static final long serialVersionUID = -4240349668340547945L;

        // contains matches by exact class, not by equals, so this method stores at most one
        // instance per concrete class.
        @Override
        public boolean contains(Object o) {
          return Database.this.getDatabaseMethods(((DatabaseMethods) o).getClass()) != null;
        }
      };
    }
    if (!this.databaseMethodCollection.contains(sm)) {
      this.databaseMethodCollection.add(sm);
      LOGGER.log(Level.FINE, "{0}.addDatabaseMethods({1}) returns {2}", new Object[]{getClass().getName(), databaseMethods.getClass().getName(), sm.getClass().getName()});
    }
    // addNotify runs on sm even when an instance of the same class was already stored. In that
    // case sm is returned, but the earlier instance stays in the collection.
    sm.addNotify();
    return sm;
  }

  /**
   * Diese Methode liefert eine DatabaseMethods-Instanz, die unter der Klasse abgelegt ist,
   * wenn es das DatabaseMethods mehrfach gibt, so liefert diese Methode genau das dem Parameter
   * gleiche Objekt.
   *
   * @param <T> Klasse der DatabaseMethods
   * @param classT Klasse der DatabaseMethods Objekte der Superklasse DatabaseMethods
   *
   * @return Gespeichertes DatabaseMethods
   */
  public <T extends DatabaseMethods> T getDatabaseMethods(Class<T> classT) {
    if (Objects.nonNull(this.databaseMethodCollection)) {
      // Iterates a snapshot array. The class must match exactly, so a subclass instance is not
      // found under its superclass.
      for (DatabaseMethods obj : this.databaseMethodCollection.toArray(new DatabaseMethods[this.databaseMethodCollection.size()])) {
        if (Objects.nonNull(obj) && Objects.equals(classT, obj.getClass())) {
          return (T) obj;
        }
      }
    }
    return null;
  }

  /**
   * Diese Methode loescht DatabaseMethods-Objekte aus der Sammlung.
   *
   * @param databaseMethods Zu loeschende DatabaseMethods
   */
  public void removeDatabaseMethods(DatabaseMethods databaseMethods) {
    if (Objects.nonNull(this.databaseMethodCollection)) {
      // Removes the stored instance of the same exact class, which need not be the object passed
      // in; removeNotify goes to that stored instance.
      DatabaseMethods dbm = this.getDatabaseMethods(databaseMethods.getClass());
      if (Objects.nonNull(dbm)) {
        // ArrayList.remove compares with equals, not with the overridden contains.
        this.databaseMethodCollection.remove(dbm);
        dbm.removeNotify();
      }
    }
  }

  /**
   * Diese Methode kann von Unterklassen ueberschrieben werden, um eine abgeleitete
   * Instanz des DatabaseMethods zu liefern. Standardmaessig wird das Objekt
   * unveraendert zurueckgegeben.
   *
   * @param <T> Klasse der DatabaseMethods objekte der Superklasse DatabaseMethods
   * @param databaseMethods zur weiteren Analyse und ggf. Zuordnung
   *
   * @return Instanz des DatabaseMethods
   */
  protected <T extends DatabaseMethods> T deriveDatabaseMethods(T databaseMethods) {
    return databaseMethods;
  }

  /**
   * Diese Methode teilt mit, ob die Datenbankverbindung Transaktionen komplett und
   * sinnvoll unterstuetzt. z.B. liefern manche Datenbanken bei Update- oder
   * InsertQueries, die mehr als einen Datensatz betreffen, eine korrekte Anzahl
   * betroffener Datensaetze nur. Bei SQL-Fehlern wird der Fehler protokolliert,
   * jedoch nicht geworfen.
   *
   * @return Datenbanktransaktionen
   */
  public boolean isTransactionSupport() {
    if (isConnected()) {
      try {
        // Depends only on DatabaseMetaData.supportsTransactions. Not being connected, or an error,
        // means false.
        return this.databaseConnection.isTransactionSupport();
      } catch (SQLException e) {
        LOGGER.throwing(Database.class.getName(), "isTransactionSupport()", e);
        return false;
      }
    }
    return false;
  }

  /**
   * Diese Methode markiert den Beginn einer Transaktion.
   */
  public void startTransaction() {
    try {
      if (this.isTransactionSupport()) {
        // Without transaction support this does nothing and every statement keeps committing on
        // its own. Errors are only logged.
        this.databaseConnection.setAutoCommit(false);
      }
    } catch (SQLException e) {
      LOGGER.throwing(Database.class.getName(), "startTransaction()", e);
    }
  }

  /**
   * Diese Methode bestaetigt die Transaktion und setzt den Autocommit-Modus
   * wieder auf <code>true</code>.
   */
  public void commitTransaction() {
    try {
      if (isTransactionSupport()) {
        // DatabaseConnection switches autocommit back on after the commit, so each transaction
        // needs a new startTransaction.
        this.databaseConnection.commitTransaction();
      }
    } catch (SQLException ex) {
      LOGGER.throwing(Database.class.getName(), "commitTransaction()", ex);
    }
  }

  /**
   * Diese Methode verwirft alle Aenderungen, die seit dem commitTransaction
   * erfolgreich ausgefuehrt wurden. Transaktionen sind nicht in allen
   * Datenbankengines verfuegbar.
   */
  public void rollbackTransaction() {
    try {
      if (this.isTransactionSupport()) {
        this.databaseConnection.rollbackTransaction();
      }
    } catch (SQLException e) {
      LOGGER.throwing(Database.class.getName(), "rollbackTransaction()", e);
    }
  }

  /**
   * Diese Methode liefert ein einfaches Statement.
   *
   * @return Ein Java.sql.Statement zum Absetzen einfacher, nicht direkt
   * parametrisierbarer Anfragen
   *
   * @throws SQLException Ein Fehler trat beim Aufbau auf
   */
  public Statement createStatement() throws SQLException {
    // Throws NullPointerException when databaseConnection is null, that is before a connect or
    // after a disconnect.
    return this.databaseConnection.createStatement();
  }

  /**
   * Diese Methode liefert ein <code>CallableStatement</code>, welches nur
   * einmal vorbereitet wird. Sollte die Verbindung nicht vorhanden sein, so wird
   * <code>null</code> geliefert.
   *
   * @param key      Schluessel unter dem das PreparedStatement abgelegt werden
   *                 soll
   * @param stmt     Anfrage mit jeder Anzahl an Parametern (?), die spaeter
   *                 ersetzt werden.
   *
   * @return das gewuenschte Prepared- oder CallableStatement
   *
   * @throws SQLException Ein Fehler trat auf
   */
  public CallableStatement prepareCall(String key, String stmt) throws SQLException {
    return this.databaseConnection.prepareCall(key, stmt);
  }

  /**
   * Diese Methode liefert ein bereits vorhandenes
   * <code>PreparedStatement</code>, welches in der vorhandenen Verbindung
   * aufgebaut wurde.
   *
   * @param key ein eindeutiger Name fuer das Statement
   *
   * @return das vorhandene PreparedStatement oder <code>null</code>
   *
   */
  public PreparedStatement getPreparedStatement(String key) {
    // databaseConnection must be set; otherwise this throws NullPointerException.
    return this.databaseConnection.getPreparedStatement(key);
  }

  /**
   * Diese Methode liefert ein <code>PreparedStatement</code>. Sollte die
   * Verbindung nicht vorhanden sein, so wird <code>null</code> geliefert.
   *
   * @param key      Schluessel unter dem das PreparedStatement abgelegt werden
   *                 soll
   * @param stmt     Anfrage mit jeder Anzahl an Parametern (?), die spaeter
   *                 ersetzt werden.
   *
   * @return das gewuenschte Prepared- oder CallableStatement
   *
   * @throws SQLException Ein Fehler trat auf
   */
  public PreparedStatement getPreparedStatement(String key, String stmt) throws SQLException {
    // Defaults to a scrollable, updatable result set. Once a key is cached, later calls return
    // that statement whatever text or types are passed.
    return this.getPreparedStatement(key, stmt, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
  }

  /**
   * Diese Methode liefert ein <code>PreparedStatement</code>. Sollte die
   * Verbindung nicht vorhanden sein, so wird <code>null</code> geliefert.
   *
   * @param key Schluessel unter dem das PreparedStatement abgelegt werden soll
   * @param stmt Anfrage mit jeder Anzahl an Parametern (?), die spaeter
   * ersetzt werden.
   * @param resultSetType Bestimmt, ob ein ResultSet mit Scoll* und Insen*
   * realisiert werden soll
   * @param resultSetConcurrency Bestimmt, ob ein ResultSet editiert werden darf
   *
   * @return das gewuenschte Prepared- oder CallableStatement
   *
   * @throws SQLException Ein Fehler trat auf
   */
  public PreparedStatement getPreparedStatement(String key, String stmt, int resultSetType, int resultSetConcurrency) throws SQLException {
    // Requires databaseConnection to be set, otherwise NullPointerException. The cache is read
    // before the connection check, so a cached statement is returned even after the connection was
    // closed.
    PreparedStatement ps = this.databaseConnection.preparedStatements.get(key);
    if (ps == null && this.isConnected()) {
      try {
        ps = this.databaseConnection.getPreparedStatement(key, stmt, resultSetType, resultSetConcurrency);
      } catch (SQLException ex) {
        LOGGER.throwing(Database.class.getName(), "getPreparedStatement(String, String, int, int)", ex);
        throw ex;
      }
    }
    return ps;
  }

  /**
   * Diese Methode entfernt das PreparedStatement aus dem internen Pool, schliesst
   * das PreparedStatement und gibt alle Ressourcen frei.
   *
   * @param key Der Schluessel mit dem das PreparedStatement gespeichert war
   */
  public void removePreparedStatement(String key) {
    try {
      this.databaseConnection.removePreparedStatement(key);
    } catch (SQLException e) {
      LOGGER.throwing(Database.class.getName(), "removePreparedStatement(String)", e);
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
    this.databaseConnection.removePreparedStatements();
  }

  /**
   * Diese Methode liefert den treiberspezifischen Wert zu einem Schluessel.<p>
   *
   * Die Werte stammen aus der <code>properties</code>-Datei des verwendeten Treibers.</p>
   *
   * @param key  der Schluessel zur Funktion.
   * @param value Default-Wert falls die Funktion nicht gefunden wurde.
   *
   * @return Wert fuer den Schluessel. Wenn der Schluessel nicht vorhanden ist, wird
   *         der Default-Wert zurueckgegeben.
   */
  public String getDriverStatement(String key, String value) {
    // The table is empty after clearConnection or when no driver resource exists; the default is
    // then returned.
    return Optional.ofNullable((String) this.functionsByDriver.get(key)).orElse(value);
  }

  /**
   * Diese Methode liefert den hoechsten Zuwachswert eines Feldes, welches als
   * autoincrement definiert wurde.
   *
   * @param tablename der Name der Tabelle, bei der das Feld autoincrement
   *                  definiert wurde
   * @param column    das autoincrement Feld, welches geliefert werden soll
   *
   * @return den hoechsten Zuwachswert
   */
  public long getLastAutoIncrement(String tablename, String column) {
    try {
      String sql = this.getDriverStatement("LAST_AUTOINCREMENT", "select MAX(" + column + ") from " + tablename);
      // A driver entry may contain %s for a sequence name built from the table. For tablename
      // ORDERS the %s becomes S_ORDERS.
      if (sql.contains("%s")) {
        sql = String.format(sql, "S_" + tablename);
      }
      try (Statement s = this.databaseConnection.createStatement(); ResultSet rs = s.executeQuery(sql)) {
        if (rs.next()) {
          // An empty table gives SQL NULL for MAX, which getLong returns as 0.
          return rs.getLong(1);
        }
      }
    } catch (SQLException ex) {
      LOGGER.throwing(Database.class.getName(), "getLastAutoIncrement(String, String)", ex);
    }
    // Also 0 when no row comes back or a SQLException occurred, so 0 does not tell an empty table
    // from an error.
    return 0L;
  } // getLastAutoIncrement

  /**
   * Diese Methode liefert den Datenbankproduktname aus <code>DatabaseMetaData.getDatabaseProductName</code>
   * zurueck.
   *
   * @return Produktname der Datenbank
   */
  public String getDatabaseProductName() {
    if (isConnected()) {
      try {
        DatabaseMetaData dmd = this.databaseConnection.getMetaData();
        return dmd.getDatabaseProductName();
      } catch (SQLException e) {
        LOGGER.log(Level.FINER, e.getLocalizedMessage(), e);
        return null;
      }
    }
    return null;
  }

  /**
   * Diese Methode liefert den Treibernamen.
   *
   * @return der Treiber als Wert der Methode: DatabaseMetaData.getDriverName
   */
  public String getDriverName() {
    if (this.isConnected()) {
      try {
        DatabaseMetaData dmd = this.databaseConnection.getMetaData();
        // Name and version are joined by one space.
        return dmd.getDriverName() + " " + dmd.getDriverVersion();
      } catch (SQLException e) {
        LOGGER.log(Level.FINER, e.getLocalizedMessage(), e);
        return null;
      }
    }
    return null;
  }

  /**
   * Diese Methode liefert die Klasse des wahren Treibers.
   *
   * @return der Treiberklasse
   */
  public String getDriverClass() {
    return this.getDriverClass(false);
  }

  /**
   * Diese Methode liefert die Klasse des Adaptertreibers <code>DriverShim</code>
   * oder des wahren Treibers.
   *
   * @param adapter true - der Adaptertreiber wird zurueckgegeben, false - der
   *                Originaltreiber wird geliefert
   *
   * @return der Treiberklasse
   */
  public String getDriverClass(boolean adapter) {
    if (this.isConnected()) {
      try {
        DatabaseMetaData dmd = this.databaseConnection.getMetaData();
        // DriverManager returns the first registered driver that accepts the URL, which may be a
        // DriverShim. It is unwrapped unless the adapter is asked for. If no driver matches,
        // getDriver throws and null is returned.
        Driver driver = DriverManager.getDriver(dmd.getURL());
        if (!adapter && driver instanceof DriverShim) {
          driver = ((DriverShim) driver).getDriver();
        }
        return driver.getClass().getName();
      } catch (SQLException e) {
        LOGGER.log(Level.FINER, e.getLocalizedMessage(), e);
        return null;
      }
    }
    return null;
  }

  /**
   * Diese Methode liefert die URL aus
   * <code>DatabaseMetaData.getURL</code>.
   *
   * @return des Datenbankzugriffs mit Parametern
   */
  public String getDatabaseURL() {
    if (this.isConnected()) {
      try {
        DatabaseMetaData dmd = this.databaseConnection.getMetaData();
        return dmd.getURL();
      } catch (SQLException e) {
        LOGGER.log(Level.FINER, e.getLocalizedMessage(), e);
        return null;
      }
    }
    return null;
  }

  public String getUser() {
    if (this.isConnected()) {
      try {
        DatabaseMetaData dmd = this.databaseConnection.getMetaData();
        return dmd.getUserName();
      } catch (SQLException ex) {
        LOGGER.log(Level.FINER, ex.getLocalizedMessage(), ex);
        return null;
      }
    }
    return null;
  }

  /**
   * Diese Methode liefert die DatabaseMetaData, wenn eine Verbindung vorhanden ist.
   *
   * @return DatabaseMetaData oder null, wenn keine Verbindung vorhanden ist
   *
   * @throws SQLException kam bei der Kommunikation mit der Datenbank vor
   */
  public DatabaseMetaData getDatabaseMetaData() throws SQLException {
    if (this.isConnected()) {
      return this.databaseConnection.getMetaData();
    }
    return null;
  }

  /**
   * Diese Methode initialisiert die interne Tabelle <code>functionsByDriver</code>
   * mit den Daten aus der Ressource <code>driver/&lt;Treiberklasse&gt;.properties</code>
   * neben dieser Klasse.
   */
  protected void loadFunctionsByDriver(String driverManager) {
    try {
      if (Objects.nonNull(driverManager)) {
        // The resource is looked up relative to this class's package. For example, the driver
        // class org.h2.Driver gives de/daldavik/core/database/driver/org.h2.Driver.properties.
        URL url = Database.class.getResource("driver/" + driverManager + ".properties");
        if (Objects.nonNull(url)) {
          // load adds to the existing entries; only clearConnection removes old ones. A missing
          // resource leaves the table unchanged and logs nothing.
          try (InputStream in = url.openStream()) {
            this.functionsByDriver.load(in);
          }
        }
      }
    } catch (IOException e) {
      LOGGER.log(Level.CONFIG, getClass().getName() + ": driver/" + driverManager + ".properties not loaded, because " + e.getLocalizedMessage(), e);
    }
  } // loadFunctionsByDriver()

  /**
   * Diese Methode registriert einen Datenbanklistener, wenn eine Datenbankverbindung aufgebaut wird.
   *
   * @param dbl Der Datenbanklistener
   */
  public void addDatabaseListener(DatabaseListener dbl) {
    if (Objects.isNull(this.databaseListeners)) {
      // Created on first registration; listeners already present by equals are not added twice.
      this.databaseListeners = new ArrayList<>(2);
    }
    if (!this.databaseListeners.contains(dbl)) {
      this.databaseListeners.add(dbl);
    }
  }

  /**
   * Diese Methode deregistriert einen Datenbanklistener, wenn eine Datenbankverbindung aufgebaut wird.
   *
   * @param dbl Der Datenbanklistener
   */
  public void removeDatabaseListener(DatabaseListener dbl) {
    Optional.ofNullable(this.databaseListeners).ifPresent(list -> list.remove(dbl));
  }

  /**
   * Diese Methode teilt den Datanbanklistenern mit, dass der Verbindungsaufbau beginnt.
   */
  protected void fireDatabaseConnect() {
    fireGlobalDatabaseConnect(this);
    fireDatabaseListeners(l -> l.databaseConnect(this));
  }

  /**
   * Diese Methode teilt den Datanbanklistenern mit, dass der Verbindungsaufbau erfolgreich war.
   */
  protected void fireDatabaseConnected() {
    fireGlobalDatabaseConnected(this);
    fireDatabaseListeners(l -> l.databaseConnected(this));
  }

  /**
   * Diese Methode teilt den Datanbanklistenern mit, dass der Verbindungsaufbau fehlgeschlagen ist.
   *
   * @param message Fehlermeldung aufgetretener Fehler
   */
  protected void fireDatabaseConnectingError(String message) {
    // On a connecting error the instance listeners are told before the global ones, while connect
    // and connected notify the global ones first.
    fireDatabaseListeners(l -> l.databaseConnectingError(this, message));
    fireGlobalDatabaseConnectingError(this, message);
  }

  /**
   * Diese Methode teilt den Datanbanklistenern mit, dass der Verbindungsabbau beginnt.
   */
  protected void fireDatabaseDisconnect() {
    fireDatabaseListeners(l -> Optional.ofNullable(l).ifPresent(databaseListener -> databaseListener.databaseDisconnect(this)));
    fireGlobalDatabaseDisconnect(this);
  }

  /**
   * Diese Methode teilt den Datanbanklistenern mit, dass der Verbindungsabbau vorbei ist.
   */
  protected void fireDatabaseDisconnected() {
    this.fireDatabaseListeners(l -> Optional.ofNullable(l).ifPresent(databaseListener -> databaseListener.databaseDisconnected(this)));
    fireGlobalDatabaseDisconnected(this);
  }

  /**
   * Diese interne Methode ruft den Datenbanklistener auf, ohne dass ein Fehler entsteht.
   *
   * @param l Consumer fuer die reine Funktion
   */
  private void fireDatabaseListeners(Consumer<DatabaseListener> l) {
    // Works on a snapshot array, so a listener may add or remove listeners during the event. Every
    // Throwable from a listener is logged and swallowed, so one failing listener stops neither the
    // others nor the connect or disconnect in progress.
    Stream
            .of(Optional.ofNullable(this.databaseListeners)
                    .map(list -> list.toArray(new DatabaseListener[list.size()]))
                    .orElseGet(() -> new DatabaseListener[0]))
            .forEach(listener -> {
              try {
                Optional.ofNullable(l).ifPresent(c -> c.accept(listener));
              } catch (Throwable ex) {
                Logger.getLogger(Database.class.getName()).log(Level.SEVERE, ex.getLocalizedMessage(), ex);
              }
            });
  }

  // *****
  // Globales
  // *****
  /**
   * Diese Liste enthaelt die globalen DatabaseListener-Objekte.
   */
  private static Collection<DatabaseListener> globalDatabaseListeners = null;

  /**
   * Diese Methode registriert einen Listener fuer Verbindungsaufbau und Abbau.
   *
   * @param l Listener
   */
  public static void addGlobalDatabaseListener(DatabaseListener l) {
    // Shared by all Database instances and created on first registration; duplicates by equals are
    // ignored.
    if (Objects.isNull(globalDatabaseListeners)) {
      globalDatabaseListeners = new ArrayList<>(2);
    }
    if (!globalDatabaseListeners.contains(l)) {
      globalDatabaseListeners.add(l);
    }
  }

  /**
   * Diese Methode deregistriert einen Listener fuer Verbindungsaufbau und Abbau.
   *
   * @param l Listener
   */
  public static void removeGlobalDatabaseListener(DatabaseListener l) {
    Optional.ofNullable(globalDatabaseListeners).ifPresent(list -> list.remove(l));
  }

  /**
   * Diese Methode teilt den globalen Datanbanklistenern mit, dass der Verbindungsaufbau beginnt.
   *
   * @param database Database-Objekt
   */
  protected static void fireGlobalDatabaseConnect(Database database) {
    fireGlobalDatabaseEvent(l -> l.databaseConnect(database));
  }

  /**
   * Diese Methode teilt den globalen Datanbanklistenern mit, dass der Verbindungsaufbau stattgefunden hat.
   *
   * @param database Database-Objekt
   */
  protected static void fireGlobalDatabaseConnected(Database database) {
    fireGlobalDatabaseEvent(l -> l.databaseConnected(database));
  }

  /**
   * Diese Methode teilt den globalen Datanbanklistenern mit, dass der Verbindungsaufbau fehlgeschlagen ist.
   *
   * @param database Database-Objekt
   * @param message  Fehlermeldung aufgetretener Fehler
   */
  protected static void fireGlobalDatabaseConnectingError(Database database, String message) {
    fireGlobalDatabaseEvent(l -> l.databaseConnectingError(database, message));
  }

  /**
   * Diese Methode teilt den globalen Datanbanklistenern mit, dass der Verbindungsabbau beginnt.
   *
   * @param database Database-Objekt
   */
  protected static void fireGlobalDatabaseDisconnect(Database database) {
    fireGlobalDatabaseEvent(l -> l.databaseDisconnect(database));
  }

  /**
   * Diese Methode teilt den globalen Datanbanklistenern mit, dass der Verbindungsabbau stattfand.
   *
   * @param database Database-Objekt
   */
  protected static void fireGlobalDatabaseDisconnected(Database database) {
    fireGlobalDatabaseEvent(l -> l.databaseDisconnected(database));
  }

  /**
   * Diese Methode fuehrt die Consumerfunktion auf jedem DatabaseListener Objekt aus.
   *
   * @param c auszufuehrende Funktion
   */
  private static void fireGlobalDatabaseEvent(Consumer<DatabaseListener> c) {
    // As with instance listeners, the snapshot array allows changes during the event, and failures
    // are logged and swallowed.
    Stream.of(getGlobalDatabaseListener()).forEach(l -> {
      try {
        c.accept(l);
      } catch (Throwable ex) {
        Logger.getLogger(Database.class.getName()).log(Level.SEVERE, ex.getLocalizedMessage(), ex);
      }
    });
  }

  /**
   * Diese Methode liefert alle globalen DatabaseListener-Objekte.
   *
   * @return aktuelle Liste aller globalen DatabaseListener
   *
   */
  private static DatabaseListener[] getGlobalDatabaseListener() {
    return Optional.ofNullable(globalDatabaseListeners)
            .map(list -> list.toArray(new DatabaseListener[list.size()]))
            .orElse(new DatabaseListener[0]);
  }
}
