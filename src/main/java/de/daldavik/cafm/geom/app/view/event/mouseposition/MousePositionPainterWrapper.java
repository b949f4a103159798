/*
 * Paints a box in the view foreground that shows the mouse position as two values. It works on the
 * J2D foreground canvas and, through an inner listener, on the Oda GLJPanel canvas. It pulls
 * position, out-of-view state and unit from suppliers at paint time and remembers the painted
 * rectangle for the popup menu hit test.
 */
package de.daldavik.cafm.geom.app.view.event.mouseposition;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.app.view.event.handler.res.ViewEventResourceUtil;
import de.daldavik.cafm.geom.app.view.painter.AbstractCanvasPaint2DListenerWrapper;
import de.daldavik.cafm.geom.j2d.util.J2DUtil;
import de.daldavik.cafm.geom.j2d.view.painter.J2DCanvasType;
import de.daldavik.cafm.geom.oda.opengGL.ui.OdaCanvasType;
import de.daldavik.cafm.geom.scene.view.painter.AbstractCanvasPaintListener;
import de.daldavik.cafm.geom.scene.view.painter.CanvasPaintListener;
import de.daldavik.cafm.physics.units.Metric;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Optional;
import java.util.function.Supplier;

import javax.swing.JComponent;
import javax.vecmath.Point3d;

class MousePositionPainterWrapper extends AbstractCanvasPaint2DListenerWrapper {
    
    private final Supplier<Point3d> modelPoint3dSupplier;
    private final Supplier<Boolean> mouseIsOutSupplier;
    private final Supplier<Metric> metricSupplier;
    
    /**
     * Formats with the default locale's number format, so the decimal separator follows that
     * locale.
     */
    private final DecimalFormat decimalFormat = (DecimalFormat)NumberFormat.getInstance();
    
    /**
     * Starts far off-screen with zero size, so the popup hit test cannot match before the first
     * paint.
     */
    private Rectangle2D rectangle2D = new Rectangle2D.Double(Integer.MAX_VALUE, Integer.MAX_VALUE, 0, 0);
    
    MousePositionPainterWrapper(Supplier<Point3d> modelPoint3dSupplier, Supplier<Boolean> mouseIsOutSupplier, Supplier<Metric> metricSupplier) {
        super(J2DCanvasType.VIEW_FOREGROUND);
        this.modelPoint3dSupplier = modelPoint3dSupplier;
        this.mouseIsOutSupplier = mouseIsOutSupplier;
        this.metricSupplier = metricSupplier;
        // Without grouping, 12345.6 prints as 12345.6 rather than with a thousands separator.
        decimalFormat.setGroupingUsed(false);
    }
    
    @Override
    protected void paintOnCanvas2D(JSceneViewPanel<?,?> jSceneViewPanel, J2DCanvasType j2DCanvasType, Graphics2D graphics2D) {
        paintViewForeground(jSceneViewPanel, graphics2D);
    }

    @Override
    protected CanvasPaintListener<OdaCanvasType> createOdaCanvasPaintListener() {
        // The Oda path draws through the same paintViewForeground as the J2D path, so both canvas
        // kinds show identical output.
        return new AbstractCanvasPaintListener<OdaCanvasType>(new OdaCanvasType[] {OdaCanvasType.GLJPanel}) {
            @Override
            public void paint2D(JSceneViewPanel<?, ?> jSceneViewPanel, OdaCanvasType canvasType, Graphics2D graphics2D) {
                MousePositionPainterWrapper.this.paintViewForeground(jSceneViewPanel, graphics2D);
            }
        };
    }

    private void paintViewForeground(JSceneViewPanel<?, ?> jSceneViewPanel, Graphics2D graphics2D) {
        
        Point3d point3d = new Point3d(Integer.MAX_VALUE, Integer.MAX_VALUE, 0);
        
        graphics2D.setStroke(new BasicStroke());
        
        JComponent jComponent = (JComponent) jSceneViewPanel.getCanvas();
        try {
            // The returned rectangle is kept for the popup menu's containment test.
            rectangle2D = J2DUtil.paintBox(graphics2D, jComponent, point3d, 100, 
                    ViewEventResourceUtil.getString("7f3cb3f7-1eaa-49e7-97c9-48fd7bb892dd"), 
                    new String []{ViewEventResourceUtil.getString("2d6f3abf-dac7-4eee-a23b-b56fec2c990d"), ViewEventResourceUtil.getString("2583a82d-f373-4db7-9c4c-4fd218d955ca")}, 
                    getMousePositionText(jSceneViewPanel),
                    new Color[] {Color.RED, Color.GREEN});
        } catch (RuntimeException runtimeException){
            // ignore
        }
    }
    
    Rectangle2D getRectangle2D() {
        return rectangle2D; 
    }
    
    private String [] getMousePositionText(JSceneViewPanel<?, ?> jSceneViewPanel) {
        
        // Both values become dashes while the pointer is outside.
        if (mouseIsOutSupplier.get()) {
            return new String []{"---", "---"};
        } 
        
        // The model point is converted to world millimeters first; every unit conversion below
        // starts from millimeters.
        Point3d point3dMM = jSceneViewPanel.cnvWorldToMillimeter(this.modelPoint3dSupplier.get());
        
        // With a unit, each value is converted from millimeters and suffixed with the unit prefix
        // plus "m", for example "cm" for a prefix of "c". With a null unit, the plain millimeter
        // numbers are shown without a suffix.
        return Optional.ofNullable(metricSupplier.get())
                .map(metric->new String [] {decimalFormat.format(Metric.MILLI.convertTo(point3dMM.getX(), metric)) + metric.getPrefix() + "m", 
                                            decimalFormat.format(Metric.MILLI.convertTo(point3dMM.getY(), metric)) + metric.getPrefix() + "m",})
               
                .orElseGet(() -> new String []{decimalFormat.format(point3dMM.getX()),
                                               decimalFormat.format(point3dMM.getY())});
    }
}
