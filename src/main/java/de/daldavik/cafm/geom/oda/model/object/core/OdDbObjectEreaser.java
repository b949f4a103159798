/*
 * Erases drawing database objects and reports each erasure to the graphics model. The handle-list
 * variants treat the list as a work queue: erasing a block reference can append its block table
 * record's handle once nothing references that record, and the index loop then reaches and erases
 * the record too. Owners are opened for notify so the erasure can be reported against them.
 * INSTANCE gives callers a shared implementation of the default methods, and the runnable opens
 * its own memory transaction around the static erase.
 */
package de.daldavik.cafm.geom.oda.model.object.core;

import com.opendesign.core.OdDbHandle;
import com.opendesign.core.OdGsCache;
import com.opendesign.core.OdGsModel;
import com.opendesign.td.OdDbBlockReference;
import com.opendesign.td.OdDbBlockTableRecord;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbObject;
import com.opendesign.td.OdDbObjectId;
import com.opendesign.td.OdDbObjectIdArray;
import com.opendesign.td.OdDbObjectIterator;
import com.opendesign.td.OpenMode;

import de.daldavik.oda.core.db.util.OdDbBlockTableRecordUtil;
import de.daldavik.oda.core.db.util.OdGsModelNotification;
import de.daldavik.core.util.debug.LoggingHandler;
import de.daldavik.oda.memory.OdaMemoryTransaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public interface OdDbObjectEreaser {

    /**
     * An anonymous implementation with no fields, so one shared instance serves every caller of
     * the default methods.
     */
    static final OdDbObjectEreaser INSTANCE = new OdDbObjectEreaser(){};

    /**
     * @param odDbDatabase
     * @param odDbHandles
     * @return Runnable that erases the given handles within its own memory transaction.
     */
    default Runnable createEreaseOdDbHandlesRunnable(OdDbDatabase odDbDatabase, List<OdDbHandle> odDbHandles) {
        // Nothing is erased until run is called. It always asks for unreferenced block table
        // records to be erased, and it may append handles to the given list. Exceptions are logged
        // rather than passed to the caller.
        return () -> {
            // The transaction is closed after the erase, whether the erase succeeds or fails.
            try (final OdaMemoryTransaction odaMemoryTransaction = new OdaMemoryTransaction()) {
                eraseOdDbHandlesWithOdGsModelNotification(odaMemoryTransaction, odDbDatabase, true, odDbHandles);
            } catch (Throwable ex) {
                LoggingHandler.logThrowable(ex);
            }
        };
    }

    static void eraseOdDbHandle(OdaMemoryTransaction odaMemoryTransaction,
            OdDbDatabase odDbDatabase, boolean ereaseOdDbBlockTableRecord,
            OdDbHandle odDbHandle) {
        // The list must be mutable because the erase loop may append to it. Capacity 2 leaves room
        // for the one block table record handle that a single block reference can add.
        List<OdDbHandle> odDbHandles = new ArrayList<>(2);
        odDbHandles.add(odDbHandle);
        eraseOdDbHandlesWithOdGsModelNotification(odaMemoryTransaction, odDbDatabase, ereaseOdDbBlockTableRecord, odDbHandles);
    }

    static void eraseOdDbHandlesWithOdGsModelNotification(OdaMemoryTransaction odaMemoryTransaction, 
                OdDbDatabase odDbDatabase, boolean ereaseOdDbBlockTableRecords, List<OdDbHandle> odDbHandles) {
        OdDbObjectId odDbObjectId;
        OdDbObject odDbObject;
        OdDbBlockTableRecord odDbBlockTableRecord;
        OdDbObject ownerOdDbObject;
        // size() is read again on each pass, so appended handles get processed. Example: [ref]
        // erases ref, its record is now unreferenced, the list becomes [ref, record], and i=1
        // erases the record, which adds nothing more.
        for (int i = 0; i < odDbHandles.size(); i++) {
            odDbObjectId = odDbDatabase.getOdDbObjectId(odDbHandles.get(i));
            // Ids that are already erased are skipped, so a handle listed twice is erased only
            // once.
            if (!odDbObjectId.isErased()) {
                odDbObject = odDbObjectId.safeOpenObject(OpenMode.kForWrite);
                odDbBlockTableRecord = null; // declares the BlockTableRecord if a BlockReference will be erased
                // Null when the owner id is missing, erased, or opens to an erased object.
                ownerOdDbObject = getOwnerObject(odDbObject, OpenMode.kForNotify);
                // Without a live owner the object is not erased, and since the record stays null,
                // nothing is appended.
                if(Objects.nonNull(ownerOdDbObject)) {
                    if (ereaseOdDbBlockTableRecords && odDbObject.isKindOf(OdDbBlockReference.desc())) {
                        // The record is looked up while the reference is still live, before the
                        // erase below.
                        odDbBlockTableRecord = OdDbBlockTableRecordUtil.getBlockTableRecord(odDbObject, OpenMode.kForRead);
                    }
                    odDbObject.erase();
                    // Reports the erasure to the graphics model against the owner.
                    OdGsModelNotification.onErased(odDbObject, ownerOdDbObject);
			    }
                // Only unreferenced records are queued, so a record still used by other references
                // stays in place.
                if (odDbBlockTableRecord != null && OdDbBlockTableRecordUtil.isUnReferenced(odDbBlockTableRecord)) {
                    odDbHandles.add(odDbBlockTableRecord.getDbHandle()); // Add for later erasure
                }
            }
	    }
    }

    /**
     * Same queue behaviour as the static variant. Here erasure is checked on the id before the object
     * is opened, and the owner is opened straight from ownerId with no null or erasure check.
     */
    default void eraseOdDbHandles(OdaMemoryTransaction odaMemoryTransaction, 
                OdDbDatabase odDbDatabase, boolean ereaseOdDbBlockTableRecords, List<OdDbHandle> odDbHandles) {
        OdDbObjectId odDbObjectId;
        OdDbObject odDbObject;
        OdDbBlockTableRecord odDbBlockTableRecord;
        OdDbObject ownerOdDbObject;
        for (int i = 0; i < odDbHandles.size(); i++) {
            odDbObjectId = odDbDatabase.getOdDbObjectId(odDbHandles.get(i));
            // Erased ids are skipped here, so duplicates in the list are handled once.
            if (odDbObjectId.isErased()) {
                continue;
            }
            odDbObject = odDbObjectId.safeOpenObject(OpenMode.kForWrite);
            odDbBlockTableRecord = null;
            ownerOdDbObject = odDbObject.ownerId().safeOpenObject(OpenMode.kForNotify);
            if (ereaseOdDbBlockTableRecords && odDbObject.isKindOf(OdDbBlockReference.desc())) {
                // declares the BlockTableRecord if a reference will be erased
                odDbBlockTableRecord = OdDbBlockTableRecordUtil.getBlockTableRecord(odDbObject, OpenMode.kForRead);
            }			
            // Unlike the static variant, this erase does not depend on an owner check.
            odDbObject.erase();
            OdGsModelNotification.onErased(odDbObject, ownerOdDbObject);
            // Appending the record makes the same loop erase it on a later pass.
            if (odDbBlockTableRecord != null && OdDbBlockTableRecordUtil.isUnReferenced(odDbBlockTableRecord)) { // Supplement if unreferenced
                odDbHandles.add(odDbBlockTableRecord.getDbHandle()); // Add for later erasure
            }
	    }
    }

    /**
     * Returns the object's block table record, opened for write, so the caller can pass it to
     * ereaseUnreferencedBlockTableRecord. The record is returned even when the object stays
     * because it has no live owner. Returns null when the object is already erased.
     */
    default OdDbBlockTableRecord eraseOdDbObject(OdaMemoryTransaction odaMemoryTransaction,
            OdDbObject odDbObject) {
        if(odDbObject.isErased()) {
            return null;
        }
        OdDbBlockTableRecord odDbBlockTableRecord = OdDbBlockTableRecordUtil.getBlockTableRecord(odDbObject, OpenMode.kForWrite);
        // The erase and the notification below happen only when the owner is present and not
        // erased.
        final OdDbObject ownerOdDbObject = getOwnerObject(odDbObject, OpenMode.kForNotify);
        if(Objects.nonNull(ownerOdDbObject)) {
            odDbObject.erase();
            OdGsModelNotification.onErased(odDbObject, ownerOdDbObject);
        }
        return odDbBlockTableRecord;
    }

    /**
     * Null checks and erasure checks are chained on both the owner id and the opened owner. If any
     * step fails, the result is null.
     */
    static OdDbObject getOwnerObject(OdDbObject odDbObject, OpenMode openMode) {
        return Optional.ofNullable(odDbObject.ownerId())
                .filter(ownerObjectId -> !ownerObjectId.isErased())
                .map(ownerObjectId -> ownerObjectId.safeOpenObject(openMode))
                .filter(ownerOdDbObject -> !ownerOdDbObject.isErased())
                .orElse(null);
    }

    default void ereaseUnreferencedBlockTableRecord(OdaMemoryTransaction odaMemoryTransaction,
            OdDbBlockTableRecord odDbBlockTableRecord) {
        // A record that is already erased or still referenced is left alone.
        if(!odDbBlockTableRecord.isErased() && OdDbBlockTableRecordUtil.isUnReferenced(odDbBlockTableRecord)) {
            odDbBlockTableRecord.erase();
        }
    }

    default void eraseAllOdDbEntities(OdaMemoryTransaction odaMemoryTransaction,
            OdDbDatabase odDbDatabase, OdDbBlockTableRecord odDbBlockTableRecord) {
        if(!odDbBlockTableRecord.isErased()) {
            OdDbObject odDbObject;
            // All ids are collected before any erase, so the loop walks a fixed array instead of a
            // live iterator over the record.
            OdDbObjectIdArray odDbObjectIdArray = getOdDbEntityIds(odDbBlockTableRecord);
            // Null when the database, its gs node or its cache model is missing. In that case
            // entities are erased with no graphics notification.
            OdGsModel odGsModel = Optional.ofNullable(odDbDatabase)
                    .map(OdDbObject::gsNode)
                    .map(OdGsCache::model)
                    .orElse(null);
            for (int i = 0; i < odDbObjectIdArray.size(); i++) {
                final OdDbObjectId odDbObjectId = odDbObjectIdArray.get(i);
                if (!odDbObjectId.isErased()) {
                    odDbObject = odDbObjectId.safeOpenObject(OpenMode.kForWrite);
                    odDbObject.erase();
                    if(Objects.nonNull(odGsModel)) {
                        // The block table record itself is reported as the parent of each erased
                        // entity.
                        odGsModel.onErased(odDbObject, odDbBlockTableRecord);
                    }
                }
            }
        }
    }

    /**
     * Copies the id of every object the record's iterator visits, in iteration order, into a new
     * array.
     */
    default OdDbObjectIdArray getOdDbEntityIds(OdDbBlockTableRecord odDbBlockTableRecord) {
        OdDbObjectIterator odDbObjectIterator;
        OdDbObjectIdArray odDbObjectIdArray = new OdDbObjectIdArray();
        odDbObjectIterator = odDbBlockTableRecord.newIterator();
        odDbObjectIterator.start();
        while (!odDbObjectIterator.done()) {
            OdDbObjectId odDbObjectId = odDbObjectIterator.objectId();
            odDbObjectIdArray.add(odDbObjectId);
            odDbObjectIterator.step();
        }
        return odDbObjectIdArray;
    }


}
