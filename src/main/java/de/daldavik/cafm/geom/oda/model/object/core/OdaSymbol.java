/*
 * Base for scene symbols bound to a database handle; a symbol is valid when its handle resolves to
 * an object id that is neither null nor erased.
 */
package de.daldavik.cafm.geom.oda.model.object.core;

import com.opendesign.core.OdDbHandle;
import com.opendesign.td.OdDbObjectId;

import de.daldavik.cafm.geom.oda.model.object.properties.OdaPickable;
import de.daldavik.cafm.geom.scene.entity.SceneObject;
import de.daldavik.cafm.geom.scene.entity.SceneType;
import de.daldavik.oda.core.OdDbDatabaseCompound;
import de.daldavik.core.util.debug.LoggingHandler;
import de.daldavik.oda.memory.OdaMemoryTransaction;

import java.util.Optional;

public interface OdaSymbol extends SceneObject, OdDbDatabaseCompound, OdaPickable {

    @Override
    boolean isEqual(OdDbHandle otherOdDbHandle);

    @Override
    default SceneType getSceneType() {
        return SceneType.Default;
    }

    /**
     * Für diese Implementation nicht verfügbar.
     */
    @Override
    default void setName(String name) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    default boolean isValid() {
        // The check runs inside the transaction from validateOdaMemoryTransaction, closed by
        // try-with-resources; any exception, including one from closing, is logged and reported as
        // invalid.
        try (AutoCloseable autoCloseableTransaction = OdaMemoryTransaction.validateOdaMemoryTransaction()) {
            return Optional.ofNullable(getOdDbObjectId()).filter(odDbObjectId -> !odDbObjectId.isNull() && !odDbObjectId.isErased()).isPresent();
        } catch (Exception ex) {
            LoggingHandler.logThrowable(ex);
        }
        return false;
    }

    default OdDbObjectId getOdDbObjectId() {
        // A null handle or a null-valued handle yields null; otherwise the handle is resolved to
        // an id through the symbol's database.
        return Optional.ofNullable(getOdDbHandle()).filter(odDbHandle -> !odDbHandle.isNull()).map(getOdDbDatabase()::getOdDbObjectId).orElse(null);
    }
}
