// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.core;

/** The graphics cache node of a drawable; it knows the model it belongs to. */
public class OdGsCache extends OdRxObject {

    private final OdGsModel model;

    public OdGsCache(OdGsModel model) {
        this.model = model;
    }

    public OdGsModel model() {
        return model;
    }
}
