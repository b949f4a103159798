/*
 * Lists the named drawing layers that entities are placed on, each tagged with the scene types it
 * belongs to, and reads or changes their off and frozen state in an OdDbLayerTable. Each
 * constant's name() is its layer name. test matches a block reference by comparing its layer
 * string to that name, and getOdDbLayerTableRecord looks the record up by it, returning null when
 * the table lacks it. The state getters treat a missing record as off or frozen, and the setters
 * then do nothing. getLayerObjectId instead creates the layer when needed and aligns its off flag
 * with the argument.
 */
package de.daldavik.cafm.geom.oda.core.constants;

import com.opendesign.td.OdDbBlockReference;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbEntity;
import com.opendesign.td.OdDbLayerTable;
import com.opendesign.td.OdDbLayerTableRecord;
import com.opendesign.td.OdDbObjectId;
import com.opendesign.td.OpenMode;

import de.daldavik.cafm.geom.scene.entity.SceneType;
import de.daldavik.oda.core.db.util.OdaLayerUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * As a Predicate, each constant can filter block references by whether they lie on that layer.
 */
public enum OdaLayer implements Predicate<OdDbBlockReference> {
    /**
     * Built from SceneType.values(), so the selection and highlight layers are listed for every
     * scene type.
     */
    SelectionLayer(SceneType.values()),
    HighlightLayer(SceneType.values()),

    /**
     * The only constant overriding the default CONTINUOUS line type name.
     */
    ZoneLayer(SceneType.Net) {
        @Override
        public String getLineTypeName() {
            return "StrichLeer2PunktLeer";
        }
    },
    PropertyPointLayer(SceneType.Net),
    PathWaySymbolLayer(SceneType.Net),
    SupportNodeLayer(SceneType.Net),
    OpeningLayer(SceneType.Net),
    DoorLayer(SceneType.Net),
    WindowLayer(SceneType.Net),
    BulkheadLayer(SceneType.Net),
    PathWayLayer(SceneType.Net, SceneType.Schacht),
    VirtualPathWayLayer(SceneType.Net),
    PathWayTknLayer(SceneType.Net),
    InventoryTknLayer(SceneType.Net),
    ZoneTknLayer(SceneType.Net),
    InstanceTextLayer(SceneType.Net, SceneType.Rack, SceneType.Schacht),
    FreeTextLayer(SceneType.Net, SceneType.Rack, SceneType.Schacht),
    RuleTextLayer(SceneType.Net, SceneType.Rack, SceneType.Schacht),
    ZoneTextLayer(SceneType.Net),
    ReferenceLayer(SceneType.Net) {
        // The reference layer is switched off by freezing it
        @Override
        public void setIsOff(OdDbLayerTable odDbLayerTable, boolean isOff) {
            OdDbLayerTableRecord odDbLayerTableRecord = getOdDbLayerTableRecord(odDbLayerTable, OpenMode.kForWrite);
            if (Objects.nonNull(odDbLayerTableRecord)) {
                // Writes only when the frozen flag differs; the layer's off flag is never touched
                // here.
                if (odDbLayerTableRecord.isFrozen() != isOff) {
                    odDbLayerTableRecord.setIsFrozen(isOff);
                }
            }
        }

        @Override
        public boolean isOff(OdDbLayerTable odDbLayerTable) {
            // Reports the frozen flag, so for this constant isOff and isFrozen give the same
            // answer; a missing record still counts as off.
            return Optional.ofNullable(getOdDbLayerTableRecord(odDbLayerTable, OpenMode.kForRead))
                    .map(OdDbLayerTableRecord::isFrozen)
                    .orElse(Boolean.TRUE);
        }
    },
    UCSLayer(SceneType.Net),
    HtrTrLayer(SceneType.Schacht),
    PortLayer(SceneType.Rack, SceneType.Schacht),
    PpvLayer(SceneType.Rack, SceneType.Schacht),
    PinLayer(SceneType.Rack, SceneType.Schacht),
    SlotLayer(SceneType.Rack, SceneType.Schacht),

    AdapterLayer(SceneType.Net, SceneType.Rack, SceneType.Schacht),
    ActiveComponentLayer(SceneType.Net, SceneType.Rack, SceneType.Schacht),
    TerminalDeviceLayer(SceneType.Net, SceneType.Rack, SceneType.Schacht),
    ConverterLayer(SceneType.Net, SceneType.Rack, SceneType.Schacht),
    DistributorLayer(SceneType.Net, SceneType.Rack, SceneType.Schacht),
    SurveillanceLayer(SceneType.Net, SceneType.Rack),

    RackLayer(SceneType.Net, SceneType.Rack, SceneType.Schacht),
    HierarchicalPathWaySystemLayer(SceneType.Net, SceneType.Schacht),
    WlanAntennaLayer(SceneType.Net),
    WlanPathWayLayer(SceneType.Net),
    WlanTestLayer(SceneType.Net),
    OpenStreetMapLayer(SceneType.Net),
    InstanceDocumentLayer(SceneType.Net, SceneType.Rack, SceneType.Schacht),
    CatalogDocumentLayer(SceneType.Net, SceneType.Rack, SceneType.Schacht),
    DefaultLayer(SceneType.Net, SceneType.Rack, SceneType.Schacht);

    /**
     * Scene types this layer is listed for; getOdaLayers selects constants by membership in this
     * array.
     */
    private final SceneType[] sceneTypes;

    /**
     * Falls back to SceneType.Default only when the array itself is null; a varargs call with no
     * arguments yields an empty array, which matches no scene type.
     */
    OdaLayer(SceneType... sceneTypes) {
        this.sceneTypes = Optional
                .ofNullable(sceneTypes)
                .orElseGet(() -> new SceneType[]{SceneType.Default});
    }

