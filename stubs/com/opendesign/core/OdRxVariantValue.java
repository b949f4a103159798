// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.core;

/** A boxed value for dictionaries. */
public class OdRxVariantValue extends OdRxObject {

    private final Object value;

    private OdRxVariantValue(Object value) {
        this.value = value;
    }

    public static OdRxVariantValue createObject(boolean value) {
        return new OdRxVariantValue(value);
    }

    Object getValue() {
        return value;
    }
}
