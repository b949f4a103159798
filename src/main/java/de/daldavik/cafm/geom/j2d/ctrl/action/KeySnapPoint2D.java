/*
 * Snaps a coordinate to the nearest key point of the given nodes. snapPoint gathers candidates by
 * walking each node recursively through collectKeyPoints, which reduces shapes, SVG outlines,
 * groups and linked groups to path segments. Each line, quadratic or cubic segment contributes its
 * two end points plus the points at parameters i/divide in between. The divide count starts at 2
 * and is edited live through the text field of the lazily built option pane, so the next snap uses
 * the new value.
 */
package de.daldavik.cafm.geom.j2d.ctrl.action;

import de.daldavik.cafm.geom.j2d.model.J2DGroup;
import de.daldavik.cafm.geom.j2d.model.J2DLink;
import de.daldavik.cafm.geom.j2d.model.J2DNode;
import de.daldavik.cafm.geom.j2d.model.J2DSVGNode;
import de.daldavik.cafm.geom.j2d.model.J2DShape;
import de.daldavik.cafm.geom.j2d.util.J2DUtil;
import de.daldavik.cafm.math.Convert2D3d;
import de.daldavik.core.ui.layout.RiverLayout;
import de.daldavik.core.ui.pane.ribbon.RibbonUtil;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.vecmath.Point3d;

public class KeySnapPoint2D extends AbstractSnapPoint2D {

	private JPanel optionPane;

	/**
	 * Number of parts each segment is split into: 2 adds the midpoint, while 0 or 1 add only the
	 * end points.
	 */
	private int divide;

	public KeySnapPoint2D() {
		super(RibbonUtil.createIcon("keysnap.svg", RibbonUtil.IconSize.TINY),
				RESOURCE.getString("KeySnapPoint.ToolTip"));
		optionPane = null;
		divide = 2;
	}

	@Override
	public Point3d snapPoint(Point3d coordinate, int modifier, boolean dynamic, J2DNode... nodes) {
		// Candidates are rebuilt on every call, so model edits and divide changes take effect at
		// once.
		Collection<Point3d>lst = new ArrayList<>();
		for (J2DNode n : nodes) {
			collectKeyPoints(n, lst);
		}
		// Stays null when nothing was collected, for example with no nodes or only unsupported
		// node types, and null is then returned.
		Point3d point = null;
		double minDistance = Double.MAX_VALUE;
		for (Point3d p : lst) {
			double d = p.distance(coordinate);
			// Strict < keeps the first of several equally distant points.
			if (d < minDistance) {
				minDistance = d;
				point = p;
			}
		}
		return point;
	}
	
 	private void collectKeyPoints(J2DNode node, Collection<Point3d> lst) {
		if (node instanceof J2DShape) {
			calculateKeyPoints((J2DShape)node, lst);
		} 
		else if (node instanceof J2DLink) {
			J2DLink lnk = (J2DLink)node;
			// The shared group is walked only between the link's preProcessing and postProcessing
			// calls, and that pairing has to stay around the recursion.
			lnk.preProcessing();
			collectKeyPoints(lnk.getSharedGroup(), lst);
			lnk.postProcessing();		
		}
		else if (node instanceof J2DGroup) {
			J2DGroup g = (J2DGroup)node;
			for (J2DNode n : g) {
				collectKeyPoints(n, lst);
			}
		}
		else if (node instanceof J2DSVGNode) {
			J2DSVGNode svgNode = (J2DSVGNode)node;
			calculateKeyPoints(svgNode.getOutline(), lst);
		}
		else {
			// An unsupported node type adds no points and only prints a message, so the other
			// nodes are still used.
			System.err.println(this.getClass().getName() +
					": SnapPoint for " + node.getClass().getName() + " not yet implemented.");
		}
	}

	private void calculateKeyPoints(J2DShape node, Collection<Point3d>lst) {
		// Each sub-shape is mapped through the node's transform first, so its points come out
		// transformed, whereas SVG outlines are used as getOutline returns them.
		AffineTransform at = node.getAffineTransform();
		for (Shape s : node.getIterable()) {
			calculateKeyPoints(at.createTransformedShape(s), lst);
		}
	}
	
