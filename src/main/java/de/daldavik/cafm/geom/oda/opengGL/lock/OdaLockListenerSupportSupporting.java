/*
 * Registration contract for per-lock-type listeners, shared by OdaStampedLock and its helper.
 */
package de.daldavik.cafm.geom.oda.opengGL.lock;

interface OdaLockListenerSupportSupporting {

    void addOdaLockListener(OdaLockType odaLockType, OdaLockListener odaLockListener);

    void removeOdaLockListener(OdaLockType odaLockType, OdaLockListener odaLockListener);

}
