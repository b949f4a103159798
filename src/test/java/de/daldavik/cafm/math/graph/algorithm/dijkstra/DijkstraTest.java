/*
 * Runs Dijkstra shortest paths on two graph types: a DefaultVertexGraph with weighted, partly
 * directed edges and an unreachable vertex, and an ExtendableVertexGraph built from points, where
 * all equally short predecessors are kept. Results are DijkstraVertex objects read back in the
 * order of the target list, each with its distance and predecessor chain.
 */
package de.daldavik.cafm.math.graph.algorithm.dijkstra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import de.daldavik.cafm.math.graph.DefaultVertexGraph;
import de.daldavik.cafm.math.graph.ExtendableVertexGraph;
import de.daldavik.cafm.math.graph.geometric.DefaultEdge;
import de.daldavik.cafm.math.graph.geometric.DefaultVertex;
import de.daldavik.cafm.math.graph.geometric.Edge;
import de.daldavik.cafm.math.graph.geometric.Vertex;

import java.util.LinkedList;
import java.util.List;

import javax.vecmath.Point3d;

import org.junit.jupiter.api.Test;

class DijkstraTest {

    @Test
    void shortestWayOnADefaultVertexGraphFollowsDirectionAndWeights() {
        Vertex a = new DefaultVertex(new Point3d(0, 0, 0));
        Vertex b = new DefaultVertex(new Point3d(1, 0, 0));
        Vertex c = new DefaultVertex(new Point3d(1, 1, 0));
        Vertex d = new DefaultVertex(new Point3d(0, 1, 0));
        Vertex far = new DefaultVertex(new Point3d(5, 5, 0));
        DefaultVertexGraph<Vertex, Edge<Vertex>> graph = DefaultVertexGraph.createDefaultVertexGraph();
        // The path A-B-C costs 1 + 1 = 2 and beats the direct edge A-C of weight 5.
        graph.addEdge(new DefaultEdge<>(a, b, false, 1));
        graph.addEdge(new DefaultEdge<>(b, c, false, 1));
        graph.addEdge(new DefaultEdge<>(a, c, false, 5));
        // directed the wrong way: d cannot be used from a
        graph.addEdge(new DefaultEdge<>(d, a, true, 0.5));
        // C to D costs 1, so D is reached at 2 + 1 = 3 through C.
        graph.addEdge(new DefaultEdge<>(c, d, true, 1));
        graph.addVertex(far);

        // The results are read by index in the order the targets were given.
        LinkedList<DijkstraVertex> result = Dijkstra.computeShortestWays(graph, List.of(a), List.of(c, d, far), false);
        assertEquals(2, result.get(0).getDist());
        assertSame(b, result.get(0).getPredecessor().getVertex());
        assertSame(a, result.get(0).getPredecessor().getPredecessor().getVertex());
        // The chain ends at the source, whose predecessor is null.
        assertNull(result.get(0).getPredecessor().getPredecessor().getPredecessor());
        assertEquals(3, result.get(1).getDist());
        // far has no edges, so its distance stays infinite and no exception is thrown.
        assertEquals(Double.POSITIVE_INFINITY, result.get(2).getDist());
    }

    @Test
    void allShortestWaysOnAnExtendableVertexGraph() {
        ExtendableVertexGraph<Vertex, Edge<Vertex>> graph = ExtendableVertexGraph.createDefaultVertexGraph();
        graph.addVertex(new Point3d(0, 0, 0), true);
        // Adding the same point twice leaves four nodes, as the count below expects.
        graph.addVertex(new Point3d(0, 0, 0), true);
        graph.addVertex(new Point3d(1, 0, 0), true);
        graph.addVertex(new Point3d(0, 1, 0), true);
        graph.addVertex(new Point3d(1, 1, 0), true);
        assertEquals(4, graph.getNodes().size());
        Vertex s = graph.getVertices(new Point3d(0, 0, 0)).get(0);
        Vertex x = graph.getVertices(new Point3d(1, 0, 0)).get(0);
        Vertex y = graph.getVertices(new Point3d(0, 1, 0)).get(0);
        Vertex t = graph.getVertices(new Point3d(1, 1, 0)).get(0);
        // addEdge returns the edge, which lets the repeated call be compared by identity.
        Edge<Vertex> sx = graph.addEdge(s, x, false, 1);
        // the same undirected edge the other way round is not added again
        assertSame(sx, graph.addEdge(x, s, false, 1));
        graph.addEdge(x, t, false, 1);
        graph.addEdge(s, y, false, 1);
        graph.addEdge(y, t, false, 1);
        assertEquals(4, graph.getEdges().size());

        DijkstraVertex target = Dijkstra.computeAllShortestWays(graph, List.of(s), List.of(t)).getFirst();
        assertEquals(2, target.getDist());
        // S-X-T and S-Y-T both cost 2, so the target keeps two predecessors.
        assertEquals(2, target.getPredecessors().size());
    }
}
