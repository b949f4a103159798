/*
 * Tracks which user-model loaders are currently running in one process-wide synchronized list,
 * reached through a lazily created holder singleton.
 */
package de.daldavik.cafm.geom.scene.model.loader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/* thread safe singleton */
public class UserModelLoaders {

    /**
     * Static, so every access shares one list; add does not check for duplicates, and remove drops
     * one matching entry.
     */
    private final static List<AbstractUserModelLoader<?>> ABSTRACT_USER_MODEL_LOADERS;

    static {
        ABSTRACT_USER_MODEL_LOADERS = Collections.synchronizedList(new ArrayList<>(2));
    }

    private UserModelLoaders() {
    }

    public static UserModelLoaders getInstance() {
        return UserModelLoadersHolder.INSTANCE;
    }

    private static class UserModelLoadersHolder {

        private static final UserModelLoaders INSTANCE = new UserModelLoaders();
    }

    public boolean isLoading() {
        // True while any loader is registered, whatever its scene root.
        return !ABSTRACT_USER_MODEL_LOADERS.isEmpty();
    }

    void remove(AbstractUserModelLoader<?> model) {
        ABSTRACT_USER_MODEL_LOADERS.remove(model);
    }

    void add(AbstractUserModelLoader<?> model) {
        ABSTRACT_USER_MODEL_LOADERS.add(model);
    }

    boolean contains(AbstractUserModelLoader<?> model) {
        return ABSTRACT_USER_MODEL_LOADERS.contains(model);
    }
}
