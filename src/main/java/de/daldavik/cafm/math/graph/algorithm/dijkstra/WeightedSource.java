package de.daldavik.cafm.math.graph.algorithm.dijkstra;

/**
 * A source vertex with an initial weight.
 */
public interface WeightedSource {
	/**
	 * The graph vertex that the search starts from.
	 */
	Object getVertex();
	/**
	 * Used as the vertex's starting distance; it must be at least 0.
	 */
	Double getWeight();
	
}
