package de.daldavik.cafm.math.graph.algorithm.layering;

import de.daldavik.cafm.math.graph.DummyObject;
import de.daldavik.cafm.math.graph.Graph;
import de.daldavik.cafm.math.graph.algorithm.GraphUtil;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * generates a new layer graph with dummy nodes making the edges of the graph proper
 *
 * @param <T> node type
 */
public class ProperLayerConverter<T> {

  /**
   * Maps each node to its layer index. In insertDummyNodes the map is linked, so iteration follows
   * layer order.
   */
  private Map<T, Integer> layers;
  private TopSortLayerAlgorithms.DefaultLayering<T> newLayer;
  private Graph<T> graph;
  private DummyObject.DummyGraph<T> newGraph;

  /**
   * puts all dummy objects for long edges. the new nodes are added to the graphs
   */
  public ILayerAlgorithm.Layering<T> insertDummyNodes(ILayerAlgorithm.Layering<T> layering, Graph<T> graph, DummyObject.DummyGraph<T> newGraph) {
    // newGraph receives every node, the dummy nodes and the new edges. graph is only read.
    this.graph = graph;
    this.newGraph = newGraph;
    this.newLayer = new TopSortLayerAlgorithms.DefaultLayering<>();
    this.layers = new LinkedHashMap<>();
    int size = layering.getNumberOfLayers();

    for (int i = 0; i < size; i++) {
      Collection<T> nLayer = new LinkedList<>();
      Collection<T> layer = layering.getLayerAt(i);
      for (T n : layer) {
        newGraph.addNode(n);
        layers.put(n, i);
        nLayer.add(n);
      }
      newLayer.addLayer(nLayer);
    }

    for (Map.Entry<T, Integer> e : layers.entrySet()) {
      if (e.getValue() < size) {
        addDummyNodes(e.getKey(), e.getValue());
      }
    }
    return newLayer;
  }

  /**
   * tries to allocate all nodes in the lowest possible layer so all edges going down
   * try to span only one layer.
   */
  public ILayerAlgorithm.Layering<T> compactifyLayering(ILayerAlgorithm.Layering<T> layering, Graph<T> graph) {
    // The layer count stays the same, so layers can end up empty.
    this.layers = GraphUtil.getLayerMap(layering);
    // start from below
    for (int i = layering.getNumberOfLayers() - 1; i > -1; i--) {
      for (T n : layering.getLayerAt(i)) {
        // Example: neighbours in layers 4 and 6 put the node in layer 3. Processing from the
        // bottom means lower neighbours have already moved.
        int minLayer = layering.getNumberOfLayers();

        for (T ad : graph.getAdjacentNodes(n)) {
          if (layers.get(ad) < minLayer) {
            minLayer = layers.get(ad);
          }
        }

        if (!graph.getAdjacentNodes(n).isEmpty()) {
          layers.put(n, minLayer - 1);  // only move, if there are adjacent notes,
        }                               // Do not move nodes wih no edges down.
      }
    }

    this.newLayer = new TopSortLayerAlgorithms.DefaultLayering<>();
    for (int i = 0; i < layering.getNumberOfLayers(); i++) {
      newLayer.addLayer(new LinkedList<>());
    }
    for (Map.Entry<T, Integer> e : layers.entrySet()) {
      newLayer.getLayerAt(e.getValue()).add(e.getKey());
    }
    return newLayer;
  }

  /**
   * replaces each edge spanning several layers by a chain of dummy nodes, one per skipped layer
   *
   * @param node  start node of the edges
   * @param layer layer of the start node
   */
  protected void addDummyNodes(T node, int layer) {
    // Every adjacent node must have a layer entry. If the target is not at least two layers below,
    // the loop is skipped and a direct edge is added.
    for (T n : graph.getAdjacentNodes(node)) {
      int nLayer = layers.get(n);
      T startNode = node;
      T endNode = null;
      for (int i = layer + 1; i < nLayer; i++) {
        // Example: node in layer 1, target in layer 4. Dummies go in layers 2 and 3, each with
        // total 2 and indices 0 and 1, giving node → d0 → d1 → target.
        DummyObject<T> dummy = new DummyObject<>(node, n, nLayer - layer - 1, i - layer - 1);
        endNode = newGraph.addDummyNode(dummy);
        newLayer.getLayerAt(i).add(endNode);
        newGraph.addEdge(startNode, endNode);
        startNode = endNode;
      }
      newGraph.addEdge(startNode, n);
    }
  }
}
