/*
 * Assigns x coordinates to the blocks of a vertical alignment for one horizontal and one vertical
 * direction. horizontalCompaction resets the shared field state and optionally computes block
 * sizes. It then places every root through the recursive placeBlock, which walks each block cycle
 * and either pushes a block past its neighbour or lowers the shift of the neighbour's sink class.
 * A second sweep accumulates sink shifts along each layer, a third copies each root's place to its
 * block and applies the shift, and shiftValues finally widens gaps that are still below delta plus
 * half the two sizes. All per-call state lives in fields, so calls on one instance must not
 * overlap.
 */
package de.daldavik.cafm.math.graph.algorithm.brandeskoepf;

import de.daldavik.cafm.math.graph.algorithm.GraphUtil;
import de.daldavik.cafm.math.graph.algorithm.brandeskoepf.VerticalAlignment.AlignedVertex;
import de.daldavik.cafm.math.graph.algorithm.brandeskoepf.VerticalAlignment.Horizontal;
import de.daldavik.cafm.math.graph.algorithm.brandeskoepf.VerticalAlignment.NumberIterator;
import de.daldavik.cafm.math.graph.algorithm.brandeskoepf.VerticalAlignment.Vertical;
import de.daldavik.cafm.math.graph.algorithm.layering.ILayerAlgorithm.OrderedLayering;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * This class compacts the vertically aligned blocks and assigns a horizontal
 * position to every vertex, depending on the given horizontal and vertical
 * direction.
 * 
 * @param <T>
 */
public class Compaction<T> {

	/**
	 * Holds one PlacedNode per key of the alignment map; it is rebuilt on each call and read by
	 * placeBlock, getRoot and the three sweeps.
	 */
	private Map<T, PlacedNode<T>> nodes;
	/**
	 * Holds the index of each vertex within its layer, and the next map holds the layer index per
	 * vertex; getPredecessor needs both.
	 */
	private Map<T, Integer> positionMap;
	private Map<T, Integer> layerMap;
	private OrderedLayering<T> layering;
	private Map<T, AlignedVertex<T>> verticalAlignment;
	/**
	 * Holds the largest size per block root, or null when block sizes are off; maxBlockSize is the
	 * largest entry, or 0 when nothing was built.
	 */
	private Map<T, Double> blockSize;
	private double maxBlockSize;
	private Horizontal horizontal;

	/**
	 * Set these flags before horizontalCompaction. Without useBlockSize and a non-null size map no
	 * block sizes are built, so getBlockSize gives 0 even when uniformSize is set.
	 */
	private boolean useBlockSize = false;
	private boolean uniformSize = false;
	private boolean uniformBlockSize = false;

	public boolean isUseBlockSize() {
		return useBlockSize;
	}

	public void setUseBlockSize(boolean useBlockSize) {
		this.useBlockSize = useBlockSize;
	}

	public boolean isUniformSize() {
		return uniformSize;
	}

	public void setUniformSize(boolean uniformSize) {
		this.uniformSize = uniformSize;
	}

	public boolean isUniformBlockSize() {
		return uniformBlockSize;
	}

	public void setUniformBlockSize(boolean uniformBlockSize) {
		this.uniformBlockSize = uniformBlockSize;
	}

