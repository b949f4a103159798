/*
 * Stores an ordered layering as a list of layers, each an ArrayList of nodes in position order,
 * together with a crossing count given by its builder. Layers are appended with addLayer and read
 * back by index.
 */
package de.daldavik.cafm.math.graph.algorithm.layering;

import java.util.ArrayList;

public class DefaultOrderedLayering<T> implements ILayerAlgorithm.OrderedLayering<T> {

	private int crossings;
	private ArrayList<ArrayList<T>> layers = new ArrayList<>(2);

	public DefaultOrderedLayering(int crossings) {
		this.crossings = crossings;
	}

	public void addLayer(ArrayList<T> layer) {
		this.layers.add(layer);
	}

	public int getCrossings() {
		return crossings;
	}

	@Override
	public int getNumberOfLayers() {
		return layers.size();
	}

	@Override
	public ArrayList<T> getLayerAt(int index) {
		// Valid indices run from 0 to getNumberOfLayers() minus 1.
		if (index < 0 || index >= getNumberOfLayers()) {
			throw new IndexOutOfBoundsException(
					"Index was " + index + ", but must be is at least 0 and at most "
							+ (getNumberOfLayers() - 1));
		}
		return this.layers.get(index);
	}
}
