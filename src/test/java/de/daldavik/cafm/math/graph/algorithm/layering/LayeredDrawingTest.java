/*
 * Chains the stages of a layered graph drawing as a caller would: cycle removal, layer assignment,
 * ordering inside layers with dummy nodes on long edges, and x coordinates from BrandesKoepf. One
 * test takes a DefaultGraph through all stages, two check the colouring-based cycle removal, and
 * one drives the same chain on a port graph with PortSweeping. assertSpacing is shared by both
 * coordinate checks.
 */
package de.daldavik.cafm.math.graph.algorithm.layering;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.daldavik.cafm.math.graph.DefaultGraph;
import de.daldavik.cafm.math.graph.DefaultNode;
import de.daldavik.cafm.math.graph.LGraph;
import de.daldavik.cafm.math.graph.LNode;
import de.daldavik.cafm.math.graph.LPort;
import de.daldavik.cafm.math.graph.algorithm.CycleRemovalELS;
import de.daldavik.cafm.math.graph.algorithm.GraphColoring;
import de.daldavik.cafm.math.graph.algorithm.GraphUtil;
import de.daldavik.cafm.math.graph.algorithm.brandeskoepf.BrandesKoepf;

import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The layered drawing of a directed graph, step by step as a caller runs it.
 */
class LayeredDrawingTest {

    /**
     * Requires neighbours in each ordered layer to keep delta between their facing edges, so their
     * centres must be delta plus half of each size apart. For sizes 10 and 10 and delta 5 the
     * centres need 15; the 1e-9 slack absorbs rounding in the computed coordinates.
     */
    private static <T> void assertSpacing(ILayerAlgorithm.OrderedLayering<T> layering, Map<T, Double> x,
            Map<T, Double> size, double delta) {
        for (int i = 0; i < layering.getNumberOfLayers(); i++) {
            List<T> layer = layering.getLayerAt(i);
            for (int j = 1; j < layer.size(); j++) {
                double gap = x.get(layer.get(j)) - x.get(layer.get(j - 1));
                double min = delta + (size.get(layer.get(j)) + size.get(layer.get(j - 1))) / 2;
                assertTrue(gap >= min - 1e-9, layer + " gap " + gap);
            }
        }
    }

    @Test
    void cyclicGraphIsDrawnInLayersWithDummiesAndCoordinates() throws Exception {
        DefaultNode a = new DefaultNode("A"), b = new DefaultNode("B"), c = new DefaultNode("C"),
                d = new DefaultNode("D"), e = new DefaultNode("E");
        DefaultGraph<DefaultNode> graph = new DefaultGraph<>(true);
        graph.addEdge(a, b);
        graph.addEdge(b, c);
        graph.addEdge(c, a);
        graph.addEdge(a, d);
        graph.addEdge(d, e);
        graph.addEdge(a, e);

        // A-B-C-A is a directed cycle, so layering the raw graph must fail.
        assertThrows(TopSort.CycleException.class, () -> new LayerAlgorithm<DefaultNode>().getLayering(graph));
        // Layering and everything after it runs on the cycle-free graph returned here.
        DefaultGraph<DefaultNode> acyclic = new CycleRemovalELS<DefaultNode>().createCycleFreeGraph(graph);
        ILayerAlgorithm.Layering<DefaultNode> layering = new LayerAlgorithm<DefaultNode>().getLayering(acyclic);
        Map<DefaultNode, Integer> layerOf = GraphUtil.getLayerMap(layering);
        // Every remaining edge must point from a lower to a higher layer index.
        for (DefaultNode n : acyclic.getNodes()) {
            for (DefaultNode m : acyclic.getAdjacentNodes(n)) {
                assertTrue(layerOf.get(n) < layerOf.get(m), n + "->" + m);
            }
        }
        // A first, then B and D, then C and E.
        assertEquals(3, layering.getNumberOfLayers());

        // orderLayering fills this graph with the real nodes and the dummies it inserts; sizes and
        // routes are read from it afterwards.
        GraphUtil.DefDummyGraph dummyGraph = new GraphUtil.DefDummyGraph(true);
        LayerConverter.ConvertedLayering<DefaultNode> converted = new LayerConverter<DefaultNode>()
                .orderLayering(layering, acyclic, dummyGraph);
        ILayerAlgorithm.OrderedLayering<DefaultNode> ordered = converted.getLayering();
        // This drawing can be ordered without any crossing.
        assertEquals(0, ((DefaultOrderedLayering<DefaultNode>) ordered).getCrossings());
        // A-E and A-C (C-A reversed) span two layers, so each gets one dummy in the middle layer
        assertEquals(4, ordered.getLayerAt(1).size());

        Map<DefaultNode, Double> size = new HashMap<>();
        // Dummies get width 0 and real nodes width 10, so spacing reserves room only for drawn
        // nodes.
        dummyGraph.getNodes().forEach(n -> size.put(n, n instanceof GraphUtil.DefaultDummy ? 0d : 10d));
        Map<DefaultNode, Double> x = new BrandesKoepf<DefaultNode>().align(converted.getDoubleGraph(), ordered, 5,
                size);
        // Every node of the dummy graph, dummies included, gets an x coordinate.
        assertEquals(dummyGraph.getNodes().size(), x.size());
        assertSpacing(ordered, x, size, 5);

        // The nested map gives, for each source and target, the dummies between them.
        Map<DefaultNode, Map<DefaultNode, List<DefaultNode>>> routes = GraphUtil.getEdges(converted.getDummyGraph());
        // A-D spans just one layer, so there is no route through dummies and the lookup yields
        // null.
        assertNull(routes.get(a).get(d));
        assertEquals(1, routes.get(a).get(e).size());
        assertTrue(routes.get(a).get(e).get(0) instanceof GraphUtil.DefaultDummy);
    }

