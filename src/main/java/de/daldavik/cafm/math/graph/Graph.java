package de.daldavik.cafm.math.graph;

import java.util.Collection;

public interface Graph<T> {
	/**
	 * returns a collection of all nodes of this graph
	 */
	public Collection<T> getNodes();

	/**
	 * returns a collection of all nodes that are adjacent to the given node
	 * 
	 * @param node
	 */
	public Collection<T> getAdjacentNodes(T node);

	public static interface NeighbourGraph<T> {
		public Collection<T> getNodes();

		public Collection<T> getNeighbours(T node, boolean outgoing);
	}

	/**
	 * Both parents declare getNodes() with the same signature, so one implementation serves
	 * adjacency and neighbour access alike.
	 */
	public static interface BiGraph<T>
			extends Graph<T>, NeighbourGraph<T> {
	}

	public static interface EdgeGraph<N, E> {
		public Collection<E> getEdges(N source, N target);
	}
}
