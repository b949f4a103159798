/*
 * Turns a layering into an ordered layering with few edge crossings. The inserter first adds dummy
 * nodes to the layering through the given DummyGraph. A DoubleGraph over that dummy graph is then
 * swept by the LayerOrdering in up to four direction combinations, keeping the result with the
 * fewest crossings. The result bundles the DoubleGraph with the chosen ordering.
 */
package de.daldavik.cafm.math.graph.algorithm.layering;

import de.daldavik.cafm.math.graph.DoubleGraph;
import de.daldavik.cafm.math.graph.DummyObject;
import de.daldavik.cafm.math.graph.Graph;

import java.util.ArrayList;

public class LayerConverter<T> {

	public static class ConvertedLayering<T> {
		private Graph.NeighbourGraph<T> doubleGraph;
		private ILayerAlgorithm.OrderedLayering<T> layering;

		public ConvertedLayering(Graph.NeighbourGraph<T> doubleGraph, ILayerAlgorithm.OrderedLayering<T> layering) {
			this.doubleGraph = doubleGraph;
			this.layering = layering;
		}

		public Graph.NeighbourGraph<T> getDoubleGraph() {
			return doubleGraph;
		}

		@SuppressWarnings("unchecked")
		public DummyObject.DummyGraph<T> getDummyGraph() {
			// Holds only when doubleGraph is a DoubleGraph built from a DummyGraph, as
			// orderLayering builds it.
			return (DummyObject.DummyGraph<T>) ((DoubleGraph<T>) doubleGraph).getOriginalGraph();
		}

		public ILayerAlgorithm.OrderedLayering<T> getLayering() {
			return layering;
		}
		
	}

	private ProperLayerConverter<T> inserter;
	private ILayerAlgorithm.LayerOrdering<T> sweeping;

	{
		inserter = new ProperLayerConverter<>();
		sweeping = new Sweeping<>(new Sweeping.BarycenterHeuristic<T>());
	}


	public ILayerAlgorithm.LayerOrdering<T> getSweeping() {
		return sweeping;
	}

	public void setSweeping(ILayerAlgorithm.LayerOrdering<T> sweeping) {
		this.sweeping = sweeping;
	}

	public ConvertedLayering<T> orderLayering(ILayerAlgorithm.Layering<T> layering, Graph<T> graph,
			DummyObject.DummyGraph<T> dummy) throws InterruptedException {

		final ILayerAlgorithm.Layering<T> dummyLayering = inserter.insertDummyNodes(layering, graph, dummy);
		return orderLayering(dummyLayering, dummy);
	}

	private ConvertedLayering<T> orderLayering(ILayerAlgorithm.Layering<T> dummyLayering,
			DummyObject.DummyGraph<T> dummy) throws InterruptedException {
		final DoubleGraph<T> doubleGraph = new DoubleGraph<>(dummy);

		// A single node cannot have crossings, so it is returned as one layer with count 0 and no
		// sweep runs.
		if (dummyLayering.getNumberOfLayers() == 1 && dummyLayering.getLayerAt(0).size() == 1) {
			DefaultOrderedLayering<T> ordered = new DefaultOrderedLayering<>(0);
			ArrayList<T> l = new ArrayList<>(2);

			l.add(dummyLayering.getLayerAt(0).stream().findAny().get());
			ordered.addLayer(l);
			return new ConvertedLayering<>(doubleGraph, ordered);
		}

		// The first sweep runs downward with leftFirst true; the other three combinations run only
		// while crossings remain, stopping after the first result with zero.
		DefaultOrderedLayering<T> ordered = sweeping.orderLayering(doubleGraph, dummyLayering, true, true);

		DefaultOrderedLayering<T> temp = null;
		if (ordered.getCrossings() > 0) {

			temp = sweeping.orderLayering(doubleGraph, dummyLayering, false, true);
			// On equal counts the newer result wins, since only a strictly smaller count keeps the
			// old one. Example: 3 then 3 keeps temp, and a later 1 replaces it.
			ordered = ordered.getCrossings() < temp.getCrossings() ? ordered : temp;
		}

		if (ordered.getCrossings() > 0) {

			temp = sweeping.orderLayering(doubleGraph, dummyLayering, true, false);
			ordered = ordered.getCrossings() < temp.getCrossings() ? ordered : temp;
		}

		if (ordered.getCrossings() > 0) {

			temp = sweeping.orderLayering(doubleGraph, dummyLayering, false, false);
			ordered = ordered.getCrossings() < temp.getCrossings() ? ordered : temp;
		}

		return new ConvertedLayering<T>(doubleGraph, ordered);
	}
}
