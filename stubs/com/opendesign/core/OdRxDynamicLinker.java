// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the loaded modules by name. The stand-in has one kind of module it can load: graphics
 * system modules, named *.txv.
 */
public class OdRxDynamicLinker extends OdRxObject {

    private final Map<String, OdRxModule> modules = new LinkedHashMap<>();

    OdRxDynamicLinker() {
    }

    /** The loaded module of that name, or null. */
    public synchronized OdRxModule getModule(String name) {
        return modules.get(name);
    }

    /**
     * Loads the module once and returns it. An unknown module gives null when silent, else an
     * IllegalArgumentException (the SDK throws eFileNotFound).
     */
    public synchronized OdRxModule loadModule(String name, boolean silent) {
        OdRxModule module = modules.get(name);
        if (module == null) {
            if (name != null && name.toLowerCase().endsWith(".txv")) {
                module = new OdGsModule(name);
                modules.put(name, module);
            } else if (!silent) {
                throw new IllegalArgumentException("Module not found: " + name);
            }
        }
        return module;
    }
}
