package de.daldavik.cafm.geom.scene.view;

import de.daldavik.cafm.geom.scene.entity.SceneEntity;
import de.daldavik.cafm.geom.scene.entity.SceneEntityListenerSupport;
import de.daldavik.cafm.geom.scene.entity.SceneType;

import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * Maintains created Views.<br>
 *
 */
public class SceneViewObserver extends SceneEntityListenerSupport {
    
    /**
     * Singleton.<br>
     */
    private SceneViewObserver() {
        super(); 
    }
    
    /**
     * Bill Pugh Singleton.<br>
     */
    public static SceneViewObserver getInstance() {
        // The holder class is initialized on the first call. Java class initialization makes this
        // thread-safe without locking.
        return SceneViewObserverHolder.INSTANCE;
    }
    
    /**
     * Singleton holder, lazily initialized by the class loader.<br>
     */
    private static class SceneViewObserverHolder {

        private static final SceneViewObserver INSTANCE = new SceneViewObserver();
    }
    
    /**
     * All SceneView SceneEntity(s) of the given class and types matching the predicate.<br>
     *
     * @param <T>
     * @param classT
     * @param predicate
     * @param sceneTypes
     */
    public <T extends SceneEntity> Iterable<T> iterable(final Class<T> classT, Predicate<T> predicate, SceneType ...sceneTypes) {
        // Each call to iterator() builds a new stream. The Iterable can be walked repeatedly and
        // always reflects the registrations at that moment. The predicate is applied only while
        // iterating.
        return () -> stream(classT, sceneTypes).filter(predicate).iterator();
    }

    @Override
    public <T extends SceneEntity> Stream<T> stream(final Class<T> classT, SceneType ...sceneTypes) {
        return super.stream(classT, sceneTypes);
    }

    @Override
    public void instantiated(final SceneEntity sceneEntity) {
        // Validation runs first, so an invalid entity is never registered.
        validateSceneEntity(sceneEntity);
        super.instantiated(sceneEntity);
    }
    
    /**
     * Unregisters a disposed Scene View.
     * @param sceneEntity
     */
    @Override
    public void disposed(SceneEntity sceneEntity) {
        // Disposal is validated the same way, so only SceneViews are ever unregistered.
        validateSceneEntity(sceneEntity);
        super.disposed(sceneEntity);
    }
    
    private void validateSceneEntity(final SceneEntity sceneEntity) {
        // Null fails here with NullPointerException, before its class is inspected.
        Objects.requireNonNull(sceneEntity);
        validateSceneEntityClass(sceneEntity.getClass());
    }

    private void validateSceneEntityClass(final Class<?> sceneEntityClass) {
        // Any subclass or implementer of SceneView is accepted. Any other class is rejected with
        // IllegalArgumentException carrying the class name.
        if (!SceneView.class.isAssignableFrom(sceneEntityClass))
            throw new IllegalArgumentException(sceneEntityClass.getName());
    }
}
