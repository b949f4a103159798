package de.daldavik.cafm.math.graph.algorithm;

import de.daldavik.cafm.math.graph.DefaultGraph;

/**
 * Describes an algorithm to transform a graph into a cycle free graph.
 * @param <T> The type of the graph.
 */
public interface CycleRemoval<T> {

    /**
     * Transforms this graph into a cycle free graph.
     * @param graph The graph to transform.
     */
    public void removeCycles(DefaultGraph<T> graph);
}
