// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.core;

/** The viewport a drawable is vectorized in, as given to a selection reactor. */
public class OdGiViewport extends OdRxObject {

    private final OdGsView view;

    OdGiViewport(OdGsView view) {
        this.view = view;
    }

    OdGsView view() {
        return view;
    }
}
