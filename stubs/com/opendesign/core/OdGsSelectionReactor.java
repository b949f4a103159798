// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.core;

/**
 * Receives the drawables a view selection hits. The result of selected: 0 continue, 1 stop the
 * selection, 2 skip the rest of this drawable and go on.
 */
public class OdGsSelectionReactor {

    static final long kContinue = 0L;
    static final long kBreak = 1L;
    static final long kSkipDrawable = 2L;

    public OdGsSelectionReactor() {
    }

    public long selected(OdGiPathNode pathNode, OdGiViewport viewInfo) {
        return kContinue;
    }
}
