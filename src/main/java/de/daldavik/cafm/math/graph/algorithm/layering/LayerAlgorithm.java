/*
 * Assigns graph nodes to layers in two steps: a topological sort with TopSort, then an
 * AlignedLayerAlgorithm applied to that order. The alignment is left aligned unless setAlignment
 * changes it.
 */
package de.daldavik.cafm.math.graph.algorithm.layering;

import de.daldavik.cafm.math.graph.Graph;

import java.util.List;

public class LayerAlgorithm<T> implements ILayerAlgorithm<T> {

	private TopSortAlgorithm<T> topSort = new TopSort<>();
	private TopSortLayerAlgorithm<T> layerAlgorithm;

	{
		layerAlgorithm = new TopSortLayerAlgorithms.AlignedLayerAlgorithm<T>(TopSortLayerAlgorithms.Alignment.LEFT_ALIGNED);
	}

	/**
	 * The casts in these accessors hold because the initializer is the only place that assigns
	 * layerAlgorithm.
	 */
	public TopSortLayerAlgorithms.AlignedLayerAlgorithm<T> getLayerAlgorithm() {
		return (TopSortLayerAlgorithms.AlignedLayerAlgorithm<T>) layerAlgorithm;
	}

	public TopSortLayerAlgorithms.Alignment getAlignment() {
		return ((TopSortLayerAlgorithms.AlignedLayerAlgorithm<T>) layerAlgorithm).getAlignment();
	}

	public void setAlignment(TopSortLayerAlgorithms.Alignment alignment) {
		((TopSortLayerAlgorithms.AlignedLayerAlgorithm<T>) layerAlgorithm).setAlignment(alignment);
	}

	@Override
	public Layering<T> getLayering(Graph<T> graph) throws TopSort.CycleException {
		// A graph with a cycle throws here before any layer is built.
		List<T> sorted = topSort.getTopologicalSorting(graph);
		return this.layerAlgorithm.getLayering(graph, sorted);
	}

}
