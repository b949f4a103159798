/*
 * Immutable edge that stores its two end vertices, a direction flag and a weight exactly as
 * passed; nothing is checked, so null ends or negative weights pass through.
 */
package de.daldavik.cafm.math.graph.geometric;

/**
 * Equality is identity; ExtendableVertexGraph compares edges through its factory.
 */
public class DefaultEdge<V extends Vertex> implements Edge<V> {

    private final V first;
    private final V last;
    private final boolean directed;
    private final double weight;

    public DefaultEdge(V first, V last, boolean directed, double weight) {
        this.first = first;
        this.last = last;
        this.directed = directed;
        this.weight = weight;
    }

    @Override
    public V getVertex(VertexGraph.Position position) {
        // Any position other than last, including null, yields the first vertex.
        return position == VertexGraph.Position.last ? last : first;
    }

    @Override
    public boolean isDirected() {
        return directed;
    }

    @Override
    public double getWeight() {
        return weight;
    }

    @Override
    public String toString() {
        // A directed edge of weight 1 prints as "A -> B (1.0)", with A and B the vertices' own
        // strings.
        return first + (directed ? " -> " : " - ") + last + " (" + weight + ")";
    }
}
