// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.td;

import com.opendesign.core.MultiThreadedMode;
import com.opendesign.core.OdDbHandle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An empty drawing database held in memory: block table with *Model_Space and *Paper_Space, layer
 * table with layer "0", viewport table with *Active. Objects get handles counting up from 1. It
 * reads no DWG file. USERR1 is 0 until set; the project tells databases apart by it.
 */
public class OdDbDatabase extends OdDbObject {

    private final Map<Long, OdDbStub> stubs = new LinkedHashMap<>();
    private long handseed = 1;
    private double userr1;
    private MultiThreadedMode multiThreadedMode;
    private final OdDbObjectId blockTableId;
    private final OdDbObjectId layerTableId;
    private final OdDbObjectId viewportTableId;
    private final OdDbObjectId modelSpaceId;
    private final OdDbObjectId layerZeroId;

    public OdDbDatabase() {
        database = this;
        blockTableId = addOdDbObject(new OdDbBlockTable(), null);
        layerTableId = addOdDbObject(new OdDbLayerTable(), null);
        viewportTableId = addOdDbObject(new OdDbViewportTable(), null);
        OdDbBlockTable blockTable = (OdDbBlockTable) blockTableId.safeOpenObject(OpenMode.kForWrite);
        modelSpaceId = blockTable.add(record(new OdDbBlockTableRecord(), "*Model_Space"));
        blockTable.add(record(new OdDbBlockTableRecord(), "*Paper_Space"));
        layerZeroId = ((OdDbLayerTable) layerTableId.safeOpenObject(OpenMode.kForWrite))
                .add(record(new OdDbLayerTableRecord(), "0"));
        ((OdDbViewportTable) viewportTableId.safeOpenObject(OpenMode.kForWrite))
                .add(record(new OdDbViewportTableRecord(), OdDbViewportTable.ACTIVE));
    }

    private static <T extends OdDbSymbolTableRecord> T record(T record, String name) {
        record.setName(name);
        return record;
    }

    /** Makes the object resident: gives it the next handle and the owner. */
    OdDbObjectId addOdDbObject(OdDbObject object, OdDbObjectId ownerId) {
        if (object.stub != null) {
            throw new IllegalStateException("eAlreadyInDb");
        }
        OdDbStub stub = new OdDbStub(this, new OdDbHandle(handseed++), object);
        stubs.put(stub.handle.ToUInt64(), stub);
        object.stub = stub;
        object.database = this;
        object.ownerId = ownerId;
        return new OdDbObjectId(stub);
    }

    /** The id of the object with that handle, a null id if there is none. */
    public OdDbObjectId getOdDbObjectId(OdDbHandle handle) {
        return new OdDbObjectId(handle == null ? null : stubs.get(handle.ToUInt64()));
    }

    public OdDbObjectId getBlockTableId() {
        return blockTableId;
    }

    public OdDbObjectId getLayerTableId() {
        return layerTableId;
    }

    public OdDbObjectId getViewportTableId() {
        return viewportTableId;
    }

    public OdDbObjectId getModelSpaceId() {
        return modelSpaceId;
    }

    public double getUSERR1() {
        return userr1;
    }

    public void setUSERR1(double userr1) {
        this.userr1 = userr1;
    }

    public void setMultiThreadedMode(MultiThreadedMode multiThreadedMode) {
        this.multiThreadedMode = multiThreadedMode;
    }

    OdDbObjectId layerZeroId() {
        return layerZeroId;
    }

    /** All resident objects in handle order. */
    List<OdDbObject> objects() {
        List<OdDbObject> objects = new ArrayList<>(stubs.size());
        stubs.values().forEach(stub -> objects.add(stub.object));
        return objects;
    }
}
