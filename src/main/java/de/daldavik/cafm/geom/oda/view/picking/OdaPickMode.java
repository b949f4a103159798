/*
 * Pick mode reporting its pick type; by default it takes a write lock on the database before
 * picking.
 */
package de.daldavik.cafm.geom.oda.view.picking;

import com.opendesign.td.OdDbDatabase;

import de.daldavik.cafm.geom.oda.opengGL.lock.OdaLock;
import de.daldavik.cafm.geom.scene.view.picking.PickMode;
import de.daldavik.oda.core.exception.OdaException;

@FunctionalInterface
public interface OdaPickMode extends PickMode {
    OdaPickType getOdaPickType();

    default AutoCloseable lock(OdDbDatabase odDbDatabase) throws OdaException {
        return OdaLock.writeLock(odDbDatabase);
    }

}
