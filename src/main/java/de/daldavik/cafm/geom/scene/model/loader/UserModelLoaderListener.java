/*
 * Callbacks for the phases of a user-model load, each with a no-op default so a listener overrides
 * only the ones it needs. Each callback receives the loader's scene root and either the support
 * that fired it or the task being run.
 */
package de.daldavik.cafm.geom.scene.model.loader;

public interface UserModelLoaderListener<T> {
    
    /**
     * Called by the support when this listener is registered, binding it to its loader before any
     * event arrives.
     */
    default void setUserModelLoader(UserModelLoader<T> userModelLoader) {};
    
    default void beforeModelLoad(T userModelData, UserModelLoaderListenerSupport<T> support) {};

    default void loadSymbols(T userModelData, UserModelLoaderListenerSupport<T> support) {};

    default void loadReferences(T userModelData, UserModelLoaderListenerSupport<T> support) {};
    
    default void loadTextElements(T userModelData, UserModelLoaderListenerSupport<T> support) {};

    default void loading(T userModelData, AbstractLoader loader) {};
    
    default void loaded(T userModelData, AbstractLoader loader) {};
    
    default void afterModelLoad(T userModelData, UserModelLoaderListenerSupport<T> support) {};
    
    default void interrupted(T userModelData, UserModelLoaderListenerSupport<T> support) {};
    
    default void clearModel(T userModelData, UserModelLoaderListenerSupport<T> support) {};
    
    default void modelCleared(T userModelData, UserModelLoaderListenerSupport<T> support) {};
}
