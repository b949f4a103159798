/*
 * Keeps two lazily created lists, one of selected scene objects and one of highlighted ones, and
 * tells listeners about each change. Every add or remove first filters the given array through
 * collectSceneObjects: nulls are dropped, and only objects whose state would really change are
 * kept. The filtered objects have their Selectable flag set or cleared, are added to or removed
 * from the list, and are passed to the matching fire method. Selection wins over highlight:
 * selecting an object first removes its highlight, and a selected object is never highlighted.
 * Getters hand out copies of the lists.
 */
package de.daldavik.cafm.geom.app.selection;

import de.daldavik.cafm.geom.scene.entity.SceneObject;
import de.daldavik.cafm.geom.scene.properties.Selectable;
import de.daldavik.cafm.geom.scene.selection.SceneSelectionMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class SceneObjectSelectionModel extends AbstractSceneSelectionModel {

  private List<SceneObject> selectedObjects;
  private List<SceneObject> highlightedObjects;

  /**
   * Asserts, whether an object is selected.
   *
   * @param sceneObject A scene object
   * @return True, if the object is selected, false otherwise
   */
  @Override
  public boolean isSelected(SceneObject sceneObject) {
    // A null list means nothing has been selected yet, so the answer is false.
    return Optional
        .ofNullable(this.selectedObjects)
        .map(list -> list.contains(sceneObject))
        .orElse(Boolean.FALSE);
  }

  @Override
  public boolean addToSelectedObjects(SceneObject[] ts, boolean ctrlDownMask) {

    // In SINGLE mode the old selection is cleared first, so listeners get a removal event before
    // the addition event.
    if (getSelectionMode() == SceneSelectionMode.SINGLE) {
      clearSelectedObjects();
    }

    if (Objects.isNull(this.selectedObjects)) {
      this.selectedObjects = new ArrayList<>(2);
    }

    // Only new, non-null objects come back. For example, [a, null, b] with a already selected
    // yields [b].
    Collection<SceneObject> added = addToSelection(this.selectedObjects, ts, ctrlDownMask);

    // notify selection listeners
    getSelectionModelListenerSupport().fireSelectionAdded(added, ctrlDownMask);

    // Listeners are notified even when nothing was added. The return value tells the caller
    // whether the selection changed.
    return added.size() > 0;
  }

  protected Collection<SceneObject> addToSelection(
      Collection<SceneObject> selectedNodes,
      SceneObject[] ts,
      boolean ctrlDownMask) {
    Collection<SceneObject> sceneObjects =
        collectSceneObjects(node -> !isSelected(node), ts);

    // visual updates
    removeFromHighlightedObjects(sceneObjects.toArray(new SceneObject[sceneObjects.size()]), ctrlDownMask);

    // Objects that are not Selectable still join the list but get no visual flag.
    sceneObjects.stream().filter(Selectable.class::isInstance).forEach(
        sceneGraphNode -> ((Selectable) sceneGraphNode).setSelected(true));

    // The filter above checks this.selectedObjects through isSelected, so callers are expected to
    // pass that same list here.
    selectedNodes.addAll(sceneObjects);

    return sceneObjects;
  }

  @Override
  public void removeFromSelectedObjects(SceneObject[] ts, boolean ctrlDownMask) {
    // When nothing is selected, no objects change and no event is fired.
    if (Objects.nonNull(this.selectedObjects) && this.selectedObjects.size() > 0) {
      Collection<SceneObject> removed =
          removeFromSelection(this.selectedObjects, ts);
      // notify selection listeners
      getSelectionModelListenerSupport().fireSelectionRemoved(removed, ctrlDownMask);
    }
  }

  @Override
  public Collection<SceneObject> getSelectedObjects() {
    if (Objects.isNull(this.selectedObjects)) {
      return new ArrayList<>(2);
    } else {
      // The caller gets a copy, so changing it does not touch the selection. When the list was
      // never created, the caller gets a fresh empty list.
      return new ArrayList<SceneObject>(this.selectedObjects);
    }
  }

  @Override
  public void clearSelectedObjects() {
    if (Objects.nonNull(this.selectedObjects) && this.selectedObjects.size() > 0) {
      // The selection is copied into an array because removeFromSelection takes an array and then
      // removes objects from this same list.
      SceneObject[] selectedArray =
          this.selectedObjects.toArray(new SceneObject[this.selectedObjects.size()]);
      Collection<SceneObject> removed =
          removeFromSelection(this.selectedObjects, selectedArray);
      // notify selection listeners
      getSelectionModelListenerSupport().fireSelectionRemoved(removed, false);
    }
  }

  protected synchronized Collection<SceneObject> removeFromSelection(
      Collection<SceneObject> selectedNodes,
      SceneObject[] ts) {
    // Only objects that are currently selected get their flag cleared and are removed. The
    // returned collection holds exactly those objects, which is what listeners receive.
    Collection<SceneObject> sceneObjects = collectSceneObjects(this::isSelected, ts);
    sceneObjects.stream().filter(Selectable.class::isInstance).forEach(
        sceneGraphNode -> ((Selectable) sceneGraphNode).setSelected(false));
    selectedNodes.removeAll(sceneObjects);
    return sceneObjects;
  }

  @Override
  public boolean isHighlighted(SceneObject node) {
    // This goes through the copying getter, so a list that was never created reads as empty.
    return getHighlightedObjects().contains(node);
  }

  @Override
  public synchronized void addToHighlightedObjects(SceneObject[] ts, boolean ctrlDownMask) {
    // The list is created on the first highlight.
    if (Objects.isNull(this.highlightedObjects)) {
      this.highlightedObjects = new ArrayList<>(2);
    }
    Collection<SceneObject> added =
        addToHighlight(this.highlightedObjects, ts);
    getSelectionModelListenerSupport().fireHighlightAdded(added, ctrlDownMask);
  }

  protected Collection<SceneObject> addToHighlight(
      Collection<SceneObject> highlightedNodes,
      SceneObject[] ts) {
    // Selected objects are skipped, and so are objects already in the highlight list.
    Collection<SceneObject> sceneObjects =
        collectSceneObjects(node -> !isSelected(node) && !isHighlighted(node), ts);
    sceneObjects.stream().filter(Selectable.class::isInstance)
        .forEach(sceneObject -> ((Selectable) sceneObject).setHighlighted(true));
    highlightedNodes.addAll(sceneObjects);
    return sceneObjects;
  }

  @Override
  public Collection<SceneObject> getHighlightedObjects() {
    if (Objects.isNull(this.highlightedObjects)) {
      return new ArrayList<>(2);
    } else {
      return new ArrayList<SceneObject>(this.highlightedObjects);
    }
  }

  @Override
  public synchronized void removeFromHighlightedObjects(
      SceneObject[] ts,
      boolean ctrlDownMask) {
    // When nothing is highlighted, no flags change and no event is fired.
    if (Objects.nonNull(this.highlightedObjects) && this.highlightedObjects.size() > 0) {
      Collection<SceneObject> removed =
          removeFromHighlight(this.highlightedObjects, ts);
      getSelectionModelListenerSupport().fireHighlightRemoved(removed, ctrlDownMask);
    }

  }

  @Override
  public void clearHighlightedObjects() {
    if (Objects.nonNull(this.highlightedObjects) && this.highlightedObjects.size() > 0) {
      // Same snapshot as in clearSelectedObjects, because removeFromHighlight takes an array and
      // edits this list.
      SceneObject[] highlightedArray =
          this.highlightedObjects.toArray(new SceneObject[this.highlightedObjects.size()]);
      Collection<SceneObject> removed =
          removeFromHighlight(this.highlightedObjects, highlightedArray);
      // notify highlight listeners
      getSelectionModelListenerSupport().fireHighlightRemoved(removed, false);
    }
  }

  protected Collection<SceneObject> removeFromHighlight(
      Collection<SceneObject> highlightedNodes,
      SceneObject[] ts) {
    Collection<SceneObject> sceneObjects =
        collectSceneObjects(highlightedNodes::contains, ts);
    sceneObjects.stream().filter(Selectable.class::isInstance)
        .forEach(sceneObject -> ((Selectable) sceneObject).setHighlighted(false));
    highlightedNodes.removeAll(sceneObjects);
    return sceneObjects;
  }

  protected List<SceneObject> collectSceneObjects(Predicate<SceneObject> predicateT, SceneObject[] ts) {
    // A null or empty array yields a new empty list. Otherwise input order is kept and null
    // entries are dropped before the predicate runs. For example, [a, null, b] where only b passes
    // yields [b].
    return (Objects.isNull(ts) || ts.length == 0) ? new ArrayList<>(2) :
        Arrays.stream(ts)
            .filter(node -> Objects.nonNull(node) && predicateT.test(node))
            .collect(Collectors.toCollection(ArrayList::new));
  }

}
