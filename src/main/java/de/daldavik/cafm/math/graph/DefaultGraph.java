/*
 * Keeps a graph as a node list plus a map from each node to an insertion-ordered set of
 * successors. Nodes enter through addNode or implicitly through addEdge; in an undirected instance
 * every edge is stored in both directions, and removeEdge mirrors that.
 */
package de.daldavik.cafm.math.graph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class DefaultGraph<T> implements Graph<T>{

	private boolean directed;

	private Map<T, Collection<T>> nodesMap;

	private List<T> nodes;

	/**
	 * Copies all nodes first, then each adjacency; with directed false every source edge ends up
	 * stored both ways.
	 */
	public static <T> DefaultGraph<T> createDefaultGraph(Graph<T> graph, boolean directed) {
		DefaultGraph<T> defg = new DefaultGraph<T>(directed);
		graph.getNodes().forEach(n -> defg.addNode(n));
		graph.getNodes().forEach(n1 -> graph.getAdjacentNodes(n1).forEach(n2 -> defg.addEdge(n1, n2)));
		return defg;
	}

	public DefaultGraph( boolean directed )
	{
		this.directed = directed;
		this.nodes = new ArrayList<>(2);
		this.nodesMap = new LinkedHashMap<>();
	}

	public void addNode(T node) {
		if( nodesMap.get(node) == null )
		{
			nodesMap.put(node, new LinkedHashSet<>());
			nodes.add(node);
		}
	}

	public void addEdge(T startNode, T endNode) {
		addNode(startNode);
		addNode(endNode);
		addToMap(startNode, endNode);
		if (!directed) {
			addToMap(endNode, startNode);
		}
	}

	/**
	 * Precondition: startNode must already be a key, which addEdge ensures by calling addNode
	 * first; otherwise get returns null.
	 */
	protected void addToMap(T startNode, T endNode) {
		if (!nodesMap.get(startNode).contains(endNode)) {
			nodesMap.get(startNode).add(endNode);
		}
	}

	@Override
	public Collection<T> getNodes() {
		return nodes;
	}

	/**
	 * Returns the live set, or null for a node never added.
	 */
	@Override
	public Collection<T> getAdjacentNodes(T node) {
		return nodesMap.get(node);
	}

	public int getNumberOfNodes()
	{
		return nodes.size();
	}

	public T getNodeAt( int i )
	{
		return nodes.get(i);
	}

	public boolean removeNode(T node) {
		boolean ret = nodes.remove(node);
		if (ret) {
			nodesMap.remove(node);
			nodesMap.values().forEach(c -> c.remove(node));
		}
		return ret;
	}

	public boolean removeEdge(T startNode, T endNode) {
		boolean bRet = false;
		Collection<T> adNodes = nodesMap.get(startNode);
		if (adNodes != null) {
			bRet = adNodes.remove(endNode);
		}
		if (bRet && !directed) {
			adNodes = nodesMap.get(endNode);
			if (adNodes != null)
				adNodes.remove(startNode);
		}
		return bRet;
	}

	/**
	 * In an undirected graph the removal drops both directions and addEdge restores both, so the
	 * edge set ends unchanged.
	 */
	public boolean reverseEdge(T startNode, T endNode) {
		boolean bRet = removeEdge(startNode, endNode);
		if (bRet) {
			addEdge(endNode, startNode);
		}
		return bRet;
	}
}
