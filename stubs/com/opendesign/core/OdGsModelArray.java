// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The models of a view. */
public class OdGsModelArray implements Iterable<OdGsModel> {

    private final List<OdGsModel> models;

    OdGsModelArray(List<OdGsModel> models) {
        this.models = new ArrayList<>(models);
    }

    public int size() {
        return models.size();
    }

    public OdGsModel get(int index) {
        return models.get(index);
    }

    @Override
    public Iterator<OdGsModel> iterator() {
        return models.iterator();
    }
}
