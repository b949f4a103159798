// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.td;

import com.opendesign.core.OdCmTransparency;
import com.opendesign.core.OdGeMatrix3d;
import com.opendesign.core.OdRxClass;
import com.opendesign.core.OdRxObject;

/** An entity: layer, colour, line weight (1/100 mm, -1 by layer), visibility, transparency. */
public class OdDbEntity extends OdDbObject {

    /** Line weight "by layer". */
    static final int LINE_WEIGHT_BY_LAYER = -1;

    private OdDbObjectId layerId;
    private OdCmColor color = new OdCmColor();
    private int lineWeight = LINE_WEIGHT_BY_LAYER;
    private Visibility visibility = Visibility.kVisible;
    private OdCmTransparency transparency;
    private double linetypeScale = 1.0;

    OdDbEntity() {
    }

    public static OdRxClass desc() {
        return OdRxClass.of(OdDbEntity.class);
    }

    public static OdDbEntity cast(OdRxObject object) {
        return castTo(OdDbEntity.class, object);
    }

    /** Layer "0" of the database, colour and line weight by layer, visible, linetype scale 1. */
    public void setDatabaseDefaults(OdDbDatabase db) {
        if (stub == null) {
            database = db;
        }
        layerId = db.layerZeroId();
        color = new OdCmColor();
        lineWeight = LINE_WEIGHT_BY_LAYER;
        visibility = Visibility.kVisible;
        transparency = null;
        linetypeScale = 1.0;
    }

    /** The id of the owning block. */
    public OdDbObjectId blockId() {
        return ownerId == null ? new OdDbObjectId() : ownerId;
    }

    /** The layer name; "0" while no layer is set. */
    public String layer() {
        OdDbLayerTableRecord record = layerRecord();
        return record == null ? "0" : record.getName();
    }

    public void setLayer(OdDbObjectId layerId) {
        this.layerId = layerId;
    }

    public void setColor(OdCmColor color) {
        this.color = new OdCmColor(color);
    }

    public void setLineWeight(int lineWeight) {
        this.lineWeight = lineWeight;
    }

    /** Sets the line weight; the stand-in's entities have no sub-entities to pass it on to. */
    public void setLineWeight(int lineWeight, boolean doSubents) {
        setLineWeight(lineWeight);
    }

    public Visibility visibility() {
        return visibility;
    }

    public void setVisibility(Visibility visibility) {
        this.visibility = visibility;
    }

    public void setTransparency(OdCmTransparency transparency) {
        this.transparency = transparency;
    }

    public double linetypeScale() {
        return linetypeScale;
    }

    public void setLinetypeScale(double linetypeScale) {
        this.linetypeScale = linetypeScale;
    }

    /** Applies the matrix to the geometry; an entity without geometry stays as it is. */
    public void transformBy(OdGeMatrix3d matrix) {
    }

    @Override
    public OdRxObject clone() {
        OdDbEntity copy = (OdDbEntity) super.clone();
        copy.color = new OdCmColor(color);
        return copy;
    }

    /** Visible and not on a frozen layer (what a zoom to extents counts). */
    boolean isVisibleOnThawedLayer() {
        OdDbLayerTableRecord record = layerRecord();
        return visibility == Visibility.kVisible && (record == null || !record.isFrozen());
    }

    /** Shown on screen: visible and on a layer neither off nor frozen. */
    boolean isShown() {
        OdDbLayerTableRecord record = layerRecord();
        return isVisibleOnThawedLayer() && (record == null || !record.isOff());
    }

    private OdDbLayerTableRecord layerRecord() {
        return layerId == null || layerId.isNull() ? null
                : OdDbLayerTableRecord.cast(layerId.safeOpenObject(OpenMode.kForRead));
    }
}
