/*
 * Sets line weights in a drawing database in bulk. setLineSymbolsWidth reaches lines through the
 * block references that model space holds on three named layers, and also sets the END_NODE and
 * INTERMEDIATE_NODE blocks. setBlockTableLineWidth covers every block definition except model and
 * paper space, and setWidthToOne sets weight 1 across model space. The first two work inside an
 * OdaMemoryTransaction, catch every Throwable, log it and return the count reached so far.
 */
package de.daldavik.cafm.geom.oda.view.event.zoom;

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
import com.opendesign.td.OdDbSymbolTableIterator;
import com.opendesign.td.OpenMode;

import de.daldavik.oda.core.db.util.OdDbBlockTableRecordUtil;
import de.daldavik.oda.core.db.util.OdaLayerUtil;
import de.daldavik.core.util.debug.LoggingHandler;
import de.daldavik.oda.memory.OdaMemoryTransaction;

import java.util.Arrays;
import java.util.Collection;

public class OdaLineWidthScaler {

    
    public static final double LINE_TYPE_SCALE_OFF_LIMIT = 0.001;

    /**
     * Compared by exact string match against the layer name of each model-space entity.
     */
    private static final String[] LINE_TYPE_LAYER_NAMES = {"PathWays", "Zones", "Openings"};
    private static final String[] BLOCK_NAMES = {"*Model_Space", "*Paper_Space"};

    /**
     * Returns the number of setLineWeight calls made on lines reached through references. Lines in
     * the two node blocks are set but never counted.
     */
    public static int setLineSymbolsWidth(int lineWeight, int lwEndTkn, int lwInterTkn, OdDbDatabase odaDatabase) {
        final Collection<String> layerNames = Arrays.asList(LINE_TYPE_LAYER_NAMES);
        // A one-element array lets the lambda below increment the count, because a local int
        // captured by a lambda must stay effectively final.
        final int[] countLines = {0};
        // The early exit happens only when all three layers are off; one layer that is on is
        // enough to run. In that case 0 is returned and the node blocks are not touched.
        if (getIsLayersOff(layerNames, odaDatabase)) {
            return countLines[0];
        }
        try {
            try (OdaMemoryTransaction odaMemoryTransaction = new OdaMemoryTransaction()) {

                OdDbBlockTableRecord record = OdDbBlockTableRecordUtil.getModelSpaceBlockTableRecord(odaDatabase, OpenMode.kForRead);
                OdDbObjectIterator odDbObjectIterator = record.newIterator();
                odDbObjectIterator.start();
                while (!odDbObjectIterator.done()) {

                    //Nur Block-Verweise auswählen, deren assigned Layer in die gewünschten Layer-Kategorien für die Linien-Typen (Ways, Zones,...) gehören.
                    OdDbEntity odDbEntity = odDbObjectIterator.entity(OpenMode.kForRead);
                    // The entity is opened here only to compare its layer; its id is then opened
                    // again as a general object for the block reference test.
                    if (layerNames.contains(odDbEntity.layer())) {
                        OdDbObject odDbObject = odDbObjectIterator.objectId().safeOpenObject(OpenMode.kForRead);
                        //Block-Verweise durchlaufen
                        if (odDbObject.isKindOf(OdDbBlockReference.desc())) {
                            OdDbBlockReference blockReference = OdDbBlockReference.cast(odDbObject);
                            //Den zugehörigen Block auswählen, in dem sich die Linien-Typen befinden.
                            OdDbBlockTableRecord blockTableRecord = OdDbBlockTableRecordUtil.getBlockTableRecord(blockReference, OpenMode.kForRead);
                            //Id jedes Block-Record-Verweises
                            OdDbObjectIdArray blockreferenceIds = new OdDbObjectIdArray();
                            // Collects the ids of every reference to this block definition, with
                            // no filter on their layer.
                            blockTableRecord.getBlockReferenceIds(blockreferenceIds);
                            for (OdDbObjectId objectId : blockreferenceIds) {

                                //OdDbObject aus der Id auswählen
                                odDbObject = objectId.safeOpenObject(OpenMode.kForRead);
                                //OdDbLine-Instanzen aus dem OdDbObject auswählen
                                //und deren Linienstärke setzen.
                                OdDbBlockTableRecordUtil.getOdDbLinesCollection(odaDatabase, odDbObject.getDbHandle(), OpenMode.kForWrite)
                                        .stream()
                                        .forEach(odDbLine -> {
                                            odDbLine.setLineWeight(lineWeight);
                                            countLines[0]++;
                                        });
                            }

                        }
                    }
                    odDbObjectIterator.step();
                }

                // The node blocks are opened for write by name and get their own weights, lwEndTkn
                // and lwInterTkn, on their line entities only.
                OdDbBlockTableRecord endRecord = OdDbBlockTableRecordUtil.getOdDbBlockTableRecordByName(odaDatabase, "END_NODE", OpenMode.kForWrite);
                setTknLineWeight(endRecord, lwEndTkn);
                OdDbBlockTableRecord interRecord = OdDbBlockTableRecordUtil.getOdDbBlockTableRecordByName(odaDatabase, "INTERMEDIATE_NODE", OpenMode.kForWrite);
                setTknLineWeight(interRecord, lwInterTkn);

            }
        } catch (Throwable ex) {
            LoggingHandler.logThrowable(ex);
        }
        return countLines[0];
    }

