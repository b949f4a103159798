package de.daldavik.cafm.math.graph.algorithm.brandeskoepf;

import de.daldavik.cafm.math.graph.DummyObject;
import de.daldavik.cafm.math.graph.Graph;
import de.daldavik.cafm.math.graph.algorithm.GraphUtil;
import de.daldavik.cafm.math.graph.algorithm.layering.ILayerAlgorithm;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * This class preprocesses the given graph and marks the segments that cross
 * inner segments between dummy vertices.
 * 
 * @param <T>
 */
public class Preprocessing<T> {

	private Graph.NeighbourGraph<T> graph;

	/**
	 * Marks all segments that cross an inner segment between two dummy
	 * vertices.
	 * 
	 * @param graph
	 *            the graph whose segments are checked.
	 * @param layering
	 *            gives the current layering of the given graph.
	 * @return returns all marked segments in a dictionary. Keys represent the
	 *         vertices, their values the marked neighbours.
	 */
	public Map<T, Collection<T>> getMarkedSegments(Graph.NeighbourGraph<T> graph,
			ILayerAlgorithm.OrderedLayering<T> layering) {

		this.graph = graph;

		Map<T, Collection<T>> marked = new HashMap<>();

		Map<T, Integer> posMap = GraphUtil.getPositionMap(layering);

		// Compares each layer i + 1 with layer i for i from 1 to n - 2. Fewer than three layers
		// give an empty map.
		for (int i = 1; i < layering.getNumberOfLayers() - 1; i++) {
			int k_0 = 0; // left inner level "segment"
			int l = 0;
			List<T> layer = layering.getLayerAt(i + 1);
			int l_1 = 0;
			for (T v_l1 : layer) {
				int k_1 = -1;
				// The last vertex closes the final interval at the end of layer i, so every
				// remaining vertex gets checked.
				if (l_1 == layer.size() - 1) {
					k_1 = layering.getLayerAt(i).size();
				} else if (v_l1 instanceof DummyObject.DummyNode) {
					T dumNeighbour = getUpperInnerNeighbour(v_l1);
					if (dumNeighbour != null)
						k_1 = (posMap.get(dumNeighbour));
				}
				if (k_1 > -1) {
					// mark neighbours, whose neighbours are outside of
					// interval [k_0, k_1]
					while (l <= l_1) {
						T v_l = layer.get(l);
						for (T v_k : graph.getNeighbours(v_l, false)) {
							int k = posMap.get(v_k);
							// Such a segment crosses the inner segment. The key is the neighbour
							// in layer i, and the value is the vertex in layer i + 1.
							if (k < k_0 || k > k_1) {
								// (v_k, v_l) is marked
								Collection<T> mark = marked.get(v_k);
								if (mark == null) {
									mark = new HashSet<>();
									marked.put(v_k, mark);
								}
								mark.add(v_l);
							}
						}
						l++;
					}

					k_0 = k_1;
				}
				l_1++;
			}
		}

		return marked;

	}

	/**
	 * Returns the first dummy among the neighbours, or null if there is none.
	 */
	private T getUpperInnerNeighbour(T node) {
		T neighbour = null;
		Collection<T> nodes = graph.getNeighbours(node, false);
		for (T n : nodes) {
			if (neighbour != null)
				break;
			if (n instanceof DummyObject.DummyNode)
				neighbour = n;
		}
		return neighbour;

	}

}
