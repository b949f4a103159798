// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.td;

import com.opendesign.core.OdGeExtents3d;
import com.opendesign.core.OdGeMatrix3d;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdGeScale3d;
import com.opendesign.core.OdGeVector3d;
import com.opendesign.core.OdRxClass;
import com.opendesign.core.OdRxObject;

/**
 * An insert of a block at a position, rotated about z and scaled: blockTransform() is
 * translation * rotation * scale.
 */
public class OdDbBlockReference extends OdDbEntity {

    private OdDbObjectId blockTableRecordId = new OdDbObjectId();
    private OdGePoint3d position = new OdGePoint3d();
    private double rotation;
    private OdGeScale3d scaleFactors = new OdGeScale3d();

    OdDbBlockReference() {
    }

    public static OdDbBlockReference createObject() {
        return new OdDbBlockReference();
    }

    public static OdRxClass desc() {
        return OdRxClass.of(OdDbBlockReference.class);
    }

    public static OdDbBlockReference cast(OdRxObject object) {
        return castTo(OdDbBlockReference.class, object);
    }

    public OdDbObjectId blockTableRecord() {
        return blockTableRecordId;
    }

    public void setBlockTableRecord(OdDbObjectId blockTableRecordId) {
        this.blockTableRecordId = blockTableRecordId == null ? new OdDbObjectId() : blockTableRecordId;
    }

    public OdGePoint3d position() {
        return new OdGePoint3d(position.getX(), position.getY(), position.getZ());
    }

    public void setPosition(OdGePoint3d position) {
        this.position = new OdGePoint3d(position.getX(), position.getY(), position.getZ());
    }

    public double rotation() {
        return rotation;
    }

    public void setRotation(double rotation) {
        this.rotation = rotation;
    }

    public OdGeScale3d scaleFactors() {
        return scaleFactors;
    }

    public void setScaleFactors(OdGeScale3d scaleFactors) {
        this.scaleFactors = scaleFactors;
    }

    /**
     * The transform in this stub is built only from position, rotation about world z and scale
     * factors. It ignores the block's base point and the insert's normal. In the SDK, the block
     * transform also offsets by the block origin and applies the entity's coordinate system, so
     * the results agree only for blocks based at the origin and inserts whose normal is z.
     */
    public OdGeMatrix3d blockTransform() {
        return new OdGeMatrix3d().setToTranslation(position.asVector())
                .postMultBy(new OdGeMatrix3d().setToRotation(rotation, OdGeVector3d.getKZAxis()))
                .postMultBy(new OdGeMatrix3d().setToScaling(scaleFactors));
    }

    /** Applies the matrix to the insert: new position, rotation about z and scale factors. */
    @Override
    public void transformBy(OdGeMatrix3d matrix) {
        OdGeMatrix3d transform = blockTransform().preMultBy(matrix);
        position = new OdGePoint3d().transformBy(transform);
        OdGeVector3d xAxis = new OdGeVector3d(1, 0, 0).transformBy(transform);
        OdGeVector3d yAxis = new OdGeVector3d(0, 1, 0).transformBy(transform);
        OdGeVector3d zAxis = new OdGeVector3d(0, 0, 1).transformBy(transform);
        rotation = Math.atan2(xAxis.getY(), xAxis.getX());
        scaleFactors = new OdGeScale3d(xAxis.length(), yAxis.length(), zAxis.length());
    }

    /** The block's extents placed by blockTransform(). */
    @Override
    public long getGeomExtents(OdGeExtents3d extents) {
        OdDbObject block = blockTableRecordId.openObject(OpenMode.kForRead);
        if (block == null || block.isErased()) {
            return eInvalidExtents;
        }
        OdGeExtents3d blockExtents = new OdGeExtents3d();
        block.getGeomExtents(blockExtents);
        if (!blockExtents.isValidExtents()) {
            return eInvalidExtents;
        }
        extents.addExt(blockExtents.transformBy(blockTransform()));
        return eOk;
    }

    @Override
    public OdRxObject clone() {
        OdDbBlockReference copy = (OdDbBlockReference) super.clone();
        copy.position = position();
        return copy;
    }
}
