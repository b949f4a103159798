/*
 * Wraps another graph and adds incoming-neighbour lookup from a reverse adjacency map built by
 * create. The map is a snapshot: after the wrapped graph changes, create must run again, while
 * outgoing queries always read the wrapped graph directly.
 */
package de.daldavik.cafm.math.graph;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public class DoubleGraph<T> implements Graph.BiGraph<T> {

	private Graph<T> graph;
	private Map<T, Collection<T>> reversedEdges;

	public DoubleGraph(Graph<T> graph) {
		this.graph = graph;
		create();
	}

	public void create() {
		reversedEdges = new LinkedHashMap<>();
		for (T n : graph.getNodes()) {
			reversedEdges.put(n, new LinkedList<>());
		}
		for (T n : graph.getNodes()) {
			for (T ad : graph.getAdjacentNodes(n)) {
				// Every adjacent node must be among getNodes, or get returns null here and the
				// call fails.
				if( !reversedEdges.get(ad).contains(n) )
					reversedEdges.get(ad).add(n);
			}
		}
	}

	public Graph<T> getOriginalGraph() {
		return graph;
	}

	@Override
	public Collection<T> getNodes() {
		return graph.getNodes();
	}

	@Override
	public Collection<T> getAdjacentNodes(T node) {
		return graph.getAdjacentNodes(node);
	}

	@Override
	public Collection<T> getNeighbours(T node, boolean outgoing) {
		if (outgoing) {
			return getAdjacentNodes(node);
		}
		return reversedEdges.get(node);
	}

}
