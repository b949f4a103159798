package de.daldavik.oda.core.db.util;

import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbLayerTable;
import com.opendesign.td.OdDbLayerTableRecord;
import com.opendesign.td.OdDbObjectId;
import com.opendesign.td.OdDbSymbolTableIterator;
import com.opendesign.td.OpenMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Layer access by name. Layer names are looked up in the layer table as the table compares them.
 */
public final class OdaLayerUtil {

    private OdaLayerUtil() {
    }

    public static OdDbLayerTable getOdDbLayerTable(OdDbDatabase odDbDatabase, OpenMode openMode) {
        return OdDbLayerTable.cast(odDbDatabase.getLayerTableId().safeOpenObject(openMode));
    }

    public static Optional<OdDbLayerTableRecord> getOdDbLayerTableRecord(OdDbDatabase odDbDatabase, String layerName, OpenMode openMode) {
        OdDbLayerTable odDbLayerTable = getOdDbLayerTable(odDbDatabase, OpenMode.kForRead);
        if (!odDbLayerTable.has(layerName)) {
            return Optional.empty();
        }
        return Optional.ofNullable(OdDbLayerTableRecord.cast(odDbLayerTable.getAt(layerName).safeOpenObject(openMode)));
    }

    /**
     * The id of the layer; a missing layer is created first (on, thawed).
     */
    public static OdDbObjectId createLayerIdIfNeeded(OdDbDatabase odDbDatabase, String layerName) {
        OdDbLayerTable odDbLayerTable = getOdDbLayerTable(odDbDatabase, OpenMode.kForWrite);
        if (odDbLayerTable.has(layerName)) {
            return odDbLayerTable.getAt(layerName);
        }
        OdDbLayerTableRecord odDbLayerTableRecord = OdDbLayerTableRecord.createObject();
        odDbLayerTableRecord.setName(layerName);
        return odDbLayerTable.add(odDbLayerTableRecord);
    }

    /**
     * The id of the layer, which is created if it is missing, so entities can always be put on
     * it.
     */
    public static OdDbObjectId getLayerObjectId(OdDbDatabase odDbDatabase, String layerName) {
        return createLayerIdIfNeeded(odDbDatabase, layerName);
    }

    /**
     * A missing layer counts as off.
     */
    public static boolean getIsOff(OdDbDatabase odDbDatabase, String layerName) {
        return getOdDbLayerTableRecord(odDbDatabase, layerName, OpenMode.kForRead)
                .map(OdDbLayerTableRecord::isOff)
                .orElse(Boolean.TRUE);
    }

    /**
     * Writes the flag only when it differs. A missing layer is left missing.
     */
    public static void setIsOff(OdDbDatabase odDbDatabase, String layerName, boolean isOff) {
        getOdDbLayerTableRecord(odDbDatabase, layerName, OpenMode.kForWrite)
                .filter(odDbLayerTableRecord -> odDbLayerTableRecord.isOff() != isOff)
                .ifPresent(odDbLayerTableRecord -> odDbLayerTableRecord.setIsOff(isOff));
    }

    /**
     * Freezes every layer that is off and not yet frozen, so that it no longer counts for extents.
     * Returns these layers in table order, in a list the caller may extend, for unFreezeLayers.
     */
    public static List<OdDbLayerTableRecord> freezeOffLayers(OdDbDatabase odDbDatabase) {
        List<OdDbLayerTableRecord> frozenLayers = new ArrayList<>(2);
        OdDbSymbolTableIterator iterator = getOdDbLayerTable(odDbDatabase, OpenMode.kForRead).newIterator();
        for (iterator.start(); !iterator.done(); iterator.step()) {
            OdDbLayerTableRecord odDbLayerTableRecord = OdDbLayerTableRecord.cast(iterator.getRecord(OpenMode.kForWrite));
            if (odDbLayerTableRecord.isOff() && !odDbLayerTableRecord.isFrozen()) {
                odDbLayerTableRecord.setIsFrozen(true);
                frozenLayers.add(odDbLayerTableRecord);
            }
        }
        return frozenLayers;
    }

    /**
     * Thaws the given layers; null entries and erased layers are skipped.
     */
    public static void unFreezeLayers(OdDbDatabase odDbDatabase, List<OdDbLayerTableRecord> frozenLayers) {
        frozenLayers.stream()
                .filter(Objects::nonNull)
                .filter(odDbLayerTableRecord -> !odDbLayerTableRecord.isErased())
                .forEach(odDbLayerTableRecord -> odDbLayerTableRecord.setIsFrozen(false));
    }
}
