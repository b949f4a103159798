/*
 * Manages one coordinate-system symbol per drawing: a block record named after this class and a
 * reference to it on the UCS layer. getBlockReference finds the record, creating it if absent,
 * then returns its first block reference or creates a hidden one at the origin. isVisible,
 * setVisible and remove work on that reference inside a memory transaction and log failures
 * instead of rethrowing them. remove erases the reference and saves its position in static state
 * shared by all databases, and revertRemove gives that position to the reference found afterwards.
 */
package de.daldavik.cafm.geom.oda.view.ucs;

import com.opendesign.core.OdDbHandle;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.td.OdDbBlockReference;
import com.opendesign.td.OdDbBlockTable;
import com.opendesign.td.OdDbBlockTableRecord;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbObject;
import com.opendesign.td.OdDbObjectId;
import com.opendesign.td.OdDbObjectIdArray;
import com.opendesign.td.OpenMode;
import com.opendesign.td.Visibility;

import de.daldavik.cafm.geom.oda.core.constants.OdaLayer;
import de.daldavik.cafm.geom.oda.model.object.core.OdDbObjectEreaser;
import de.daldavik.cafm.geom.oda.opengGL.OpenGLPainted;
import de.daldavik.oda.core.db.util.OdDbBlockReferenceUtil;
import de.daldavik.oda.core.db.util.OdDbBlockTableRecordUtil;
import de.daldavik.oda.core.db.util.OdGsModelNotification;
import de.daldavik.oda.core.db.util.OdaLayerUtil;
import de.daldavik.core.util.debug.LoggingHandler;
import de.daldavik.oda.memory.OdaMemoryTransaction;

import java.util.Iterator;
import java.util.Objects;
import java.util.function.Function;

import javax.vecmath.Point3d;

public class OdaUCSSymbol {

    private static final String ODA_UCS_SYMBOL = OdaUCSSymbol.class.getSimpleName();

    /**
     * Static, so one saved position and one removal flag serve every database passed in; only
     * remove sets them and only revertRemove clears the flag.
     */
    private static OdGePoint3d currentUcsPosition = new OdGePoint3d();
    private static boolean isRemoved;

    private OdaUCSSymbol() {

    }

    /**
     * Maps true to visible and false to invisible; a null Boolean throws on unboxing.
     */
    private static final Function<Boolean, Visibility> VISIBILITY = visible -> {
        if (visible) {
            return Visibility.kVisible;
        }
        return Visibility.kInvisible;
    };

    public static boolean isVisible(OdDbDatabase odDbDatabase) {
        try (OdaMemoryTransaction odaMemoryTransaction = new OdaMemoryTransaction()) {
            OdDbBlockReference odDbBlockReference = getBlockReference(odDbDatabase);
            // False when no reference can be obtained; the lookup itself may create the record and
            // a hidden reference, so even this query can add objects to the database.
            return Objects.nonNull(odDbBlockReference) && odDbBlockReference.visibility() == Visibility.kVisible;
        } catch (Throwable ex) {
            LoggingHandler.logThrowable(ex);
            return false;
        }
    }

    public static void setVisible(OdDbDatabase odDbDatabase, boolean visible) {
        try (OdaMemoryTransaction odaMemoryTransaction = new OdaMemoryTransaction()) {
            OdDbBlockReference odDbBlockReference = getBlockReference(odDbDatabase);
            // Writes and repaints only when the visibility actually changes, so repeated calls
            // with the same value do nothing.
            if (Objects.nonNull(odDbBlockReference) && odDbBlockReference.visibility() != VISIBILITY.apply(visible)) {
                odDbBlockReference.setVisibility(VISIBILITY.apply(visible));
                // The model is notified first and then redrawn, so the new visibility appears on
                // screen.
                OdGsModelNotification.onModified(odDbBlockReference);
                OpenGLPainted.display(odDbDatabase);
            }
        } catch (Throwable ex) {
            LoggingHandler.logThrowable(ex);
        }
    }

