package de.daldavik.cafm.math.graph;

import de.daldavik.cafm.math.graph.geometric.DefaultEdge;
import de.daldavik.cafm.math.graph.geometric.DefaultVertex;
import de.daldavik.cafm.math.graph.geometric.Edge;
import de.daldavik.cafm.math.graph.geometric.Vertex;
import de.daldavik.cafm.math.graph.geometric.VertexGraph;

import java.util.List;

import javax.vecmath.Point3d;

/**
 * Vertices and edges come from the injected factories, so addVertex and addEdge build elements of
 * the concrete types V and E.
 */
public class ExtendableVertexGraph<V extends Vertex, E extends Edge<V>>
		extends DefaultVertexGraph<V, E> {

	private final EdgeFactory<V, ? extends E> edgeFactory;
	private final VertexFactory<? extends V> vertexFactory;

	public static interface VertexFactory<V extends Vertex> {
		V createNewVertex(Point3d pt);
	}

	public static interface EdgeFactory<V extends Vertex, E extends Edge<V>> {
		E createNewEdge(V v1, V v2, boolean directed, double weight);

		boolean equal(Edge<V> e1, Edge<V> e2);
	}

	public static class DefaultVertexFactory
			implements VertexFactory<DefaultVertex> {

		@Override
		public DefaultVertex createNewVertex(Point3d p) {
			return new DefaultVertex(p);
		}
	}

	public static class DefaultEdgeFactory<V extends Vertex>
			implements EdgeFactory<V, Edge<V>> {

		@Override
		public DefaultEdge<V> createNewEdge(V v1, V v2, boolean directed,
				double weight) {
			return new DefaultEdge<>(v1, v2, directed, weight);
		}

		@Override
		public boolean equal(Edge<V> e1, Edge<V> e2) {
			return DefaultEdgeFactory.defaultEqual(e1, e2);
		}

		public static <V extends Vertex> boolean defaultEqual(Edge<V> e1,
				Edge<V> e2) {
			// Edges match only with the same direction flag and exactly equal weights. This is ==
			// on doubles, so a NaN weight never matches. Endpoints are then compared with equals.
			if (e1.isDirected() == e2.isDirected()
					&& e1.getWeight() == e2.getWeight()) {
				if (e1.getVertex(VertexGraph.Position.first)
						.equals(e2.getVertex(VertexGraph.Position.first))
						&& e1.getVertex(VertexGraph.Position.last)
								.equals(e2.getVertex(VertexGraph.Position.last))) {
					return true;
				} else if (!e1.isDirected()) { // undirected edges can be swapped
					if (e1.getVertex(VertexGraph.Position.first).equals(
							e2.getVertex(VertexGraph.Position.last))
							&& e1.getVertex(VertexGraph.Position.last).equals(
									e2.getVertex(VertexGraph.Position.first))) {
						return true;
					}
				}
			} // else edges differ in direction or weight
			return false;
		}
	}

	public ExtendableVertexGraph(VertexFactory<? extends V> vertexFactory,
			EdgeFactory<V, ? extends E> edgeFactory) {
		this.vertexFactory = vertexFactory;
		this.edgeFactory = edgeFactory;
	}

	public static ExtendableVertexGraph<Vertex, Edge<Vertex>> createDefaultVertexGraph() {
		return new ExtendableVertexGraph<>(new DefaultVertexFactory(),
				new DefaultEdgeFactory<>());
	}

	/**
	 * adds a vertex that is created by the vertexFactory to this graph
	 * 
	 * @param pt
	 *            coordinates of the new vertex
	 * @param unique
	 *            if true the vertex is only added if no vertex with the given
	 *            coordinates does already exist
	 */
	public void addVertex(Point3d pt, boolean unique) {
		// With unique set, no vertex is created when the vertices map already holds an entry for
		// this point. Without it, duplicates at one point are possible.
		if (!unique || this.vertices.get(pt) == null) {
			addCheckVertex(this.vertexFactory.createNewVertex(pt));
		}
	}

	/**
	 * adds an edge that is created by the edgeFactory between two given
	 * vertices. If an edge with the same properties does already exist this
	 * edge is returned, otherwise a new edge is created and added to the graph
	 * 
	 * @param v1
	 *            first vertex to create the edge
	 * @param v2
	 *            second vertex to create the edge
	 * @param directed
	 *            if the new edge is directed or undirected
	 * @param weight
	 *            weighting value of the new edge
	 * @return the already existing equal edge or the newly added edge
	 */
	public E addEdge(V v1, V v2, boolean directed, double weight) {
		// The new edge is always built first so that the factory's equal test has something to
		// compare against. It is dropped when an equal edge already exists.
		E newEdge = this.edgeFactory.createNewEdge(v1, v2, directed, weight);
		E e = addCheck(newEdge);
		if (e == null) {
			addEdge(newEdge);
		}
		return e == null ? newEdge : e;
	}

	/**
	 * Returns an existing edge equal to the given one, or null. It searches edges1 under the first
	 * vertex's point and, for undirected edges only, also edges2 under the same point, where a
	 * swapped equal edge ends.
	 */
	private E addCheck(E edge) {
		List<E> edges = edges1
				.get(edge.getVertex(VertexGraph.Position.first).getPoint3d());
		E found = null;
		if (edges != null) {
			for (E e : edges) {
				if (edgeFactory.equal(e, edge)) {
					found = e;
					break;
				}
			}
		}
		if (found == null && !edge.isDirected()) { // undirected edges can be swapped
			edges = edges2.get(
					edge.getVertex(VertexGraph.Position.first).getPoint3d());
			if (edges != null) {
				for (E e : edges) {
					if (edgeFactory.equal(e, edge)) {
						found = e;
						break;
					}
				}
			}
		}
		return found;
	}
}
