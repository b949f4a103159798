/*
 * Pick mode variant that takes a weak lock on the database instead of the default write lock.
 */
package de.daldavik.cafm.geom.oda.view.picking;

import com.opendesign.td.OdDbDatabase;

import de.daldavik.cafm.geom.oda.opengGL.lock.OdaLock;
import de.daldavik.oda.core.exception.OdaException;

public interface OdaWeakPickMode extends OdaPickMode {

    @Override
    default AutoCloseable lock(OdDbDatabase odDbDatabase) throws OdaException {
        return OdaLock.weakLock(odDbDatabase);
    }

}
