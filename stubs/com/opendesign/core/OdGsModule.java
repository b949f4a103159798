// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.core;

/**
 * A graphics system module (*.txv). Its devices keep views and models but draw nothing.
 */
public class OdGsModule extends OdRxModule {

    OdGsModule(String moduleName) {
        super(moduleName);
    }

    public static OdGsModule cast(OdRxObject object) {
        return castTo(OdGsModule.class, object);
    }

    public OdGsDevice createDevice() {
        return new OdGsBaseVectorizeDevice();
    }
}
