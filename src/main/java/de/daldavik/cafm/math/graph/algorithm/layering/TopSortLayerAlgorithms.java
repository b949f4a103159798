/*
 * Assigns layer numbers to a graph's nodes from a topological order of them. TopSortLayering runs
 * a topological sort and hands the resulting list to a layer algorithm. AlignedLayerAlgorithm
 * gives each node a longest-path layer counted from the front or the back of that list.
 * NodeLayeredAlgorithm splits the list around a center node and joins the layerings of two other
 * algorithms around a one-node layer. createLayering groups the numbered nodes into a
 * DefaultLayering ordered by layer number.
 */
package de.daldavik.cafm.math.graph.algorithm.layering;

import de.daldavik.cafm.math.graph.Graph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class TopSortLayerAlgorithms {

	public static enum Alignment{
		LEFT_ALIGNED, RIGHT_ALIGNED;
	}
	
	public static class TopSortLayering<T> implements ILayerAlgorithm<T>{

		private ILayerAlgorithm.TopSortAlgorithm<T> topSort;
		private ILayerAlgorithm.TopSortLayerAlgorithm<T> layerAlgorithm;
		
		public TopSortLayering(ILayerAlgorithm.TopSortAlgorithm<T> topSort, ILayerAlgorithm.TopSortLayerAlgorithm<T> layerAlgorithm){
			this.topSort = topSort;
			this.layerAlgorithm = layerAlgorithm;
		}
		
		@Override
		public ILayerAlgorithm.Layering<T> getLayering(Graph<T> graph) {
			ILayerAlgorithm.Layering<T> layering = null;
			try {
				List<T> sorted = topSort.getTopologicalSorting(graph);
				layering = layerAlgorithm.getLayering(graph, sorted);
			} catch (TopSort.CycleException e) {
				e.printStackTrace();
			}
			
			return layering;
		}

		public ILayerAlgorithm.TopSortAlgorithm<T> getTopSort() {
			return topSort;
		}

		public void setTopSort(ILayerAlgorithm.TopSortAlgorithm<T> topSort) {
			this.topSort = topSort;
		}

		public ILayerAlgorithm.TopSortLayerAlgorithm<T> getLayerAlgorithm() {
			return layerAlgorithm;
		}

		public void setLayerAlgorithm(ILayerAlgorithm.TopSortLayerAlgorithm<T> layerAlgorithm) {
			this.layerAlgorithm = layerAlgorithm;
		}

	}
	
	/**
	 * Layers are ordered by ascending number and gaps collapse, so numbers -2, 0 and 3 become
	 * indices 0, 1 and 2; nodes within a layer keep their input order.
	 */
	public static <T> ILayerAlgorithm.Layering<T> createLayering(Collection<? extends ILayerAlgorithm.LayeredNode<T>> nodes){
		DefaultLayering<T> layering = new DefaultLayering<>();
		Map<Integer, Collection<T>> layers = new HashMap<>();
		for(ILayerAlgorithm.LayeredNode<T> n : nodes){
			Collection<T> layer = layers.get(n.getLayer());
			if(layer == null){
				layer = new LinkedList<>();
				layers.put(n.getLayer(), layer);
			}
			layer.add(n.getNode());
		}
		
		List<Integer> keys = new LinkedList<>();
		keys.addAll(layers.keySet());
		keys.sort(null);
		
		for(int i : keys){
			layering.addLayer(layers.get(i));
		}
		
		return layering;
	}
	
	public static class DefaultLayering<T> implements ILayerAlgorithm.Layering<T>{

		private ArrayList<Collection<T>> layers;
		
		public DefaultLayering(){
			layers = new ArrayList<>(2);
		}
		
		public void addLayer(Collection<T> layer){
			layers.add(layer);
		}
		
		@Override
		public int getNumberOfLayers() {
			return layers.size();
		}

		@Override
		public Collection<T> getLayerAt(int i) {
			if(i < 0 || i >= getNumberOfLayers()){
				throw new IndexOutOfBoundsException("Index was " + i + ", but must be is at least 0 and at " + 
						"most " + (getNumberOfLayers() - 1));
			}
			return layers.get(i);
		}

	}
	
	public static class AlignedLayerAlgorithm<T> implements ILayerAlgorithm.TopSortLayerAlgorithm<T>{

		private Map<T, MarkedNode<T>> nodeMap;
		private Graph<T> graph;
		private boolean positive;
		private boolean compactify;
		private boolean pushIn = true;
		
		public AlignedLayerAlgorithm(Alignment alignment){
			setAlignment(alignment);
		}
		
		public void setAlignment(Alignment alignment){
			// A null alignment counts as left aligned.
			positive = alignment != null ? alignment.equals(Alignment.LEFT_ALIGNED) : true;
		}
		
		public Alignment getAlignment(){
			return positive ? Alignment.LEFT_ALIGNED : Alignment.RIGHT_ALIGNED;
		}
		
		public boolean isPushIn(){
			return pushIn;
		}
		
		public void setPushIn(boolean pushIn){
			this.pushIn = pushIn;
		}
		
		public boolean isCompactify() {
			return compactify;
		}

		public void setCompactify(boolean compactify) {
			this.compactify = compactify;
		}

		@Override
		public ILayerAlgorithm.Layering<T> getLayering(Graph<T> graph, List<T> topologicallySortedNodes) {
			this.graph = graph;
			nodeMap = new HashMap<>();
			LinkedList<T> workingList = new LinkedList<>();
			workingList.addAll(topologicallySortedNodes);
			// Left alignment walks the list front to back and right alignment walks it back to
			// front, so each node's predecessors, or successors, are fixed before the node itself.
			for(T node = positive ? workingList.pollFirst() : workingList.pollLast(); node != null;
					node = positive ? workingList.pollFirst() : workingList.pollLast()){
				
				if(positive){
					assignLayerLeft(node);
				} else{
					assignLayerRight(node);
				}
			}
			
			// These are the same objects held in nodeMap, so the pushIn changes below still reach
			// createLayering.
			List<MarkedNode<T>> nodes = new LinkedList<>();
			for(T n : topologicallySortedNodes){
				nodes.add(getMarkedNode(n));
			}
			
			if(pushIn){
				LinkedHashSet<T> part = new LinkedHashSet<>(topologicallySortedNodes);
				if(positive){
					// Sources are list nodes that no node of the whole graph points to. A source's
					// layer depends only on its successors, which are never sources, so the order
					// of the updates does not matter.
					LinkedHashSet<T> sourceNodes = new LinkedHashSet<>();
					sourceNodes.addAll(part);
					for(T n : graph.getNodes()){
						sourceNodes.removeAll(graph.getAdjacentNodes(n));
					}
					for(T s : sourceNodes){
						// A source moves next to its nearest successor, so successors at 4 and 6
						// put it at 3. An isolated node gets 0. Only successors in the sorted
						// list count here.
						int l = graph.getAdjacentNodes(s).stream().filter(part::contains).map(n -> nodeMap.get(n)).mapToInt(n -> n.getLayer()).min().orElse(1) - 1;
						nodeMap.get(s).layer = l;
					}
				} else {
					LinkedHashSet<T> targetNodes = new LinkedHashSet<>();
					// Sinks are list nodes with no adjacent nodes at all; their predecessors are
					// never sinks, so the update order does not matter.
					targetNodes.addAll(part.stream().filter(n -> graph.getAdjacentNodes(n).isEmpty()).collect(Collectors.toList()));
					for(T t : targetNodes){
						// A sink moves next to its nearest predecessor, so predecessors at -5 and
						// -3 put it at -2. An isolated node gets 0. All nodes of the sorted list
						// are scanned for each sink.
						int l = part.stream().filter(n -> graph.getAdjacentNodes(n).contains(t)).
								map(n -> nodeMap.get(n)).mapToInt(n -> n.getLayer()).max().orElse(-1) + 1;
						nodeMap.get(t).layer = l;
					}
				}
			}
			
			return compactify ? new ProperLayerConverter<T>().compactifyLayering(createLayering(nodes), graph) : 
				createLayering(nodes);
		}
		
		/**
		 * The node takes one more than the largest layer of its predecessors and passes its own
		 * layer on to its successors. Example: with a→b, a→c and b→c, a gets 1, b gets 2 and c
		 * gets max(1, 2) + 1 = 3.
		 */
		private void assignLayerLeft(T node){
			MarkedNode<T> mn = getMarkedNode(node);
			mn.fixLayer();
			for(T n : graph.getAdjacentNodes(node)){
				getMarkedNode(n).updatePreconditionLayer(mn.getLayer());
			}
		}
		
		/**
		 * The node takes one less than the smallest layer of its successors, so sinks get -1. A
		 * successor that was never fixed, such as one missing from the list, reads as layer 0.
		 */
		private void assignLayerRight(T node){
			MarkedNode<T> mn = getMarkedNode(node);
			for(T n : graph.getAdjacentNodes(node)){
				mn.updatePreconditionLayer(getMarkedNode(n).getLayer());
			}
			mn.fixLayer();
		}
		
		private MarkedNode<T> getMarkedNode(T node) {
			MarkedNode<T> mn = nodeMap.get(node);
			if(mn == null){
				mn = new MarkedNode<>(node, positive);
				nodeMap.put(node, mn);
			}
			return mn;
		}

	}

	public static class NodeLayeredAlgorithm<T> implements ILayerAlgorithm.TopSortLayerAlgorithm<T>{

		private T centerNode;
		private ILayerAlgorithm.TopSortLayerAlgorithm<T> leftAlgorithm;
		private ILayerAlgorithm.TopSortLayerAlgorithm<T> rightAlgorithm;
		
		public NodeLayeredAlgorithm(ILayerAlgorithm.TopSortLayerAlgorithm<T> leftAlgorithm, ILayerAlgorithm.TopSortLayerAlgorithm<T> rightAlgorithm){
			this.leftAlgorithm = leftAlgorithm;
			this.rightAlgorithm = rightAlgorithm;
		}
		
		public void init(ILayerAlgorithm.TopSortLayerAlgorithm<T> leftAlgorithm, T centerNode, ILayerAlgorithm.TopSortLayerAlgorithm<T> rightAlgorithm){
			this.centerNode = centerNode;
			this.leftAlgorithm = leftAlgorithm;
			this.rightAlgorithm = rightAlgorithm;
		}
		
		public void init(T node){
			this.centerNode = node;
		}
		
		@Override
		public ILayerAlgorithm.Layering<T> getLayering(Graph<T> graph, List<T> topologicallySortedNodes) {
			ILayerAlgorithm.Layering<T> layering = null;
			// Without a center node the whole list goes to leftAlgorithm, and rightAlgorithm is
			// not used.
			if(centerNode != null){
				List<T> leftNodes = new LinkedList<>();
				List<T> rightNodes = new LinkedList<>();
				List<T> list = leftNodes;
				boolean check = true;
				// Only the first occurrence of the center splits the list; the center itself goes
				// to neither half.
				for(T n : topologicallySortedNodes){
					if(check && n.equals(centerNode)){
						list = rightNodes;
						check = false;
					} else{
						list.add(n);
					}
				}
				
				layering = joinLayerings(leftAlgorithm.getLayering(graph, leftNodes),
						rightAlgorithm.getLayering(graph, rightNodes), centerNode);
			} else{
				layering = leftAlgorithm.getLayering(graph, topologicallySortedNodes);
			}

			return layering;
		}
		
		/**
		 * The result holds all left layers, then one layer with only the center, then all right
		 * layers.
		 */
		private ILayerAlgorithm.Layering<T> joinLayerings(ILayerAlgorithm.Layering<T> left, ILayerAlgorithm.Layering<T> right, T center){
			DefaultLayering<T> layering = new DefaultLayering<>();
			Collection<T> centerLayer = new LinkedList<>();
			centerLayer.add(center);
			
			addLayering(layering, left);
			layering.addLayer(centerLayer);
			addLayering(layering, right);
			
			return layering;
		}
		
		private void addLayering(DefaultLayering<T> base, ILayerAlgorithm.Layering<T> add){
			for(int i = 0; i < add.getNumberOfLayers(); i++){
				base.addLayer(add.getLayerAt(i));
			}
		}
	}
	
	/**
	 * With sign 1 the node tracks a maximum and steps up by one; with sign -1 it tracks a minimum
	 * and steps down by one. preconditionLayer starts at 0, so a node with nothing before it gets
	 * 1 or -1.
	 */
	public static class MarkedNode<T> implements ILayerAlgorithm.LayeredNode<T>{
		
		private T node;
		private int layer;
		private int preconditionLayer;
		private int sign;
		
		public MarkedNode(T node, boolean positive){
			this.node = node;
			sign = positive ? 1 : -1;
		}
		
		@Override
		public T getNode(){
			return node;
		}
		
		@Override
		public int getLayer(){
			return layer;
		}
		
		private void fixLayer(){
			layer = preconditionLayer + sign * 1;
		}
		
		private void updatePreconditionLayer(int layer){
			// Multiplying by sign turns max into min for sign -1. Example: sign -1,
			// preconditionLayer -2 and layer -4 give -1 * max(4, 2) = -4.
			preconditionLayer = sign * Math.max(sign * layer, sign * preconditionLayer);
		}
	}
	
}
