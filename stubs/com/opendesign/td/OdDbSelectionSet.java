// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.td;

import com.opendesign.core.OdDbVisualSelection;
import com.opendesign.core.OdGeExtents3d;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdRxObject;

/** A set of selected objects. */
public class OdDbSelectionSet extends OdRxObject {

    private final OdDbObjectIdArray ids = new OdDbObjectIdArray();

    private OdDbSelectionSet() {
    }

    /**
     * Selects, in the model space of the viewport's database, the shown entities (visible, layer
     * neither off nor frozen) whose extents lie in or cross the box of the fence points in x/y.
     */
    public static OdDbSelectionSet select(OdDbObjectId viewportId, OdGePoint3d[] fence, OdDbVisualSelection.Mode mode) {
        OdDbSelectionSet selectionSet = new OdDbSelectionSet();
        OdDbDatabase db = viewportId.database();
        if (db == null || fence == null || fence.length == 0) {
            return selectionSet;
        }
        OdGeExtents3d box = new OdGeExtents3d();
        for (OdGePoint3d point : fence) {
            box.addPoint(point);
        }
        OdDbBlockTableRecord modelSpace = (OdDbBlockTableRecord) db.getModelSpaceId().safeOpenObject(OpenMode.kForRead);
        OdDbObjectIterator iterator = modelSpace.newIterator();
        for (iterator.start(); !iterator.done(); iterator.step()) {
            OdDbEntity entity = iterator.entity(OpenMode.kForRead);
            OdGeExtents3d extents = new OdGeExtents3d();
            if (entity != null && entity.isShown()) {
                entity.getGeomExtents(extents);
                if (extents.isValidExtents() && crosses(extents, box)) {
                    selectionSet.ids.add(iterator.objectId());
                }
            }
        }
        return selectionSet;
    }

    private static boolean crosses(OdGeExtents3d extents, OdGeExtents3d box) {
        return extents.minPoint().getX() <= box.maxPoint().getX() && extents.maxPoint().getX() >= box.minPoint().getX()
                && extents.minPoint().getY() <= box.maxPoint().getY() && extents.maxPoint().getY() >= box.minPoint().getY();
    }

    public OdDbObjectIdArray objectIdArray() {
        OdDbObjectIdArray copy = new OdDbObjectIdArray();
        copy.addAll(ids);
        return copy;
    }
}
