/*
 * Wraps one referenced drawing object, known by a numeric ref id and a picking path node, and
 * opens the matching database entity each time it is needed instead of holding it. Visibility
 * writes and name reads open the entity through the object id that the symbol interface supplies,
 * and they do nothing when it cannot be opened. Pickability is a local flag, and changes to it are
 * sent to listeners kept in support that is created on first use. Equality and hashing use only
 * the ref id, so the names and the path node play no part.
 */
package de.daldavik.cafm.geom.oda.model.object.primitive;

import com.opendesign.core.OdDbHandle;
import com.opendesign.td.OdDbBlockTableRecord;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbEntity;
import com.opendesign.td.OdDbObject;
import com.opendesign.td.OdDbObjectId;
import com.opendesign.td.OdDbSymbolTableRecord;
import com.opendesign.td.OpenMode;
import com.opendesign.td.Visibility;

import de.daldavik.cafm.geom.oda.model.object.core.OdaSceneRoot;
import de.daldavik.cafm.geom.oda.model.object.core.OdaSymbol;
import de.daldavik.cafm.geom.oda.model.object.properties.OdaPickableListener;
import de.daldavik.cafm.geom.scene.entity.SceneObject;
import de.daldavik.cafm.geom.scene.model.SceneModel;
import de.daldavik.oda.core.picking.OdGiPathNodeWrapper;

import java.util.Objects;
import java.util.Optional;

public class OdaReferenceSymbol implements OdaSymbol {

    /**
     * Gives access to the database and the scene model; the constructor rejects null.
     */
    private final OdaSceneRoot odaSceneRoot;
    private final long refId;
    /**
     * Gives the handle on every call; without a handle the symbol is never pickable.
     */
    private final OdGiPathNodeWrapper odGiPathNodeWrapper;
    private final String blockTablerecordName;
    private final String drawingName;
    private final String logicalName;
    /**
     * Starts true; the entity is only written when this flag changes.
     */
    private boolean visible = true;
    private Object userData;
    private OdaPickableListenerSupport odaPickableListenerSupport;
    private boolean pickable = true;

    public OdaReferenceSymbol(OdaSceneRoot odaSceneRoot, long refId, OdGiPathNodeWrapper odGiPathNodeWrapper, String blockTablerecordName, String drawingName, String logicalName) {
        this.odaSceneRoot = Objects.requireNonNull(odaSceneRoot);
        this.refId = refId;
        this.odGiPathNodeWrapper = Objects.requireNonNull(odGiPathNodeWrapper);
        this.blockTablerecordName = blockTablerecordName;
        this.drawingName = drawingName;
        this.logicalName = logicalName;
    }

    public long getRefId() {
        return refId;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean visible) {
        // Writing only on a real change stops repeated calls with the same value from opening the
        // entity for write.
        if (this.visible != visible) {
            this.visible = visible;
            setVisibility();
        }
    }

    /**
     * With no object id, or when the opened object is not an entity, nothing is written, but the
     * local flag has already changed.
     */
    private void setVisibility() {
        getOdDbEntity(OpenMode.kForWrite)
                .ifPresent(odDbEntity -> odDbEntity.setVisibility(getVisibility()));
    }

    private Visibility getVisibility() {
        if (isVisible()) {
            return Visibility.kVisible;
        }
        return Visibility.kInvisible;
    }

    @Override
    public boolean isEqual(OdDbHandle otherOdDbHandle) {
        // Compares the other handle's 64-bit value against the path node's handle; this is false
        // when either handle is null.
        return Objects.nonNull(otherOdDbHandle)
                && Optional.ofNullable(getOdDbHandle())
                .filter(esHandle -> esHandle.isEqual(otherOdDbHandle.ToUInt64()))
                .isPresent();
    }

    @Override
    public Object getUserData() {
        return userData;
    }

    @Override
    public void setUserData(Object userData) {
        this.userData = userData;
    }

    public String getBlockTablerecordName() {
        return blockTablerecordName;
    }

    public String getDrawingName() {
        return drawingName;
    }

    public String getLogicalName() {
        return logicalName;
    }

    @Override
    public String getName() {
        // The name comes from the block table record that blockId gives for the entity, opened for
        // read; it is null when the entity cannot be opened.
        return getOdDbBlockTableRecord(OpenMode.kForRead).map(OdDbSymbolTableRecord::getName).orElse(null);
    }

