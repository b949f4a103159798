package de.daldavik.oda.core.db.util;

import com.opendesign.core.OdGsCache;
import com.opendesign.core.OdGsModel;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbObject;
import com.opendesign.td.OdDbObjectId;
import com.opendesign.td.OpenMode;

import java.util.Objects;
import java.util.Optional;

/**
 * Tells the graphics model of an object's database that the object changed, so the views
 * regenerate it. Without a database or graphics model (no view shows the database) nothing
 * happens.
 */
public final class OdGsModelNotification {

    private OdGsModelNotification() {
    }

    /**
     * The parent is the object's owner, if it has a live one.
     */
    public static void onModified(OdDbObject odDbObject) {
        getOdGsModel(odDbObject).ifPresent(odGsModel -> odGsModel.onModified(odDbObject, getOwner(odDbObject)));
    }

    public static void onErased(OdDbObject odDbObject, OdDbObject ownerOdDbObject) {
        getOdGsModel(odDbObject).ifPresent(odGsModel -> odGsModel.onErased(odDbObject, ownerOdDbObject));
    }

    static Optional<OdGsModel> getOdGsModel(OdDbObject odDbObject) {
        return Optional.ofNullable(odDbObject)
                .map(OdDbObject::database)
                .map(OdDbDatabase::gsNode)
                .map(OdGsCache::model);
    }

    private static OdDbObject getOwner(OdDbObject odDbObject) {
        OdDbObjectId ownerId = odDbObject.ownerId();
        if (Objects.isNull(ownerId) || !ownerId.isValid()) {
            return null;
        }
        return ownerId.safeOpenObject(OpenMode.kForNotify);
    }
}
