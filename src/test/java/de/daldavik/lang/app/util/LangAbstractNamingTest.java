/*
 * Checks two rules of the naming base class through its tree node and a small subclass. Nodes that
 * differ only in name case, description and number are equal and hash alike, and a changed
 * description marks a node modified while a hash set can still find it. A clone keeps the name and
 * the modified flag, reports an empty description for a null one, and has the name monitored only
 * once.
 */
package de.daldavik.lang.app.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.daldavik.lang.ctrl.tree.LangDefaultTreeNode;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class LangAbstractNamingTest {

    @Test
    void equalNamesHashAlikeAndAChangeKeepsTheEntryFindable() {
        LangDefaultTreeNode room = new LangDefaultTreeNode("Raum 1", "Büro", 1, null);
        // This node differs in name case, description and the third argument, so equality and
        // hashCode must ignore all three.
        LangDefaultTreeNode sameRoom = new LangDefaultTreeNode("raum 1", "Lager", 2, null);
        assertEquals(room, sameRoom);
        assertEquals(room.hashCode(), sameRoom.hashCode());

        Set<LangDefaultTreeNode> rooms = new HashSet<>();
        rooms.add(room);
        room.setDescription("Besprechung");
        assertTrue(room.isModified());
        // The set finds the node only while its hash code is unchanged, so hashCode must not
        // depend on the description.
        assertTrue(rooms.contains(room));
    }

    @Test
    void cloneCopiesTheStateWithoutDefaultsOrDoubledMonitors() {
        Named original = new Named();
        original.setName("Flur");
        original.setDescription(null);
        original.setModified(false);

        Named copy = (Named) original.clone();
        assertEquals("Flur", copy.getName());
        // The empty text for the null set above shows that the constructor default "Vorgabe" is
        // not brought back by the clone.
        assertEquals("", copy.getDescription());
        assertFalse(copy.isModified());

        // The name is monitored once, so removing the monitor stops marking changes.
        copy.removeMonitor(LangNaming.PROPERTY_CHANGE_NAME);
        copy.setName("Treppe");
        // If clone had added a second name monitor, that monitor would survive the removal and
        // this rename would set the modified flag.
        assertFalse(copy.isModified());
    }

    public static class Named extends LangAbstractNaming {

        public Named() {
            super("neu", "Vorgabe", 0, null);
        }
    }
}
