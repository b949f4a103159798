package de.daldavik.cafm.geom.app.view.monitor.tools.measureup;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.app.view.painter.AbstractCanvasPaint2DListenerWrapper;
import de.daldavik.cafm.geom.j2d.util.J2DUtil;
import de.daldavik.cafm.geom.j2d.view.painter.J2DCanvasType;
import de.daldavik.cafm.geom.oda.opengGL.ui.OdaCanvasType;
import de.daldavik.cafm.geom.scene.view.SceneView;
import de.daldavik.cafm.geom.scene.view.SceneViewDimension;
import de.daldavik.cafm.geom.scene.view.painter.AbstractCanvasPaintListener;
import de.daldavik.cafm.geom.scene.view.painter.CanvasPaintListener;
import de.daldavik.cafm.math.Math2D;
import de.daldavik.cafm.physics.units.Metric;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.vecmath.Point3d;

/**
 *
 * This class is responsible to paint the measured line and its length in various scene view panels.
 */
public class MeasureUpCanvasPainterWrapper extends AbstractCanvasPaint2DListenerWrapper {

    private static final int MAXIMUM_FRACTION_DIGITS = 4;

    /**
     * Each scene view keeps its own point list; currentPoints is just the list looked up last.
     */
    private final Map<SceneView<?, ?>, List<Point3d>> pointsMap = new HashMap<>(2);

    private List<Point3d> currentPoints = null;

    /**
     * A single dynamic point is shared by all scene views.
     */
    private Point3d dynamicPoint = null;

    private Metric metric = Metric.BASE;

    private Color color = Color.LIGHT_GRAY;

    /**
     * Receives the formatted distance text.
     */
    private final Consumer<String> distanceTextConsumer;

    private final DecimalFormat decimalFormat;

    /**
     * Creates a MeasureUpCanvasPainterWrapper object with a default metric BASE.
     * @param distanceConsumer  Receives the formatted distance text.
     */
    public MeasureUpCanvasPainterWrapper(Consumer<String> distanceConsumer){
        super(J2DCanvasType.MODEL_FOREGROUND,J2DCanvasType.VIEW_FOREGROUND);
        this.distanceTextConsumer = distanceConsumer;
        // The cast relies on the default-locale NumberFormat being a DecimalFormat; this instance
        // keeps the locale's decimal separator.
        this.decimalFormat = (DecimalFormat) NumberFormat.getInstance();
        decimalFormat.setMaximumFractionDigits(MAXIMUM_FRACTION_DIGITS);
        // No grouping and at most four fraction digits: 1234.56789 formats as 1234.5679.
        decimalFormat.setGroupingUsed(false);
    }

    /**
     * Clears all previously defined points.
     */
    public void clear() {
        pointsMap.clear();
        currentPoints = null;
    	dynamicPoint = null;
    }

    /**
     * Returns the list of measured points for the given scene view.
     * An empty list is created and registered if none exists yet.
     * @param jSceneGraphView Scene view panel holder.
     * @return List with the positions of the line points or an empty list.
     */
    public List<Point3d> getCurrentPoints(SceneView<?, ?> jSceneGraphView) {
    	// A lookup also registers an empty list, so calling this for any view adds a map entry.
    	currentPoints = pointsMap.get(jSceneGraphView);
    	if (currentPoints == null) {
    		currentPoints = new ArrayList<>(2);
    	    pointsMap.put(jSceneGraphView, currentPoints);
    	}
        return currentPoints;
    }

    /**
     * Sets the dynamic end point that is appended to the measured line.
     */
    public void setDynamicPoint(Point3d dynamicPoint){
        this.dynamicPoint = dynamicPoint;
    }

    /**
     * Get the currently implemented metric.
     * @return metric Currently used metric unit.
     */
    public Metric getMetric() {
        return metric;
    }

    /**
     * Set a metric for the measurement unit.
     * @param metric Metric to be set
     */
    public void setMetric(Metric metric) {
        this.metric = metric;
    }

    /**
     * Currently used mark color.
     * @return Color Mark color for the measurement.
     */
    public Color getColor() {
        return color;
    }

    /**
     * Sets the mark color for the measurement.
     * @param color Color to be set
     */
    public void setColor(Color color) {
        this.color = color;
    }

    @Override
    protected void paintOnCanvas2D(JSceneViewPanel<?, ?> jSceneViewPanel, J2DCanvasType j2DCanvasType, Graphics2D g2d) {
        if (j2DCanvasType == J2DCanvasType.MODEL_FOREGROUND) {
            paintModelForeground(jSceneViewPanel,  g2d);
        } else 
        if (j2DCanvasType == J2DCanvasType.VIEW_FOREGROUND) {
            paintViewForeground(jSceneViewPanel,  g2d);
        }
    }

    /**
     * Creates a string with the accumulated length of all specific line points.
     * @param sceneView associated scene view.
     * @return Formatted length.
     */
    public String getFormattedLengthAsString(SceneView<?,?> sceneView){
        double length = 0;
        for (int i = 1; i < getCurrentPoints(sceneView).size(); i++){
            length += getDistance(sceneView.getSceneViewDimension(), getCurrentPoints(sceneView).get(i -1), getCurrentPoints(sceneView).get(i));
        }
        // Zero stays zero; otherwise the world length is taken as an x offset, converted to
        // millimeters, then to the current metric.
        if (length > 0) {
            length = Metric.MILLI.convertTo(sceneView.cnvWorldToMillimeter(new Point3d(length, 0, 0)).x, metric);
        }

        return getFormattedDecimalFormat().format(length);
    }

