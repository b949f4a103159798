// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.td;

import com.opendesign.core.OdDbHandle;

import java.util.Objects;

/**
 * Id of a database object. A null id refers to nothing. Opening does not track open modes, and
 * opening an erased object gives the erased object.
 */
public class OdDbObjectId {

    private final OdDbStub stub;

    public OdDbObjectId() {
        this(null);
    }

    public OdDbObjectId(OdDbStub stub) {
        this.stub = stub;
    }

    public boolean isNull() {
        return stub == null;
    }

    public boolean isErased() {
        return stub != null && stub.object.isErased();
    }

    /** Not null and not erased. */
    public boolean isValid() {
        return stub != null && !stub.object.isErased();
    }

    public OdDbHandle getHandle() {
        return stub == null ? new OdDbHandle() : stub.handle;
    }

    OdDbDatabase database() {
        return stub == null ? null : stub.database;
    }

    /** The object, or null for a null id. */
    public OdDbObject openObject(OpenMode openMode) {
        return stub == null ? null : stub.object;
    }

    /** The object; a null id throws IllegalStateException (the SDK's eNullObjectId). */
    public OdDbObject safeOpenObject(OpenMode openMode) {
        if (stub == null) {
            throw new IllegalStateException("eNullObjectId");
        }
        return stub.object;
    }

    OdDbStub stub() {
        return stub;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof OdDbObjectId && ((OdDbObjectId) other).stub == stub;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(stub);
    }

    @Override
    public String toString() {
        return stub == null ? "Null" : stub.handle.toString();
    }
}
