/*
 * Computes a topological order of a graph by depth-first search and throws CycleException when the
 * graph has a cycle. getTopologicalSorting resets the per-call node marks and visits every node.
 * visit recurses into adjacent nodes and prepends each node only after all of its successors are
 * done, so every node comes before all the nodes it reaches.
 */
package de.daldavik.cafm.math.graph.algorithm.layering;

import de.daldavik.cafm.math.graph.Graph;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TopSort<T> implements ILayerAlgorithm.TopSortAlgorithm<T>{

	private Map<T, MarkedNode<T>> nodeMap;
	private Graph<T> graph;
	
	public TopSort(){

	}

	@Override
	public List<T> getTopologicalSorting(Graph<T> graph) throws CycleException{
		this.graph = graph;
		nodeMap = new HashMap<>();
		LinkedList<T> sorted = new LinkedList<>();
		for(T n : graph.getNodes()){
			visit(getMarkedNode(n), sorted);
		}
		return sorted;
	}

	/**
	 * A temporary mark means the node is on the current recursion path, so meeting it again closes
	 * a cycle. Example: for a→b, b is prepended first and then a, giving [a, b].
	 */
	protected void visit(MarkedNode<T> mn, LinkedList<T> sorted) throws CycleException{
		if(!mn.isMarked()){
			if(mn.isTempMarked()){
				throw new CycleException("Cycle detected! Topological sorting is not possible!");
			}
			
			mn.setTempMark(true);
			for(T n : graph.getAdjacentNodes(mn.getNode())){
				visit(getMarkedNode(n), sorted);
			}
			mn.setTempMark(false);
			mn.mark();
			sorted.addFirst(mn.getNode());
		}
	}

	protected MarkedNode<T> getMarkedNode(T n) {
		MarkedNode<T> mn = nodeMap.get(n);
		if(mn == null){
			mn = new MarkedNode<>(n);
			nodeMap.put(n, mn);
		}
		return mn;
	}

	public static class CycleException extends Exception{

		private static final long serialVersionUID = 7797870879067720257L;
		
		public CycleException(String message){
			super(message);
		}
		
	}
	
	private static class MarkedNode<T>{
		
		private T node;
		private boolean tempMark;
		private boolean mark;
		
		public MarkedNode(T node){
			this.node = node;
			tempMark = false;
			mark = false;
		}
		
		public T getNode(){
			return node;
		}
		
		public boolean isTempMarked(){
			return tempMark;
		}
		
		public void setTempMark(boolean tempMark){
			this.tempMark = tempMark;
		}
		
		public boolean isMarked(){
			return mark;
		}
		
		public void mark(){
			mark = true;

		}
		
	}
	
}
