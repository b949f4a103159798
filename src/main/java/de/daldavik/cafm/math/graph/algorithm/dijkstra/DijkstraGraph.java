package de.daldavik.cafm.math.graph.algorithm.dijkstra;

import java.util.Map;

/**
 * The result may be null, meaning no neighbours. Weights must be at least 0, or the search throws.
 */
public interface DijkstraGraph {
	/**
	 * @param id of a vertex.
	 * @return A collection of adjacent vertices with their edge weights. If an
	 *         edge has no weight (infinite), it can be omitted.
	 */
	Map<Object, Double> adjacentVertices(Object id);

}
