// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.core;

import com.opendesign.td.OdDbBlockTableRecord;
import com.opendesign.td.OdDbEntity;
import com.opendesign.td.OdDbObjectIterator;
import com.opendesign.td.OpenMode;
import com.opendesign.td.Visibility;

/** The implementation of every view a device creates; it holds the view's root drawables. */
public class OdGsViewImpl extends OdGsView {

    private double linetypeScaleMultiplier = 1.0;
    private boolean cachedGeometryValid = true;

    OdGsViewImpl(OdGsDevice device, int viewportId) {
        super(device, viewportId);
    }

    public static OdGsViewImpl cast(OdRxObject object) {
        return castTo(OdGsViewImpl.class, object);
    }

    /** Adds a root drawable, shown through the model (null: drawn without a cache). */
    public void add(OdGiDrawable drawable, OdGsModel model) {
        rootDrawables.add(drawable);
        rootModels.add(model);
    }

    public boolean erase(OdGiDrawable drawable) {
        int index = rootDrawables.indexOf(drawable);
        if (index < 0) {
            return false;
        }
        rootDrawables.remove(index);
        rootModels.remove(index);
        return true;
    }

    public int numRootDrawables() {
        return rootDrawables.size();
    }

    public OdGiDrawable rootDrawableAt(int index) {
        return rootDrawables.get(index);
    }

    /** Lower left corner of the device window (xmin, ymin). */
    public OdGePoint2d dcScreenMin() {
        OdGsDCRect rect = deviceRect();
        return new OdGePoint2d(rect.xmin, rect.ymin);
    }

    /** Upper right corner of the device window (xmax, ymax). */
    public OdGePoint2d dcScreenMax() {
        OdGsDCRect rect = deviceRect();
        return new OdGePoint2d(rect.xmax, rect.ymax);
    }

    /** Zooms to the rectangle between two device points (pixels). */
    public void zoomWindow(OdGePoint2d lowerLeft, OdGePoint2d upperRight) {
        OdGsDCRect rect = deviceRect();
        if (rect.width() == 0 || rect.height() == 0) {
            return;
        }
        double x1 = (lowerLeft.getX() - (rect.xmin + rect.xmax) / 2.0) / rect.width() * fieldWidth();
        double y1 = (lowerLeft.getY() - (rect.ymin + rect.ymax) / 2.0) / rect.height() * fieldHeight();
        double x2 = (upperRight.getX() - (rect.xmin + rect.xmax) / 2.0) / rect.width() * fieldWidth();
        double y2 = (upperRight.getY() - (rect.ymin + rect.ymax) / 2.0) / rect.height() * fieldHeight();
        if (x1 == x2 && y1 == y2) {
            return;
        }
        dolly((x1 + x2) / 2, (y1 + y2) / 2, 0);
        setField(Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public double getLinetypeScaleMultiplier() {
        return linetypeScaleMultiplier;
    }

    public void setLinetypeScaleMultiplier(double linetypeScaleMultiplier) {
        this.linetypeScaleMultiplier = linetypeScaleMultiplier;
        cachedGeometryValid = false;
    }

    /** Marks this view's cached geometry for regeneration at the device's next update. */
    public void invalidateCachedViewportGeometry() {
        cachedGeometryValid = false;
    }

    boolean isCachedGeometryValid() {
        return cachedGeometryValid;
    }

    void regenerated() {
        cachedGeometryValid = true;
    }

    /**
     * Reports to the reactor each visible entity whose device extents overlap the rectangle of the
     * given device points. Entities of a block table record root are reported with the record as
     * parent node. The reactor's kBreak ends the selection.
     */
    public void select(OdGsDCPoint[] points, OdGsSelectionReactor reactor, int mode) {
        if (points == null || points.length == 0) {
            return;
        }
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        for (OdGsDCPoint point : points) {
            minX = Math.min(minX, point.getX());
            minY = Math.min(minY, point.getY());
            maxX = Math.max(maxX, point.getX());
            maxY = Math.max(maxY, point.getY());
        }
        OdGeMatrix3d toDevice = worldToDeviceMatrix();
        OdGiViewport viewport = new OdGiViewport(this);
        for (OdGiDrawable root : rootDrawables.toArray(new OdGiDrawable[0])) {
            OdDbBlockTableRecord record = OdDbBlockTableRecord.cast(root);
            if (record == null) {
                if (hits(root, toDevice, minX, minY, maxX, maxY)
                        && reactor.selected(new OdGiPathNode(null, root), viewport) == OdGsSelectionReactor.kBreak) {
                    return;
                }
                continue;
            }
            OdGiPathNode parent = new OdGiPathNode(null, record);
            OdDbObjectIterator iterator = record.newIterator();
            for (iterator.start(); !iterator.done(); iterator.step()) {
                OdDbEntity entity = iterator.entity(OpenMode.kForRead);
                if (entity.visibility() == Visibility.kVisible && hits(entity, toDevice, minX, minY, maxX, maxY)
                        && reactor.selected(new OdGiPathNode(parent, entity), viewport) == OdGsSelectionReactor.kBreak) {
                    return;
                }
            }
        }
    }

    private static boolean hits(OdGiDrawable drawable, OdGeMatrix3d toDevice, int minX, int minY, int maxX, int maxY) {
        OdGeExtents3d extents = new OdGeExtents3d();
        drawable.getGeomExtents(extents);
        if (!extents.isValidExtents()) {
            return false;
        }
        extents.transformBy(toDevice);
        return extents.minPoint().getX() <= maxX && extents.maxPoint().getX() >= minX
                && extents.minPoint().getY() <= maxY && extents.maxPoint().getY() >= minY;
    }
}
