/*
 * Keeps an undirected graph as an insertion-ordered node set plus a map from each node to the
 * edges that touch it. Adding an edge registers its endpoints as nodes and files the edge under
 * each endpoint. Adjacency and edge queries read that map and use getOtherNode to find the far end
 * of each edge. Both node queries return new sets, so changing a result does not change the graph.
 */
package de.daldavik.cafm.math.graph;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class UndirectedGraph<N, E extends UndirectedGraph.UndirectedEdge<N>> implements Graph<N>, Graph.EdgeGraph<N, E> {

    public static interface EdgeFactory<N,E> {

        /**
         * Creates an edge between two nodes 
         * @param start The start node
         * @param end The end node
         * @return An edge between start and end
         */
        public E createEdge(N start, N end);

    }
    public static interface UndirectedEdge<N> {

        /**
         * Returns the first node of the edge that differs from the given one. A self-loop has only
         * one node in its set, so it falls back to the given node itself.
         */
        public static <N> N getOtherNode(UndirectedEdge<N> edge, N node) {
            Optional<N> other = edge.getNodes().stream().filter(n -> !n.equals(node)).findFirst();
            return other.orElse(node);
        }

        public Set<N> getNodes();
    }
    private Object object;
    private Collection<N> nodes;
    private Map<N, Collection<E>> edges;

    public UndirectedGraph( Object object ) {
        this.object = object;
        nodes = new LinkedHashSet<>();
        edges = new LinkedHashMap<>();
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void addNode(N node) {
        nodes.add(node);
    }

    /**
     * With unique set, nothing is added when an edge between n1 and n2 already exists; otherwise
     * duplicates are allowed.
     */
    public void addEdge(N n1, N n2, EdgeFactory<N, E> fact, boolean unique) {
        if (unique == false || getEdges(n1, n2).isEmpty()) {

            // Swaps each argument for the equal instance already stored, so the edge refers to the
            // graph's own objects; unknown nodes are used as given.
            N en1 = nodes.stream().filter(n -> n.equals(n1)).findAny().orElse(n1);
            N en2 = nodes.stream().filter(n -> n.equals(n2)).findAny().orElse(n2);

            addEdge(fact.createEdge(en1, en2));
        }
    }

    public void addEdge(E edge) {
        // The edge is filed under every endpoint, so either end can find it; a self-loop is filed
        // once.
        for (N n : edge.getNodes()) {
            addNode(n);
            Collection<E> es = edges.get(n);
            if (es == null) {
                es = new LinkedHashSet<>();
                edges.put(n, es);
            }
            es.add(edge);
        }
    }

    @Override
    public Collection<N> getNodes() {
        LinkedHashSet<N> lNodes = new LinkedHashSet<>();
        lNodes.addAll(nodes);
        return lNodes;
    }


    @Override
    public Collection<N> getAdjacentNodes(N node) {
        LinkedHashSet<N> ad = new LinkedHashSet<>();
        Collection<E> es = edges.get(node);
        if (es != null) {
            // A self-loop makes the node adjacent to itself.
            ad.addAll(es.stream().map(e -> UndirectedEdge.getOtherNode(e, node)).collect(Collectors.toList()));
        }
        return ad;
    }

    @Override
    public Collection<E> getEdges(N start, N target) {
        Collection<E> nodeEs = new LinkedHashSet<>();
        Collection<E> es = edges.get(start);
        if (es != null) {
            // Edges are stored under both endpoints, so getEdges(a, b) and getEdges(b, a) give the
            // same edges; an unknown start gives an empty set.
            nodeEs.addAll(es.stream().filter(e -> UndirectedEdge.getOtherNode(e, start).equals(target)).collect(Collectors.toList()));
        }
        return nodeEs;
    }
}
