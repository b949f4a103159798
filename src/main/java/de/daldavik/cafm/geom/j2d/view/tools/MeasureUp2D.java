/*
 * Ribbon toggle that switches the mouse-driven length measurement on and off and paints the
 * current measurement text along the bottom of the view. Selecting it creates the
 * MeasureUp2DAction on first use, cancels any pending message-clear timer and starts the action's
 * controller. Deselecting it stops the controller and resets the action. The action reports its
 * text back through setMeasureUpMessage, and paint2D draws that text on the VIEW_FOREGROUND canvas
 * for as long as it is non-null.
 */
package de.daldavik.cafm.geom.j2d.view.tools;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.j2d.ctrl.action.J2DActionController;
import de.daldavik.cafm.geom.j2d.ctrl.action.J2DActionFactory;
import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.cafm.geom.j2d.view.painter.J2DCanvasType;
import de.daldavik.cafm.geom.scene.view.painter.CanvasPaintListener;
import de.daldavik.core.ui.ribbon.RibbonAction;
import de.daldavik.core.util.FileUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.ItemEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;
import java.util.ResourceBundle;

/**
 * <p>
 * Measurement tool for measuring lengths.
 * </p>
 *
 */
class MeasureUp2D extends RibbonAction implements CanvasPaintListener<J2DCanvasType> {
    private static final long serialVersionUID = -6926195653124968096L;

    private static final String BASE_NAME = FileUtil.getPackagePath( MeasureUp2D.class.getName() ) + "/tools";
    private static final ResourceBundle RESOURCE = ResourceBundle.getBundle( BASE_NAME );
    
    private final J2DView j2DView;
    private String measureUpMessage;
    private MeasureUp2DAction measureUpAction;
    
    MeasureUp2D(J2DView j2DView) {
        super( RESOURCE.getString("2917875b-f1a2-485d-b568-5858d18987eb"), "lineal.svg", RESOURCE.getString("328e6b1c-5275-46aa-bf89-0e9ca99c9b2d") );
        this.j2DView = j2DView;
        // Registering in the constructor means the message can be drawn from the moment the toggle
        // exists, before it is ever selected.
        this.j2DView.addPaintListener( this );
        addItemListener(evt -> {
            // The action is created once and reused for every later toggle, so its state and timer
            // belong to this toggle.
            if (Objects.isNull( measureUpAction )) {
                measureUpAction = new MeasureUp2DAction( j2DView, this );
            }
            J2DActionController controller = J2DActionFactory.getActionController( measureUpAction );
            if (evt.getStateChange() == ItemEvent.SELECTED) {
                // Cancelling first keeps a clear timer left over from the previous reset from
                // wiping the message during a new measurement.
                measureUpAction.cancelTimer();
                controller.start();
            } else {
                // Stopping before reset; reset clears the points and schedules the message to
                // vanish after a delay.
                controller.stop();
                measureUpAction.reset();
            }
        });
    }

    public void setMeasureUpMessage(String measureUpMessage) {
        this.measureUpMessage = measureUpMessage;
    }

    @Override
    public Collection<J2DCanvasType> getCanvasTypes() {
        return Arrays.asList( J2DCanvasType.VIEW_FOREGROUND );
    }
    
    @Override
    public void paint2D(JSceneViewPanel<?, ?> jSceneGraphViewPanel, J2DCanvasType j2DCanvasType, Graphics2D graphics2D) {
        CanvasPaintListener.super.paint2D( jSceneGraphViewPanel, j2DCanvasType, graphics2D );

        if (Objects.nonNull( measureUpMessage )) {
            Dimension dimension = j2DView.getSize();
            graphics2D.setColor( Color.LIGHT_GRAY );
            // The Dimension is reused as the text position: x centres the string, e.g. view width
            // 800 and text width 200 give 400 - 100 = 300.
            dimension.width = dimension.width / 2 - graphics2D.getFontMetrics().stringWidth( measureUpMessage ) / 2;
            // The baseline sits 8 pixels above the bottom edge of the view.
            dimension.height -= 8;
            graphics2D.drawString( measureUpMessage, dimension.width, dimension.height );
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
