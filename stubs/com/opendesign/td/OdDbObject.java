// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.td;

import com.opendesign.core.OdDbHandle;
import com.opendesign.core.OdGiDrawable;
import com.opendesign.core.OdRxObject;

/**
 * A database object. It is database-resident once added (a table, a record or appendOdDbEntity
 * gives it a handle and an owner); erase() only marks it erased.
 */
public class OdDbObject extends OdGiDrawable implements Cloneable {

    OdDbStub stub;
    OdDbDatabase database;
    OdDbObjectId ownerId;
    private boolean erased;

    public OdDbDatabase database() {
        return database;
    }

    /** The id, a null id for an object in no database. */
    public OdDbObjectId objectId() {
        return new OdDbObjectId(stub);
    }

    /** The owner's id, or null for an object without owner. */
    public OdDbObjectId ownerId() {
        return ownerId;
    }

    public OdDbHandle getDbHandle() {
        return stub == null ? new OdDbHandle() : stub.handle;
    }

    @Override
    public OdDbStub id() {
        return stub;
    }

    public boolean isErased() {
        return erased;
    }

    public void erase() {
        erased = true;
    }

    /** Open modes are not tracked, so every object may be written. */
    public void assertWriteEnabled() {
    }

    /** A copy that lives in no database, has no owner and is not erased. */
    @Override
    public OdRxObject clone() {
        try {
            OdDbObject copy = (OdDbObject) super.clone();
            copy.stub = null;
            copy.ownerId = null;
            copy.erased = false;
            copy.setGsNode(null);
            return copy;
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
