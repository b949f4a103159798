/*
 * Defines the root of a scene, which reads its database and scene type from its scene model and
 * acts as a sequence of categories that can be searched for symbols by handle or by predicate. A
 * handle lookup checks the categories in iteration order and asks the selection model only when no
 * category holds the handle. Erasing a symbol is passed to that symbol's own category, and only
 * when the symbol reports this object as its root. As a pickable listener, the root is told when a
 * symbol's pickability changes, and it answers pickable-handle queries.
 */
package de.daldavik.cafm.geom.oda.model.object.core;

import com.opendesign.core.OdDbHandle;
import com.opendesign.td.OdDbDatabase;

import de.daldavik.cafm.geom.oda.model.OdaSceneModel;
import de.daldavik.cafm.geom.oda.model.object.properties.OdaPickable;
import de.daldavik.cafm.geom.oda.model.object.properties.OdaPickableListener;
import de.daldavik.cafm.geom.scene.entity.SceneObject;
import de.daldavik.cafm.geom.scene.entity.SceneType;
import de.daldavik.cafm.geom.scene.model.mediator.SceneCategory;
import de.daldavik.oda.core.OdDbDatabaseCompound;
import de.daldavik.oda.memory.OdaMemoryTransaction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;

public interface OdaSceneRoot extends SceneObject, OdDbDatabaseCompound, Iterable<OdaSceneCategory>, OdaPickableListener {

    void eraseAll(OdaMemoryTransaction memoryTransaction);

    @Override
    default SceneType getSceneType() {
        // When no scene model is set, the type falls back to SceneType.Default instead of null.
        return Optional.ofNullable(getSceneModel()).map(OdaSceneModel::getSceneType).orElse(SceneType.Default);
    }

    @Override
    default OdDbDatabase getOdDbDatabase() {
        return Optional.ofNullable(getSceneModel()).map(OdaSceneModel::getOdDbDatabase).orElse(null);
    }

    @Override
    OdaSceneModel<?> getSceneModel();

    default OdaSceneSymbol<?> getOdaSceneSymbol(OdDbHandle odDbHandle) {
        for (OdaSceneCategory odaSceneCategory : this) {
            OdaSceneSymbol<?> odaSceneSymbol;
            // The first category that holds the handle wins, so a symbol stored under the same
            // handle in a later category is never reached.
            if (Objects.nonNull(odaSceneSymbol = odaSceneCategory.get(odDbHandle))) {
                return odaSceneSymbol;
            }
        }
        // Reached only after every category has missed, so symbols known only to the selection
        // model are still found.
        return getSceneModel().getOdaSelectionModel().getSelectionModelSymbol(odDbHandle);
    }

    default OdaSceneSymbol<?> getOdaSceneSymbol(SceneCategory sceneCategory, Predicate<OdaSceneSymbol<?>> predicateSceneObject) {
        return Optional.ofNullable(getOdaSceneCategory(sceneCategory)).map(odaScenecategory -> odaScenecategory.getOdaSceneSymbol(predicateSceneObject)).orElse(null);
    }

    default boolean removeOdaSceneSymbol(OdaSceneSymbol<?> odaSceneSymbol, boolean deleteBlockTableRecord) {
        // A null symbol, or a symbol whose root is another object, returns false and nothing is
        // erased.
        if (Objects.nonNull(odaSceneSymbol) && Objects.equals(odaSceneSymbol.getOdaSceneRoot(), this)) {
            return odaSceneSymbol.getOdaSceneCategory().eraseOdaSceneSymbol(odaSceneSymbol, deleteBlockTableRecord, true);
        }
        return false;
    }

    void addOdaSceneCategory(OdaSceneCategory odaSceneCategory);

    OdaSceneCategory getOdaSceneCategory(SceneCategory sceneCategory);

    boolean removeOdaSceneCategory(OdaSceneCategory odaSceneCategory);

    boolean isPickableOdDbHandle(OdDbHandle odDbHandle);

    OdaPickable getOdaPickable(OdDbHandle odDbHandle);

    default Collection<OdaSceneSymbol<?>> getOdaSceneSymbols() {
        // A new list is built on each call, so adding to or removing from it does not change the
        // categories; its order follows category iteration.
        Collection<OdaSceneSymbol<?>> odaSceneSymbols = new ArrayList<>(2);
        forEach(odaSceneCategory -> odaSceneSymbols.addAll(odaSceneCategory.getOdaSceneSymbols()));
        return odaSceneSymbols;
    }

    @Override
    default void setName(String name) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