    @Test
    void coloringCycleRemovalLeavesNoCycle() throws Exception {
        DefaultNode a = new DefaultNode("A"), b = new DefaultNode("B"), c = new DefaultNode("C"),
                d = new DefaultNode("D");
        DefaultGraph<DefaultNode> graph = new DefaultGraph<>(true);
        graph.addEdge(a, b);
        graph.addEdge(b, c);
        graph.addEdge(c, d);
        graph.addEdge(d, a);
        // The colouring-based removal works on the graph itself and must break the cycle
        // A-B-C-D-A.
        new GraphColoring.ColoringCycleRemoval<DefaultNode>(new GraphColoring<>()).removeCycles(graph);
        List<DefaultNode> sorted = new TopSort<DefaultNode>().getTopologicalSorting(graph);
        // A topological sort of all four nodes succeeds only if no cycle is left.
        assertEquals(4, sorted.size());
        // The adjacency sizes still add up to four, so breaking the cycle kept all four edges.
        assertEquals(4, graph.getNodes().stream().mapToInt(n -> graph.getAdjacentNodes(n).size()).sum());
    }

    @Test
    void coloringCycleRemovalAlsoBreaksCyclesOutsideTheFirstComponent() throws Exception {
        DefaultNode a = new DefaultNode("A"), b = new DefaultNode("B"), c = new DefaultNode("C"),
                d = new DefaultNode("D"), e = new DefaultNode("E");
        DefaultGraph<DefaultNode> graph = new DefaultGraph<>(true);
        // the first node A starts the coloring; the cycle C-D-E lies in another component
        graph.addEdge(a, b);
        graph.addEdge(c, d);
        graph.addEdge(d, e);
        graph.addEdge(e, c);
        new GraphColoring.ColoringCycleRemoval<DefaultNode>(new GraphColoring<>()).removeCycles(graph);
        // All five nodes sort, so the C-D-E cycle was broken even though the colouring started in
        // A's component.
        assertEquals(5, new TopSort<DefaultNode>().getTopologicalSorting(graph).size());
    }

    /**
     * Creates a port at horizontal offset x on the node and registers it as an out or in port; the
     * edges below connect such ports.
     */
    private static LPort port(LNode node, double x, boolean out) {
        LPort port = new LPort(node, new Point2D.Double(x, 0));
        if (out) {
            node.addOutPort(port);
        } else {
            node.addInPort(port);
        }
        return port;
    }

    @Test
    void portSweepingOrdersALayerByThePortsOfTheLayerAbove() throws Exception {
        LGraph graph = new LGraph(null);
        LNode a = new LNode("A"), b = new LNode("B"), c = new LNode("C"), d = new LNode("D"),
                alone = new LNode("alone");
        // alone has no edge, so only this call puts it into the graph.
        graph.addNode(alone);
        LPort right = port(a, 10, true);
        // C hangs at A's right port, B at its left one, so B must come first below A
        graph.addEdge(new LGraph.LEdge(right, port(c, 5, false)));
        graph.addEdge(new LGraph.LEdge(port(a, 0, true), port(b, 5, false)));
        graph.addEdge(new LGraph.LEdge(port(b, 5, true), port(d, 0, false)));
        // D is fed from B and from A's right port, so it lands a layer below B and C, and the A-D
        // edge spans two layers.
        graph.addEdge(new LGraph.LEdge(right, port(d, 10, false)));

        ILayerAlgorithm.Layering<LNode> layering = new LayerAlgorithm<LNode>().getLayering(graph);
        PortSweeping portSweeping = new PortSweeping();
        // The sweeping gets the graph and is plugged into the converter before orderLayering, so
        // the layers are ordered by port offsets.
        portSweeping.setGraph(graph);
        LayerConverter<LNode> converter = new LayerConverter<>();
        converter.setSweeping(portSweeping);
        LGraph.LDummyGraph dummyGraph = new LGraph.LDummyGraph();
        LayerConverter.ConvertedLayering<LNode> converted = converter.orderLayering(layering, graph, dummyGraph);
        ILayerAlgorithm.OrderedLayering<LNode> ordered = converted.getLayering();

        Map<LNode, Integer> position = GraphUtil.getPositionMap(ordered);
        Map<LNode, Integer> layerOf = GraphUtil.getLayerMap(ordered);
        assertEquals(layerOf.get(b), layerOf.get(c));
        // B hangs at A's port at offset 0 and C at the one at offset 10, so B must come first.
        assertTrue(position.get(b) < position.get(c));
        // the node without edges stays in the drawing
        assertNotNull(layerOf.get(alone));

        Map<LNode, Double> size = new HashMap<>();
        // Real nodes are 20 wide here and delta is 10, so neighbouring real centres need 30
        // between them.
        dummyGraph.getNodes().forEach(n -> size.put(n, n instanceof LGraph.LDummyNode ? 0d : 20d));
        Map<LNode, Double> x = new BrandesKoepf<LNode>().align(converted.getDoubleGraph(), ordered, 10, size);
        assertSpacing(ordered, x, size, 10);
        // The A-D edge crosses B's layer through exactly one dummy.
        assertEquals(1, GraphUtil.getEdges(dummyGraph).get(a).get(d).size());
    }
}
