// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.td;

import com.opendesign.core.OdRxObject;

/** The drawing context of a database for a device. */
public class OdGiContextForDbDatabase extends OdRxObject {

    private OdDbDatabase database;
    private boolean gsModelEnabled;

    private OdGiContextForDbDatabase() {
    }

    public static OdGiContextForDbDatabase createObject() {
        return new OdGiContextForDbDatabase();
    }

    public void enableGsModel(boolean enable) {
        gsModelEnabled = enable;
    }

    boolean useGsModel() {
        return gsModelEnabled;
    }

    public void setDatabase(OdDbDatabase database) {
        this.database = database;
    }

    OdDbDatabase getDatabase() {
        return database;
    }
}
