/*
 * Lock kinds reported to listeners; both are exclusive stamps differing only in how long
 * acquisition waits.
 */
package de.daldavik.cafm.geom.oda.opengGL.lock;

public enum OdaLockType {

    WeakLock,
    WriteLock
    
}
