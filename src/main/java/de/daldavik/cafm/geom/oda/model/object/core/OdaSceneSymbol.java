/*
 * Gives a scene symbol its context through its category: scene type, database, scene model and
 * root are all read from the category and fall back to Default or null when the category is null.
 * Geometry queries (extents, center, position, block transform) open the symbol's database object
 * as a block reference for read. When that fails, they return an empty extents object, a new point
 * or a new matrix. The block-table-record lookup accepts the record itself or a block reference
 * that points to it. Open failures are logged and turned into an empty Optional, not thrown.
 */
package de.daldavik.cafm.geom.oda.model.object.core;

import com.opendesign.core.OdGeExtents3d;
import com.opendesign.core.OdGeMatrix3d;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdGeTol;
import com.opendesign.td.OdDbBlockReference;
import com.opendesign.td.OdDbBlockTableRecord;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbObject;
import com.opendesign.td.OdDbObjectId;
import com.opendesign.td.OpenMode;

import de.daldavik.cafm.geom.scene.entity.SceneObject;
import de.daldavik.cafm.geom.scene.entity.SceneType;
import de.daldavik.cafm.geom.scene.model.SceneModel;
import de.daldavik.cafm.geom.scene.properties.InstanceSupplier;
import de.daldavik.oda.core.db.util.OdGsModelNotification;
import de.daldavik.core.util.debug.LoggingHandler;

import java.util.Objects;
import java.util.Optional;

public interface OdaSceneSymbol<T> extends OdaSymbol, InstanceSupplier<T>,
        OdaSelectable {

    @Override
    default SceneType getSceneType() {
        return Optional.ofNullable(getOdaSceneCategory()).map(OdaSceneCategory::getSceneType).orElse(SceneType.Default);
    }

    @Override
    default OdDbDatabase getOdDbDatabase() {
        return Optional.ofNullable(getOdaSceneCategory()).map(OdaSceneCategory::getOdDbDatabase).orElse(null);
    }

    @Override
    default SceneModel<? extends SceneObject> getSceneModel() {
        return Optional.ofNullable(getOdaSceneCategory()).map(OdaSceneCategory::getSceneModel).orElse(null);
    }

    default OdaSceneRoot getOdaSceneRoot() {
        return Optional.ofNullable(getOdaSceneCategory()).map(OdaSceneCategory::getOdaSceneRoot).orElse(null);
    }

    OdaSceneCategory getOdaSceneCategory();

    /**
     * Für diese Implementation nicht verfügbar.
     */
    @Override
    default void setName(String name) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    default Optional<OdDbBlockTableRecord> getOdDbBlockTableRecord(OpenMode openMode) {
        try {
            OdDbObjectId odDbObjectId = getOdDbObjectId();
            // A null or erased id yields an empty result without any attempt to open the object.
            if (Objects.nonNull(odDbObjectId) && !odDbObjectId.isErased()) {
                OdDbObject odDbObject = odDbObjectId.safeOpenObject(openMode);
                if (odDbObject.isKindOf(OdDbBlockTableRecord.desc())) {
                    return Optional.ofNullable(OdDbBlockTableRecord.cast(odDbObject));
                } else if (odDbObject.isKindOf(OdDbBlockReference.desc())) {
                    odDbObjectId = OdDbBlockReference.cast(odDbObject).blockTableRecord();
                    if (Objects.nonNull(odDbObjectId) && !odDbObjectId.isErased()) {
                        odDbObject = odDbObjectId.safeOpenObject(openMode);
                        return Optional.ofNullable(OdDbBlockTableRecord.cast(odDbObject));
                    }
                }
            }
        } catch (Throwable ex) {
            LoggingHandler.logThrowable(ex);
        }
        return Optional.empty();
    }

    default OdGePoint3d center() {
        return getGeomExtents().center();
    }

    default boolean contains(OdGePoint3d pt, OdGeTol tol) {
        // For Net symbols the caller's point is changed in place to the symbol's own Z, so only X
        // and Y decide the test: pt (5,5,0) with position Z 3 becomes (5,5,3) before the check.
        if (getSceneType() == SceneType.Net) {
            pt.setZ(position().getZ());
        }
        return getGeomExtents().contains(pt, tol);
    }

    default OdGeExtents3d getGeomExtents() {
        // Filled only when a block reference can be opened; otherwise it is returned unset.
        OdGeExtents3d geomExtents = new OdGeExtents3d();
        getOdDbBlockReference(OpenMode.kForRead).ifPresent(odDbBlockReference -> {
            odDbBlockReference.getGeomExtents(geomExtents);
        });
        return geomExtents;
    }

    default OdGeMatrix3d blocktransform() {
        return getOdDbBlockReference(OpenMode.kForRead).map(OdDbBlockReference::blockTransform).orElseGet(OdGeMatrix3d::new);
    }

    default OdGePoint3d position() {
        return getOdDbBlockReference(OpenMode.kForRead).map(OdDbBlockReference::position).orElseGet(OdGePoint3d::new);
    }

    default void onModified() {
        // Opens for notify, not write, and passes the reference to the graphics-model
        // notification; nothing happens when no reference opens.
        getOdDbBlockReference(OpenMode.kForNotify).ifPresent(OdGsModelNotification::onModified);
    }

    default Optional<OdDbBlockReference> getOdDbBlockReference(OpenMode openMode) {
        try {
            OdDbObjectId odDbObjectId = getOdDbObjectId();
            if (Objects.nonNull(odDbObjectId) && !odDbObjectId.isErased()) {
                OdDbObject odDbObject = odDbObjectId.safeOpenObject(openMode);
                // Unlike the block-table-record lookup, there is no kind check here; the opened
                // object is cast directly.
                return Optional.ofNullable(OdDbBlockReference.cast(odDbObject));
            }
        } catch (Throwable ex) {
            LoggingHandler.logThrowable(ex);
        }
        return Optional.empty();
    }
}
