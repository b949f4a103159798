/*
 * Collects a proxy function and two selection predicates through setters. On first request it
 * builds one SceneObjectPicking from them and reuses it afterwards. Getters substitute an identity
 * function and accept-all predicates for unset values. Setter calls made after the picker has been
 * built do not reach it, so configuration must come first.
 */
package de.daldavik.cafm.geom.app.view.picking;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.scene.entity.SceneObject;

import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

/**
 * SceneObjectPickSupport supports implementations of {@link SceneObjectPickSupporting}.
 */
public class SceneObjectPickSupport {

    // Pick Proxy Funktionen.
    private BiFunction<JSceneViewPanel<?, ?>, SceneObject, SceneObject> proxyFunction;
    private Predicate<SceneObject> preSelect;
    private BiPredicate<JSceneViewPanel<?, ?>, SceneObject> subSelect;

    private SceneObjectPickSupporting sceneObjectPickSupporting;

    public SceneObjectPickSupporting getSceneObjectPickSupporting() {
        if (Objects.isNull(sceneObjectPickSupporting)) {
            // Reads through the getters, so unset values go in as defaults. The cached instance
            // keeps these functions for good.
            sceneObjectPickSupporting = new SceneObjectPicking(getProxyFunction(), getPreSelect(), getSubSelect());
        }
        return sceneObjectPickSupporting;
    }

    // Pick Proxy

    public BiFunction<JSceneViewPanel<?, ?>, SceneObject, SceneObject> getProxyFunction() {
        // While unset, each call returns a fresh identity lambda.
        return Optional.ofNullable(proxyFunction).orElseGet(() -> (sceneViewPanel, sceneObject) -> sceneObject);
    }

    public void setProxyFunction(BiFunction<JSceneViewPanel<?, ?>, SceneObject, SceneObject> pickingFunction) {
        this.proxyFunction = pickingFunction;
    }

    // PreSelect

    public Predicate<SceneObject> getPreSelect() {
        return Optional.ofNullable(preSelect).orElse((sceneObject -> true));
    }

    public void setPreSelect(Predicate<SceneObject> preSelect) {
        this.preSelect = preSelect;
    }

    // SubSelect

    public BiPredicate<JSceneViewPanel<?, ?>, SceneObject> getSubSelect() {
        return Optional.ofNullable(subSelect).orElse((sceneViewPanel, sceneObject) -> true);
    }

    public void setSubSelect(BiPredicate<JSceneViewPanel<?, ?>, SceneObject> subSelect) {
        this.subSelect = subSelect;
    }
}
