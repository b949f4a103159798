/*
 * Records a run of dummys between a start node and an end node, with a count and a position.
 * Nested interfaces cover nodes that carry such a record and graphs that build dummy nodes from
 * one.
 */
package de.daldavik.cafm.math.graph;

public class DummyObject<T>{
	private T startNode;
	private T endNode;
	private int numberOfDummys;
	private int position;

	public DummyObject(T startNode, T endNode, int numberOfDummys, int position) {
		this.startNode = startNode;
		this.endNode = endNode;
		this.numberOfDummys = numberOfDummys;
		this.position = position;
	}

	public T getStartNode() {
		return startNode;
	}

	public T getEndNode() {
		return endNode;
	}

	public int getNumberOfDummys() {
		return numberOfDummys;
	}

	public int getPosition() {
		return position;
	}

	@Override
	public String toString() {
		// For nodes printing "a" and "b" at position 2 this gives "a-b :2".
		return startNode.toString() + "-" + endNode.toString() + " :" + position;
	}

	public static interface DummyNode<T> {
		public DummyObject<T> getDummyObject();
	}

	public static interface DummyGraph<T> extends Graph<T> {
		public void addNode(T node);

		public T addDummyNode(DummyObject<T> object);

		public void addEdge(T source, T target);
	}
}