    /**
     * Creates a new formatted format with a "dot" decimal separator.
     * @return Decimal format with a "dot" decimal separator.
     */
    private DecimalFormat getFormattedDecimalFormat(){
        // The symbols object is a copy, so forcing '.' here leaves the shared decimalFormat
        // untouched; the result does not depend on the locale separator.
        final String pattern = decimalFormat.toPattern();
        final DecimalFormatSymbols decimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();
        decimalFormatSymbols.setDecimalSeparator('.');
        return new DecimalFormat(pattern, decimalFormatSymbols);
    }


    @Override
    protected CanvasPaintListener<OdaCanvasType> createOdaCanvasPaintListener() {
        return new AbstractCanvasPaintListener<OdaCanvasType>(OdaCanvasType.GLJPanel) {
            @Override
            public void paint2D(JSceneViewPanel<?, ?> jSceneViewPanel, OdaCanvasType canvasType, Graphics2D graphics2D) {
                // The GL panel has no separate canvas types, so both layers are painted in one
                // pass, model first.
                paintModelForeground(jSceneViewPanel, graphics2D);
                paintViewForeground(jSceneViewPanel, graphics2D);
            }
        };
    }


    private void paintModelForeground(SceneView<?, ?> sceneView, Graphics2D g) {
        // An empty list draws nothing, even if a dynamic point is set.
        if (getCurrentPoints(sceneView).size() > 0) {
	        GeneralPath gp = new GeneralPath();
	        Point2D screenPoint2D = modelToScreen(sceneView, getCurrentPoints(sceneView).get(0));
            gp.moveTo(screenPoint2D.getX(), screenPoint2D.getY());
	        for (int i = 1; i < getCurrentPoints(sceneView).size(); i++) {
                screenPoint2D = modelToScreen(sceneView, getCurrentPoints(sceneView).get(i));
                gp.lineTo(screenPoint2D.getX(), screenPoint2D.getY());
	        }
	        if (dynamicPoint != null) {
	            screenPoint2D = modelToScreen(sceneView, dynamicPoint);
                gp.lineTo(screenPoint2D.getX(), screenPoint2D.getY());
	        }
	        // The previous paint is restored so later painters keep their own color.
	        Paint oc = g.getPaint();
	        g.setColor(color); 
	        g.draw(gp);
	        g.setPaint(oc);
        }
    }

    private void paintViewForeground(SceneView<?, ?> sceneView, Graphics2D g) {
        Dimension dim = ((JComponent)sceneView.getCanvas()).getSize();
        String text = getDistanceAsFormatedString(sceneView);
        if (text.length() > 0) {
	        try {
	            int w = J2DUtil.stringWidth(text, g.getFont(), g);
	            int h = J2DUtil.stringHeight(text, g.getFont(), g);
	
	            Paint oc = g.getPaint();
	            g.setColor(color); 
	            // The text is centered horizontally and kept its height plus 10 px above the
	            // bottom edge.
	            g.drawString(text, (dim.width-w)/2, dim.height-h-10);
	            g.setPaint(oc); 
	        } catch (RuntimeException ex) {
	            Logger.getLogger(MeasureUpCanvasPainterWrapper.class.getName()).log(Level.WARNING, ex.getLocalizedMessage(), ex);
	        }
        }
    }

    private Point2D modelToScreen(SceneView<?, ?> sceneView, Point3d modelCoordinates){
        // Only three-dimensional views project the point; otherwise model x and y are used
        // unchanged and z is dropped.
        if (sceneView.getSceneViewDimension() == SceneViewDimension.ThreeDimensional) {
            return sceneView.cnvWorldToView(modelCoordinates);
        }
        return new Point2D.Double(modelCoordinates.getX(), modelCoordinates.getY());
    }

    private String getDistanceAsFormatedString(SceneView<?, ?> sceneView) {
    	String text = "";
        double length = 0;
        double dynamicLength = 0;

        for (int i = 1; i < getCurrentPoints(sceneView).size(); i++){
            length += getDistance(sceneView.getSceneViewDimension(), getCurrentPoints(sceneView).get(i -1), getCurrentPoints(sceneView).get(i));
        }
        // The dynamic length adds the segment from the last point to the dynamic point, e.g. a
        // fixed 3.0 plus 1.5 gives "3 / 4.5" with units.
        if (dynamicPoint != null && getCurrentPoints(sceneView).size() > 0) {
        	dynamicLength = length + getDistance(sceneView.getSceneViewDimension(), getCurrentPoints(sceneView).get(getCurrentPoints(sceneView).size() -1), dynamicPoint);
        }

        if (length > 0) {
            text = getMeasurementLog(sceneView, length);
        }
        if (dynamicLength > 0) {
            if (text.length() > 0){
        	    text += " / ";
            }
            text += getMeasurementLog(sceneView, dynamicLength);
        }

        // The consumer is called only for nonempty text, and again on every repaint.
        if (text.length() > 0){
            distanceTextConsumer.accept(text);
        }
        return text;
    }

    private String getMeasurementLog(SceneView<?, ?> sceneView, double length){
        // The unit label is the metric's prefix followed by "m".
        return String.format("%s %s", formatMilliToMetric(sceneView, length), metric.getPrefix() + "m");
    }

    public double getDistance(SceneViewDimension sceneViewDimension, Point3d p1,  Point3d p2) {
        // Two-dimensional views measure with Math2D.length; all others use the full 3D distance.
        if (sceneViewDimension == SceneViewDimension.TwoDimensional){
            return Math2D.length(p1, p2);
        }
        return p1.distance(p2);
    }

    public String formatMilliToMetric(SceneView<?, ?> sceneView, double value) {
        // Uses the locale separator, unlike getFormattedLengthAsString.
        return decimalFormat.format(Metric.MILLI.convertTo(sceneView.cnvWorldToMillimeter(new Point3d(value, 0, 0)).x, metric));
    }

}
