/*
 * Adds ODA handle comparison to the pickable contract, and registration for listeners told about
 * pickability changes. The default methods work on the 64-bit value of the handle that the
 * implementation gives.
 */
package de.daldavik.cafm.geom.oda.model.object.properties;

import com.opendesign.core.OdDbHandle;

import de.daldavik.cafm.geom.scene.properties.Pickable;

import java.util.Objects;
import java.util.Optional;

public interface OdaPickable extends Pickable {

    default boolean isEqual(OdDbHandle odDbHandle) {
        // True only when both handles are non-null, the given one is not a null handle, and their
        // 64-bit values match.
        return Objects.nonNull(odDbHandle)
                && !odDbHandle.isNull()
                && Optional.ofNullable(getOdDbHandle())
                        .map(OdDbHandle::ToUInt64)
                        .filter(odDbHandle::isEqual)
                        .isPresent();
    }

    default long ToUInt64() {
        // Returns 0 when there is no handle.
        return Optional.ofNullable(getOdDbHandle()).map(OdDbHandle::ToUInt64).orElse(0L);
    }

    OdDbHandle getOdDbHandle();

    /**
     * The default ignores the new handle; implementations that hold a changeable handle must
     * override it.
     */
    default void setOdDbHandle(OdDbHandle newOdDbHandle) {
        // do nothing
    }

    void addOdaPickableListener(OdaPickableListener odaPickableListener);

    void removeOdaPickableListener(OdaPickableListener odaPickableListener);
}