    public String getLineTypeName() {
        return "CONTINUOUS";
    }

    /**
     * Names in declaration order, the same strings used as keys for layer table lookups.
     */
    public static List<String> getOdaLayerNames() {
        return Arrays
                .stream(OdaLayer.values())
                .map(Enum::name)
                .collect(Collectors.toList());
    }

    /**
     * False for a null or empty array; otherwise true as soon as one given layer's test accepts
     * the reference.
     */
    public static boolean onLayers(
            OdDbBlockReference blockReference,
            OdaLayer... odaLayers) {
        return Objects.nonNull(odaLayers)
                && Arrays.stream(odaLayers)
                .anyMatch(odaLayer -> odaLayer.test(blockReference));
    }

    /**
     * Exact, case-sensitive comparison of the entity's layer name with name(); a null reference
     * yields false.
     */
    @Override
    public boolean test(OdDbBlockReference blockReference) {
        return Optional.ofNullable(blockReference)
                .map(OdDbEntity::layer)
                .filter(layerName -> Objects.equals(layerName, name()))
                .isPresent();
    }

    /**
     * A layer missing from the table reports true, so an absent layer counts as off.
     */
    public boolean isOff(OdDbLayerTable odDbLayerTable) {
        return Optional.ofNullable(getOdDbLayerTableRecord(odDbLayerTable, OpenMode.kForRead))
                .map(OdDbLayerTableRecord::isOff)
                .orElse(Boolean.TRUE);
    }

    /**
     * Opens the record for write; a missing layer is skipped silently, and setIsOff is called only
     * on a real change.
     */
    public void setIsOff(OdDbLayerTable odDbLayerTable, boolean isOff) {
        OdDbLayerTableRecord odDbLayerTableRecord = getOdDbLayerTableRecord(odDbLayerTable, OpenMode.kForWrite);
        if (Objects.nonNull(odDbLayerTableRecord)) {
            if (odDbLayerTableRecord.isOff() != isOff) {
                odDbLayerTableRecord.setIsOff(isOff);
            }
        }
    }

    /**
     * As in isOff, a missing layer counts as frozen.
     */
    public boolean isFrozen(OdDbLayerTable odDbLayerTable) {
        return Optional.ofNullable(getOdDbLayerTableRecord(odDbLayerTable, OpenMode.kForRead))
                .map(OdDbLayerTableRecord::isFrozen)
                .orElse(Boolean.TRUE);
    }

    public void setIsFrozen(OdDbLayerTable odDbLayerTable, boolean isFrozen) {
        OdDbLayerTableRecord odDbLayerTableRecord = getOdDbLayerTableRecord(odDbLayerTable, OpenMode.kForWrite);
        if (Objects.nonNull(odDbLayerTableRecord)) {
            if (odDbLayerTableRecord.isFrozen() != isFrozen) {
                odDbLayerTableRecord.setIsFrozen(isFrozen);
            }
        }
    }

    /**
     * The table must be non-null because has() is called on it directly. Returns null when no
     * record carries this constant's name, and every caller in this enum checks for that.
     */
    public OdDbLayerTableRecord getOdDbLayerTableRecord(OdDbLayerTable odDbLayerTable, OpenMode openMode) {
        if (odDbLayerTable.has(name())) {
            return OdDbLayerTableRecord.cast(odDbLayerTable.getAt(name())
                    .safeOpenObject(openMode));
        }
        return null;
    }

    /**
     * Exact, case-sensitive match of the record name against each constant's name.
     */
    public static boolean isOdaLayer(OdDbLayerTableRecord odDbLayerTableRecord) {
        return Arrays
                .stream(values())
                .anyMatch(value -> Objects.equals(value.name(), odDbLayerTableRecord.getName()));
    }

    /**
     * Example: SceneType.Rack selects the constants whose lists include Rack, such as PortLayer
     * and RackLayer, plus SelectionLayer and HighlightLayer, while ZoneLayer is left out. The
     * result keeps declaration order.
     */
    public static OdaLayer[] getOdaLayers(SceneType sceneType) {
        Predicate<OdaLayer> predicateOdaLayer = predicateOdaLayer(sceneType);
        return Arrays
                .stream(OdaLayer.values())
                .filter(predicateOdaLayer)
                .toArray(OdaLayer[]::new);
    }

    private static Predicate<OdaLayer> predicateOdaLayer(SceneType sceneType) {
        return odaLayer ->
            Arrays.stream(odaLayer.sceneTypes)
                    .anyMatch(layerSceneType -> layerSceneType == sceneType);
    }

    /**
     * Creates the layer if the database lacks it, then opens its record for write and, only if its
     * off flag differs from isOff, changes it by name through OdaLayerUtil. This always targets
     * the off flag, even for ReferenceLayer, whose setIsOff uses freezing instead.
     */
    public OdDbObjectId getLayerObjectId(OdDbDatabase odDbDatabase, boolean isOff) {
        OdDbObjectId layerObjectId = OdaLayerUtil.createLayerIdIfNeeded(odDbDatabase, name());

        var odDbObject = layerObjectId
                .safeOpenObject(OpenMode.kForWrite);
        OdDbLayerTableRecord odDbLayerTableRecord = OdDbLayerTableRecord.cast(odDbObject);
        if (odDbLayerTableRecord.isOff() != isOff) {
            OdaLayerUtil.setIsOff(odDbDatabase, odDbLayerTableRecord.getName(), isOff);
        }
        return layerObjectId;
    }
}