    public static void remove(OdDbDatabase odDbDatabase) {
        // A second remove before revertRemove does nothing, so the first saved position is kept.
        if (!isRemoved) {
            try (OdaMemoryTransaction odaMemoryTransaction = new OdaMemoryTransaction()) {
                OdDbBlockReference odDbBlockReference = getBlockReference(odDbDatabase);
                if (Objects.nonNull(odDbBlockReference)) {
                    // The position is saved before erasing, because the reference is gone
                    // afterwards.
                    currentUcsPosition = odDbBlockReference.position();
                    isRemoved = true;
                    OdDbObjectEreaser.eraseOdDbHandle(odaMemoryTransaction, odDbDatabase, true, odDbBlockReference.getDbHandle());
                }
            } catch (Throwable ex) {
                LoggingHandler.logThrowable(ex);
            }
        }
    }

    public static void revertRemove(OdDbDatabase odDbDatabase) {
        if (isRemoved) {
            // Runs outside a transaction and without a catch: if no reference is returned,
            // setPosition throws NullPointerException and the flag stays set; the visibility of
            // the reference found is left unchanged.
            OdDbBlockReference odDbBlockReference = getBlockReference(odDbDatabase);
            odDbBlockReference.setPosition(currentUcsPosition);
            isRemoved = false;
        }
    }

    /**
     * Returns null only when no block record could be found or created.
     */
    public static OdDbBlockReference getBlockReference(OdDbDatabase odDbDatabase) {
        OdDbBlockReference blockReference = null;
        final OdDbBlockTableRecord blockTableRecord = getBlockTableRecord(odDbDatabase);
        if (Objects.nonNull(blockTableRecord)) {
            blockReference = getFirstBlockReference(blockTableRecord);
            if (Objects.isNull(blockReference)) {
                blockReference = createBlockReference(blockTableRecord);
            }
        }
        return blockReference;
    }

    public static OdDbBlockTableRecord getBlockTableRecord(OdDbDatabase odDbDatabase) {
        // The table is opened for write because a missing record is added to it.
        final OdDbBlockTable odDbBlockTable = OdDbBlockTableRecordUtil.getOdDbBlockTable(odDbDatabase, OpenMode.kForWrite);
        OdDbBlockTableRecord odDbBlockTableRecord = OdDbBlockTableRecord.cast(odDbBlockTable.getAt(ODA_UCS_SYMBOL, OpenMode.kForWrite));
        // A null lookup result means no record has this class's simple name yet, so one is built.
        if (Objects.isNull(odDbBlockTableRecord)) {
            odDbBlockTableRecord = OdaUCSBlockTableRecord.createBlockTableRecord(odDbBlockTable, ODA_UCS_SYMBOL);
        }
        return odDbBlockTableRecord;
    }

    private static OdDbBlockReference getFirstBlockReference(OdDbBlockTableRecord blockTableRecord) {
        final OdDbObjectIdArray objectIdArray = new OdDbObjectIdArray();
        // Fills the array with the ids of every reference to this block; the first id that opens
        // as a block reference is returned and any others are ignored.
        blockTableRecord.getBlockReferenceIds(objectIdArray);
        final Iterator<OdDbObjectId> iterator = objectIdArray.iterator();
        while (iterator.hasNext()) {
            // Opened for write so that callers can change the reference's visibility or position.
            final OdDbObject odDbObject = iterator.next().safeOpenObject(OpenMode.kForWrite);
            if (odDbObject.isKindOf(OdDbBlockReference.desc())) {
                return OdDbBlockReference.cast(odDbObject);
            }
        }
        return null;
    }

    private static OdDbBlockReference createBlockReference(OdDbBlockTableRecord blockTableRecord) {
        final OdDbObjectId layerOdDbObjectId = OdaLayerUtil.getLayerObjectId(blockTableRecord.database(), OdaLayer.UCSLayer.name());
        // The reference is placed on the UCS layer at the origin, since new Point3d() is (0,0,0).
        final OdDbHandle handle = OdDbBlockReferenceUtil.addOdDbBlockReference(blockTableRecord.database(), blockTableRecord, layerOdDbObjectId, true, new Point3d());
        final OdDbObjectId odDbObjectId = blockTableRecord.database().getOdDbObjectId(handle);
        final OdDbObject odDbObject = odDbObjectId.safeOpenObject(OpenMode.kForWrite);
        final OdDbBlockReference odDbBlockReference = OdDbBlockReference.cast(odDbObject);
        // Created hidden, so the symbol only appears after setVisible is called with true.
        odDbBlockReference.setVisibility(Visibility.kInvisible);
        return odDbBlockReference;
    }
}
