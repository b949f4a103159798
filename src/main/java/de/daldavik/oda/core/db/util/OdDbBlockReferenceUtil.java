package de.daldavik.oda.core.db.util;

import com.opendesign.core.OdDbHandle;
import com.opendesign.core.OdGeScale3d;
import com.opendesign.core.OdGsCache;
import com.opendesign.td.OdDbBlockReference;
import com.opendesign.td.OdDbBlockTableRecord;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbObjectId;
import com.opendesign.td.OpenMode;

import java.util.Objects;

import javax.vecmath.Point3d;

/**
 * Adds block references to model space.
 */
public final class OdDbBlockReferenceUtil {

    private OdDbBlockReferenceUtil() {
    }

    /**
     * A reference to the block at the position on the layer, unrotated and unscaled. With
     * notifyOdGsModel the database's graphics model (if a view shows the database) is told about
     * the new reference.
     */
    public static OdDbHandle addOdDbBlockReference(OdDbDatabase odDbDatabase, OdDbBlockTableRecord odDbBlockTableRecord,
            OdDbObjectId layerObjectId, boolean notifyOdGsModel, Point3d position) {
        OdGsCache odGsCache = notifyOdGsModel ? odDbDatabase.gsNode() : null;
        return addOdDbSelectEntity(odDbDatabase, odDbBlockTableRecord, layerObjectId, position, 0d,
                new Point3d(1d, 1d, 1d), odGsCache);
    }

    /**
     * A reference to the block placed by translation, rotation (radians about z) and scale (x, y,
     * z) on the layer. The graphics model of the cache, if given, is told about it.
     */
    public static OdDbHandle addOdDbSelectEntity(OdDbDatabase odDbDatabase, OdDbBlockTableRecord odDbBlockTableRecord,
            OdDbObjectId layerObjectId, Point3d translation, double rotation, Point3d scale, OdGsCache odGsCache) {
        OdDbBlockReference odDbBlockReference = OdDbBlockReference.createObject();
        odDbBlockReference.setDatabaseDefaults(odDbDatabase);
        odDbBlockReference.setBlockTableRecord(odDbBlockTableRecord.objectId());
        odDbBlockReference.setLayer(layerObjectId);
        odDbBlockReference.setPosition(OdaGeomUtil.cnvToOdGePoint3d(translation));
        odDbBlockReference.setRotation(rotation);
        odDbBlockReference.setScaleFactors(new OdGeScale3d(scale.x, scale.y, scale.z));
        OdDbBlockTableRecord modelSpace = OdDbBlockTableRecordUtil.getModelSpaceBlockTableRecord(odDbDatabase, OpenMode.kForWrite);
        modelSpace.appendOdDbEntity(odDbBlockReference);
        if (Objects.nonNull(odGsCache) && Objects.nonNull(odGsCache.model())) {
            odGsCache.model().onAdded(odDbBlockReference, modelSpace);
        }
        return odDbBlockReference.getDbHandle();
    }
}
