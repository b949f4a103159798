// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.td;

/** Visibility of an entity. */
public enum Visibility {
    kInvisible, kVisible
}
