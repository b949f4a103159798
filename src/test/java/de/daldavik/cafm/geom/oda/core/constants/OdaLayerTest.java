package de.daldavik.cafm.geom.oda.core.constants;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbLayerTable;
import com.opendesign.td.OpenMode;

import de.daldavik.oda.core.db.util.OdaLayerUtil;

import org.junit.jupiter.api.Test;

/**
 * A layer is created through OdaLayer and switched off and on as OdaBlink does it.
 */
class OdaLayerTest {

    @Test
    void blinkSwitchesCreatedLayerOffAndLeavesMissingLayerMissing() {
        OdDbDatabase odDbDatabase = new OdDbDatabase();
        odDbDatabase.setUSERR1(-101d);

        // created on, then brought in line with isOff=false
        OdaLayer.HighlightLayer.getLayerObjectId(odDbDatabase, false);
        assertFalse(OdaLayerUtil.getIsOff(odDbDatabase, OdaLayer.HighlightLayer.name()));

        // OdaBlink.beforeUpdateOdGsDevice in the hidden phase
        OdDbLayerTable odDbLayerTable = OdaLayerUtil.getOdDbLayerTable(odDbDatabase, OpenMode.kForRead);
        OdaLayer.HighlightLayer.setIsOff(odDbLayerTable, true);
        OdaLayer.SelectionLayer.setIsOff(odDbLayerTable, true);

        assertTrue(OdaLayerUtil.getIsOff(odDbDatabase, OdaLayer.HighlightLayer.name()));
        assertTrue(OdaLayer.HighlightLayer.isOff(odDbLayerTable));
        // a layer without record is not created by switching, and counts as off
        assertFalse(odDbLayerTable.has(OdaLayer.SelectionLayer.name()));
        assertTrue(OdaLayerUtil.getIsOff(odDbDatabase, OdaLayer.SelectionLayer.name()));

        // visible phase: the view's setOdaLayerVisible path writes through OdaLayerUtil by name
        OdaLayerUtil.setIsOff(odDbDatabase, OdaLayer.HighlightLayer.name(), false);
        assertFalse(OdaLayer.HighlightLayer.isOff(odDbLayerTable));
    }
}
