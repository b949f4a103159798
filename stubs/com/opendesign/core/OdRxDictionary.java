// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.core;

import java.util.LinkedHashMap;
import java.util.Map;

/** A map of named objects, e.g. the properties a device exposes. */
public class OdRxDictionary extends OdRxObject {

    private final Map<String, OdRxObject> entries = new LinkedHashMap<>();

    public boolean has(String key) {
        return entries.containsKey(key);
    }

    /** Stores the value and returns the one it replaced (null if none). */
    public OdRxObject putAt(String key, OdRxObject value) {
        return entries.put(key, value);
    }

    OdRxObject getAt(String key) {
        return entries.get(key);
    }
}
