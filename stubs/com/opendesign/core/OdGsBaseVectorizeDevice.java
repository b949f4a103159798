// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.core;

/** The device class of the graphics modules; it owns a transient manager. */
public class OdGsBaseVectorizeDevice extends OdGsDevice {

    private OdGiTransientManager transientManager;

    OdGsBaseVectorizeDevice() {
    }

    public static OdRxClass desc() {
        return OdRxClass.of(OdGsBaseVectorizeDevice.class);
    }

    public static OdGsBaseVectorizeDevice cast(OdRxObject object) {
        return castTo(OdGsBaseVectorizeDevice.class, object);
    }

    public OdGiTransientManager transientManager() {
        if (transientManager == null) {
            transientManager = new OdGiTransientManager();
        }
        return transientManager;
    }
}
