/*
 * Runs the UCS symbol helper through one full cycle on a fresh database, in the order a caller
 * uses it: query visibility, fetch reference and block, show and move the symbol, remove it, then
 * revert the removal and read it back.
 */
package de.daldavik.cafm.geom.oda.view.ucs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.opendesign.core.OdGePoint3d;
import com.opendesign.td.OdDbBlockReference;
import com.opendesign.td.OdDbBlockTableRecord;
import com.opendesign.td.OdDbDatabase;

import de.daldavik.cafm.geom.oda.core.constants.OdaLayer;

import org.junit.jupiter.api.Test;

/**
 * The UCS symbol is created on demand as an invisible reference on the UCS layer; remove erases
 * it with its then unreferenced block, revertRemove brings it back at the saved position.
 */
class OdaUCSSymbolTest {

    @Test
    void symbolIsCreatedHiddenAndRevertRemoveRestoresItsPosition() {
        OdDbDatabase odDbDatabase = new OdDbDatabase();
        odDbDatabase.setUSERR1(-103d);

        // Asked before getBlockReference is ever called, so the expected false is the state of a
        // fresh database.
        assertFalse(OdaUCSSymbol.isVisible(odDbDatabase));
        OdDbBlockReference first = OdaUCSSymbol.getBlockReference(odDbDatabase);
        OdDbBlockTableRecord firstBlock = OdaUCSSymbol.getBlockTableRecord(odDbDatabase);
        assertEquals(OdaLayer.UCSLayer.name(), first.layer());
        OdaUCSSymbol.setVisible(odDbDatabase, true);
        assertTrue(OdaUCSSymbol.isVisible(odDbDatabase));
        // The moved position is what revertRemove must bring back; the visibility set just before
        // is expected not to survive.
        first.setPosition(new OdGePoint3d(7, 8, 0));

        OdaUCSSymbol.remove(odDbDatabase);

        assertTrue(first.isErased());
        assertTrue(firstBlock.isErased());

        OdaUCSSymbol.revertRemove(odDbDatabase);

        OdDbBlockReference second = OdaUCSSymbol.getBlockReference(odDbDatabase);
        // A different handle shows revertRemove builds a new reference instead of unerasing the
        // old one.
        assertNotEquals(first.getDbHandle(), second.getDbHandle());
        assertFalse(new OdGePoint3d(7, 8, 0).isNotEqual(second.position()));
        // The symbol is hidden again although it was visible before remove.
        assertFalse(OdaUCSSymbol.isVisible(odDbDatabase));
    }
}
