// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.core;

import com.opendesign.td.OdGiContextForDbDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * A graphics device: its window size, views, models, palette and background. update() is where
 * the SDK draws; this stand-in draws nothing and only marks models and views as regenerated.
 */
public class OdGsDevice extends OdRxObject {

    final OdGsDCRect rect = new OdGsDCRect();
    private final List<OdGsView> views = new ArrayList<>();
    private final List<OdGsModel> models = new ArrayList<>();
    private final OdRxDictionary properties = new OdRxDictionary();
    private long[] logicalPalette = new long[0];
    private long backgroundColor;
    private OdGiContextForDbDatabase userGiContext;
    private int nextViewportId;

    OdGsDevice() {
    }

    public static OdGsDevice cast(OdRxObject object) {
        return castTo(OdGsDevice.class, object);
    }

    /** The properties this device exposes (the stand-in's devices expose none). */
    public OdRxDictionary properties() {
        return properties;
    }

    public void setUserGiContext(OdGiContextForDbDatabase userGiContext) {
        this.userGiContext = userGiContext;
    }

    public OdGsView createView() {
        return new OdGsViewImpl(this, nextViewportId());
    }

    int nextViewportId() {
        return nextViewportId++;
    }

    public void addView(OdGsView view) {
        views.add(view);
    }

    public int numViews() {
        return views.size();
    }

    public OdGsView viewAt(int index) {
        return views.get(index);
    }

    public void eraseAllViews() {
        views.clear();
    }

    public OdGsModel createModel() {
        OdGsModel model = new OdGsModel();
        models.add(model);
        return model;
    }

    /** Copies the device window into the given rectangle. */
    public void getSize(OdGsDCRect size) {
        size.set(rect);
    }

    public void onSize(OdGsDCRect size) {
        rect.set(size);
        views.forEach(OdGsView::deviceResized);
    }

    public boolean setBackgroundColor(long color) {
        backgroundColor = color;
        return true;
    }

    public void setLogicalPalette(long[] palette, int numColors) {
        int count = Math.max(0, Math.min(numColors, palette.length));
        logicalPalette = new long[count];
        System.arraycopy(palette, 0, logicalPalette, 0, count);
    }

    /** Regenerates what was invalidated (the stand-in draws nothing). */
    public void update() {
        models.forEach(OdGsModel::regenerated);
        views.stream().filter(OdGsViewImpl.class::isInstance).map(OdGsViewImpl.class::cast)
                .forEach(OdGsViewImpl::regenerated);
    }

    @Override
    public void delete() {
        eraseAllViews();
        models.clear();
        super.delete();
    }
}