	private void calculateKeyPoints(Shape shape, Collection<Point3d> lst) {
		// A null transform yields raw path coordinates and keeps curves as curve segments, which
		// is why the quad and cubic cases exist.
		PathIterator pi = shape.getPathIterator(null);
		Point2D firstPnt = new Point2D.Double();
		Point2D pnt = new Point2D.Double();
		while(!pi.isDone()){
			Line2D testLine = null;
			CubicCurve2D cubicCurve = null;
			QuadCurve2D quadCurve = null;
			// coords holds up to three points: one for move and line, control and end for quad,
			// two controls and end for cubic.
			double[] coords = new double[6];
			int type = pi.currentSegment(coords);
			switch (type) {
			case PathIterator.SEG_MOVETO:
				// firstPnt keeps the subpath start so that SEG_CLOSE can add the closing edge back
				// to it.
				firstPnt.setLocation(coords[0], coords[1]);
				pnt.setLocation(coords[0], coords[1]);
				break;
			case PathIterator.SEG_LINETO:
				testLine = new Line2D.Double(pnt.getX(), pnt.getY(),
						coords[0], coords[1]);				
				pnt.setLocation(coords[0], coords[1]);
				break;
			case PathIterator.SEG_QUADTO:
				quadCurve = new QuadCurve2D.Double(pnt.getX(), pnt.getY(),
						coords[0], coords[1], coords[2], coords[3]);
				pnt.setLocation(coords[2], coords[3]);
				break;
			case PathIterator.SEG_CUBICTO:
				cubicCurve = new CubicCurve2D.Double(pnt.getX(), pnt.getY(),
						coords[0], coords[1],coords[2], coords[3], coords[4], coords[5]);
				pnt.setLocation(coords[4], coords[5]);
				break;
			case PathIterator.SEG_CLOSE:
				testLine = new Line2D.Double(pnt.getX(), pnt.getY(), 
						firstPnt.getX(), firstPnt.getY());
				break;
			}
			if (testLine != null) {
				divide(testLine, lst);
			}
			else if (quadCurve != null) {
				subdivide(quadCurve, lst);
			}
			else if (cubicCurve != null) {
				divide(cubicCurve, lst);
			}
			pi.next();	
		}
	}
	
	private void divide(Line2D line, Collection<Point3d>lst) {
		lst.add(Convert2D3d.getPoint3d(line.getP1()));
		lst.add(Convert2D3d.getPoint3d(line.getP2()));
		Line2D left = new Line2D.Double();
		// Example: divide = 4 adds points at t = 0.25, 0.5 and 0.75, each taken as the end point
		// of left, so a segment yields five points in all.
		for (int i = 1 ; i < divide; i++) {
			J2DUtil.subdivide(line, i * 1./divide, left, null);
			lst.add(Convert2D3d.getPoint3d(left.getP2()));
		}
	}

	private void subdivide(QuadCurve2D curve, Collection<Point3d>lst) {
		lst.add(Convert2D3d.getPoint3d(curve.getP1()));
		lst.add(Convert2D3d.getPoint3d(curve.getP2()));
		QuadCurve2D left = new QuadCurve2D.Double();
		for (int i = 1 ; i < divide; i++) {
			J2DUtil.subdivide(curve, i * 1./divide, left, null);
			lst.add(Convert2D3d.getPoint3d(left.getP2()));
		}
	}
	
	private void divide(CubicCurve2D curve, Collection<Point3d>lst) {
		lst.add(Convert2D3d.getPoint3d(curve.getP1()));
		lst.add(Convert2D3d.getPoint3d(curve.getP2()));
		CubicCurve2D left = new CubicCurve2D.Double();
		for (int i = 1 ; i < divide; i++) {
			J2DUtil.subdivide(curve, i * 1./divide, left, null);
			lst.add(Convert2D3d.getPoint3d(left.getP2()));
		}
	}
	
	@Override
	public JComponent getOptionPane() {
		// Built once and reused; the text field shows the divide value at the time of the first
		// call.
		if (optionPane==null) {
			optionPane = new JPanel(new RiverLayout());
			JTextField tf = new JTextField("" + divide, 5);
			optionPane.add("hfill", tf);
			tf.getDocument().addDocumentListener(new DocumentListener() {

				@Override public void removeUpdate(DocumentEvent e) {update(e);}
				@Override public void insertUpdate(DocumentEvent e) {update(e);}
				@Override public void changedUpdate(DocumentEvent e) {update(e);}
				
				// takes the number of segment divisions from the text field; invalid input is ignored
				private void update(DocumentEvent e) {
					try {
						String txt = e.getDocument().getText(0, e.getDocument().getLength());
						// Math.abs turns "-3" into 3; empty or non-numeric text throws and leaves
						// the previous value in place.
						divide = Math.abs(Integer.valueOf(txt)); 
					}
					catch (NumberFormatException | BadLocationException e1) {
					}
				}
			});
		}
		return optionPane;
	}
}
