package de.daldavik.cafm.geom.oda.selection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.opendesign.core.OdDbHandle;
import com.opendesign.core.OdGePoint2d;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.td.OdDbBlockReference;
import com.opendesign.td.OdDbBlockTableRecord;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbObjectIterator;
import com.opendesign.td.OdDbPolyline;
import com.opendesign.td.OpenMode;

import de.daldavik.cafm.geom.oda.core.constants.OdaLayer;
import de.daldavik.cafm.geom.oda.model.object.primitive.AbstractOdaSymbol;
import de.daldavik.cafm.geom.scene.entity.SceneObject;
import de.daldavik.cafm.geom.scene.properties.SelectableStatus;
import de.daldavik.core.app.Version;
import de.daldavik.oda.core.db.util.OdDbBlockReferenceUtil;
import de.daldavik.oda.core.db.util.OdDbBlockTableRecordUtil;
import de.daldavik.oda.core.db.util.OdaLayerUtil;

import java.util.List;

import javax.vecmath.Point3d;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A selection clones the symbol's block onto the selection layer and places the clone like the
 * original; removing the selection erases the clone and its block.
 */
class OdaSelectionFactoryTest {

    @BeforeAll
    static void createVersion() {
        // the selection colours come from GraphicOptions, whose preferences need an application version
        if (Version.getCurrentVersion() == null) {
            Version.createCurrentVersion(new Version("daldavik", "Test", 1, 0, 0, 0));
        }
    }

    @Test
    void selectionClonesBlockReferenceAndRemoveErasesClone() {
        OdDbDatabase odDbDatabase = new OdDbDatabase();
        odDbDatabase.setUSERR1(-102d);
        OdDbBlockTableRecord door = OdDbBlockTableRecordUtil.createOdDbBlockTableRecord(odDbDatabase, "Door");
        OdDbPolyline outline = OdDbPolyline.createObject();
        outline.setDatabaseDefaults(odDbDatabase);
        outline.addVertexAt(0, new OdGePoint2d(0, 0));
        outline.addVertexAt(1, new OdGePoint2d(1, 0.2));
        door.appendOdDbEntity(outline);
        OdDbHandle doorHandle = OdDbBlockReferenceUtil.addOdDbSelectEntity(odDbDatabase, door,
                OdaLayerUtil.getLayerObjectId(odDbDatabase, OdaLayer.DoorLayer.name()), new Point3d(4, 5, 0), 0.5,
                new Point3d(2, 2, 1), null);
        AbstractOdaSymbol<String> symbol = new AbstractOdaSymbol<>(null, doorHandle, "Tür") {
            @Override
            public OdDbDatabase getOdDbDatabase() {
                return odDbDatabase;
            }

            @Override
            public String getName() {
                return getInstance();
            }

            @Override
            public SelectableStatus getSelectableStatus() {
                return SelectableStatus.DEFAULT;
            }

            @Override
            public void setSelectableStatus(SelectableStatus selectableStatus) {
            }
        };
        List<SceneObject> symbols = List.of(symbol);
        OdaSelectionFactory odaSelectionFactory = new OdaSelectionFactory();

        odaSelectionFactory.add(odDbDatabase, OdaLayer.SelectionLayer, symbols);

        OdDbHandle cloneHandle = symbol.getSelectedOdDbHandle();
        assertNotNull(cloneHandle);
        OdDbBlockReference clone = OdDbBlockReference.cast(
                odDbDatabase.getOdDbObjectId(cloneHandle).safeOpenObject(OpenMode.kForRead));
        assertEquals(OdaLayer.SelectionLayer.name(), clone.layer());
        assertFalse(new OdGePoint3d(4, 5, 0).isNotEqual(clone.position()));
        assertEquals(0.5, clone.rotation(), 1e-12);
        assertEquals(2, clone.scaleFactors().getSx(), 1e-12);
        OdDbBlockTableRecord cloneBlock = OdDbBlockTableRecordUtil.getBlockTableRecord(clone, OpenMode.kForRead);
        assertNotEquals(door.objectId(), cloneBlock.objectId());
        OdDbObjectIterator iterator = cloneBlock.newIterator();
        int count = 0;
        for (iterator.start(); !iterator.done(); iterator.step()) {
            assertEquals(OdaLayer.SelectionLayer.name(), iterator.entity(OpenMode.kForRead).layer());
            count++;
        }
        assertEquals(1, count);

        odaSelectionFactory.remove(odDbDatabase, OdaLayer.SelectionLayer, symbols);

        assertNull(symbol.getSelectedOdDbHandle());
        assertTrue(odDbDatabase.getOdDbObjectId(cloneHandle).isErased());
        assertTrue(cloneBlock.isErased());
        assertTrue(!odDbDatabase.getOdDbObjectId(doorHandle).isErased() && !door.isErased());
    }
}