	/**
	 * Compacts the vertices and updates their horizontal position. Afterwards
	 * the vertices are shifted so that neighbours keep a minimum distance
	 * given by delta and their sizes.
	 * 
	 * @param size
	 *            can be null
	 * @return the horizontal position of every vertex
	 */
	public Map<T, Double> horizontalCompaction(Map<T, AlignedVertex<T>> verticalAlignment, OrderedLayering<T> layering,
			Horizontal horizontal, Vertical vertical, double delta, Map<T, Double> size) {

		// Every field is overwritten here, so nothing from an earlier call carries into this one.
		nodes = new HashMap<>();
		this.positionMap = GraphUtil.getPositionMap(layering);
		layerMap = GraphUtil.getLayerMap(layering);
		this.layering = layering;
		this.verticalAlignment = verticalAlignment;
		this.horizontal = horizontal;

		buildBlockSize(verticalAlignment.values(), size);

		// Each layered vertex needs an entry in verticalAlignment, since the sweeps below look it
		// up and dereference the result.
		for (T n : verticalAlignment.keySet())
			nodes.put(n, new PlacedNode<T>(n, horizontal));

		Map<T, Double> horizontalAlignment = new HashMap<>();

		// iterate over root nodes and set their horizontal position
		NumberIterator verticalIterator = new NumberIterator(0, layering.getNumberOfLayers() - 1,
				vertical.equals(Vertical.UP));
		// Layers are visited from index 0 upward for UP and downward otherwise; within a layer,
		// LEFT goes from position 0 rightward. Only roots start placeBlock, which places the rest
		// of their block through its align cycle.
		while (verticalIterator.hasNext()) {
			ArrayList<T> layer = layering.getLayerAt(verticalIterator.next());

			NumberIterator horizontalIterator = new NumberIterator(0, layer.size() - 1,
					horizontal.equals(Horizontal.LEFT));
			while (horizontalIterator.hasNext()) {
				AlignedVertex<T> av = verticalAlignment.get(layer.get(horizontalIterator.next()));
				if (av.getRoot() == av.getVertex()) {
					placeBlock(nodes.get(av.getVertex()), delta);
				}
			}

		}

		// This snapshot is overwritten by the final copy after the shifts are applied.
		for (PlacedNode<T> n : nodes.values())
			horizontalAlignment.put(n.getNode(), n.getPlace());

		// accumulate the shifts of neighbouring sinks within each layer
		verticalIterator = new NumberIterator(0, layering.getNumberOfLayers() - 1,
				vertical.equals(Vertical.UP));
		while (verticalIterator.hasNext()) {
			ArrayList<T> layer = layering.getLayerAt(verticalIterator.next());

			// With sink null, the first vertex always enters the branch below with an infinite
			// shiftSink, so it only records its sink.
			T sink = null;
			double shiftSink = Double.POSITIVE_INFINITY;

			// This sweep runs opposite to placement: for LEFT it starts at the right end. When the
			// sink class changes, the shift carried so far is added to the new sink's shift, or
			// set if it had none. Example: a sink with shift 2 followed by one with shift 3 leaves
			// the second at 5; if the second had none, it gets 2.
			NumberIterator horizontalIterator = new NumberIterator(0, layer.size() - 1,
					!horizontal.equals(Horizontal.LEFT));
			while (horizontalIterator.hasNext()) {
				T v = layer.get(horizontalIterator.next());
				PlacedNode<T> pv = getRoot(v);
				if (pv.getSink() != sink) {
					PlacedNode<T> vSink = nodes.get(pv.getSink());
					if (Double.isFinite(shiftSink)) {
						if (!Double.isFinite(vSink.getShift()))
							vSink.setShift(shiftSink);
						else
							vSink.setShift(shiftSink + vSink.getShift());
					}

					sink = pv.getSink();
					shiftSink = nodes.get(sink).getShift();
				}
			}

		}

		// give every vertex the place of its root, shifting the roots by their sink's shift
		verticalIterator = new NumberIterator(0, layering.getNumberOfLayers() - 1,
				vertical.equals(Vertical.UP));
		// Block members copy their root's current place, and only the root itself adds (LEFT) or
		// subtracts (RIGHT) its sink's finite shift. A member therefore sees the shifted value
		// only when its root's layer was visited earlier.
		while (verticalIterator.hasNext()) {
			ArrayList<T> layer = layering.getLayerAt(verticalIterator.next());

			NumberIterator horizontalIterator = new NumberIterator(0, layer.size() - 1,
					horizontal.equals(Horizontal.LEFT));
			while (horizontalIterator.hasNext()) {
				T v = layer.get(horizontalIterator.next());
				PlacedNode<T> pv = nodes.get(v);
				PlacedNode<T> rootPv = nodes.get(getRoot(v).getNode());
				pv.setPlace(rootPv.getPlace());

				double shift = nodes.get(rootPv.getSink()).getShift();
				if (v == rootPv.getNode() && Double.isFinite(shift))
					pv.setPlace(pv.getPlace() + (horizontal.equals(Horizontal.LEFT) ? shift : -shift));
			}

		}

		for (PlacedNode<T> n : nodes.values())
			horizontalAlignment.put(n.getNode(), n.getPlace());

		// Spreads apart neighbours that are still closer than delta plus half their sizes.
		shiftValues(horizontalAlignment, size, vertical, delta);

		return horizontalAlignment;

	}

