package de.daldavik.cafm.geom.oda.view.picking;

import com.opendesign.core.OdDbHandle;
import com.opendesign.core.OdGiPathNode;
import com.opendesign.core.OdGiViewport;
import com.opendesign.core.OdGsSelectionReactor;
import com.opendesign.td.OdDbBlockReference;
import com.opendesign.td.OdDbObject;
import com.opendesign.td.OdDbObjectId;
import com.opendesign.td.OpenMode;

import de.daldavik.cafm.geom.oda.model.object.core.OdaSceneRoot;
import de.daldavik.cafm.geom.oda.model.object.core.OdaSceneSymbol;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Selection reactor collecting the handles of the selected block references
 * that have a scene symbol in the scene root. The path of each selected node
 * is walked up to its parents until such a block reference is found.
 */
public class OdaGeometrySelectionReactor extends OdGsSelectionReactor {
    private final OdaPickMode odaPickMode;
    private final OdaSceneRoot odaSceneRoot;
    /**
     * Duplicate handles are not removed, and each call to selected adds at most one handle.
     */
    private final List<OdDbHandle> odDbHandles = new ArrayList<>(2);

    public OdaGeometrySelectionReactor(OdaPickMode odaPickMode, OdaSceneRoot odaSceneRoot) {
        super();
        this.odaPickMode = odaPickMode;
        this.odaSceneRoot = odaSceneRoot;
    }

    @Override
    public long selected(OdGiPathNode pathNode, OdGiViewport ogv) {
        // Walks from the hit node up through its parents. The first block reference on the path
        // that has a scene symbol wins, so a nested hit reports its enclosing symbol.
        for (OdGiPathNode odGiPathNode = pathNode; Objects.nonNull(odGiPathNode); odGiPathNode = odGiPathNode.parent()) {
            // is pickable
            if (Objects.nonNull(odGiPathNode.persistentDrawableId())) {
                // Only nodes with a persistent drawable id are backed by a database object that
                // can be opened.
                OdDbObjectId odDbObjectId = new OdDbObjectId(odGiPathNode.persistentDrawableId());
                OdDbObject odDbObject = odDbObjectId.openObject(OpenMode.kForRead);
                if (odDbObject.isKindOf(OdDbBlockReference.desc())) {
                    OdDbHandle odDbHandle = odDbObjectId.getHandle();
                    OdaSceneSymbol<?> sceneSymbol = odaSceneRoot.getOdaSceneSymbol(odDbHandle);
                    if (Objects.nonNull(sceneSymbol)) {
                        odDbHandles.add(odDbHandle);
                        return odaPickMode.getOdaPickType() != OdaPickType.FENCE ?
                                1L :  // single pick: first hit is enough
                                2L;  // fence pick: keep collecting
                    }
                }
            }
        }
        // Returned when no block reference with a scene symbol lies on the path; nothing is added
        // in that case.
        return 0L;
    }

    public List<OdDbHandle> getOdDbHandles() {
        return odDbHandles;
    }
}
