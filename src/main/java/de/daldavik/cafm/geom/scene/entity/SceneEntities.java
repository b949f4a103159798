/*
 * Keeps a list of scene entities guarded by the list's own monitor. Add and remove match entries
 * by reference identity, so one instance is stored at most once even if equals would call two
 * entities equal. Reads copy the list into an array under the lock, and streamSceneEntities
 * filters that copy by Java class and, optionally, by scene type, so later adds or removes do not
 * change a stream already built.
 */
package de.daldavik.cafm.geom.scene.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * Container for scene entities.
 */
class SceneEntities {
    private final List<SceneEntity> sceneEntities;

    SceneEntities() {
        sceneEntities = new ArrayList<>(2);
    }

    boolean add(SceneEntity sceneEntity) {
        synchronized (sceneEntities) {
            // A null entity, or one already present as the same instance, is not added and false
            // is returned.
            if (Objects.nonNull(sceneEntity) && sceneEntities.stream().noneMatch(otherSceneEntity -> otherSceneEntity == sceneEntity)) {
                return sceneEntities.add(sceneEntity);
            }
        }
        return false;
    }

    boolean remove(SceneEntity sceneEntity) {
        synchronized (sceneEntities) {
            for (int i = 0; i < sceneEntities.size(); i++) {
                if (sceneEntities.get(i) == sceneEntity) {
                    // The matched index is removed; the list never holds null, so the removed
                    // element is non-null and the result is true.
                    return Objects.nonNull(sceneEntities.remove(i));
                }
            }
        }
        return false;
    }

    public <T extends SceneEntity> Stream<T> streamSceneEntities(Class<T> type, SceneType... sceneEntityTypes) {
        Predicate<SceneEntity> predicate = predicateSceneEntity(type, sceneEntityTypes);
        // The stream runs over a copied array, so it can be consumed outside the lock.
        return Arrays.stream(getSceneEntities()).filter(predicate).map(type::cast);
    }

    private <T extends SceneEntity> Predicate<SceneEntity> predicateSceneEntity(Class<T> sceneEntityType, SceneType... sceneEntityTypes) {
        Predicate<SceneEntity> predicate = sceneEntity -> sceneEntityType.isInstance(sceneEntity);
        return predicate.and(predicateSceneEntityTypes(sceneEntityTypes));
    }

    private Predicate<SceneEntity> predicateSceneEntityTypes(SceneType... sceneGraphTypes) {
        // With no scene types given, whether the varargs are empty or null, only the class check
        // applies; for example, streamSceneEntities(SceneObject.class) yields every SceneObject.
        if (Objects.isNull(sceneGraphTypes) || sceneGraphTypes.length == 0) {
            return t -> true;
        }

        // An entity passes when its getSceneType equals any listed type; with Net and Rack listed,
        // a Rack entity passes and a Layout entity does not.
        return t -> Stream.of(sceneGraphTypes).anyMatch(type -> Objects.equals(type, t.getSceneType()));
    }

    SceneEntity[] getSceneEntities() {
        synchronized (sceneEntities) {
            return sceneEntities.toArray(new SceneEntity[sceneEntities.size()]);
        }
    }
}
