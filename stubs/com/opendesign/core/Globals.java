// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.core;

/** Global functions of the SDK core. */
public final class Globals {

    private static final OdRxDynamicLinker LINKER = new OdRxDynamicLinker();

    private Globals() {
    }

    public static OdRxDynamicLinker odrxDynamicLinker() {
        return LINKER;
    }

    /** The 256 colours of the colour index on a black background (entry 0). */
    public static long[] odcmAcadDarkPalette() {
        return AcadPalette.create(0x000000, 0xFFFFFF);
    }

    /** The 256 colours of the colour index on a white background (entry 0). */
    public static long[] odcmAcadLightPalette() {
        return AcadPalette.create(0xFFFFFF, 0x000000);
    }
}
