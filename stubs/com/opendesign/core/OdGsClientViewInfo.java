// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.core;

/** Client information of a view, filled by OdGsView.clientViewInfo. */
public class OdGsClientViewInfo {

    private int viewportId = -1;

    public int getViewportId() {
        return viewportId;
    }

    void setViewportId(int viewportId) {
        this.viewportId = viewportId;
    }
}
