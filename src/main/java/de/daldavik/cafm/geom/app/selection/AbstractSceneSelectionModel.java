/*
 * Holds the selection mode and the listener registry that scene selection models share, leaving
 * what is selected to subclasses. The mode starts as FENCE. The listener support is created on
 * first use and bound to this model. Every listener add, remove and query, and the events fired by
 * subclasses, go through that one instance.
 */
package de.daldavik.cafm.geom.app.selection;

import de.daldavik.cafm.geom.scene.selection.SceneSelectionMode;
import de.daldavik.cafm.geom.scene.selection.SceneSelectionModel;
import de.daldavik.cafm.geom.scene.selection.SceneSelectionModelListener;
import de.daldavik.cafm.geom.scene.selection.SceneSelectionModelListenerSupport;

import java.util.Objects;

public abstract class AbstractSceneSelectionModel implements SceneSelectionModel {

  private SceneSelectionModelListenerSupport selectionModelListenerSupport;
  private SceneSelectionMode selectionMode;

  protected AbstractSceneSelectionModel() {
    super();
    this.selectionMode = SceneSelectionMode.FENCE;
  }

  @Override
  public SceneSelectionMode getSelectionMode() {
    return selectionMode;
  }

  @Override
  public void setSelectionMode(SceneSelectionMode newSelectionMode) {
    // A null mode is ignored and the previous mode stays. Setting the same mode again changes
    // nothing. No event is fired either way.
    if (Objects.nonNull(newSelectionMode) && !Objects.equals(this.selectionMode, newSelectionMode)) {
      this.selectionMode = newSelectionMode;
    }
  }

  @Override
  public void addSelectionModelListener(SceneSelectionModelListener selectionModelListener) {
    getSelectionModelListenerSupport().addSelectionModelListener(selectionModelListener);
  }

  @Override
  public boolean removeSelectionModelListener(
      SceneSelectionModelListener selectionModelListener) {
    return getSelectionModelListenerSupport()
        .removeSelectionModelListener(selectionModelListener);
  }

  @Override
  public SceneSelectionModelListener[] getSelectionModelListeners() {
    return getSelectionModelListenerSupport().getSelectionModelListeners();
  }

  /**
   * Subclasses should reach the support through this getter rather than the field, because the
   * field stays null until the first call.
   */
  protected SceneSelectionModelListenerSupport getSelectionModelListenerSupport() {
    // initialize on demand
    if (Objects.isNull(this.selectionModelListenerSupport)) {
      this.selectionModelListenerSupport = new SceneSelectionModelListenerSupport(this);
    }
    return this.selectionModelListenerSupport;
  }

}