	/**
	 * For each vertex with a predecessor, records the distance it lacks, keyed by its own
	 * coordinate and keeping the largest need per coordinate. The needs are then summed
	 * cumulatively in sweep order, and each vertex moves by the sum at the last key not beyond it.
	 * Example for LEFT: needs {10: 2, 20: 3} become {10: 2, 20: 5}, so a vertex at 15 moves to 17,
	 * one at 25 moves to 30 and one at 5 stays.
	 */
	private void shiftValues(Map<T, Double> horizontalAlignment, Map<T, Double> size, Vertical vertical, double delta) {

		NumberIterator verticalIterator = new NumberIterator(0, layering.getNumberOfLayers() - 1,
				vertical.equals(Vertical.UP));
		Map<Double, Double> shifts = new HashMap<>();
		while (verticalIterator.hasNext()) {
			ArrayList<T> layer = layering.getLayerAt(verticalIterator.next());

			NumberIterator horizontalIterator = new NumberIterator(0, layer.size() - 1,
					horizontal.equals(Horizontal.LEFT));
			while (horizontalIterator.hasNext()) {
				T v = layer.get(horizontalIterator.next());
				T pre = getPredecessor(v);
				if (pre != null) {
					double horV = horizontalAlignment.get(v);
					double horPre = horizontalAlignment.get(pre);

					double dist = horizontal.equals(Horizontal.LEFT) ? horV - horPre : horPre - horV;

					// A null size map or a missing entry counts as size 0.
					Double sizeV = size == null ? null : size.get(v);
					sizeV = sizeV == null ? 0 : sizeV;
					Double sizePre = size == null ? null : size.get(pre);
					sizePre = sizePre == null ? 0 : sizePre;

					// Example: delta 1 with sizes 4 and 2 gives minVal 1 + 3 = 4.
					double minVal = delta + (sizeV + sizePre) * 0.5;
					if (dist < minVal) {
						// Vertices with exactly equal coordinates share one entry.
						Double shift = shifts.get(horV);
						if (shift == null || shift < minVal - dist)
							shifts.put(horV, minVal - dist);
					}

				}
			}
		}

		List<Double> sortedKeys = new ArrayList<>(2);
		sortedKeys.addAll(shifts.keySet());
		
		// Keys are ordered in sweep direction, ascending for LEFT and descending for RIGHT, so the
		// prefix sums below run the same way.
		if(horizontal.equals(Horizontal.LEFT))
			Collections.sort(sortedKeys);
		else
			Collections.sort(sortedKeys, (d1, d2) -> {return Double.compare(d2, d1);});
		

		for (int i = 1; i < sortedKeys.size(); i++)
			shifts.put(sortedKeys.get(i), shifts.get(sortedKeys.get(i - 1)) + shifts.get(sortedKeys.get(i)));

		// Lookups read this snapshot, so each vertex is matched against its coordinate from before
		// any shift.
		Map<T, Double> workingMap = new HashMap<>();

		workingMap.putAll(horizontalAlignment);
		// correct horizontal alignment
		for (Entry<T, Double> al : workingMap.entrySet()) {
			double val = al.getValue();
			Double key = null;
			// Finds the last key at or before val in sweep order; a vertex that lies before every
			// key keeps its place.
			for (Double f : sortedKeys) {
				if ((horizontal.equals(Horizontal.LEFT) && f > val)
						|| (!horizontal.equals(Horizontal.LEFT) && f < val))
					break;
				key = f;
			}
			if (key != null) {
				horizontalAlignment.put(al.getKey(), val + (horizontal.equals(Horizontal.LEFT) ? shifts.get(key) : -shifts.get(key)));
			}
		}
		

	}

