/*
 * Checks Database against the server described by TestDatabase.info(): connecting, plain and
 * prepared statements, commit and rollback, disconnecting, and the listener events fired along the
 * way. A second test checks the events for a refused password. The SQL is MySQL style
 * (AUTO_INCREMENT, ENGINE=InnoDB), and Recorder turns each listener call into a string so the
 * order of events can be compared as a list.
 */
package de.daldavik.core.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DatabaseTest {

    /** Writes down every event of a database in order. */
    private static class Recorder implements DatabaseListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void databaseConnect(Database database) {
            events.add("connect");
        }

        @Override
        public void databaseConnected(Database database) {
            events.add("connected");
        }

        @Override
        public void databaseConnectingError(Database database, String message) {
            events.add("error: " + message);
        }

        @Override
        public void databaseDisconnect(Database database) {
            events.add("disconnect");
        }

        @Override
        public void databaseDisconnected(Database database) {
            events.add("disconnected");
        }
    }

    @Test
    void connectsRunsStatementsAndTransactionsAndDisconnects() throws Exception {
        Recorder recorder = new Recorder();
        Database db = new Database();
        db.addDatabaseListener(recorder);
        // connect fires databaseConnect before databaseConnected.
        assertTrue(db.connect(TestDatabase.info()));
        assertEquals(List.of("connect", "connected"), recorder.events);

        try (Statement s = db.createStatement()) {
            // A temporary table belongs to this connection and goes away with it; InnoDB is the
            // engine that lets the rollback below undo an insert.
            s.execute("CREATE TEMPORARY TABLE orders (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(40)) ENGINE=InnoDB");
            s.executeUpdate("INSERT INTO orders (name) VALUES ('Stuhl')");
        }
        // Prepared statements are asked for by a name together with their SQL.
        PreparedStatement insert = db.getPreparedStatement("insertOrder", "INSERT INTO orders (name) VALUES (?)");
        insert.setString(1, "Tisch");
        insert.executeUpdate();
        // Stuhl took id 1 and Tisch id 2, so the last id is 2.
        assertEquals(2L, db.getLastAutoIncrement("orders", "id"));

        db.startTransaction();
        insert.setString(1, "Schrank");
        insert.executeUpdate();
        // The Schrank row is undone, so the last id stays 2.
        db.rollbackTransaction();
        assertEquals(2L, db.getLastAutoIncrement("orders", "id"));

        db.startTransaction();
        insert.setString(1, "Lampe");
        insert.executeUpdate();
        db.commitTransaction();
        PreparedStatement select = db.getPreparedStatement("selectOrder", "SELECT name FROM orders WHERE id = ?");
        // The committed Lampe row is found by the last id.
        select.setLong(1, db.getLastAutoIncrement("orders", "id"));
        try (ResultSet rs = select.executeQuery()) {
            assertTrue(rs.next());
            assertEquals("Lampe", rs.getString(1));
        }

        db.disconnect();
        assertFalse(db.isConnected());
        // disconnect adds databaseDisconnect, then databaseDisconnected, after the two connect
        // events.
        assertEquals(List.of("connect", "connected", "disconnect", "disconnected"), recorder.events);
        // nothing is stored after a disconnect, so there is nothing to reconnect with
        assertFalse(db.reconnect());
    }

    @Test
    void wrongPasswordEndsInConnectingError() {
        Recorder recorder = new Recorder();
        Database db = new Database();
        db.addDatabaseListener(recorder);
        DatabaseInfo info = TestDatabase.info();
        info.setPasswd("falsch");

        assertFalse(db.connect(info));
        assertFalse(db.isConnected());
        // Exactly two events, connect and the error, with no connected in between; the server's
        // text "Access denied" reaches the listener in the message.
        assertEquals(2, recorder.events.size(), recorder.events.toString());
        assertEquals("connect", recorder.events.get(0));
        assertTrue(recorder.events.get(1).startsWith("error: ") && recorder.events.get(1).contains("Access denied"),
                recorder.events.get(1));
    }
}
