/*
 * Holds ODA category wrappers keyed by the scene category each one wraps, on a concurrent map.
 * Iteration runs over an array copied when iterator is called, so callers can add or remove
 * entries while they loop.
 */
package de.daldavik.cafm.geom.oda.model.object.primitive;

import de.daldavik.cafm.geom.oda.model.object.core.OdaSceneCategory;
import de.daldavik.cafm.geom.scene.model.mediator.SceneCategory;
import de.daldavik.cafm.geom.scene.properties.InstanceSupplier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

class OdaSceneCategorySupport extends ConcurrentHashMap<SceneCategory, OdaSceneCategory> implements Iterable<OdaSceneCategory> {

    private static final long serialVersionUID = 4400259177234129611L;

    void addOdaSceneCategory(OdaSceneCategory odaSceneCategory) {
        // Null is ignored, and the first wrapper for a category stays; a later wrapper for the
        // same category is dropped.
        if (Objects.nonNull(odaSceneCategory) && !containsKey(odaSceneCategory.getInstance())) {
            put(odaSceneCategory.getInstance(), odaSceneCategory);
        }
    }

    List<OdaSceneCategory> removeAll() {
        // Values are copied before clear, so the caller gets every wrapper that was removed.
        List<OdaSceneCategory> odaSceneCategories = new ArrayList<>(values());
        clear();
        return odaSceneCategories;
    }

    boolean removeOdaSceneCategory(OdaSceneCategory odaSceneCategory) {
        // Removes by the wrapped category, so it removes whichever wrapper is mapped to it; it is
        // false for null or when nothing was mapped.
        return Optional.ofNullable(odaSceneCategory)
                .map(InstanceSupplier::getInstance)
                .map(sceneCategory -> Objects.nonNull(remove(sceneCategory)))
                .orElse(Boolean.FALSE);
    }

    OdaSceneCategory getOdaSceneCategory(SceneCategory sceneCategory) {
        return get(sceneCategory);
    }

    @Override
    public Iterator<OdaSceneCategory> iterator() {
        // The iterator runs over a copy made at this call and does not see later changes.
        return Arrays.asList(toArray()).iterator();
    }

    OdaSceneCategory[] toArray() {
        return values().toArray(new OdaSceneCategory[values().size()]);
    }
}
