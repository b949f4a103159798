// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.td;

/** How an object is opened. The stand-in does not track open modes. */
public enum OpenMode {
    kForRead, kForWrite, kForNotify
}
