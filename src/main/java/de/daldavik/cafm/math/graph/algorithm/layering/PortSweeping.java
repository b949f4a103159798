/*
 * Reorders the nodes inside each layer of a layered graph to reduce edge crossings, measuring
 * crossings between individual ports instead of whole nodes. The public ordering first builds a
 * port graph in which each edge runs between port nodes that wrap the edge's start and end ports,
 * while dummy nodes stay as they are. Each layer is then reordered on its own by the wrapped
 * node-level sweep, on a small graph where the layer keeps whole nodes but its neighbour layers
 * are expanded to ports and held fixed. Passes repeat until crossings reach zero, grow, or stay
 * equal for two passes in a row. setGraph must be called first, because edge-to-port lookups read
 * that field.
 */
package de.daldavik.cafm.math.graph.algorithm.layering;

import de.daldavik.cafm.math.graph.DefaultGraph;
import de.daldavik.cafm.math.graph.DoubleGraph;
import de.daldavik.cafm.math.graph.DummyObject;
import de.daldavik.cafm.math.graph.Graph;
import de.daldavik.cafm.math.graph.LGraph;
import de.daldavik.cafm.math.graph.LNode;
import de.daldavik.cafm.math.graph.LPort;
import de.daldavik.cafm.math.graph.algorithm.GraphUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class PortSweeping implements ILayerAlgorithm.LayerOrdering<LNode> {

  /**
   * Node-level ordering, used both for the optional pre-ordering and for each single-layer sweep.
   */
  private Sweeping<LNode> sweeping;
  /**
   * Supplies the concrete edges, with their start and end ports, between two nodes; read by
   * addEdges when the port graph is built.
   */
  private Graph.EdgeGraph<LNode, LGraph.LEdge> graph;

  public PortSweeping() {
    this(new Sweeping<>(new Sweeping.BarycenterHeuristic<>()));
  }

  public PortSweeping(Sweeping<LNode> sweeping) {
    this.sweeping = sweeping;
  }

  public Graph.EdgeGraph<LNode, LGraph.LEdge> getGraph() {
    return graph;
  }

  public void setGraph(Graph.EdgeGraph<LNode, LGraph.LEdge> graph) {
    this.graph = graph;
  }

  /**
   * Runs the port-level ordering once as is and, if crossings remain, once more after a node-level
   * pre-ordering. On equal crossing counts the first result is kept. The first run's opening pass
   * writes its layer orders into the given layering's collections, so the second run starts from
   * that order.
   */
  @Override
  public DefaultOrderedLayering<LNode> orderLayering(Graph.BiGraph<LNode> graph, ILayerAlgorithm.Layering<LNode> layering, boolean leftToRight, boolean upDown, int... fixed) throws InterruptedException {
    Map<LPort, LPortNode> portNodes = new HashMap<>();
    Map<LNode, List<LPort>> portMap = new HashMap<>();
    Graph.BiGraph<LNode> portGraph = new DoubleGraph<>(createGraphs(graph, portMap, portNodes));
    DefaultOrderedLayering<LNode> l1 = orderLayering(graph, layering, portNodes, portMap, portGraph, leftToRight, upDown, false, fixed);
    if (l1.getCrossings() > 0) {
      DefaultOrderedLayering<LNode> l2 = orderLayering(graph, layering, portNodes, portMap, portGraph, leftToRight, upDown, true, fixed);
      l1 = l1.getCrossings() > l2.getCrossings() ? l2 : l1;
    }
    return l1;
  }

  /**
   * Sweeps layer by layer in several passes, always keeping the layering with the fewest
   * port-level crossings seen so far.
   */
  private DefaultOrderedLayering<LNode> orderLayering(Graph.BiGraph<LNode> graph, ILayerAlgorithm.Layering<LNode> layering, Map<LPort, LPortNode> portNodes, Map<LNode, List<LPort>> portMap, Graph.BiGraph<LNode> portGraph,
                                                      boolean leftToRight, boolean upDown, boolean preorder, int... fixed) throws InterruptedException {
    // optionally order the plain node layering first before sweeping over the ports
    if (preorder) {
      layering = sweeping.orderLayering(graph, layering, leftToRight, upDown, fixed);
    }
    Set<Integer> fix = new HashSet<>();
    for (int i : fixed) {
      fix.add(i);
    }
    // Collects this pass's new layer orders in layer order, so that countCrossings sees the whole
    // layering.
    List<List<LNode>> layers = new LinkedList<>();
    int cross = Integer.MAX_VALUE;
    int count = 0;
    while (cross > 0) {
      int crossings = 0;
      // Copies the layer orders before the pass, because each sweep overwrites the layering's
      // collections.
      List<List<LNode>> previous = new ArrayList<>();
      for (int i = 0; i < layering.getNumberOfLayers(); i++) {
        previous.add(new ArrayList<>(layering.getLayerAt(i)));
      }
      for (int i = 0; i < layering.getNumberOfLayers(); i++) {
        if (!fix.contains(i)) {
          DefaultOrderedLayering<LNode> l = layerSweep(portGraph, portMap, portNodes, layering, leftToRight, upDown, i);
          // In the local layering of layerSweep the previous layer sits at index 0 whenever i > 0,
          // so the reordered layer i is at index 1.
          if (i > 0) {
            layers.add(l.getLayerAt(1));
          } else {
            layers.add(l.getLayerAt(0));
          }
          // Written back at once so that the sweep of layer i + 1 already uses the new order of
          // layer i.
          Collection<LNode> coll = layering.getLayerAt(i);
          coll.clear();
          coll.addAll(layers.get(layers.size() - 1));
        } else {
          List<LNode> l = new ArrayList<>(2);
          l.addAll(layering.getLayerAt(i));
          layers.add(l);
        }
      }

      crossings = countCrossings(portGraph, portMap, portNodes, layers);
      // Equal crossings raise the stall count, more crossings undo the pass and stop, and fewer
      // crossings reset the count.
      if (cross == crossings) {
        count++;
      } else if (crossings >= cross) {
        // restore the order of the previous pass, which the in-place write-back has overwritten
        for (int i = 0; i < previous.size(); i++) {
          Collection<LNode> coll = layering.getLayerAt(i);
          coll.clear();
          coll.addAll(previous.get(i));
        }
        break;
      }else {
        count = 0;
      }
      DefaultOrderedLayering<LNode> ordered = new DefaultOrderedLayering<>(crossings);
      layers.forEach(l -> {
        ArrayList<LNode> layer = new ArrayList<>(2);
        layer.addAll(l);
        ordered.addLayer(layer);
      });

      cross = ordered.getCrossings();
      layering = ordered;
      layers = new LinkedList<>();
      // Stops after two passes in a row without a change in crossings.
      if (count > 1) {
        break;
      }
    }
    // The cast holds because the first pass cannot break, since its crossings are never greater
    // than Integer.MAX_VALUE, so layering has been replaced by an ordered layering.
    return (DefaultOrderedLayering) layering;
  }

  /**
   * Orders layer i alone on a graph of at most three layers. Example: with 4 layers and i = 2 the
   * local layering is ports of layer 1, layer 2, ports of layer 3, with indices 0 and 2 fixed.
   * With i = 0 it is layer 0 and ports of layer 1, with index 1 fixed. A single layer gets no
   * fixed index.
   */
  private DefaultOrderedLayering<LNode> layerSweep(Graph.BiGraph<LNode> portGraph, Map<LNode, List<LPort>> portMap, Map<LPort, LPortNode> portNodes, ILayerAlgorithm.Layering<LNode> layering, boolean leftToRight, boolean upDown, int i) throws InterruptedException {
    DefaultGraph<LNode> g = createLayerGraph(portGraph, portMap, portNodes, layering, i);
    ILayerAlgorithm.Layering<LNode> prel = createLayerLayering(portMap, portNodes, layering, i);
    TopSortLayerAlgorithms.DefaultLayering<LNode> l = new TopSortLayerAlgorithms.DefaultLayering<>();
    for (int la = 0; la < prel.getNumberOfLayers(); la++) {
      // Drops entries of the local layers that are not nodes of the local graph.
      l.addLayer(prel.getLayerAt(la).stream().filter(n -> g.getNodes().contains(n)).collect(Collectors.toList()));
    }
    int[] f = new int[0];
    if (i > 0 && i < layering.getNumberOfLayers() - 1) {
      f = new int[]{0, 2};
    } else if (i > 0) {
      f = new int[]{0};
    } else if (i < layering.getNumberOfLayers() - 1) {
      f = new int[]{1};
    }
    return sweeping.orderLayering(new DoubleGraph<>(g), l, leftToRight, upDown, f);
  }

  /**
   * For each pair of nodes in a port-expanded layer, counts the neighbour pairs whose positions
   * are reversed. Example: ports a before b, a linked to y at position 1 and b linked to x at
   * position 0, gives one crossing.
   */
  private int countCrossings(Graph.BiGraph<LNode> portGraph, Map<LNode, List<LPort>> portMap, Map<LPort, LPortNode> portNodes, List<List<LNode>> layering) {
    List<List<LNode>> portLayering = layering.stream().map(l -> createLayer(l, portMap, portNodes)).collect(Collectors.toList());
    Map<LNode, Integer> positionMap = new HashMap<>();
    portLayering.forEach(l -> GraphUtil.buildPositionMap(l, positionMap));
    int cross = 0;
    for (List<LNode> layer : portLayering) {
      for (int i = 0; i < layer.size(); i++) {
        for (int j = i + 1; j < layer.size(); j++) {
          Collection<LNode> iNodes = portGraph.getAdjacentNodes(layer.get(i));
          Collection<LNode> jNodes = portGraph.getAdjacentNodes(layer.get(j));
          for (LNode iNode : iNodes) {
            cross += jNodes.stream().filter(jNode -> positionMap.get(jNode) < positionMap.get(iNode)).count();
          }
        }
      }
    }
    return cross;
  }

  /**
   * The layer itself keeps whole nodes, and its neighbours appear as their ports.
   */
  private ILayerAlgorithm.Layering<LNode> createLayerLayering(Map<LNode, List<LPort>> ports, Map<LPort, ? extends LNode> portNodes, ILayerAlgorithm.Layering<LNode> layering, int layer) {
    TopSortLayerAlgorithms.DefaultLayering<LNode> layerLayering = new TopSortLayerAlgorithms.DefaultLayering<>();
    if (layer > 0) {
      layerLayering.addLayer(createLayer(layering.getLayerAt(layer - 1), ports, portNodes));
    }
    layerLayering.addLayer(layering.getLayerAt(layer));
    if (layer + 1 < layering.getNumberOfLayers()) {
      layerLayering.addLayer(createLayer(layering.getLayerAt(layer + 1), ports, portNodes));
    }
    return layerLayering;
  }

  /**
   * Dummy nodes stay, each real node is replaced by its ports in ascending x order, and real nodes
   * without ports are left out.
   */
  private List<LNode> createLayer(Collection<LNode> layer, Map<LNode, List<LPort>> ports, Map<LPort, ? extends LNode> portNodes) {
    List<LNode> newLayer = new ArrayList<>(2);
    for (LNode n : layer) {
      if (n instanceof DummyObject.DummyNode) {
        newLayer.add(n);
      } else {
        List<LPort> nports = ports.get(n);
        if (nports != null) {
          nports.forEach(p -> newLayer.add(portNodes.get(p)));
        }
      }
    }
    return newLayer;
  }

  private DefaultGraph<LNode> createLayerGraph(Graph.BiGraph<LNode> portGraph, Map<LNode, List<LPort>> ports,
                                               Map<LPort, LPortNode> portNodes, ILayerAlgorithm.Layering<LNode> layering, int layer) {
    DefaultGraph<LNode> layerGraph = new DefaultGraph<>(true);
    // All port graph nodes are added, not only those of the neighbour layers.
    portGraph.getNodes().forEach(n -> layerGraph.addNode(n));
    // nodes without edges have no port nodes; added here so that the sweep keeps them in layer i
    layering.getLayerAt(layer).forEach(n -> layerGraph.addNode(n));
    layering.getLayerAt(layer).stream().filter(n -> n instanceof DummyObject.DummyNode).forEach(n -> {
      // A dummy node in layer i keeps its port graph edges unchanged, with direction taken from
      // the neighbour flag.
      portGraph.getNeighbours(n, true).forEach(ad -> layerGraph.addEdge(n, ad));
      portGraph.getNeighbours(n, false).forEach(ad -> layerGraph.addEdge(ad, n));
    });
    layering.getLayerAt(layer).stream().filter(n -> {
      return !(n instanceof DummyObject.DummyNode);
    }).map(n -> {
      return ports.get(n);
    }).filter(ps -> ps != null).forEach(ps -> {
      ps.stream().map(p -> {
        return portNodes.get(p);
      }).forEach(p -> {
        // Edges of each port of a real node are moved to the port's parent node, so layer i is
        // ordered as whole nodes.
        portGraph.getNeighbours(p, true).forEach(ad -> layerGraph.addEdge(p.getData().getParent(), ad));
        portGraph.getNeighbours(p, false).forEach(ad -> layerGraph.addEdge(ad, p.getData().getParent()));
      });
    });
    return layerGraph;
  }

  /**
   * Builds the port graph, then groups the port nodes it contains under their parent nodes. Only
   * ports that appear on some edge are listed.
   */
  private DefaultGraph<LNode> createGraphs(Graph.BiGraph<LNode> bg, Map<LNode, List<LPort>> ports, Map<LPort, LPortNode> portNodes) {
    DefaultGraph<LNode> portGraph = new DefaultGraph<>(true);
    bg.getNodes().forEach(n -> addEdges(n, portGraph, bg.getAdjacentNodes(n), portNodes));
    portGraph.getNodes().stream().filter(n -> n instanceof LPortNode).map(n -> (LPort) n.getData()).forEach(p -> {
      List<LPort> nPorts = ports.get(p.getParent());
      if (nPorts == null) {
        nPorts = new ArrayList<>(2);
        ports.put(p.getParent(), nPorts);
      }
      nPorts.add(p);
    });
    // The sort is stable, so ports with equal x keep the order in which they were collected.
    ports.values().forEach(ps -> ps.sort((p1, p2) -> Double.compare(p1.getX(), p2.getX())));
    return portGraph;
  }

  /**
   * Dummy-to-dummy edges are copied directly. Every other edge is resolved through the graph field
   * into one edge per concrete edge: for a dummy source via its start node, for a dummy target via
   * its end node.
   */
  private void addEdges(LNode node, DefaultGraph<LNode> dg, Collection<LNode> adNodes, Map<LPort, LPortNode> portNodes) {
    if (node instanceof DummyObject.DummyNode) {
      LNode startNode = (LNode) ((DummyObject.DummyNode) node).getDummyObject().getStartNode();
      adNodes.stream().filter(ad -> ad instanceof DummyObject.DummyNode).forEach(ad -> dg.addEdge(node, ad));
      adNodes.stream().filter(ad -> !(ad instanceof DummyObject.DummyNode)).map(ad -> graph.getEdges(startNode, ad)).forEach(edges -> edges.forEach(e -> dg.addEdge(node, getPortNode(e.getEndPort(), portNodes))));
    } else {
      adNodes.stream().filter(ad -> ad instanceof DummyObject.DummyNode).forEach(ad -> {
        LNode targetNode = (LNode) ((DummyObject.DummyNode) ad).getDummyObject().getEndNode();
        graph.getEdges(node, targetNode).forEach(e -> dg.addEdge(getPortNode(e.getStartPort(), portNodes), ad));
      });
      adNodes.stream().filter(ad -> !(ad instanceof DummyObject.DummyNode)).map(ad -> graph.getEdges(node, ad)).forEach(edges -> edges.forEach(e -> dg.addEdge(getPortNode(e.getStartPort(), portNodes), getPortNode(e.getEndPort(), portNodes))));
    }
  }

  /**
   * Creates at most one port node per port, so all edges through a port meet at the same graph
   * node.
   */
  private LPortNode getPortNode(LPort port, Map<LPort, LPortNode> portNodes) {
    LPortNode portNode = portNodes.get(port);
    if (portNode == null) {
      portNode = new LPortNode(port);
      portNodes.put(port, portNode);
    }
    return portNode;
  }

  /**
   * Wraps a port as a node so that the node-level sweep can order ports.
   */
  private static class LPortNode extends LNode {

    public LPortNode(LPort data) {
      super(data);
    }

    @Override
    public LPort getData() {
      return (LPort) super.getData();
    }
  }

}
