package de.daldavik.cafm.math.graph.algorithm;

import de.daldavik.cafm.math.graph.DefaultGraph;
import de.daldavik.cafm.math.graph.DoubleGraph;
import de.daldavik.cafm.math.graph.Graph;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * This class contains a cycle removal algorithm. It is based on Eades, Lin and Smyth.
 * @param <T> The node type of the input graph.
 */
public class CycleRemovalELS<T> implements CycleRemoval<T> {

    /**
     * Returns a cycle free copy of the input graph without affecting the original graph.
     * @param graph Initial graph.
     * @return Copy of the input graph as cycle free graph.
     */
    public DefaultGraph<T> createCycleFreeGraph(Graph<T> graph) {
        DefaultGraph<T> defg = DefaultGraph.createDefaultGraph(graph, true);
        removeCycles(defg);
        return defg;
    }

    @Override
    public void removeCycles(DefaultGraph<T> graph) {
        // Nodes are removed from the copy, so the graph passed in is changed only by reverseEdges.
        DefaultGraph<T> copy = DefaultGraph.createDefaultGraph(graph, true);
        DoubleGraph<T> dg = new DoubleGraph<>(copy);

        // s1 grows from the front of the order with sources and max-delta nodes. s2 collects sinks
        // for the back of the order. The result is s1 followed by s2.
        LinkedList<T> s1 = new LinkedList<>();
        LinkedList<T> s2 = new LinkedList<>();

        while (copy.getNumberOfNodes() > 0) {
            // removeSinks
            removeNodes(copy, dg, s2, true);

            // removeSources
            removeNodes(copy, dg, s1, false);

            // getNodeWithMaxDelta
            Optional<T> opt = dg.getNodes().stream().max((n1, n2) -> Integer.compare(nodeFunction(dg, n1), nodeFunction(dg, n2)));
            if (opt.isPresent()) {
                s1.addLast(opt.get());
                copy.removeNode(opt.get());
                // After each removal dg is recreated, so neighbour counts match the reduced copy.
                dg.create();
            }
        }
        // Every node of the graph appears exactly once in s1 after this step.
        s1.addAll(s2);

        reverseEdges(graph, s1);
    }

    /**
     * Reorders the edges of the input graph according the given ordered collection.
     * @param graph The input graph to transform.
     * @param sortedArcs The ordered nodes to change the positions.
     */
    private void reverseEdges(DefaultGraph<T> graph, List<T> sortedArcs) {
        Map<T, Integer> nodePosition = new LinkedHashMap<>();
        int i = 0;
        for (T n : sortedArcs) {
            nodePosition.put(n, i++);
        }

        List<Object[]> toReverse = new LinkedList<>();
        for (T n : graph.getNodes()) {
            // Every node of graph must be in sortedArcs. Otherwise get returns null and unboxing
            // throws.
            int pos = nodePosition.get(n);
            // An edge pointing to an earlier node in the order is reversed. Pairs are collected
            // first so the adjacency is not changed while it is being read.
            graph.getAdjacentNodes(n).stream().filter(nAd -> nodePosition.get(nAd) < pos).forEach(nAd -> toReverse.add(new Object[]{n, nAd}));
        }
        toReverse.forEach(o -> graph.reverseEdge((T) o[0], (T) o[1]));
    }

    /**
     * Removes all sinks or sources (depending on the sink parameter) from the input graph and adds them to the given list.
     * @param graph The graph to remove the nodes from.
     * @param dg The graph representation of the input graph.
     * @param s The list to add the removed nodes to.
     * @param sink If true remove sinks, otherwise remove sources.
     */
    private void removeNodes(DefaultGraph<T> graph, DoubleGraph<T> dg, LinkedList<T> s, boolean sink) {
        Optional<T> opt = getNode(dg, sink);

        while (opt.isPresent()) {
            if (sink) {
                // Sinks are prepended, so a sink found later comes before those found earlier.
                // Sources are appended in the order found.
                s.addFirst(opt.get());
            } else {
                s.addLast(opt.get());
            }
            graph.removeNode(opt.get());
            dg.create();

            // get next node
            opt = getNode(dg, sink);
        }
    }

    /**
     * Returns a sink or source of the given graph depending on the sink parameter.
     * @param dg The graph representation of the input graph.
     * @param sink If true find sinks, otherwise find sources.
     * @return Optional of the node.
     */
    private Optional<T> getNode(DoubleGraph<T> dg, boolean sink) {
        // When several nodes qualify, any one of them may be returned.
        return dg.getNodes().stream().filter(n -> dg.getNeighbours(n, sink).size() == 0).findAny();
    }

    /**
     * Calculates the function delta(v).
     * @param dg Graph view of the initial graph.
     * @param n The node to calculate the value.
     * @return delta
     */
    private int nodeFunction(DoubleGraph<T> dg, T n) {
        return dg.getNeighbours(n, true).size() - dg.getNeighbours(n, false).size();
    }
}
