/*
 * Holds the search state of one graph vertex: its current distance, one predecessor, an optional
 * set of equally short predecessors, and whether it has been settled. Dijkstra changes this state
 * through the package-private methods, and results are read through the public getters.
 */
package de.daldavik.cafm.math.graph.algorithm.dijkstra;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DijkstraVertex implements Comparable<DijkstraVertex> {
	private Object vertex;
	private double dist;
	private DijkstraVertex predecessor;
	/**
	 * Created lazily and seeded with predecessor; while null, the single predecessor is the only
	 * one.
	 */
	private Set<DijkstraVertex> predecessors;

	private boolean visited = false;

	DijkstraVertex(Object vertex, double dist) {
		this.vertex = vertex;
		this.dist = dist;
		this.visited = false;
	}

	public Object getVertex() {
		return vertex;
	}

	public double getDist() {
		return dist;
	}

	public Collection<DijkstraVertex> getPredecessors() {
		createPredecessors();
		return predecessors;
	}

	public DijkstraVertex getPredecessor() {
		return predecessor;
	}

	@Override
	public int compareTo(DijkstraVertex o) {
		int comp = 0;
		if (dist < o.dist) {
			comp = -1;
		} else if (o.dist < dist) {
			comp = 1;
		}
		return comp;
	}

	boolean isVisited() {
		return visited;
	}

	void setVisited(boolean visited) {
		this.visited = visited;
	}

	/**
	 * A strictly shorter way discards every earlier equal-length predecessor together with the old
	 * distance.
	 */
	void resetPredecessor(DijkstraVertex v, double d) {		
		this.predecessors = null;
		this.predecessor = v;
		this.dist = d;
	}

	void addToPredecessors(DijkstraVertex d) {
		createPredecessors();
		predecessors.add(d);
	}

	protected Map<Object, Double> adjacentVertices(DijkstraGraph graph) {
		return graph.adjacentVertices(vertex);
	}

	void cutVirtualSource(DijkstraVertex source) {
		if (predecessor == source) {
			predecessor = null;
		}
		getPredecessors().remove(source);

	}

	private void createPredecessors() {
		if (predecessors == null) {
			predecessors = new HashSet<DijkstraVertex>();
			if (predecessor != null) {
				predecessors.add(predecessor);
			}
		}
	}

}
