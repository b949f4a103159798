// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.td;

import com.opendesign.core.OdGeExtents3d;
import com.opendesign.core.OdRxClass;
import com.opendesign.core.OdRxObject;

import java.util.ArrayList;
import java.util.List;

/** A block: a named list of entities it owns. */
public class OdDbBlockTableRecord extends OdDbSymbolTableRecord {

    private final List<OdDbObjectId> entities = new ArrayList<>();

    OdDbBlockTableRecord() {
    }

    public static OdDbBlockTableRecord createObject() {
        return new OdDbBlockTableRecord();
    }

    public static OdRxClass desc() {
        return OdRxClass.of(OdDbBlockTableRecord.class);
    }

    public static OdDbBlockTableRecord cast(OdRxObject object) {
        return castTo(OdDbBlockTableRecord.class, object);
    }

    /** Adds the entity to the database, owned by this block; the block must be resident. */
    public OdDbObjectId appendOdDbEntity(OdDbEntity entity) {
        if (database == null || stub == null) {
            throw new IllegalStateException("eNoDatabase");
        }
        OdDbObjectId id = database.addOdDbObject(entity, objectId());
        entities.add(id);
        return id;
    }

    public OdDbObjectIterator newIterator() {
        return new OdDbObjectIterator(entities);
    }

    /** Adds the ids of the resident, not erased block references to this block. */
    public void getBlockReferenceIds(OdDbObjectIdArray ids) {
        if (database == null || stub == null) {
            return;
        }
        OdDbObjectId own = objectId();
        for (OdDbObject object : database.objects()) {
            if (object instanceof OdDbBlockReference && !object.isErased()
                    && own.equals(((OdDbBlockReference) object).blockTableRecord())) {
                ids.add(object.objectId());
            }
        }
    }

    /** The extents of the visible entities not on a frozen layer (off layers count, as in a zoom to extents). */
    @Override
    public long getGeomExtents(OdGeExtents3d extents) {
        OdGeExtents3d own = new OdGeExtents3d();
        OdDbObjectIterator iterator = newIterator();
        for (iterator.start(); !iterator.done(); iterator.step()) {
            OdDbEntity entity = iterator.entity(OpenMode.kForRead);
            if (entity != null && entity.isVisibleOnThawedLayer()) {
                entity.getGeomExtents(own);
            }
        }
        extents.addExt(own);
        return own.isValidExtents() ? eOk : eInvalidExtents;
    }
}
