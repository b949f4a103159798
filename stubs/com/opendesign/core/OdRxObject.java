// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.core;

/** Base of all SDK objects. Run-time classes are the Java classes themselves. */
public class OdRxObject {

    public boolean isKindOf(OdRxClass rxClass) {
        return rxClass != null && rxClass.javaClass().isInstance(this);
    }

    /**
     * Releases the object. The bindings free native memory here; the stand-in has none, so only
     * objects holding others (a device its views and models) let go of them.
     */
    public void delete() {
    }

    /** The object itself if it is an instance of the type, else null (the SDK's cast). */
    protected static <T> T castTo(Class<T> type, Object object) {
        return type.isInstance(object) ? type.cast(object) : null;
    }
}
