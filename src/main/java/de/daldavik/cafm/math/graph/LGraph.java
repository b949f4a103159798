/*
 * Lays out a directed port graph of LNode vertices joined by LEdge polylines, and changes its
 * geometry in place. Each graph-wide operation (reset, dimension swap, shift, scale, axis swap)
 * goes to every node and to every edge. Each node passes it on to its inner graph, and each edge
 * rewrites its chain and passes it on to its optional label. getBounds joins the node, edge and
 * label rectangles into one box, and countEdgeCrossings tests the chains pairwise for crossing
 * segments. The label classes run from a no-op adapter, to a sized label, to a positioned one.
 */
package de.daldavik.cafm.math.graph;

import de.daldavik.cafm.math.graph.algorithm.GraphUtil;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class LGraph
		extends DirectedPortGraph<LNode, LPort, LGraph.LEdge> {

	
	public LGraph(Object object) {
		super(object);
	}
	
	/**
	 * set all coordinates to null
	 */
	public void reset() {
		// Nodes clear their own coordinate, their ports and any inner graph; edges drop their
		// chain and reset their label.
		for (LNode n : getNodes()) {
			n.reset();
		}
		for (LEdge e : getEdges()) {
			e.reset();
		}
	}
	
	/**
	 * Swaps width and height on nodes and edge labels without touching any coordinate;
	 * switchCoordinates is the method that swaps x and y of positions.
	 */
	public void switchDimension() {
		for (LNode n : getNodes()) {
			n.switchDimension();
		}
		for (LEdge e : getEdges()) {
			e.switchDimension();
		}
	}

	/**
	 * turn the centered coordinates of all nodes into top left coordinates
	 */
	public void decentralizeCoordinates() {
		// Only nodes are converted, in place; edge chains and labels keep their coordinates.
		for (LNode n : getNodes()) {
			n.decentralizeCoordinate();
		}
	}
	
	public void shiftCoordinates(double xShift, double yShift) {
		// Nodes come from streamNodes, so the InnerLGraph override that leaves out its parent node
		// applies here, while edges come from getEdges.
		streamNodes().forEach(n -> n.shiftCoordinate(xShift, yShift));
		getEdges().stream().forEach(e -> e.shiftCoordinates(xShift, yShift));
	}
	
	public void scaleCoordinates(double xScale, double yScale) {
		streamNodes().forEach(n -> n.scaleCoordinate(xScale, yScale));
		getEdges().stream().forEach(e -> e.scaleCoordinates(xScale, yScale));
	}
	
	public void switchCoordinates() {
		streamNodes().forEach(n -> n.switchCoordinate());
		getEdges().stream().forEach(e -> e.switchCoordinates());
	}

	public Rectangle2D getBounds(boolean centered) {
		// Stays null until the first rectangle is found, so a graph with nothing placed returns
		// null.
		Rectangle2D bounds = null;
		// Nodes whose data is an LPort are skipped in this pass.
		for (LNode n : getNodes().stream().filter(n -> !(n.getData() instanceof LPort))
				.collect(Collectors.toList())) {
			Rectangle2D nb = n.getBounds(centered);
			if (bounds == null) {
				bounds = nb;
			} else {
				// union writes its result into bounds itself, so the box grows in place.
				Rectangle2D.union(bounds, nb, bounds);
			}
		}
		for (LEdge e : getEdges()) {
			// Edges touching a DummyPort count only their chain, leaving their label out; all
			// other edges also include their label.
			boolean chain = e.getStartPort() instanceof LPort.DummyPort
					|| e.getEndPort() instanceof LPort.DummyPort;
			// Once a box exists, only edges that yield a box of their own are added to it.
			Rectangle2D eb = chain ? e.getChainBounds(centered)
					: e.getBounds(centered);
			if (bounds == null) {
				bounds = eb;
			} else if (eb != null) {
				Rectangle2D.union(bounds, eb, bounds);
			}
		}
		return bounds;
	}
	
	/**
	 * @return the number of crossings between all edges of this graph
	 */
	public int countEdgeCrossings() {
		// Each unordered pair of edges adds at most one, however many of their segments cross.
		int count = 0;
		// Copied into a list so that j can start just after i and each pair is visited once.
		ArrayList<LEdge> edges = new ArrayList<>(2);
		edges.addAll(getEdges());
		for (int i = 0; i < edges.size(); i++) {
			LEdge e1 = edges.get(i);
			List<Point2D> chain1 = e1.getChain();
			// An edge without a chain is skipped on both sides of every pair.
			if (chain1 != null) {
				for (int j = i + 1; j < edges.size(); j++) {
					LEdge e2 = edges.get(j);
					// Pairs that share the same start port instance or the same end port instance
					// are not compared.
					if (e1.getStartPort() != e2.getStartPort()
							&& e1.getEndPort() != e2.getEndPort()) {
						List<Point2D> chain2 = e2.getChain();
						if (chain2 != null) {
							boolean intersect = false;
							// A chain of n points has n-1 segments, and both loops stop at the
							// first crossing pair. Example: chains of 3 and 4 points need at most
							// 2 × 3 = 6 segment tests.
							for (int c1 = 0; c1 < chain1.size() - 1
									&& !intersect; c1++) {
								Line2D l1 = new Line2D.Double(chain1.get(c1),
										chain1.get(c1 + 1));
								for (int c2 = 0; c2 < chain2.size() - 1
										&& !intersect; c2++) {
									Line2D l2 = new Line2D.Double(
											chain2.get(c2), chain2.get(c2 + 1));
									// intersectsLine also counts segments that only touch at an
									// end point, or that overlap on a common line.
									intersect = l1.intersectsLine(l2);
								}
							}
							if (intersect) {
								count++;
							}
						}
					}
				}
			}
		}
		return count;
	}
	
	/**
	 * The operations an edge passes on to its label during reset, swaps, shifts and scaling;
	 * getBounds may return null when the label has no position.
	 */
	public static interface LEdgeLabel {
		public void reset();
		public void switchDimension();
		public void shiftCoordinates(double xShift, double yShift);
		public void scaleCoordinates(double xScale, double yScale);
		public void switchCoordinates();
		
		public Rectangle2D getBounds(boolean centered);
		
		public double getHeight();
		public double getWidth();
	}
	
	/**
	 * No-op base: zero size and null bounds, so a label of this kind never changes graph bounds.
	 */
	public static class LabelAdapter
		implements LEdgeLabel {

		@Override
		public void reset() {}

		@Override
		public void switchDimension() {}
		
		@Override
		public void shiftCoordinates(double xShift, double yShift) {
		}
		
		@Override
		public void scaleCoordinates(double xScale, double yScale) {
		}
		
		@Override
		public void switchCoordinates() {
		}
		
		@Override
		public Rectangle2D getBounds(boolean centered) {
			return null;
		}
		
		@Override
		public double getHeight() {
			return 0;
		}
		@Override
		public double getWidth() {
			return 0;
		}
	}
	
	/**
	 * Adds a size but no position; only switchDimension is overridden, so shifting or scaling
	 * leaves it unchanged and its bounds stay null.
	 */
	public static class Label extends LabelAdapter {
		private double width;
		private double height;
		
		public Label() {}
		
		public Label(double width, double height) {
			this.width = width;
			this.height = height;
		}
		
		@Override
		public void switchDimension() {
			double c = height;
			height = width;
			width = c;
		}
		
		public double getWidth() {
			return width;
		}
		public void setWidth(double width) {
			this.width = width;
		}
		public double getHeight() {
			return height;
		}
		public void setHeight(double height) {
			this.height = height;
		}
	}
	
	/**
	 * A sized label with a coordinate that follows graph shifts, scaling and axis swaps; reset
	 * clears the coordinate but keeps the size.
	 */
	public static class PlacedLabel extends Label {
		private boolean left;
		private Point2D coordinate;
		
		public PlacedLabel() {
			super();
		}
		
		public PlacedLabel(double width, double height) {
			super(width, height);
		}
		
		@Override
		public void reset() {
			coordinate = null;
		}
		
		public Point2D getCoordinate() {
			return coordinate;
		}
		public void setCoordinate(Point2D coordinate) {
			this.coordinate = coordinate;
		}
		
		public boolean isLeft() {
			return left;
		}
		public void setLeft(boolean left) {
			this.left = left;
		}
		
		@Override
		public void shiftCoordinates(double xShift, double yShift) {
			if (coordinate != null) {
				coordinate.setLocation(coordinate.getX() + xShift, coordinate.getY() + yShift);
			}
		}
		
		@Override
		public void scaleCoordinates(double xScale, double yScale) {
			if (this.coordinate != null) {
				this.coordinate.setLocation(this.coordinate.getX() * xScale, this.coordinate.getY() * yScale);
			}
		}
		
		@Override
		public void switchCoordinates() {
			if (this.coordinate != null) {
				this.coordinate.setLocation(this.coordinate.getY(), this.coordinate.getX());
			}
		}

		@Override
		public Rectangle2D getBounds(boolean centered) {
			Rectangle2D bounds = null;
			if (coordinate != null) {
				// When centered, the box reaches a full width and height on each side of the
				// coordinate. Example: coordinate (10,10), width 4, height 2 gives (6,8,8,4);
				// otherwise it gives (10,10,4,2).
				if (centered) {
					bounds = new Rectangle2D.Double(
							coordinate.getX() - getWidth(), coordinate.getY() - getHeight(),
							2 * getWidth(), 2 * getHeight());
				} else {
					bounds = new Rectangle2D.Double(coordinate.getX(), coordinate.getY(),
							getWidth(), getHeight());
				}
			}
			return bounds;
		}
	}

	/**
	 * Joins a start port to an end port, and its node ends are the parents of those ports. chain
	 * holds the routed polyline points and is null until set.
	 */
	public static class LEdge
			implements DirectedPortGraph.PortEdge<LNode, LPort> {

		private LPort startPort;
		private LPort endPort;
		private Object data;
		private List<Point2D> chain; // coordinates of the chain
		private LEdgeLabel edgeLabel;

		public LEdge(LPort startPort, LPort endPort) {
			this.startPort = startPort;
			this.endPort = endPort;
		}

		public LEdge(LPort startPort, LPort endPort, Object data) {
			this.startPort = startPort;
			this.endPort = endPort;
			this.data = data;
		}

		public void reset() {
			chain = null;
			if (edgeLabel != null) {
				edgeLabel.reset();
			}
		}
		
		public void switchDimension() {
			if (edgeLabel != null) {
				edgeLabel.switchDimension();
			}
		}

		@Override
		public LPort getStartPort() {
			return startPort;
		}

		@Override
		public LPort getEndPort() {
			return endPort;
		}

		public LEdgeLabel getEdgeLabel() {
			return edgeLabel;
		}
		public void setEdgeLabel(LEdgeLabel edgeLabel) {
			this.edgeLabel = edgeLabel;
		}

		public Object getData() {
			return data;
		}
		public void setData(Object data) {
			this.data = data;
		}

		public List<Point2D> getChain() {
			return chain;
		}
		public void setChain(List<Point2D> chain) {
			this.chain = chain;
		}

		public void shiftCoordinates(double xShift, double yShift) {
			if (chain != null) {
				// The points are replaced by new Point2D.Double objects in a new list, so the list
				// given to setChain and its points are left unchanged.
				chain = chain.stream().map(pt -> new Point2D.Double(pt.getX() + xShift, pt.getY() + yShift)).collect(Collectors.toList());
			}
			if (edgeLabel != null) {
				edgeLabel.shiftCoordinates(xShift, yShift);
			}
		}
		
		public void scaleCoordinates(double xScale, double yScale) {
			if (chain != null) {
				chain = chain.stream().map(pt -> new Point2D.Double(pt.getX() * xScale, pt.getY() * yScale))
						.collect(Collectors.toList());
			}
			if (edgeLabel != null) {
				edgeLabel.scaleCoordinates(xScale, yScale);
			}
		}

		public void switchCoordinates() {
			if (chain != null) {
				chain = chain.stream().map(pt -> new Point2D.Double(pt.getY(), pt.getX())).collect(Collectors.toList());
			}
			if (edgeLabel != null) {
				edgeLabel.switchCoordinates();
			}
		}
		
		/**
		 * Smallest axis-aligned box around all chain points. Example: (0,5),(3,1),(2,4) gives
		 * (0,1,3,4). It is null when the chain is null or empty.
		 */
		private Rectangle2D getChainBounds(boolean centered) {
			Rectangle2D bounds = null;
			if (chain != null) {
				double minX = Double.POSITIVE_INFINITY;
				double minY = Double.POSITIVE_INFINITY;
				double maxX = Double.NEGATIVE_INFINITY;
				double maxY = Double.NEGATIVE_INFINITY;
				for (Point2D pt : chain) {
					if (pt.getX() < minX) {
						minX = pt.getX();
					}
					if (pt.getX() > maxX) {
						maxX = pt.getX();
					}
					if (pt.getY() < minY) {
						minY = pt.getY();
					}
					if (pt.getY() > maxY) {
						maxY = pt.getY();
					}
				bounds = new Rectangle2D.Double(minX, minY, maxX - minX, maxY - minY);
				}
			}
			return bounds;
		}
		
		/**
		 * The chain box joined with the label box; either may be missing, and null comes back only
		 * when both are.
		 */
		public Rectangle2D getBounds(boolean centered) {
			Rectangle2D bounds = getChainBounds(centered);
			if (edgeLabel != null) {
				Rectangle2D labelBounds = edgeLabel.getBounds(centered);
				if (bounds == null) {
					bounds = labelBounds;
				} else if (labelBounds != null) {
					Rectangle2D.union(bounds, labelBounds, bounds);
				}
			}
			return bounds;
		}

		@Override
		public LNode getStartNode() {
			return startPort.getParent();
		}
		@Override
		public LNode getEndNode() {
			return endPort.getParent();
		}
	}

	/**
	 * Dummy graph over LNode whose dummy nodes are built as LDummyNode instances.
	 */
	public static class LDummyGraph
			extends GraphUtil.DefaultDummyGraph<LNode> {

		public LDummyGraph() {
			super(true);
		}

		@Override
		public LNode createDummyNode(DummyObject<LNode> object) {
			return new LDummyNode(object);
		}
	}

	/**
	 * An LNode whose data is its DummyObject, which is also returned by getDummyObject.
	 */
	public static class LDummyNode
			extends LNode
			implements DummyObject.DummyNode<LNode> {

		private DummyObject<LNode> dummyObject;

		public LDummyNode(DummyObject<LNode> data) {
			super(data);
			this.dummyObject = data;
		}

		@Override
		public DummyObject<LNode> getDummyObject() {
			return dummyObject;
		}
	}
}
