// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Run-time class description, backed by the Java class. */
public final class OdRxClass extends OdRxObject {

    private static final Map<Class<?>, OdRxClass> CLASSES = new ConcurrentHashMap<>();

    private final Class<?> javaClass;

    private OdRxClass(Class<?> javaClass) {
        this.javaClass = javaClass;
    }

    public static OdRxClass of(Class<?> javaClass) {
        return CLASSES.computeIfAbsent(javaClass, OdRxClass::new);
    }

    Class<?> javaClass() {
        return javaClass;
    }
}
