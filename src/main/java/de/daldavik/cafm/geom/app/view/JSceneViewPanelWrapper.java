/*
 * Holds an optional scene view panel and forwards queries to it, so that callers work the same way
 * whether or not a panel is set. Getters return null, and the canvas lookup returns an empty
 * Optional, when no panel is set. Mouse adapters are attached to the panel's canvas component as
 * mouse, motion and wheel listeners in one step, and must be detached with the same adapter
 * instance.
 */
package de.daldavik.cafm.geom.app.view;

import de.daldavik.cafm.geom.scene.model.loader.UserModelLoader;
import de.daldavik.cafm.geom.scene.selection.SceneSelectionModel;

import java.awt.Component;
import java.util.Objects;
import java.util.Optional;

import javax.swing.event.MouseInputAdapter;

public class JSceneViewPanelWrapper {

  private Optional<JSceneViewPanel<?, ?>> optionalViewPanel;

  public JSceneViewPanelWrapper() {
    super();
    this.optionalViewPanel = Optional.empty();
  }

  public void setJSceneViewPanel(JSceneViewPanel<?, ?> jSceneViewPanel) {
    // Passing null clears the panel.
    this.optionalViewPanel = Optional.ofNullable(jSceneViewPanel);
  }

  public JSceneViewPanel<?, ?> getJSceneViewPanel() {
    return this.optionalViewPanel.orElse(null);
  }

  public SceneSelectionModel getSceneSelectionModel() {
    return this.optionalViewPanel.map(viewPanel ->
        viewPanel.getSceneSelectionModel()).orElse(null);
  }

  public boolean isValid() {
    UserModelLoader<?> userModelLoader =
        this.optionalViewPanel.map(viewPanel ->
            viewPanel.getUserModelLoader()).orElse(null);
    // The wrapper is valid when there is no panel, when the panel has no loader, or when the
    // loader is not loading. It is invalid only while a load is in progress.
    return Objects.isNull(userModelLoader) || !userModelLoader.isLoading();
  }

  public void addMouseInputAdapter(MouseInputAdapter mouseInputAdapter) {
    // Without a panel or canvas nothing is registered and no error is raised, so a later remove
    // call also does nothing.
    getHeavyWeightCanvasComponent().ifPresent(
        internalCanvasComponent -> {
          internalCanvasComponent.addMouseListener(mouseInputAdapter);
          internalCanvasComponent.addMouseMotionListener(mouseInputAdapter);
          internalCanvasComponent.addMouseWheelListener(mouseInputAdapter);
        });
  }
  public void removeMouseInputAdapter(MouseInputAdapter mouseInputAdapter) {
    getHeavyWeightCanvasComponent().ifPresent(
        internalCanvasComponent -> {
          internalCanvasComponent.removeMouseListener(mouseInputAdapter);
          internalCanvasComponent.removeMouseMotionListener(mouseInputAdapter);
          internalCanvasComponent.removeMouseWheelListener(mouseInputAdapter);
        });
  }

  public Optional<Component> getHeavyWeightCanvasComponent() {
    // The Optional is also empty when the panel returns a null canvas.
    return this.optionalViewPanel.map(jSceneViewPanel -> jSceneViewPanel.getCanvas());
  }
}