	private void shiftValues2(Map<T, Double> horizontalAlignment, Map<T, Double> size, Vertical vertical,
			double delta) {

		NumberIterator verticalIterator = new NumberIterator(0, layering.getNumberOfLayers() - 1,
				vertical.equals(Vertical.UP));

		while (verticalIterator.hasNext()) {
			ArrayList<T> layer = layering.getLayerAt(verticalIterator.next());

			NumberIterator horizontalIterator = new NumberIterator(0, layer.size() - 1,
					horizontal.equals(Horizontal.LEFT));
			while (horizontalIterator.hasNext()) {
				T v = layer.get(horizontalIterator.next());
				T pre = getPredecessor(v);
				if (pre != null) {
					double horV = horizontalAlignment.get(v);
					double horPre = horizontalAlignment.get(pre);

					double dist = horizontal.equals(Horizontal.LEFT) ? horV - horPre : horPre - horV;

					Double sizeV = size.get(v);
					sizeV = sizeV == null ? 0 : sizeV;
					Double sizePre = size.get(pre);
					sizePre = sizePre == null ? 0 : sizePre;

					double minVal = delta + (sizeV + sizePre) * 0.5;
					horizontalAlignment.put(v, horV + (horizontal.equals(Horizontal.LEFT) ? 1 : -1) * (minVal - dist));
				}
			}
		}

	}

	/**
	 * Places the block whose root is v only once, since a non-null place marks it as done.
	 * Starting at v, it walks the align cycle and recursively places the block of each member's
	 * predecessor before comparing positions.
	 */
	private void placeBlock(PlacedNode<T> v, double delta) {
		if (v.getPlace() == null) {
			v.setPlace(Double.valueOf(0));
			PlacedNode<T> w = v;
			do {
				T predW = getPredecessor(w.getNode());

				if (predW != null) {
					PlacedNode<T> u = getRoot(predW);
					placeBlock(u, delta);
					// A root that is still its own sink adopts the class of the first neighbouring
					// block it meets.
					if (v.getSink() == v.getNode())
						v.setSink(u.getSink());
					// For different classes, the gap between the blocks minus u's block size and
					// delta caps the shift of u's sink, and the smallest such gap is kept.
					if (v.getSink() != u.getSink()) {
						PlacedNode<T> sinkU = nodes.get(u.getSink());

						double shiftV = 0;

						double candidate = horizontal.equals(Horizontal.LEFT)
								? v.getPlace() + shiftV - u.getPlace() - getBlockSize(u.getNode()) - delta
								: u.getPlace() - v.getPlace() + shiftV - getBlockSize(u.getNode()) - delta;

						candidate = horizontal.equals(Horizontal.LEFT) ? Math.min(sinkU.getShift(), candidate)
								: Math.min(sinkU.getShift(), candidate);
						sinkU.setShift(candidate);
					} else {
						// For the same class, v moves to at least u's place plus u's block size
						// and delta, mirrored for RIGHT. Example for LEFT: delta 1, u at 0 with
						// block size 2 and v at 0 gives 3.
						double d = horizontal.equals(Horizontal.LEFT)
								? Math.max(v.getPlace(), u.getPlace() + getBlockSize(u.getNode()) + delta)
								: Math.min(v.getPlace(), u.getPlace() - getBlockSize(u.getNode()) - delta);
						v.setPlace(d);
					}
				}
				// Follows the align link; the last member points back to the root, which ends the
				// loop, and a lone vertex points to itself.
				w = nodes.get(verticalAlignment.get(w.getNode()).getAlign());
			} while (!w.equals(v));
		}
	}

