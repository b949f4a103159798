/*
 * Records data changes through a DataSupport with two clients of different priority and checks the
 * undo history and the order of notifications. Each client adds the room when asked for its
 * undoable edits and returns an edit that removes the room on undo. The first test checks that a
 * change reaches both clients and becomes one undoable step, and that undo reverses both client
 * order and state; the second checks that discardAllEdits also drops an edit that was undone.
 */
package de.daldavik.core.app.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.daldavik.core.app.CommandLine;
import de.daldavik.core.app.data.records.DataClientPriority;
import de.daldavik.core.app.data.records.DataState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoableEdit;

import org.junit.jupiter.api.Test;

class DataSupportTest {

    /** Data as a domain module would define it. */
    static class Room extends Data<String> {
        Room(String name) {
            // Every room starts in state New.
            super(name, DataState.New);
        }
    }

    /** A client keeping a set of rooms; its edit takes a new room out again on undo. */
    static class RoomList implements DataClient<Room> {
        /**
         * Names of rooms this client holds; filled when its edits are requested and emptied again
         * by their undo.
         */
        final Set<String> rooms = new HashSet<>();
        final List<String> heard;
        final DataClientPriority priority;

        RoomList(List<String> heard, DataClientPriority priority) {
            this.heard = heard;
            this.priority = priority;
        }

        @Override
        public DataClientPriority getDataClientPriority() {
            return priority;
        }

        @Override
        public Collection<UndoableEdit> getUndoableEdits(Room room) {
            // The change is applied here, when the client is asked for its edits, and the returned
            // edit reverses it.
            rooms.add(room.getData());
            return List.of(new AbstractUndoableEdit() {
                @Override
                public void undo() {
                    // super.undo() keeps the edit's own undo check and state; without it the edit
                    // could be undone twice.
                    super.undo();
                    rooms.remove(room.getData());
                }
            });
        }

        @Override
        public void dataIsChanging(DataChangeEvent<Room> evt) {
            // Logged as "priority progress state", for example "FiLo Changing New".
            heard.add(priority + " " + evt.getProgress() + " " + evt.getCurrentState());
        }
    }

    @Test
    void changeIsRecordedUndoneAndToldToClientsInPriorityOrder() {
        // A fresh empty current command line is set up before each DataSupport is built.
        CommandLine.createCurrentCommandLine(new String[0], null);
        DataSupport<Room> support = new DataSupport<>(true);
        List<String> heard = new ArrayList<>();
        // Added first but with priority LiFo, so it hears after the FiLo client on a change.
        RoomList late = new RoomList(heard, DataClientPriority.LiFo);
        RoomList early = new RoomList(heard, DataClientPriority.FiLo);
        support.addDataClient(late, DataState.New);
        support.addDataClient(early, DataState.New);
        Room room = new Room("R 1.01");

        // One change with one room gives one undoable edit bundling both clients' edits.
        support.changeData("Raum anlegen", DataState.New, new Room[] {room});
        assertTrue(late.rooms.contains("R 1.01") && early.rooms.contains("R 1.01"));
        assertEquals(1, support.numEdits());
        assertTrue(support.canUndo());
        // The presentation name ends with the change's name after a prefix in front of it.
        assertTrue(support.getUndoPresentationName().endsWith(" Raum anlegen"), support.getUndoPresentationName());
        // Each stage goes to FiLo before LiFo, and all clients finish a stage before the next
        // begins.
        assertEquals(List.of("FiLo ChangeWillHappen New", "LiFo ChangeWillHappen New", "FiLo Changing New",
                "LiFo Changing New", "FiLo Changed New", "LiFo Changed New"), heard);

        heard.clear();
        // Undo reverses every client's edit and turns the room's state to Deleted.
        support.undo();
        assertTrue(late.rooms.isEmpty() && early.rooms.isEmpty());
        assertFalse(support.canUndo());
        // Undoing the creation of a room leaves it Deleted, not New.
        assertEquals(DataState.Deleted, room.getCurrentDataState());
        // once undone, the order is reversed and the clients see the undone state
        assertEquals(List.of("LiFo Changing Deleted", "FiLo Changing Deleted", "LiFo Changed Deleted",
                "FiLo Changed Deleted"), heard.subList(2, 6));
    }

    @Test
    void discardAllEditsAlsoDropsTheUndoneEdits() {
        CommandLine.createCurrentCommandLine(new String[0], null);
        DataSupport<Room> support = new DataSupport<>(true);
        support.addDataClient(new RoomList(new ArrayList<>(), DataClientPriority.FiLo), DataState.New);
        support.changeData("Raum anlegen", DataState.New, new Room[] {new Room("R 1.02")});
        support.undo();
        // The undone edit still counts, since it could be redone.
        assertEquals(1, support.numEdits());
        support.discardAllEdits();
        // After discardAllEdits no edit is left, the undone one included.
        assertEquals(0, support.numEdits());
    }
}
