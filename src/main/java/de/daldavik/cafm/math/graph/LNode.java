/*
 * Models a layout node with a coordinate, a size, ordered in-port and out-port lists and an
 * optional inner graph, which geometry operations are passed on to. InnerLGraph is that nested
 * graph. It keeps a link to its parent node, label shift values, and connector dummy ports made by
 * addStartPort and addEndPort. Its start and end nodes and edges are derived from those ports.
 * getInnerGraph returns the nested graph only after setExpand(true), yet reset, shifting, scaling
 * and swaps reach it whenever one has been created.
 */
package de.daldavik.cafm.math.graph;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class LNode
		extends DefaultNode {
	
	/**
	 * Linked lists that addInPort and addOutPort keep free of duplicates, in insertion order.
	 */
	private List<LPort> inPorts;
	private List<LPort> outPorts;
	private Point2D coordinate;
	private double height;
	private double width;
	private boolean expand;
	private InnerLGraph innerGraph;
	
	public LNode(Object data) {
		super(data);
		inPorts = new LinkedList<>();
		outPorts = new LinkedList<>();
	}
	
	public void switchDimension() {
		double c = height;
		height = width;
		width = c;
		if (innerGraph != null) {
			innerGraph.switchDimension();
		}
	}
		
	public boolean isExpand() {
		return expand;
	}
	public void setExpand(boolean expand) {
		this.expand = expand;
	}
	
	public InnerLGraph getInnerGraph() {
		// Returns null while expand is false, even after createInnerGraph has run.
		return isExpand() ? this.innerGraph : null;
	}
	
	public InnerLGraph createInnerGraph(Object object) {
		// Replaces any earlier inner graph; the new one refers back to this node as its parent.
		this.innerGraph = new InnerLGraph(this, object);
		return this.innerGraph;
	}
	
	/**
	 * Width and height stay; the coordinate is cleared, and every port and the inner graph are
	 * reset.
	 */
	public void reset() {
		coordinate = null;
		for (LPort p : inPorts) {
			p.reset();
		}
		for (LPort p : outPorts) {
			p.reset();
		}
		if (innerGraph != null) {
			innerGraph.reset();
		}
	}
	
	public Point2D getCoordinate() {
		return coordinate;
	}
	
	/**
	 * Turns the centre into the top-left corner in place. Example: (10,20) with width 4 and height
	 * 6 becomes (8,17).
	 */
	public void decentralizeCoordinate() {
		if (coordinate != null) {
			coordinate.setLocation(coordinate.getX() - 0.5 * getWidth(),
					coordinate.getY() - 0.5 * getHeight());
		}
		if (innerGraph != null) {
			innerGraph.decentralizeCoordinates();
		}
	}
	
	/**
	 * With centered, the coordinate is the centre: (10,20), width 4, height 6 gives (8,17,4,6).
	 * Otherwise it is the top-left corner, giving (10,20,4,6). Null while no coordinate is set.
	 */
	public Rectangle2D getBounds(boolean centered) {
		Rectangle2D bounds = null;
		if (coordinate != null) {
			if (centered) {
				bounds = new Rectangle2D.Double(coordinate.getX() - 0.5 * getWidth(),
						coordinate.getY() - 0.5 * getHeight(), getWidth(), getHeight());
			} else {
				bounds = new Rectangle2D.Double(coordinate.getX(),
						coordinate.getY(), getWidth(), getHeight());
			}
		}
		return bounds;
	}
	
	/**
	 * Stored as given; the shift, scale and swap methods change it in place, so the caller's
	 * Point2D moves too.
	 */
	public void setCoordinate(Point2D coordinate) {
		this.coordinate = coordinate;
	}
	
	public void shiftCoordinate(double xShift, double yShift) {
		if (coordinate != null) {
			coordinate.setLocation(coordinate.getX() + xShift, coordinate.getY() + yShift);
		}
		if (innerGraph != null) {
			innerGraph.shiftCoordinates(xShift, yShift);
		}
	}
	
	public void scaleCoordinate(double xScale, double yScale) {
		if (coordinate != null) {
			coordinate.setLocation(coordinate.getX() * xScale, coordinate.getY() * yScale);
		}
		if (innerGraph != null) {
			innerGraph.scaleCoordinates(xScale, yScale);
		}
	}
	
	public void switchCoordinate() {
		if (coordinate != null) {
			coordinate.setLocation(coordinate.getY(), coordinate.getX());
		}
		if (innerGraph != null) {
			innerGraph.switchCoordinates();
		}
	}
	
	public double getHeight() {
		return height;
	}
	public void setHeight(double height) {
		this.height = height;
	}
	public double getWidth() {
		return width;
	}
	public void setWidth(double width) {
		this.width = width;
	}

	public void addInPort(LPort port) {
		// contains uses equals, so ports that are equal are kept once.
		if (!this.inPorts.contains(port)) {
			this.inPorts.add(port);
		}
	}

	public void addOutPort(LPort port) {
		if (!this.outPorts.contains(port)) {
			this.outPorts.add(port);
		}
	}
	
	public List<LPort> getInPorts() {
		// Builds a new list on each call, so callers can change it without touching the node; the
		// stream methods below read the live list.
		return inPorts.stream().collect(Collectors.toList());
	}
	
	public List<LPort> getOutPorts() {
		return outPorts.stream().collect(Collectors.toList());
	}
	
	public Stream<LPort> streamInPorts() {
		return inPorts.stream();
	}

	public Stream<LPort> streamOutPorts() {
		return outPorts.stream();
	}

	/**
	 * Drops all out-ports by starting a new empty list.
	 */
	public void resetOutPorts() {
		this.outPorts = new LinkedList<>();
	}

	public void resetInPorts() {
		this.inPorts = new LinkedList<>();
	}
	
	public static class InnerLGraph extends LGraph {
		private LNode parent;
		private double labelShiftX = 0;
		private double labelShfitY = 0;
		/**
		 * Connector ports made by addPort, kept in creation order; the getters below return
		 * copies.
		 */
		private List<LPort.DummyPort> startPorts;
		private List<LPort.DummyPort> endPorts;
		
		public InnerLGraph(LNode parent, Object object) {
			super(object);
			this.parent = parent;
			startPorts = new ArrayList<>(2);
			endPorts = new ArrayList<>(2);
		}
		
		public LNode getParent() {
			return parent;
		}
		
		public double getLabelShiftX() {
			return labelShiftX;
		}
		public void setLabelShiftX(double labelShift) {
			this.labelShiftX = labelShift;
		}
		public double getLabelShiftY() {
			return labelShfitY;
		}
		public void setLabelShiftY(double labelShfitY) {
			this.labelShfitY = labelShfitY;
		}
		
		public LNode addStartPort(LPort port, LPort parentPort, Object data) {
			return addPort(port, parentPort, true, data);
		}
		
		public LNode addEndPort(LPort port, LPort parentPort, Object data) {
			return addPort(port, parentPort, false, data);
		}
		
		/**
		 * Builds a connector: a new LNode holding port as its data, and a DummyPort on it linked
		 * to port and parentPort. A start gets an LEdge from the dummy to port, and an end gets
		 * one from port to the dummy; the edge carries data. The new dummy node is returned.
		 */
		protected LNode addPort(LPort port, LPort parentPort, boolean start,
				Object data) {
			LNode dummyNode = new LNode(port);
			
			LPort.DummyPort dummyPort = new LPort.DummyPort(dummyNode, port, parentPort);
			
			LGraph.LEdge dummyEdge;
			if (start) {
				startPorts.add(dummyPort);
				dummyNode.addOutPort(dummyPort);
				dummyEdge = new LGraph.LEdge(dummyPort, port);
			} else {
				endPorts.add(dummyPort);
				dummyNode.addInPort(dummyPort);
				dummyEdge = new LGraph.LEdge(port, dummyPort);
			}
			dummyEdge.setData(data);
			// Only the edge is added here; the dummy node is not added by a separate call.
			this.addEdge(dummyEdge);
			return dummyNode;
		}
		
		@Override
		public Stream<LNode> streamNodes() {
			// When the parent is among this graph's nodes, leaving it out keeps shifting, scaling
			// and axis swaps from calling back into the parent, which would pass them to this
			// graph again.
			return super.streamNodes().filter(n -> n != parent);
		}
		
		public List<LPort.DummyPort> getStartPorts() {
			List<LPort.DummyPort> l = new ArrayList<>(2);
			l.addAll(this.startPorts);
			return l; 
		}
		
		public List<LPort.DummyPort> getEndPorts() {
			List<LPort.DummyPort> l = new ArrayList<>(2);
			l.addAll(this.endPorts);
			return l;
		}
		
		/**
		 * The parent of each start DummyPort, that is, the dummy node addPort created for it, in
		 * the order the ports were added.
		 */
		public List<LNode> getStartNodes() {
			List<LNode> nodes = new ArrayList<>(2);
			for (LPort.DummyPort p : this.startPorts) {
				nodes.add(p.getParent());
			}
			return nodes;
		}
		
		public List<LNode> getEndNodes() {
			List<LNode> nodes = new ArrayList<>(2);
			for (LPort.DummyPort p : this.endPorts) {
				nodes.add(p.getParent());
			}
			return nodes;
		}
		
		/**
		 * Collects the edges of each start dummy node through getEdges(n), while end edges use
		 * getEdgesEndingAt, following the direction addPort gave them.
		 */
		public List<LEdge> getStartEdges() {
			List<LGraph.LEdge> edges = new LinkedList<>();
			for (LNode n : getStartNodes()) {
				edges.addAll(getEdges(n));
			}
			return edges;
		}
		
		public List<LEdge> getEndEdges() {
			List<LGraph.LEdge> edges = new LinkedList<>();
			for (LNode n : getEndNodes()) {
				edges.addAll(getEdgesEndingAt(n));
			}
			return edges;
		}
	}
}
