/*
 * Groups vertices into vertical blocks for one of four direction combinations. alignVertical
 * starts each vertex as its own block, then sweeps the layers in vertical order and each layer in
 * horizontal order, trying to link each vertex to a median neighbour. A link sets the neighbour's
 * align to the vertex, gives the vertex the neighbour's root and points it back to that root, so
 * each block forms a cycle through align that starts at its root. Links are refused for pairs
 * listed in marked and for neighbours not beyond the last linked position r, which keeps links
 * from crossing.
 */
package de.daldavik.cafm.math.graph.algorithm.brandeskoepf;

import de.daldavik.cafm.math.graph.Graph;
import de.daldavik.cafm.math.graph.algorithm.GraphUtil;
import de.daldavik.cafm.math.graph.algorithm.layering.ILayerAlgorithm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * This class aligns the vertices to use the space of the layout as straight
 * segments as possible.
 * 
 * @param <T>
 */
public class VerticalAlignment<T> {

	public enum Horizontal {
		LEFT, RIGHT;
	}

	public enum Vertical {
		UP, DOWN;
	}

	private Map<T, AlignedVertex<T>> alignment;
	private Graph.NeighbourGraph<T> graph;
	private Map<T, Integer> positionMap;
	private Map<T, Collection<T>> marked;
	private Horizontal horizontal;
	private Vertical vertical;

	/**
	 * Aligns the nodes as vertical as possible.
	 * 
	 * @return returns a dictionary with all aligned vertices.
	 */
	public Map<T, AlignedVertex<T>> alignVertical(Graph.NeighbourGraph<T> graph,
			ILayerAlgorithm.OrderedLayering<T> layering, Map<T, Collection<T>> marked, Horizontal horizontal,
			Vertical vertical) {
		positionMap = GraphUtil.getPositionMap(layering);
		this.graph = graph;
		this.marked = marked;
		this.horizontal = horizontal;
		this.vertical = vertical;
		this.alignment = new HashMap<>();

		// initialize alignment vector so that align(v) = v
		for (T v : graph.getNodes()) {
			alignment.put(v,new AlignedVertex<>(v));
		}

		NumberIterator verticalIterator = new NumberIterator(0, layering.getNumberOfLayers() - 1,
				vertical.equals(Vertical.UP));
		while (verticalIterator.hasNext()) {
			int i = verticalIterator.next();
			alignLayer(layering.getLayerAt(i));
		}

		return alignment;
	}

	private void alignLayer(ArrayList<T> layer) {

		// r is the position of the last aligned neighbour in the previous layer
		int r = horizontal.equals(Horizontal.LEFT) ? -1 : Integer.MAX_VALUE;

		NumberIterator horizontalIterator = new NumberIterator(0, layer.size() - 1, horizontal.equals(Horizontal.LEFT));
		while (horizontalIterator.hasNext()) {
			// The returned r carries over to the next vertex in the same layer, so later vertices
			// can only link past earlier links.
			int k = horizontalIterator.next();
			r = alignNode(layer.get(k), r);
		}

	}

	/**
	 * Neighbours are sorted by layer position. The median indices from GraphUtil are used 1-based,
	 * hence the m > 0 test and m - 1. With two medians, RIGHT tries the right one first, and once
	 * a link succeeds the isAligned check skips the other.
	 */
	private int alignNode(T node, int r) {
		ArrayList<T> sorted = sortVertices(graph.getNeighbours(node, vertical.equals(Vertical.DOWN)));
		if (sorted.size() > 0) {
			int[] mean = GraphUtil.getLetAndRightMean(sorted.size());
			if (mean[0] == mean[1])
				mean = new int[] { mean[0] };
			else if (horizontal.equals(Horizontal.RIGHT))
				mean = new int[] { mean[1], mean[0] };

			for (int m : mean) {
				if (m > 0) {
					AlignedVertex<T> v = alignment.get(node);
					if (!v.isAligned()) {
						T ut = sorted.get(m - 1);
						// Example for LEFT: with r = 5, a neighbour at position 5 is refused and
						// one at 6 is accepted.
						if (checkPosition(ut, r)) {
							if (!marked(ut, v.getVertex())) {
								AlignedVertex<T> u = alignment.get(ut);
								// Order matters here: v takes u's root before pointing back to it,
								// which closes the cycle that Compaction walks.
								u.setAlign(v.getVertex());
								v.setRoot(u.getRoot());
								v.setAlign(v.getRoot());
								r = positionMap.get(ut);
							}
						}
					}
				}
			}

		}
		return r;

	}

	private boolean checkPosition(T node, int r) {
		int pos = positionMap.get(node);
		return horizontal.equals(Horizontal.LEFT) ? r < pos : r > pos;
	}

	/**
	 * A pair counts as marked if it is stored in either direction.
	 */
	private boolean marked(T node1, T node2) {
		return (marked.get(node1) != null && marked.get(node1).contains(node2)) || (marked.get(node2) != null
				&& marked.get(node2).contains(node1));
	}

	private ArrayList<T> sortVertices(Collection<T> vertices) {
		ArrayList<T> sorted = new ArrayList<>();
		sorted.addAll(vertices);
		Collections.sort(sorted, new Comparator<T>() {

			@Override
			public int compare(T o1, T o2) {
				return Integer.compare(positionMap.get(o1), positionMap.get(o2));
			}
		});

		return sorted;

	}

	/**
	 * Yields each integer from smallest to biggest inclusive, upward when leftToRight and downward
	 * otherwise; a range with biggest below smallest, such as an empty layer's (0, -1), yields
	 * nothing.
	 */
	public static class NumberIterator implements Iterator<Integer> {

		private int smallest;
		private int biggest;
		private boolean leftToRight;
		private int counter;

		public NumberIterator(int smallest, int biggest, boolean leftToRight) {
			if (this.smallest < this.biggest)
				throw new IllegalArgumentException();
			this.smallest = smallest;
			this.biggest = biggest;
			this.leftToRight = leftToRight;
			this.counter = leftToRight ? smallest : biggest;
		}

		@Override
		public boolean hasNext() {
			return counter <= biggest && counter >= smallest;
		}

		@Override
		public Integer next() {
			int ret = counter;
			if (!hasNext())
				throw new NoSuchElementException();
			if (leftToRight)
				counter++;
			else
				counter--;
			return ret;
		}

	}

	public static class AlignedVertex<T> {

		private T vertex;
		/**
		 * Points to the next vertex of the block; the last member points back to the root, and an
		 * unaligned vertex points to itself.
		 */
		private T lowerNeighbour;
		private T root;

		public AlignedVertex(T vertex) {
			this.vertex = vertex;
			this.lowerNeighbour = vertex;
			this.root = vertex;
		}

		public T getVertex() {
			return vertex;
		}

		public T getAlign() {

			return lowerNeighbour;
		}

		public void setAlign(T lowerNeighbour) {
			this.lowerNeighbour = lowerNeighbour;
		}

		public T getRoot() {
			return root;
		}

		public void setRoot(T root) {
			this.root = root;
		}

		/**
		 * Becomes true once align points elsewhere, so a root that has members also counts as
		 * aligned.
		 */
		public boolean isAligned() {
			return !vertex.equals(lowerNeighbour);
		}

	}

}
