/*
 * Treats a block reference as a point-like scene node. Transform, rotation, scale and position are
 * read from, or written to, the reference supplied by getOdDbBlockReference. Getters open it for
 * read and fall back to a default-constructed matrix or scale, or an angle of 0, when no reference
 * is present. Setters open it for write and return true only when a reference exists and the value
 * actually changed. Translation goes through position(), and OdaGeomUtil converts between
 * javax.vecmath points and ODA points.
 */
package de.daldavik.cafm.geom.oda.model.object.core;

import com.opendesign.core.OdGeMatrix3d;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdGeScale3d;
import com.opendesign.td.OdDbBlockReference;
import com.opendesign.td.OpenMode;

import de.daldavik.cafm.geom.oda.model.object.properties.OdaTransformable;
import de.daldavik.cafm.geom.scene.properties.PointGeometry;
import de.daldavik.core.util.function.Invalidatable;
import de.daldavik.oda.core.db.util.OdaGeomUtil;

import java.util.Objects;

import javax.vecmath.Point3d;

public interface OdaNode<T> extends OdaSceneSymbol<T>, OdaTransformable, PointGeometry, Invalidatable {

    @Override
    public default OdGeMatrix3d getTransform() {
        return getOdDbBlockReference(OpenMode.kForRead)
            .map(OdDbBlockReference::blockTransform)
            .orElseGet(() -> new OdGeMatrix3d());
    }

    /**
     * @param newRadians the new rotation angle in radians
     */
    @Override
    public default boolean setAngle(double newRadians) {
        final OdDbBlockReference blockReference = getOdDbBlockReference(OpenMode.kForWrite).orElse(null);
        // Exact double comparison, so any difference in angle causes a write and returns true.
        if(Objects.nonNull(blockReference) && blockReference.rotation() != newRadians) {
            blockReference.setRotation(newRadians);
            return true;
        }
        return false;
    }

    @Override
    default double getAngle() {
        return getOdDbBlockReference(OpenMode.kForRead)
            .map(OdDbBlockReference::rotation)
            .orElse(0.);
    }

    @Override
    public default boolean setScale(OdGeScale3d newOdGeScale3d) {
        final OdDbBlockReference blockReference = getOdDbBlockReference(OpenMode.kForWrite).orElse(null);
        // Compared with isNotEqual, and the new scale is written only when it differs.
        if(Objects.nonNull(blockReference) && blockReference.scaleFactors().isNotEqual(newOdGeScale3d)) {
            blockReference.setScaleFactors(newOdGeScale3d);
            return true;
        }
        return false;
    }

    @Override
    public default OdGeScale3d getScale() {
        return getOdDbBlockReference(OpenMode.kForRead)
            .map(OdDbBlockReference::scaleFactors)
            .orElseGet(() -> new OdGeScale3d());
    }

    @Override
    public default Double getMinZHeight() {
        // Uses only the insertion point's Z. The block's geometry extents play no part.
        return getTranslation().getZ();
    }

    @Override
    public default Double getDistance(Point3d point3d) {
        // Distance is measured from the insertion point.
        return getTranslation().distance(point3d);
    }

    @Override
    public default boolean setTranslation(Point3d newTranslation) {
        // Returns whether setPosition actually moved the reference.
        return setPosition(OdaGeomUtil.cnvToOdGePoint3d(newTranslation));
    }

    @Override
    public default Point3d getTranslation() {
        // Converts the ODA insertion position into a vecmath point.
        return OdaGeomUtil.cnvToPoint3d(position());
    }

    public default boolean setPosition(OdGePoint3d newPosition) {
        final OdDbBlockReference blockReference = getOdDbBlockReference(OpenMode.kForWrite).orElse(null);
        // An unchanged position leaves the reference unwritten and returns false.
        if(Objects.nonNull(blockReference) && blockReference.position().isNotEqual(newPosition)) {
            blockReference.setPosition(newPosition);
            return true;
        }
        return false;
    }


}
