package de.daldavik.cafm.math.graph;

import java.awt.geom.Point2D;

/**
 * Port of an LNode where edges start or end. Ports of a node are ordered by their x coordinate.
 * Equality is identity.
 */
public class LPort implements DirectedPortGraph.NodePort<LNode> {

	private final LNode parent;
	private Point2D coordinate;

	public LPort(LNode parent, Point2D coordinate) {
		this.parent = parent;
		this.coordinate = coordinate;
	}

	@Override
	public LNode getParent() {
		return parent;
	}

	/**
	 * 0 while the port has no coordinate.
	 */
	public double getX() {
		return coordinate != null ? coordinate.getX() : 0;
	}

	public void reset() {
		coordinate = null;
	}

	/**
	 * Port of a dummy node in an inner graph that stands for the port of the parent node outside.
	 */
	public static class DummyPort extends LPort {

		public DummyPort(LNode dummyNode, LPort port, LPort parentPort) {
			super(dummyNode, null);
		}
	}
}
