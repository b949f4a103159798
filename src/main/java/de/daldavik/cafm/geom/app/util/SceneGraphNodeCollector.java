/*
 * Walks a scene graph breadth-first from one or more roots and returns, in visiting order, every
 * node that matches a predicate.
 */
package de.daldavik.cafm.geom.app.util;

import de.daldavik.cafm.geom.scene.graph.SceneGraphNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

public interface SceneGraphNodeCollector {

  public static Collection<SceneGraphNode> collectAll(SceneGraphNode rootNode) {
    return collect(sceneGraphNode -> true, rootNode);
  }

  public static Collection<SceneGraphNode> collect(
          Predicate<SceneGraphNode> predicate, SceneGraphNode... rootNodes) {
    Collection<SceneGraphNode> sceneGraphNodes = new ArrayList<>(2);
    List<SceneGraphNode> queue = new ArrayList<>(2);
    // The queue grows while it is read and no entry is ever removed. A node listed under two
    // parents is visited once for each listing, and the walk ends only if no node is its own
    // descendant.
    Stream.of(rootNodes).forEach(queue::add);
    // An index loop is used instead of an iterator so that children appended during the walk are
    // still reached, without a ConcurrentModificationException.
    for (int i = 0; i < queue.size(); i++) {
      // Null roots or null children reach the predicate too. With collectAll they end up in the
      // result.
      if (predicate.test(queue.get(i))) {
        sceneGraphNodes.add(queue.get(i));
      }
      // Null entries are never expanded, and a node whose children array is null adds nothing to
      // the queue.
      if (Objects.nonNull(queue.get(i))) {
        Optional.ofNullable(queue.get(i).getSceneGraphChildren())
                .ifPresent(sgc -> Stream.of(sgc).forEach(queue::add));
      }
    }
    return sceneGraphNodes;
  }

}