    /**
     * Returns the number of entities set across all block definitions whose names are not exactly
     * *Model_Space or *Paper_Space.
     */
    public static int setBlockTableLineWidth(int lineWeight, OdDbDatabase odaDatabase) {
        final Collection<String> blockNames = Arrays.asList(BLOCK_NAMES);
        final int[] countLines = {0};
        try {
            try (OdaMemoryTransaction odaMemoryTransaction = new OdaMemoryTransaction()) {

                final OdDbBlockTable odDbBlockTable = OdDbBlockTableRecordUtil.getOdDbBlockTable(odaDatabase, OpenMode.kForWrite);
                final OdDbSymbolTableIterator symbolTableIterator = odDbBlockTable.newIterator();
                symbolTableIterator.start();

                //Block-Durchlauf
                while (!symbolTableIterator.done()) {
                    // The cast relies on every record of the block table being a block table
                    // record.
                    final OdDbBlockTableRecord record = (OdDbBlockTableRecord) symbolTableIterator.getRecord();

                    if (!blockNames.contains(record.getName())) {
                        countLines[0] += setOdDbBlockTableRecordLineWeight(record, lineWeight);
                    }
                    symbolTableIterator.step();

                }
            }
        } catch (Throwable ex) {
            LoggingHandler.logThrowable(ex);
        }
        return countLines[0];
    }

    /** @return the number of entities that got the line weight */
    private static int setOdDbBlockTableRecordLineWeight(OdDbBlockTableRecord record, int lineWeight) {
        // Counts every entity regardless of type, unlike setTknLineWeight, which touches only
        // lines.
        int count = 0;
        OdDbObjectIterator iter = record.newIterator();
        iter.start();
        OdDbEntity object;
        while (!iter.done()) {
            object = iter.entity(OpenMode.kForWrite);
            object.setLineWeight(lineWeight, true);
            count++;
            iter.step();
        }
        return count;
    }

    private static void setTknLineWeight(OdDbBlockTableRecord tknRecord, int lineWeight) {
        OdDbObjectIterator iter = tknRecord.newIterator();
        iter.start();
        OdDbEntity object;
        while (!iter.done()) {
            object = iter.entity(OpenMode.kForWrite);
            // Entities other than OdDbLine keep their line weight.
            if (object.isKindOf(OdDbLine.desc())) {
                OdDbLine line = (OdDbLine) object;
                line.setLineWeight(lineWeight);
            }
            iter.step();
        }
    }

    /**
     * Sets line weight 1 on every entity in model space. It opens no transaction of its own and
     * does not catch exceptions.
     */
    public static void setWidthToOne(OdDbDatabase odDbDatabase) {
        final OdDbBlockTableRecord modelRecord = (OdDbBlockTableRecord) odDbDatabase.getModelSpaceId().safeOpenObject(OpenMode.kForWrite);
        final OdDbObjectIterator iter = modelRecord.newIterator();
        iter.start();
        OdDbEntity currentEntity;
        OdDbObject currentObject;
        OdDbObjectId currentObjectId;
        while (!iter.done()) {
            currentObjectId = iter.objectId();
            // Every model-space object is opened for write before the type test, and only entities
            // get weight 1.
            currentObject = currentObjectId.safeOpenObject(OpenMode.kForWrite);
            if (currentObject.isKindOf(OdDbEntity.desc())) {
                currentEntity = (OdDbEntity) currentObject;
                currentEntity.setLineWeight(1);
            }
            iter.step();
        }

    }

    private static boolean getIsLayersOff(Collection<String> layerNames, OdDbDatabase odaDatabase) {
        // allMatch returns true only when every listed layer reports off.
        return layerNames.stream().allMatch(layer -> getIsLayerOff(layer, odaDatabase));
    }

    private static boolean getIsLayerOff(String layerName, OdDbDatabase odaDatabase) {
        return OdaLayerUtil.getIsOff(odaDatabase, layerName);
    }
}
