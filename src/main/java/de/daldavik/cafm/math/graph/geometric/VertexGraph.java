package de.daldavik.cafm.math.graph.geometric;

import de.daldavik.cafm.math.graph.Graph;
import de.daldavik.cafm.math.graph.algorithm.dijkstra.DijkstraGraph;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Graph of vertices and weighted edges. A directed edge leads from its first to its last vertex,
 * an undirected one both ways.
 */
public interface VertexGraph<V extends Vertex, E extends Edge<V>> extends Graph<V>, Graph.EdgeGraph<V, E> {

    enum Position {
        first, last
    }

    /**
     * Graph on which Dijkstra can search.
     */
    interface DijkstraVG<V extends Vertex, E extends Edge<V>> extends VertexGraph<V, E>, DijkstraGraph {
    }

    @Override
    Collection<V> getNodes();

    Collection<E> getEdges();

    /**
     * The edges whose vertex at the given position is v.
     */
    List<E> getVertexEdges(Position pos, Vertex v);

    /**
     * The edges that lead from start to target.
     */
    static <V extends Vertex, E extends Edge<V>> Collection<E> getEdges(VertexGraph<V, E> graph, V start, V target) {
        Collection<E> edges = new LinkedList<>();
        for (E e : graph.getVertexEdges(Position.first, start)) {
            if (e.getVertex(Position.last).equals(target)) {
                edges.add(e);
            }
        }
        for (E e : graph.getVertexEdges(Position.last, start)) {
            if (!e.isDirected() && e.getVertex(Position.first).equals(target) && !edges.contains(e)) {
                edges.add(e);
            }
        }
        return edges;
    }

    /**
     * The vertices reached from v over one edge.
     */
    static <V extends Vertex, E extends Edge<V>> Collection<V> getAdjacentNodes(VertexGraph<V, E> graph, V v) {
        Collection<V> nodes = new LinkedHashSet<>();
        for (E e : graph.getVertexEdges(Position.first, v)) {
            nodes.add(e.getVertex(Position.last));
        }
        for (E e : graph.getVertexEdges(Position.last, v)) {
            if (!e.isDirected()) {
                nodes.add(e.getVertex(Position.first));
            }
        }
        return nodes;
    }

    /**
     * Each vertex reached from v with the weight of the lightest edge leading there. Anything that
     * is not a Vertex has no neighbours.
     */
    static Map<Object, Double> getAdjacentVerticesMap(VertexGraph<?, ?> graph, Object v) {
        Map<Object, Double> map = new LinkedHashMap<>();
        if (v instanceof Vertex) {
            Vertex vertex = (Vertex) v;
            for (Edge<?> e : graph.getVertexEdges(Position.first, vertex)) {
                map.merge(e.getVertex(Position.last), e.getWeight(), Math::min);
            }
            for (Edge<?> e : graph.getVertexEdges(Position.last, vertex)) {
                if (!e.isDirected()) {
                    map.merge(e.getVertex(Position.first), e.getWeight(), Math::min);
                }
            }
        }
        return map;
    }
}
