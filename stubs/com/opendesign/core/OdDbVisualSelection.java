// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.core;

/** Selection by geometry. */
public class OdDbVisualSelection extends OdRxObject {

    /** Selection mode; crossing selects what lies inside or crosses the fence. */
    public enum Mode {
        kCrossing
    }
}
