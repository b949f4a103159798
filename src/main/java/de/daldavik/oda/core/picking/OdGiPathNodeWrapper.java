package de.daldavik.oda.core.picking;

import com.opendesign.core.OdDbHandle;
import com.opendesign.core.OdGiPathNode;
import com.opendesign.td.OdDbObjectId;

import java.util.Objects;

/**
 * Keeps the handle of a picked path beyond the selection callback, in which the path nodes are
 * valid: the handle of the first node, from the picked drawable up to the root, that lives in the
 * database.
 */
public class OdGiPathNodeWrapper {

    private final OdDbHandle odDbHandle;

    public OdGiPathNodeWrapper(OdGiPathNode odGiPathNode) {
        OdDbHandle handle = null;
        for (OdGiPathNode node = odGiPathNode; Objects.nonNull(node) && Objects.isNull(handle); node = node.parent()) {
            if (Objects.nonNull(node.persistentDrawableId())) {
                handle = new OdDbObjectId(node.persistentDrawableId()).getHandle();
            }
        }
        this.odDbHandle = handle;
    }

    /**
     * Null when no node of the path lives in the database.
     */
    public OdDbHandle getOdDbHandle() {
        return odDbHandle;
    }
}
