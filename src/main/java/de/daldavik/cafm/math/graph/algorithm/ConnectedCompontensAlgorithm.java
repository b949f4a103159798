package de.daldavik.cafm.math.graph.algorithm;

import de.daldavik.cafm.math.graph.Graph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * This class calculates the connected components of a graph.
 * @param <T> The node type of the graph.
 */
public class ConnectedCompontensAlgorithm<T> {

    /**
     * Describes the connected components of a graph.
     * @param <T> The node type of the graph.
     */
    public static interface ConnectedComponents<T> {

        /**
         * Returns the number of connected components.
         * @return Number of connected components.
         */
        int getNumberOfConnectedComponents();

        /**
         * Returns all nodes of the nth connected component.
         * @param index The index of the connected component.
         * @return All nodes of this index.
         */
        Collection<T> getConnectedComponent(int index);
    }

    /**
     * Mapping of nodes to markednodes with their marks.
     */
    private Map<T, MarkedNode<T>> nodeMap;
    /**
     * The input graph.
     */
    private Graph<T> graph;

    /**
     * Creates a connected component structure of the input graph.
     * @param graph The inital graph.
     * @return The connected component structure.
     */
    public ConnectedComponents<T> getConnectedComponents(Graph<T> graph) {
        // Each call resets these fields, so one instance must not run two calls at the same time.
        nodeMap = new HashMap<>();
        this.graph = graph;
        int numOfComps = compute();

        ArrayList<Collection<T>> components = new ArrayList<>(numOfComps);
        for (int i = 0; i < numOfComps; i++) {
            components.add(new HashSet<>());
        }

        for (MarkedNode<T> mn : nodeMap.values()) {
            // Marks run from 1 to numOfComps, so mark - 1 is the list index. After compute every
            // stored node has a mark of at least 1.
            components.get(mn.getMark() - 1).add(mn.getNode());
        }
        // Components are numbered in the order their first node appears in graph.getNodes(). The
        // order of nodes inside a component is not defined.
        return new Components<>(components);
    }

    /**
     * Calculates the connected components of the internal graph.
     * @return The number of all connected components.
     */
    protected int compute() {
        // Mark 0 means not yet visited. Each unvisited node starts a new component, numbered 1, 2,
        // 3 and so on.
        int c = 0;
        for (T n : graph.getNodes()) {
            MarkedNode<T> mn = getMarkedNode(n);
            if (mn.getMark() == 0) {
                c++;
                markNeighbours(mn, c);
            }
        }
        return c;
    }

    /**
     * Marks all neighbours of the given markednode with the given mark.
     * @param mn The markednode to start.
     * @param mark The mark to set for all neighbours.
     */
    protected void markNeighbours(MarkedNode<T> mn, int mark) {
        // The mark is set before the neighbours are visited, so a cycle leads back only to marked
        // nodes and the recursion ends.
        mn.setMark(mark);
        for (T n : graph.getAdjacentNodes(mn.getNode())) {
            // Neighbours that getNodes() does not return are still marked and end up in the
            // component.
            MarkedNode<T> neighbour = getMarkedNode(n);
            if (neighbour.getMark() == 0) {
                markNeighbours(neighbour, mark);
            }
        }
    }

    /**
     * Returns the MarkedNode associated to the given node. If the markednode does not exist, it will created and stored.
     * @param n The node to search.
     * @return The associated MarkedNode.
     */
    protected MarkedNode<T> getMarkedNode(T n) {
        // Nodes are looked up through equals and hashCode, so equal nodes share one mark.
        MarkedNode<T> mn = nodeMap.get(n);
        if (mn == null) {
            mn = new MarkedNode<>(n);
            nodeMap.put(n, mn);
        }
        return mn;
    }

    /**
     * Decorates the nodes of the graph with a mark.
     * @param <T> The type of the node to decorate.
     */
    private static class MarkedNode<T> {

        private T node;
        private int mark;

        public MarkedNode(T node) {
            this.node = node;
            mark = 0;
        }

        public int getMark() {
            return mark;
        }

        public void setMark(int mark) {
            this.mark = mark;
        }

        public T getNode() {
            return node;
        }
    }

    /**
     * Stores the connected components of a graph.
     * @param <T> Node type of the underlying graph.
     */
    private static class Components<T> implements ConnectedComponents<T> {

        private List<Collection<T>> components;

        public Components(List<Collection<T>> components) {
            this.components = components;
        }

        @Override
        public int getNumberOfConnectedComponents() {
            return components.size();
        }

        @Override
        public Collection<T> getConnectedComponent(int i) {
            // An empty graph has no components, so every index throws here.
            if (i < 0 || i >= getNumberOfConnectedComponents()) {
                throw new IndexOutOfBoundsException("Index was " + i + ", but must be is at least 0 and at most " + (getNumberOfConnectedComponents() - 1));
            }
            return components.get(i);
        }
    }
}
