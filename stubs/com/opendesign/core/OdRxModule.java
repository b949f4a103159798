// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.core;

/** A loadable module of the SDK, known by its file name. */
public class OdRxModule extends OdRxObject {

    private final String moduleName;

    OdRxModule(String moduleName) {
        this.moduleName = moduleName;
    }

    String moduleName() {
        return moduleName;
    }
}
