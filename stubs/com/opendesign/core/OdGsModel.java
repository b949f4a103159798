// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A graphics model: the cache of what its views show. It keeps the notifications it receives
 * until the device's next update() takes them.
 */
public class OdGsModel extends OdRxObject {

    /** What an invalidation covers. */
    public enum InvalidationHint {
        kInvalidateAll
    }

    private final List<OdGiDrawable> changed = new ArrayList<>();
    private boolean invalid;
    private boolean enableLinetypes = true;
    private int renderType;

    OdGsModel() {
    }

    public void invalidate(InvalidationHint hint) {
        invalid = true;
    }

    public void onAdded(OdGiDrawable added, OdGiDrawable parent) {
        changed.add(added);
    }

    public void onModified(OdGiDrawable modified, OdGiDrawable parent) {
        changed.add(modified);
    }

    public void onErased(OdGiDrawable erased, OdGiDrawable parent) {
        changed.add(erased);
    }

    public void setEnableLinetypes(boolean enableLinetypes) {
        this.enableLinetypes = enableLinetypes;
    }

    /** The render type; -1 puts the model on top of all others. */
    public void setRenderType(int renderType) {
        this.renderType = renderType;
    }

    /** The device's update regenerated what changed. */
    void regenerated() {
        invalid = false;
        changed.clear();
    }
}
