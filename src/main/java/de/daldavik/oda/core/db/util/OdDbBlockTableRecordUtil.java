package de.daldavik.oda.core.db.util;

import com.opendesign.core.OdDbHandle;
import com.opendesign.td.OdCmColor;
import com.opendesign.td.OdDbBlockReference;
import com.opendesign.td.OdDbBlockTable;
import com.opendesign.td.OdDbBlockTableRecord;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbEntity;
import com.opendesign.td.OdDbLine;
import com.opendesign.td.OdDbObject;
import com.opendesign.td.OdDbObjectId;
import com.opendesign.td.OdDbObjectIdArray;
import com.opendesign.td.OdDbObjectIterator;
import com.opendesign.td.OpenMode;

import de.daldavik.oda.core.db.constants.OdaLineWidth;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * Block table and block table record access.
 */
public final class OdDbBlockTableRecordUtil {

    /** Name prefix of the blocks made by cloneOdDbBlockTableRecord. */
    static final String CLONE_NAME_PREFIX = "*U";

    private OdDbBlockTableRecordUtil() {
    }

    public static OdDbBlockTable getOdDbBlockTable(OdDbDatabase odDbDatabase, OpenMode openMode) {
        return OdDbBlockTable.cast(odDbDatabase.getBlockTableId().safeOpenObject(openMode));
    }

    public static OdDbBlockTableRecord getModelSpaceBlockTableRecord(OdDbDatabase odDbDatabase, OpenMode openMode) {
        return OdDbBlockTableRecord.cast(odDbDatabase.getModelSpaceId().safeOpenObject(openMode));
    }

    /**
     * Null when the database has no block of that name.
     */
    public static OdDbBlockTableRecord getOdDbBlockTableRecordByName(OdDbDatabase odDbDatabase, String name, OpenMode openMode) {
        return OdDbBlockTableRecord.cast(getOdDbBlockTable(odDbDatabase, OpenMode.kForRead).getAt(name, openMode));
    }

    /**
     * The block that belongs to the object: for a block reference the block it shows, for a block
     * the block itself, for any other entity the block that owns it. Null otherwise.
     */
    public static OdDbBlockTableRecord getBlockTableRecord(OdDbObject odDbObject, OpenMode openMode) {
        OdDbObjectId blockId = null;
        if (odDbObject.isKindOf(OdDbBlockReference.desc())) {
            blockId = OdDbBlockReference.cast(odDbObject).blockTableRecord();
        } else if (odDbObject.isKindOf(OdDbBlockTableRecord.desc())) {
            return OdDbBlockTableRecord.cast(odDbObject);
        } else if (odDbObject.isKindOf(OdDbEntity.desc())) {
            blockId = OdDbEntity.cast(odDbObject).blockId();
        }
        if (Objects.isNull(blockId) || blockId.isNull()) {
            return null;
        }
        return OdDbBlockTableRecord.cast(blockId.safeOpenObject(openMode));
    }

    /**
     * Adds a new, empty block of that name to the database's block table.
     */
    public static OdDbBlockTableRecord createOdDbBlockTableRecord(OdDbDatabase odDbDatabase, String name) {
        OdDbBlockTableRecord odDbBlockTableRecord = OdDbBlockTableRecord.createObject();
        odDbBlockTableRecord.setName(name);
        getOdDbBlockTable(odDbDatabase, OpenMode.kForWrite).add(odDbBlockTableRecord);
        return odDbBlockTableRecord;
    }

    /**
     * A new block ("*U" and a number) in the origin's database with a copy of each entity of the
     * origin, put on the layer, drawn in the colour (kept when null) and with the line weight of
     * the Java line width.
     */
    public static OdDbBlockTableRecord cloneOdDbBlockTableRecord(OdDbBlockTableRecord odDbBlockTableRecordOrigin,
            OdDbObjectId layerObjectId, OdCmColor odCmColor, int javaLineWidth) {
        OdDbDatabase odDbDatabase = odDbBlockTableRecordOrigin.database();
        OdDbBlockTableRecord clone = createOdDbBlockTableRecord(odDbDatabase, nextCloneName(odDbDatabase));
        int lineWeight = OdaLineWidth.cnvToOdaLineWeight(javaLineWidth);
        OdDbObjectIterator iterator = odDbBlockTableRecordOrigin.newIterator();
        for (iterator.start(); !iterator.done(); iterator.step()) {
            OdDbEntity odDbEntity = OdDbEntity.cast(iterator.entity(OpenMode.kForRead).clone());
            odDbEntity.setLayer(layerObjectId);
            if (Objects.nonNull(odCmColor)) {
                odDbEntity.setColor(odCmColor);
            }
            odDbEntity.setLineWeight(lineWeight);
            clone.appendOdDbEntity(odDbEntity);
        }
        return clone;
    }

    private static String nextCloneName(OdDbDatabase odDbDatabase) {
        OdDbBlockTable odDbBlockTable = getOdDbBlockTable(odDbDatabase, OpenMode.kForRead);
        int number = 1;
        while (odDbBlockTable.has(CLONE_NAME_PREFIX + number)) {
            number++;
        }
        return CLONE_NAME_PREFIX + number;
    }

    /**
     * True when no block reference in the database shows the block.
     */
    public static boolean isUnReferenced(OdDbBlockTableRecord odDbBlockTableRecord) {
        OdDbObjectIdArray odDbObjectIdArray = new OdDbObjectIdArray();
        odDbBlockTableRecord.getBlockReferenceIds(odDbObjectIdArray);
        return odDbObjectIdArray.isEmpty();
    }

    /**
     * The lines of the object of that handle: of the block a block reference shows, of a block
     * itself, or the line itself. Empty for other objects and unknown handles.
     */
    public static Collection<OdDbLine> getOdDbLinesCollection(OdDbDatabase odDbDatabase, OdDbHandle odDbHandle, OpenMode openMode) {
        List<OdDbLine> odDbLines = new ArrayList<>(2);
        OdDbObjectId odDbObjectId = odDbDatabase.getOdDbObjectId(odDbHandle);
        if (odDbObjectId.isNull() || odDbObjectId.isErased()) {
            return odDbLines;
        }
        OdDbObject odDbObject = odDbObjectId.safeOpenObject(openMode);
        if (odDbObject.isKindOf(OdDbLine.desc())) {
            odDbLines.add(OdDbLine.cast(odDbObject));
            return odDbLines;
        }
        OdDbBlockTableRecord odDbBlockTableRecord = odDbObject.isKindOf(OdDbEntity.desc())
                && !odDbObject.isKindOf(OdDbBlockReference.desc()) ? null : getBlockTableRecord(odDbObject, OpenMode.kForRead);
        if (Objects.nonNull(odDbBlockTableRecord)) {
            OdDbObjectIterator iterator = odDbBlockTableRecord.newIterator();
            for (iterator.start(); !iterator.done(); iterator.step()) {
                OdDbEntity odDbEntity = iterator.entity(openMode);
                if (odDbEntity.isKindOf(OdDbLine.desc())) {
                    odDbLines.add(OdDbLine.cast(odDbEntity));
                }
            }
        }
        return odDbLines;
    }
}
