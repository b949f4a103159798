package de.daldavik.cafm.math.graph.geometric;

/**
 * Weighted edge between two vertices. An undirected edge may be walked from either end.
 */
public interface Edge<V extends Vertex> {

    V getVertex(VertexGraph.Position position);

    boolean isDirected();

    double getWeight();
}
