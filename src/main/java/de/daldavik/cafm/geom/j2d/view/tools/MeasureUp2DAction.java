/*
 * Mouse-driven length measurement: each accepted point is added to a polyline, and each mouse move
 * stores a rubber-band point and repaints. While painting, createLine draws the polyline plus the
 * segment to the cursor and publishes the last-segment and total lengths as a message on the
 * owning MeasureUp2D. reset drops the points, deselects the toggle and starts a timer that clears
 * that message after five seconds unless a new measurement cancels it. The timer field is shared
 * between the paint path, the reset path and the timer thread, and each access that changes it is
 * guarded by a lock on Timer.class.
 */
package de.daldavik.cafm.geom.j2d.view.tools;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.j2d.ctrl.action.J2DAbstractAction;
import de.daldavik.cafm.geom.j2d.model.J2DAttributes;
import de.daldavik.cafm.geom.j2d.model.J2DNode;
import de.daldavik.cafm.geom.j2d.model.J2DShape;
import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.cafm.geom.j2d.view.painter.J2DCanvasType;
import de.daldavik.cafm.geom.scene.view.painter.AbstractCanvasPaintListener;
import de.daldavik.cafm.geom.scene.view.painter.PaintListener;
import de.daldavik.core.util.FileUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;

import javax.vecmath.Point3d;

/**
 * <p>
 * mouse oriented length measurement action.
 * </p>
 * 
 *
 */
class MeasureUp2DAction extends J2DAbstractAction {

    private static final String BASE_NAME = FileUtil.getPackagePath( MeasureUp2DAction.class.getName() ) + "/tools";
    private static final ResourceBundle RESOURCE = ResourceBundle.getBundle( BASE_NAME );

    private final MeasureUp2D measureUp2D;
    
    private final DecimalFormat decimalFormat = new DecimalFormat();
    /**
     * Null until the first accept call and set back to null by reset.
     */
    private List<Point3d> coordinates = null;
    /**
     * Last cursor position from dynamic; it is not cleared by reset.
     */
    private Point3d dynamicPoint3d = null;
    /**
     * Volatile because DeleteTimerTask reads and clears it on the timer thread.
     */
    private volatile Timer timer;

    /**
     * Clears the message once the delay has passed, but only if its own timer is still the current
     * one.
     */
    private class DeleteTimerTask extends TimerTask {
        private final Timer ownTimer;

        DeleteTimerTask(Timer ownTimer) {
            this.ownTimer = ownTimer;
        }

        public void run() {
            ownTimer.cancel();
            synchronized (Timer.class) {
                // A newer reset or cancelTimer has replaced or cleared the field, so this stale
                // task must leave the message alone.
                if (timer != ownTimer) {
                    return;
                }
                timer = null;
                // Nulling the message stops MeasureUp2D.paint2D from drawing it on the next
                // repaint.
                measureUp2D.setMeasureUpMessage( null );
            }
            getView().revalidateRepaint();
        }
    }

    MeasureUp2DAction(J2DView j2DView, MeasureUp2D measureUp2D) {
        super( j2DView, null );
        this.measureUp2D = Objects.requireNonNull( measureUp2D );
    }

    @Override
    public boolean accept(Point3d coordinate, int modifier, J2DNode... nodes) {
        // record the points
        if (coordinates == null) {
            // Lazily created, so after a reset the next click starts a new polyline.
            coordinates = new ArrayList<Point3d>( 2 );
        }
        coordinates.add( coordinate );
        return false;
    }

    @Override
    public void dynamic(Point3d coordinate, int modifier, J2DNode... nodes) {
        dynamicPoint3d = coordinate;
        // repaint if a point is rubber band
        this.getView().revalidateRepaint();
    }

    @Override
    public void reset() {
        // reset the coordinate list
        if (coordinates != null) {
            coordinates.clear();
        }
        coordinates = null;
        
        // Turns the owning toggle off so the ribbon button reflects that measuring ended.
        measureUp2D.setSelected( false );
        
        // Any earlier clear timer is cancelled first, so only the timer created here can clear the
        // message.
        cancelTimer();
        synchronized (Timer.class) {
            timer = new Timer();
            // The delay is in milliseconds, so the message disappears five seconds after reset.
            timer.schedule( new DeleteTimerTask( timer ), 5000 );
        }
        this.getView().revalidateRepaint();
    }
    
    private J2DShape createLine(boolean dynCoord){
        J2DShape shape = null;

        // With no recorded point there is nothing to draw, so null is returned and the painter
        // skips drawing.
        if (coordinates != null && coordinates.size() > 0) {
            boolean begin = true;
            GeneralPath generalPath = new GeneralPath();
            for (Point3d point3d : coordinates) {
                if (begin) {
                    begin = false;
                    generalPath.moveTo( point3d.getX(), point3d.getY() );
                } else {
                    generalPath.lineTo( point3d.getX(), point3d.getY() );
                }
            }
            
            // The rubber-band segment from the last recorded point to the cursor is added only
            // when the caller asks for it.
            if (dynamicPoint3d != null && dynCoord) {
                generalPath.lineTo( dynamicPoint3d.getX(), dynamicPoint3d.getY() );
            }
            
            shape = new J2DShape( generalPath );
            shape.setAttributes( new J2DAttributes( Color.WHITE ) );
            
            if (dynamicPoint3d != null && dynCoord) {
                // last is the rubber-band length; total sums only the recorded segments, e.g.
                // points (0,0),(300000,0) with cursor (300000,400000) give last 400000 and total
                // 300000.
                double last = coordinates.get( coordinates.size() - 1 ).distance( dynamicPoint3d );
                double total = 0;
                Point3d startPoint3d = coordinates.get( 0 );
                for (int i = 1; i < coordinates.size(); ++i) {
                    Point3d point3d = coordinates.get( i );
                    total += point3d.distance( startPoint3d );
                    startPoint3d = point3d;
                }
                // Both lengths are divided by this before formatting, so the example above shows
                // 4m / 3m, using the default locale pattern of DecimalFormat.
                double resolution = 100000;
                measureUp2D.setMeasureUpMessage( RESOURCE.getString("36ed80df-9520-44a2-8ccd-5a193a8edd27") + decimalFormat.format( last / resolution ) + "m / " + decimalFormat.format( total / resolution ) + "m" );
                // A live measurement cancels the pending clear so the message stays while the user
                // keeps measuring.
                cancelTimer();
            }
        }
        return shape;
    }

    /**
     * Cancels and forgets the current timer under the shared lock; with no timer set this does
     * nothing.
     */
    void cancelTimer() {
        synchronized (Timer.class) {
            Timer current = timer;
            if (Objects.nonNull( current )) {
                current.cancel();
                timer = null;
            }
        }
    }

    @Override
    public PaintListener<J2DCanvasType> getPaint2DListener() {
        // A new listener is built on each call; it paints on MODEL_FOREGROUND, so the line is
        // drawn in model coordinates.
        return new AbstractCanvasPaintListener<J2DCanvasType>( J2DCanvasType.MODEL_FOREGROUND ) {

            @Override
            public void paint2D(JSceneViewPanel<?, ?> jSceneGraphViewPanel, J2DCanvasType j2DCanvasType,
                    Graphics2D graphics2D) {
                super.paint2D( jSceneGraphViewPanel, j2DCanvasType, graphics2D );
                
                Optional.ofNullable( createLine( true ) ) //
                        .ifPresent( shape -> shape.paint( graphics2D ) );
            }
        };
    }
}
