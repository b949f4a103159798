/*
 * Tests two graph algorithms on small hand-built graphs: connected components of an undirected
 * graph, expected in the order their nodes were added, and a node colouring started at one node
 * and checked edge by edge for differing colours.
 */
package de.daldavik.cafm.math.graph.algorithm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.daldavik.cafm.math.graph.DefaultGraph;
import de.daldavik.cafm.math.graph.DefaultNode;

import java.util.Collection;
import java.util.Set;

import org.junit.jupiter.api.Test;

class GraphAlgorithmsTest {

    @Test
    void connectedComponentsOfAnUndirectedGraph() {
        DefaultNode a = new DefaultNode("A"), b = new DefaultNode("B"), c = new DefaultNode("C"),
                d = new DefaultNode("D"), e = new DefaultNode("E");
        DefaultGraph<DefaultNode> graph = new DefaultGraph<>(false);
        graph.addEdge(a, b);
        graph.addEdge(b, c);
        graph.addEdge(d, e);
        ConnectedCompontensAlgorithm.ConnectedComponents<DefaultNode> components = new ConnectedCompontensAlgorithm<DefaultNode>()
                .getConnectedComponents(graph);
        assertEquals(2, components.getNumberOfConnectedComponents());
        // Index 0 is expected to hold the component whose edges were added first.
        assertEquals(Set.of(a, b, c), components.getConnectedComponent(0));
        assertEquals(Set.of(d, e), components.getConnectedComponent(1));
    }

    @Test
    void coloringGivesNeighboursDifferentColours() {
        DefaultNode a = new DefaultNode("A"), b = new DefaultNode("B"), c = new DefaultNode("C"),
                d = new DefaultNode("D");
        DefaultGraph<DefaultNode> graph = new DefaultGraph<>(true);
        // a triangle a-b-c and d hanging at c
        graph.addEdge(a, b);
        graph.addEdge(b, c);
        graph.addEdge(c, a);
        graph.addEdge(c, d);
        Collection<GraphColoring.ColoredNode<DefaultNode>> colored = new GraphColoring<DefaultNode>().colorGraph(graph, a);
        // A triangle needs three colours, and D, joined only to C, can reuse one, so exactly three
        // distinct colours are expected.
        assertEquals(3, colored.stream().mapToInt(GraphColoring.ColoredNode::getColor).distinct().count());
        for (GraphColoring.ColoredNode<DefaultNode> n : colored) {
            assertTrue(n.getColor() >= 0);
            for (GraphColoring.ColoredNode<DefaultNode> m : colored) {
                // Only pairs joined by an edge out of n are compared; the graph is directed, so
                // each edge is checked from its source.
                if (graph.getAdjacentNodes(n.getNode()).contains(m.getNode())) {
                    assertNotEquals(n.getColor(), m.getColor());
                }
            }
        }
    }
}
