/*
 * Stores a directed graph whose edges carry their own start and end nodes, with an arbitrary
 * payload object attached to the graph. Every added edge is indexed twice, under its start node in
 * startEdges and under its end node in endEdges, so outgoing and incoming lookups each need one
 * map access. Query methods return new lists, so callers can change them without touching the
 * indexes.
 */
package de.daldavik.cafm.math.graph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class DirectedGraph<N, E extends DirectedGraph.DirectedEdge<N>> implements Graph.BiGraph<N>, Graph.EdgeGraph<N, E> {
	
	public static interface DirectedEdge<N> {

		public N getStartNode();

		public N getEndNode();

	}
	
	private Object object;
	
	/**
	 * A list with contains checks keeps insertion order and rejects duplicates, at linear cost per
	 * add.
	 */
	private Collection<N> nodes;
	private Map<N, Collection<E>> startEdges;
	private Map<N, Collection<E>> endEdges;
	
	public DirectedGraph(Object object) {
		this.nodes = new LinkedList<>();
		this.startEdges = new LinkedHashMap<>();
		this.endEdges = new LinkedHashMap<>();
		this.object = object;
	}
	
	public Object getObject() {
		return object;
	}
	
	public void setObject(Object object) {
		this.object = object;
	}
	
	public void addNode(N node) {
		if (!nodes.contains(node))
			nodes.add(node);
	}
	
	public List<E> getEdges(N startNode) {
		ArrayList<E> e = new ArrayList<>(2);
		Collection<E> edges = startEdges.get(startNode);
		if( edges != null )
			e.addAll(edges);
		return e;
	}
	
	public List<E> getEdgesEndingAt(N endNode) {
		ArrayList<E> e = new ArrayList<>(2);
		Collection<E> edges = endEdges.get(endNode);
		if( edges != null )
			e.addAll(edges);
		return e;
	}
	
	@Override
	public List<E> getEdges(N startNode, N endNode) {
		Collection<E> edges = getEdges(startNode);
		return edges.stream().filter(e -> e.getEndNode().equals(endNode)).collect(Collectors.toCollection(LinkedList::new));
	}

	public void addEdge( E edge ) {
		addNode(edge.getStartNode());
		addNode(edge.getEndNode());
		
		Collection<E> es;
		es = startEdges.get(edge.getStartNode());
		if (es == null) {
			es = new LinkedList<>();
			startEdges.put(edge.getStartNode(), es);
		}
		if (!es.contains(edge))
			es.add(edge);
		es = endEdges.get(edge.getEndNode());
		if (es == null) {
			es = new LinkedList<>();
			endEdges.put(edge.getEndNode(), es);
		}
		if (!es.contains(edge))
			es.add(edge);
	}
	
	/**
	 * Empty lists are dropped from both maps, but the edge's nodes stay in nodes.
	 */
	public void removeEdge(E edge) {
		Collection<E> start = startEdges.get(edge.getStartNode());
		if( start != null ) {
			start.remove(edge);
			if( start.isEmpty() )
				startEdges.remove(edge.getStartNode());
		}
		Collection<E> end = endEdges.get(edge.getEndNode());
		if( end != null ) {
			end.remove(edge);
			if( end.isEmpty() )
				endEdges.remove(edge.getEndNode());
		}
	}

	/**
	 * Reads only startEdges, where each edge is stored once, so no edge is repeated.
	 */
	public Collection<E> getEdges() {
		return startEdges.values().stream().flatMap(e -> e.stream()).collect(Collectors.toCollection(LinkedList::new));
	}

	@Override
	public Collection<N> getNodes() {
		return streamNodes().collect(Collectors.toList());
	}
	
	public Stream<N> streamNodes() {
		return nodes.stream();
	}

	@Override
	public Collection<N> getAdjacentNodes(N node) {
		return getNeighbours(node, true);
	}

	@Override
	public Collection<N> getNeighbours(N node, boolean outgoing) {
		List<E> edges = outgoing ? getEdges(node) : getEdgesEndingAt(node);
		return edges.stream()
				.map(e -> outgoing ? e.getEndNode() : e.getStartNode())
				.distinct()
				.collect(Collectors.toList());
	}
	
}
