/*
 * Adapts a lazily supplied Tentativ to SceneViewScale. Each call asks the supplier afresh and
 * follows the Tentativ to its scene view panel, so results track whichever Tentativ is current.
 * Where the chain yields nothing, scale getters fall back to the interface defaults, the scene
 * type to null and the depth to 0.
 */
package de.daldavik.cafm.geom.app.view.monitor.tentativ.tools;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.app.view.monitor.tentativ.Tentativ;
import de.daldavik.cafm.geom.scene.entity.SceneType;
import de.daldavik.cafm.geom.scene.view.SceneViewScale;

import java.util.Optional;
import java.util.function.Supplier;

public class TentativWrapper implements SceneViewScale {

  private final Supplier<Tentativ> tentativSupplier;


  public TentativWrapper(Supplier<Tentativ> supplier) {
    // A null supplier is replaced by one returning null, so every getter takes its fallback path
    // instead of throwing.
    this.tentativSupplier = Optional.ofNullable(supplier).orElse(() -> null);
  }

  /**
   * Null when there is no Tentativ, no panel, or the panel has no scene type.
   */
  public SceneType getSceneGeomType() {
    return Optional.ofNullable(tentativSupplier.get())
        .map(Tentativ::getJSceneViewPanel)
        .map(JSceneViewPanel::getSceneType)
        .orElse(null);
  }

  @Override
  public double getScaleModelToMeter() {
    // Without a panel or a scene view dimension, this uses SceneViewScale's own default
    // conversion.
    return getSceneGraphViewScale()
        .map(SceneViewScale::getScaleModelToMeter)
        .orElseGet(SceneViewScale.super::getScaleModelToMeter);
  }

  @Override
  public double getScaleMeterToModel() {
    return getSceneGraphViewScale()
        .map(SceneViewScale::getScaleMeterToModel)
        .orElseGet(SceneViewScale.super::getScaleMeterToModel);
  }

  /**
   * The panel's scene view dimension serves as the scale source, and it is looked up again on
   * every call.
   */
  private Optional<SceneViewScale> getSceneGraphViewScale() {
    return Optional.ofNullable(tentativSupplier.get())
        .map(Tentativ::getJSceneViewPanel)
        .map(JSceneViewPanel::getSceneViewDimension);
  }

  public double getActiveDepthInMeter() {
    return scaleModelToMeter(getActiveDepth());
  }

  /**
   * Returns 0 when the supplier yields no Tentativ or the depth maps to null.
   */
  public double getActiveDepth() {
    return Optional.ofNullable(tentativSupplier.get())
        .map(Tentativ::getActiveDepth)
        .orElse(0D);
  }

}
