package de.daldavik.core.database;

/**
 * Diese Adapterklasse ist fuer Objekte gedacht, die an Datenbankverbindungen teilhaben wollen, der Verbindungsaufbau und
 * -abbau dadurch erkannt werden kann. Es ist die passende Hilfe, solange nicht alle Methoden vom interface
 * <code>DatabaseListener</code> ueberschrieben werden muessen.
 */
public class DatabaseAdapter implements DatabaseListener {

}
