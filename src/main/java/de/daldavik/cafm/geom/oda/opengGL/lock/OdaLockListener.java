/*
 * Callback told when an OdaStampedLock of a given type is taken or released.
 */
package de.daldavik.cafm.geom.oda.opengGL.lock;

public interface OdaLockListener {

    void locked(OdaLockType odaLockType);

    void unLocked(OdaLockType odaLockType);

}