	private T getTRoot(T node) {
		return verticalAlignment.get(node).getRoot();
	}

	private PlacedNode<T> getRoot(T node) {
		return nodes.get(getTRoot(node));
	}

	/**
	 * Returns the neighbour visited just before node in the placement sweep, which is the left
	 * neighbour for LEFT and the right one for RIGHT, or null at the layer's edge.
	 */
	private T getPredecessor(T node) {
		int pos = positionMap.get(node);
		ArrayList<T> layer = layering.getLayerAt(layerMap.get(node));
		if (horizontal.equals(Horizontal.LEFT) && pos > 0)
			return layer.get(pos - 1);
		else if (horizontal.equals(Horizontal.RIGHT) && pos < layer.size() - 1)
			return layer.get(pos + 1);
		return null;
	}

	/**
	 * uniformSize takes precedence and returns the largest block size; with no built sizes the
	 * result is 0; otherwise it returns the entry of node's root.
	 */
	private double getBlockSize(T v) {
		if (uniformSize)
			return maxBlockSize;
		if (blockSize == null)
			return 0;
		return blockSize.get(getTRoot(v));

	}

	/**
	 * Groups vertices by root, then takes each block's largest size, treating missing sizes as 0.
	 * Unless uniformBlockSize is set, vertices alone in their layer are skipped, so a block made
	 * only of such vertices keeps negative infinity.
	 */
	private void buildBlockSize(Collection<AlignedVertex<T>> vertices, Map<T, Double> size) {
		blockSize = null;
		maxBlockSize = 0;
		if (size != null && useBlockSize) {
			blockSize = new HashMap<>();
			Map<T, Collection<T>> rootMap = new HashMap<>();
			for (AlignedVertex<T> av : vertices) {
				Collection<T> block = rootMap.get(av.getRoot());
				if (block == null) {
					block = new HashSet<>();
					rootMap.put(av.getRoot(), block);
				}

				block.add(av.getVertex());
			}

			maxBlockSize = Double.NEGATIVE_INFINITY;
			for (Entry<T, Collection<T>> blocks : rootMap.entrySet()) {
				double maxVal = Double.NEGATIVE_INFINITY;
				for (T n : blocks.getValue()) {
					int layer = layerMap.get(n);
					if(!uniformBlockSize && layering.getLayerAt(layer).size() <= 1)
						continue;
					
					Double val = size.get(n);
					if (val == null)
						val = 0.0;
					if (val > maxVal)
						maxVal = val;
				}
				blockSize.put(blocks.getKey(), maxVal);
				if (maxVal > maxBlockSize)
					maxBlockSize = maxVal;
			}
		}
	}

	/**
	 * Holds placement state per vertex: place null means not yet placed, sink starts as the vertex
	 * itself, and a shift of positive infinity means none was recorded, which the sweeps test with
	 * Double.isFinite.
	 */
	private static class PlacedNode<T> {

		private T node;
		private Double place;
		private T sink;
		private double shift;

		public PlacedNode(T node, Horizontal horizontal) {
			this.node = node;
			sink = node;
			place = null;
			shift = Double.POSITIVE_INFINITY;
		}

		public T getNode() {
			return node;
		}

		public Double getPlace() {
			return place;
		}

		public void setPlace(Double place) {
			this.place = place;
		}

		public T getSink() {
			return sink;
		}

		public void setSink(T sink) {
			this.sink = sink;
		}

		public double getShift() {
			return shift;
		}

		public void setShift(double shift) {
			this.shift = shift;
		}

	}

}
