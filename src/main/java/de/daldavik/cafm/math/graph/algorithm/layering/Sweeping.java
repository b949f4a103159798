/*
 * Reorders the nodes inside each layer of a layering to reduce edge crossings between neighbouring
 * layers. orderLayering numbers every layer's nodes in a starting order and then calls sweep
 * repeatedly. Each sweep lets a PlaceingHeuristic renumber every non-fixed layer against its left
 * and right neighbours and returns the new total crossing count. The graph, the fixed layer
 * indices and the per-layer PlacedNode maps are fields set at the start of orderLayering, so
 * sweep, sweepLeft and sweepRight only work after it has run.
 */
package de.daldavik.cafm.math.graph.algorithm.layering;

import de.daldavik.cafm.math.graph.Graph;
import de.daldavik.core.util.ThreadUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Sweeping<T> implements ILayerAlgorithm.LayerOrdering<T>{

	private Graph.BiGraph<T> graph;
	private PlaceingHeuristic<T> heuristic;
	private ArrayList<Map<T, PlacedNode<T>>> ordering;
	private Set<Integer> fixed;
	private int leftStart = 0;
	
	public Sweeping(PlaceingHeuristic<T> heuristic){
		this.heuristic = heuristic;
	}
	public PlaceingHeuristic<T> getHeuristic(){
		return heuristic;
	}
	public void setHeuristic(PlaceingHeuristic<T> heuristic){
		this.heuristic = heuristic;
	}
	
	public int getLeftStart(){
		return leftStart;
	}
	
	public void setLeftStart(int leftStart){
		this.leftStart = leftStart;
	}
	
	@Override
	public DefaultOrderedLayering<T> orderLayering(Graph.BiGraph<T> graph, ILayerAlgorithm.Layering<T> layering, boolean leftToRight, boolean upDown,
			int... fixed) throws InterruptedException{
		this.graph = graph;
		// An empty fixed array leaves the field null, which sweep reads as no layer being fixed.
		if(fixed.length > 0){
			this.fixed = new HashSet<>();
			for(int i : fixed){
				this.fixed.add(i);
			}
		}else{
			this.fixed = null;
		}
		ordering = new ArrayList<>(2);
		for(int i = 0; i < layering.getNumberOfLayers(); i++){
			// Places count up from 1 if upDown is set, else down from the number of layers;
			// crossing counts and the final sort use only their relative order.
			int counter = upDown ? 1 : layering.getNumberOfLayers();
			Map<T, PlacedNode<T>> initOrd = new LinkedHashMap<>();
			ordering.add(initOrd);
			for(T n : layering.getLayerAt(i)){
				initOrd.put(n, new PlacedNode<>(n, counter));
				counter += upDown ? 1 : -1;
			}
		}
		int crossBefore = 0;
		for(int i = 0; i + 1 < ordering.size(); i++){
			crossBefore += countCrossings(graph, ordering.get(i).values(), ordering.get(i + 1));
		}
		int crossAfter = 0;
		int maxCounter = 20;
		int counter = 0;
		// Each sweep uses one step of a budget of 20, and a sweep that does not lower the count
		// uses a second step, so at most 21 sweeps run, or 11 if none improves. With no crossings
		// at the start, no sweep runs and crossAfter stays 0.
		while(crossBefore > 0 && counter <= maxCounter){
			crossAfter = sweep(leftToRight);
			counter++;
			if(crossAfter >= crossBefore){
				counter++;
			}
			crossBefore = crossAfter;
		}
		
		DefaultOrderedLayering<T> orderedLayering = new DefaultOrderedLayering<>(crossAfter);
		for(Map<T, PlacedNode<T>> layer : ordering){
			ArrayList<T> nodes = new ArrayList<>(2);
			nodes.addAll(layer.keySet());
			nodes.sort(new Comparator<T>() {

				@Override
				public int compare(T o1, T o2) {
					return layer.get(o1).compareTo(layer.get(o2));
				}

			});
			orderedLayering.addLayer(nodes);
		}
		
		return orderedLayering;
	}
	
	protected int sweep(boolean leftToRight) throws InterruptedException{
		for(int i = 0; i < ordering.size(); i++){
			// A fixed layer keeps its order but still serves as the reference for its neighbours.
			if(fixed == null || !fixed.contains(i)){
				if(leftToRight){
					sweepLeft(i);
					sweepRight(i);
				}else{
					sweepRight(i);
					sweepLeft(i);
				}
				
			}
		}
		
		int crossAfter = 0;
		for(int i = 0; i + 1 < ordering.size(); i++){
			crossAfter += countCrossings(graph, ordering.get(i).values(), ordering.get(i + 1));
		}
		return crossAfter;
	}
	
	protected void sweepLeft(int i) throws InterruptedException{
		// Reorders layer i against layer i-1 with out false, only for layers after leftStart and
		// only when those two layers cross at all.
		if(i > leftStart && countCrossings(graph, ordering.get(i - 1).values(), ordering.get(i)) > 0){
			ordering.set(i, heuristic.placeNodes(graph, ordering.get(i).keySet(), ordering.get(i - 1), false));
		}
	}
	
	protected void sweepRight(int i) throws InterruptedException{
		// Reorders layer i against layer i+1 with out true; this is skipped for the last layer and
		// for a pair without crossings.
		if(i + 1 < ordering.size() && countCrossings(graph, ordering.get(i).values(), ordering.get(i + 1)) > 0){
			ordering.set(i, heuristic.placeNodes(graph, ordering.get(i).keySet(), ordering.get(i + 1), true));
		}
	}
	/**
	 * Sums the pair count over every unordered pair of left nodes; the interrupt check runs once
	 * per pair.
	 */
	protected static <T> int countCrossings(Graph<T> graph, Collection<PlacedNode<T>> left, Map<T, PlacedNode<T>> right)
			throws InterruptedException{
		int crossings = 0;
		ArrayList<PlacedNode<T>> leftNodes = new ArrayList<>(2);
		leftNodes.addAll(left);
		for(int i = 0; i < leftNodes.size(); i++){
			PlacedNode<T> node1 = leftNodes.get(i);
			for(int j = i + 1; j < leftNodes.size(); j++){
				ThreadUtil.checkCurrentThreadIsntInterrupted();
				PlacedNode<T> node2 = leftNodes.get(j);
				crossings += countCrossings(graph, node1, node2, right);
			}
		}
		return crossings;
	}
	
	/**
	 * Two edges cross when their left ends and their right ends lie in opposite order. Example:
	 * node1 at 1 and node2 at 2 with neighbours at 3 and 1 give (1-2)*(3-1) = -2, which is one
	 * crossing. Shared right nodes, equal places and neighbours absent from other add nothing.
	 */
	protected static <T> int countCrossings(Graph<T> graph, PlacedNode<T> node1, PlacedNode<T> node2, Map<T, PlacedNode<T>> other){
		int crossings = 0;
		int place1 = node1.getPlace();
		int place2 = node2.getPlace();
		for(T ad1 : graph.getAdjacentNodes(node1.getNode())){
			PlacedNode<T> placeAd1 = other.get(ad1);
			if(placeAd1 != null){
				for(T ad2 : graph.getAdjacentNodes(node2.getNode())){
					PlacedNode<T> placeAd2 = other.get(ad2);
					if(placeAd2 != null && !placeAd1.equals(placeAd2)){
						crossings = (place1 - place2) * (placeAd1.getPlace() - placeAd2.getPlace()) < 0 ? crossings + 1 : crossings;
					}
				}
			}
		}
		return crossings;
	}
	
	public interface PlaceingHeuristic<T>{
		public Map<T, PlacedNode<T>> placeNodes(Graph.NeighbourGraph<T> graph, Collection<T> unplaced,
				Map<T, PlacedNode<T>> placed, boolean out);
	
	}
	
	public static class PlacedNode<T> implements Comparable<PlacedNode<?>>{
		
		private T node;
		private int place;
		
		public PlacedNode(T node, int place){
			this.node = node;
			this.place = place;
		}
		
		public T getNode(){
			return node;
		}
		
		public int getPlace(){
			return place;
		}
		
		@Override
		public int compareTo(PlacedNode<?> o) {
			return Integer.compare(place, o.place);
		}
	}
	
	/**
	 * Nodes without any placed neighbour get barycenter 0 and so move to the front.
	 */
	public static class BarycenterHeuristic<T> implements PlaceingHeuristic<T>{

		private Map<T, PlacedNode<T>> placed;
		
		/**
		 * Numbers the list 1, 2, ... by position, delegates to the map form and returns the nodes
		 * sorted by their new places.
		 */
		public List<T> placeNodes(Graph.NeighbourGraph<T> graph, Collection<T> unplaced, List<T> placed, boolean out){
			Map<T, PlacedNode<T>> placedMap = new HashMap<>();
			int i = 1;
			for(T n : placed){
				placedMap.put(n, new PlacedNode<T>(n, i));
				i++;
			}
			Map<T, PlacedNode<T>> newPlacedMap = placeNodes(graph, unplaced, placedMap, out);
			List<T> sorted = new LinkedList<>();
			sorted.addAll(newPlacedMap.keySet());
			Collections.sort(sorted, (t1, t2) -> Integer.compare(newPlacedMap.get(t1).getPlace(),
					newPlacedMap.get(t2).getPlace()));
			return sorted;
		}
		
		@Override
		public Map<T, PlacedNode<T>> placeNodes(Graph.NeighbourGraph<T> graph, Collection<T> unplaced,
				Map<T, PlacedNode<T>> placed, boolean out) {
			// getBarycenter reads this field, so it must be set before any weight is computed.
			this.placed = placed;
			List<WeightedNode<T>> weighted = new LinkedList<>();
			for(T n : unplaced){
				weighted.add(new WeightedNode<T>(n, getBarycenter(graph, n, out)));
			}
			// List.sort is stable, so equal barycenters keep the order of unplaced; places then
			// run 1..n, dropping the fractional values.
			weighted.sort(null);
			Map<T, PlacedNode<T>> newlyPlaced = new LinkedHashMap<>();
			int counter = 1;
			for(WeightedNode<T> n : weighted){
				newlyPlaced.put(n.getNode(), new PlacedNode<>(n.getNode(), counter++));
			}
			
			return newlyPlaced;
		}
		
		/**
		 * Example: placed neighbours at 2 and 5 give 3.5; neighbours missing from placed are
		 * skipped.
		 */
		protected double getBarycenter(Graph.NeighbourGraph<T> graph, T node, boolean out){
			double bar = 0.0;
			Iterable<T> adNodes = graph.getNeighbours(node, out);
			
			int counter = 0;
			int sum = 0;
			for(T n : adNodes){
				PlacedNode<T> place = placed.get(n);
				if(place != null){
					counter++;
					sum+=place.getPlace();
				}
			}
			
			if(counter != 0){
				bar = (double) sum / counter; 
			}
			
			return bar;
		}
		
	}
	
	public static class WeightedNode<T> implements Comparable<WeightedNode<?>>{

		private T node;
		private double weight;
		
		public WeightedNode(T node, double weight){
			this.node = node;
			this.weight = weight;
		}
		
		public double getWeight(){
			return weight;
		}
		
		public T getNode(){
			return node;
		}
		
		@Override
		public int compareTo(WeightedNode<?> o) {
			return Double.compare(getWeight(), o.getWeight());
		}
		
	}
	
}