    @Override
    public void setName(String name) {
        // Every call throws, so callers cannot rename through this symbol.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public SceneModel<? extends SceneObject> getSceneModel() {
        return odaSceneRoot.getSceneModel();
    }

    /**
     * Opens the entity, then its block table record, in the same mode; this is empty when the
     * entity is empty.
     */
    private Optional<OdDbBlockTableRecord> getOdDbBlockTableRecord(OpenMode openMode) {
        return getOdDbEntity(openMode)
                .map(odDbEntity -> {
                    OdDbObjectId odDbObjectId = odDbEntity.blockId();
                    OdDbObject odDbObject = odDbObjectId.safeOpenObject(openMode);
                    return OdDbBlockTableRecord.cast(odDbObject);
                });
    }

    /**
     * This is empty when there is no object id, when opening gives null, or when the object is not
     * an OdDbEntity.
     */
    private Optional<OdDbEntity> getOdDbEntity(OpenMode openMode) {
        return Optional.ofNullable(getOdDbObjectId())
                .map(odDbObjectId -> odDbObjectId.safeOpenObject(openMode))
                .filter(odDbObject -> odDbObject.isKindOf(OdDbEntity.desc()))
                .map(OdDbEntity::cast);
    }

    @Override
    public OdDbDatabase getOdDbDatabase() {
        return odaSceneRoot.getOdDbDatabase();
    }

    @Override
    public OdDbHandle getOdDbHandle() {
        // The handle is read fresh from the path node on each call.
        return getOdGiPathNodeWrapper().getOdDbHandle();
    }

    public OdGiPathNodeWrapper getOdGiPathNodeWrapper() {
        return odGiPathNodeWrapper;
    }

    @Override
    public void setPickable(boolean pickable) {
        // Listeners are notified only on a real change and are given this symbol, so they should
        // read isPickable, which also needs a handle.
        if (this.pickable != pickable) {
            this.pickable = pickable;
            for (OdaPickableListener odaPickableListener : getOdaPickableListeners()) {
                odaPickableListener.pickabilityChanged(this);
            }
        }
    }

    @Override
    public boolean isPickable() {
        // A symbol without a handle reports false whatever the flag says.
        return Objects.nonNull(getOdDbHandle()) && pickable;
    }

    private OdaPickableListener[] getOdaPickableListeners() {
        return getOdaPickableListenerSupport().getOdaPickableListeners();
    }

    @Override
    public void addOdaPickableListener(OdaPickableListener odaPickableListener) {
        // When the support reports the listener as added, it gets one callback at once, so it sees
        // the current state without polling.
        if (getOdaPickableListenerSupport().addOdaPickableListener(odaPickableListener)) {
            odaPickableListener.pickabilityChanged(this);
        }
    }

    @Override
    public void removeOdaPickableListener(OdaPickableListener odaPickableListener) {
        getOdaPickableListenerSupport().removeOdaPickableListener(odaPickableListener);
    }

    private OdaPickableListenerSupport getOdaPickableListenerSupport() {
        // Created on first use, so symbols that never get listeners hold no support object.
        if (Objects.isNull(odaPickableListenerSupport)) {
            odaPickableListenerSupport = new OdaPickableListenerSupport();
        }
        return odaPickableListenerSupport;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        if (getClass() != other.getClass()) {
            return false;
        }
        // The class must match exactly, and then only refId counts: two symbols with refId 7 but
        // different path nodes are equal.
        return refId == ((OdaReferenceSymbol) other).refId;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        // Folds the high 32 bits into the low ones; refId 1 gives 13*5+1 = 66.
        hash = 13 * hash + (int) (this.refId ^ (this.refId >>> 32));
        return hash;
    }

    @Override
    public String toString() {
        // Null names leave empty parts, but the commas stay, for example "OdaReferenceSymbol
        // [refId=7, , , ]".
        return getClass().getSimpleName() + " [refId=" + refId + ", " + (Objects.nonNull(blockTablerecordName) ? "BlockTablerecord name=" + blockTablerecordName : "") + ", " + (Objects.nonNull(drawingName) ? "Drawing name=" + drawingName : "") + ", " + (Objects.nonNull(logicalName) ? "Logical name=" + logicalName : "") + "]";
    }
}
