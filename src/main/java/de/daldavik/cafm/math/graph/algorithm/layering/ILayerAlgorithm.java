/*
 * Declares the steps of layered graph layout: a topological sorting, turning that sorting into
 * layers, and ordering the nodes within layers, while getLayering covers the whole assignment.
 * OrderedLayering narrows getLayerAt to an ArrayList so each layer has a fixed node order, the
 * form LayerOrdering returns.
 */
package de.daldavik.cafm.math.graph.algorithm.layering;

import de.daldavik.cafm.math.graph.Graph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public interface ILayerAlgorithm<T> {
	/**
	 * Throws TopSort.CycleException when the graph cannot be sorted topologically.
	 */
	Layering<T> getLayering(Graph<T> g) throws TopSort.CycleException;

	/**
	 * A search strategy for finding a topological sorting of a given graph.
	 */
	interface TopSortAlgorithm<T> {
		List<T> getTopologicalSorting(Graph<T> g) throws TopSort.CycleException;
	}
	
	interface TopSortLayerAlgorithm<T> {
		Layering<T> getLayering(Graph<T> g, List<T> topSort);	
	}

	interface LayeredNode<T> {
		T getNode();
		int getLayer();
	}

	interface Layering<T> {
		int getNumberOfLayers();
		Collection<T> getLayerAt(int index);
	}
	
	interface OrderedLayering<T> extends Layering<T> {
		
		@Override
		ArrayList<T> getLayerAt(int index);
	}

	interface LayerOrdering<T> {
		DefaultOrderedLayering<T> orderLayering(Graph.BiGraph<T> g, Layering<T> layering,
				boolean downward, boolean leftFirst, int... args) throws InterruptedException;
	}
}
