/*
 * Stores vertices and edges indexed by 3D point, so several distinct vertices may share one
 * location. Each edge is filed twice, in edges1 under the point of its first vertex and in edges2
 * under the point of its last vertex, and getVertexEdges picks the index matching the requested
 * end before filtering by vertex equality. Adding an edge also adds its two end vertices. Nothing
 * removes vertices, and removing an edge leaves its possibly empty lists in place.
 */
package de.daldavik.cafm.math.graph;

import de.daldavik.cafm.math.graph.geometric.Edge;
import de.daldavik.cafm.math.graph.geometric.Vertex;
import de.daldavik.cafm.math.graph.geometric.VertexGraph;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.vecmath.Point3d;

/**
 * experimental...
 * represents a VertexGraph an allows to create a copy
 * @param <V>
 * @param <E>
 */
public class DefaultVertexGraph<V extends Vertex, E extends Edge<V>> implements VertexGraph.DijkstraVG<V, E> {

	/**
	 * Lookups rely on Point3d hashing by coordinate value, so a vertex whose reported point
	 * changes after it is added is looked up under the new key and no longer found.
	 */
	protected HashMap<Point3d, List<E>> edges1, edges2;

	protected HashMap<Point3d, List<V>> vertices;

	public static DefaultVertexGraph<Vertex, Edge<Vertex>> createDefaultVertexGraph() {
		return new DefaultVertexGraph<>();
	}

	/**
	 * filled the destination with data from model
	 * @param destination
	 * @param model
	 */
	public static <V extends Vertex, E extends Edge<V>> void copyIntoDefaultVertexGraph(DefaultVertexGraph<V, E> destination, final VertexGraph<? extends V, ? extends E> model) {
		// Vertices are copied first so isolated ones are kept; edges would add their own end
		// vertices anyway.
		model.getNodes().forEach(v -> destination.addVertex(v));
		model.getEdges().forEach(e -> destination.addEdge(e));
	}

	public DefaultVertexGraph() {
		this.edges1 = new HashMap<Point3d, List<E>>();
		this.edges2 = new HashMap<Point3d, List<E>>();
		this.vertices = new HashMap<>();
	}

	public List<V> getNodes() {
		List<V> vs = new LinkedList<>();
		vertices.values().forEach(v -> vs.addAll(v));
		return vs;
	}

	public List<E> getEdges() {
		List<E> es = new LinkedList<>();
		// Only edges1 is read, so each edge appears once even though it is stored in both indexes.
		edges1.values().forEach(e -> es.addAll(e));
		return es;
	}

	public Collection<E> getEdges(V start, V target) {
		return VertexGraph.getEdges(this, start, target);
	}

	public Collection<V> getAdjacentNodes(V node) {
        return VertexGraph.getAdjacentNodes(this, node);
	}

	public void addVertex(V v) {
		addCheckVertex(v);
	}

	public void addEdge(E edge) {
		V v1 = edge.getVertex(VertexGraph.Position.first);
		V v2 = edge.getVertex(VertexGraph.Position.last);
		addCheckVertex(v1);
		addCheckVertex(v2);
		addEdge(edges1, v1.getPoint3d(), edge);
		addEdge(edges2, v2.getPoint3d(), edge);
	}

	public void removeEdge(E edge) {
		removeEdge(edges1, edge.getVertex(VertexGraph.Position.first).getPoint3d(), edge);
		removeEdge(edges2, edge.getVertex(VertexGraph.Position.last).getPoint3d(), edge);
	}

	private void removeEdge(Map<Point3d, List<E>> edges, Point3d key, E value) {
		List<E> keyEdges = edges.get(key);
		if (keyEdges != null)
		{
			keyEdges.remove(value);
		}
	}

	private void addEdge(Map<Point3d, List<E>> edges, Point3d key, E value) {
		List<E> keyEdges = edges.get(key);
		if (keyEdges == null) {
			keyEdges = new LinkedList<>();
			edges.put(key, keyEdges);
		}
		if (!keyEdges.contains(value)) {
			keyEdges.add(value);
		}
	}

	protected void addCheckVertex(V v2) {
		List<V> pVertices = vertices.get(v2.getPoint3d());
		boolean found = false;
		if (pVertices != null) {
            for (V vv : pVertices) {
                // Duplicates are judged by equals among vertices at the same point; the list is
                // put back into the map whether it is new or not.
                if (vv.equals(v2)) {
                    found = true;
                    break;
                }
            }
		} else {
			pVertices = new LinkedList<>();
		}
		if (!found) {
			pVertices.add(v2);
			vertices.put(v2.getPoint3d(), pVertices);
		}
	}

	public List<V> getVertices(Point3d p) {
		List<V> vs = new LinkedList<>();
		List<V> pvs = vertices.get(p);
		if (pvs != null) {
			vs.addAll(vertices.get(p));
		}
		return vs;
	}

	public List<E> getVertexEdges(VertexGraph.Position pos, Vertex v) {
		List<E> edges = new LinkedList<>();
		List<E> possible;
		if (pos.equals(VertexGraph.Position.last)) {
			possible = edges2.get(v.getPoint3d());
		} else {
			possible = this.edges1.get(v.getPoint3d());
		}
		if (possible != null) {
            for (E e : possible) {
                // The list holds edges of every vertex at this point, so the edge's own vertex at
                // pos must equal v.
                if (e.getVertex(pos).equals(v)) {
                    edges.add(e);
                }
            }
		}
		return edges;
	}

	public Map<Object, Double> adjacentVertices(Object v) {
		return VertexGraph.getAdjacentVerticesMap(this, v);
	}

}
