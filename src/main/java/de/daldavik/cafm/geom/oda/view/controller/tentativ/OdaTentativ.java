/*
 * Keeps a symbol in the panel's additional graphics view on the coordinate this object holds as a
 * point. Its visibility follows the paint dialog: shown and hidden events toggle it, becoming
 * visible re-applies the coordinate, and hiding hides the symbol. The coordinate is re-applied
 * when the panel's fixed-rotation property changes and when the mouse is dragged or its wheel
 * turned on the canvas. A scene-entity listener removes all these registrations once it is handed
 * the panel itself. The listeners and the symbol are created lazily and are transient.
 */
package de.daldavik.cafm.geom.oda.view.controller.tentativ;

import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdGsView;

import de.daldavik.cafm.geom.app.view.monitor.AWTEventMonitorFactory;
import de.daldavik.cafm.geom.app.view.monitor.tentativ.Tentativ;
import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanel;
import de.daldavik.cafm.geom.oda.view.overlay.OdaOverlayTentativSymbol;
import de.daldavik.cafm.geom.scene.entity.SceneEntityListener;
import de.daldavik.cafm.geom.scene.properties.Visibility;
import de.daldavik.cafm.geom.scene.view.SceneViewObserver;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeListener;
import java.util.Objects;

import javax.vecmath.Point3d;

/**
 * Shows projected coordinates
 *
 */
public class OdaTentativ extends Tentativ implements Visibility {

    private static final long serialVersionUID = 4363548403783870324L;
    private transient OdaOverlayTentativSymbol odaTentativSymbol;
    /**
     * Starts false; setVisible acts only on a real change of this flag.
     */
    private boolean visible;
    private transient ComponentListener componentListener;
    private transient MouseAdapter mouseAdapter;
    private transient PropertyChangeListener propertyChangeListener;
    private transient SceneEntityListener sceneEntityListener;

    /**
     * Create a default instance of a {@linkplain OdaTentativ}
     * 
     * @param jOdaSceneViewPanel {@linkplain JOdaSceneViewPanel}
     * 
     */
    public OdaTentativ(JOdaSceneViewPanel<?, ?> jOdaSceneViewPanel) {
        // The panel is given to the superclass through a supplier that always returns this same
        // panel.
        super(() -> jOdaSceneViewPanel);
        init();
    }

    private void init() {
        // set visibility first!
        setVisible(AWTEventMonitorFactory.getInstance().getPaintDialog().isShowing());
        // Registers the listener that keeps visibility in step with the paint dialog being shown
        // or hidden.
        AWTEventMonitorFactory.getInstance().getPaintDialog().addComponentListener(getComponentListener());
        // A reference is kept so the listener can unregister itself at the end of its own cleanup.
        sceneEntityListener = createSceneEntityListener();
        SceneViewObserver.getInstance().addSceneEntityListener(sceneEntityListener);
        // update the coordinate when a fixed rotation is set
        getJSceneViewPanel().addPropertyChangeListener(JOdaSceneViewPanel.PROPERTY_FIXED_ROTATION,
                getPropertyChangeListener());
        // update the coordinate on mouse drag and wheel
        addMouseAdapter();
    }

    private SceneEntityListener createSceneEntityListener() {
        return sceneEntity -> {
            // Cleanup runs only for the entity that equals this panel; any other entity is
            // ignored.
            if (Objects.equals(sceneEntity, getJSceneViewPanel())) {
                getJSceneViewPanel().removePropertyChangeListener(JOdaSceneViewPanel.PROPERTY_FIXED_ROTATION,
                        getPropertyChangeListener());
                removeMouseAdapter();
                AWTEventMonitorFactory.getInstance().getPaintDialog().removeComponentListener(getComponentListener());
                SceneViewObserver.getInstance().removeSceneEntityListener(sceneEntityListener);
            }
        };
    }

    private PropertyChangeListener getPropertyChangeListener() {
        if (Objects.isNull(propertyChangeListener)) {
            // Re-applies this object's own coordinate, with the current precision, so the symbol
            // is projected again after the view turns.
            propertyChangeListener = evt -> setCoordinate(this, isPrecision());
        }
        return propertyChangeListener;
    }

    private ComponentListener getComponentListener() {
        if (Objects.isNull(componentListener)) {
            componentListener = new ComponentAdapter() {
                @Override
                public void componentShown(ComponentEvent e) {
                    setVisible(true);
                }

                @Override
                public void componentHidden(ComponentEvent e) {
                    setVisible(false);
                }
            };
        }
        return componentListener;
    }

    private void addMouseAdapter() {
        // The lazy getter returns the same adapter for the wheel and the motion registrations, so
        // removeMouseAdapter finds and removes both.
        getJSceneViewPanel().getCanvas().addMouseWheelListener(getMouseAdapter());
        getJSceneViewPanel().getCanvas().addMouseMotionListener(getMouseAdapter());
    }

    private void removeMouseAdapter() {
        getJSceneViewPanel().getCanvas().removeMouseWheelListener(getMouseAdapter());
        getJSceneViewPanel().getCanvas().removeMouseMotionListener(getMouseAdapter());
    }

    /**
     * Returns the {@linkplain MouseAdapter}
     * 
     * @return the {@linkplain MouseAdapter}
     */
    public MouseAdapter getMouseAdapter() {
        if (Objects.isNull(mouseAdapter)) {
            mouseAdapter = new MouseAdapter() {

                @Override
                public void mouseDragged(MouseEvent e) {
                    // Only drags and wheel moves are handled; plain mouse movement leaves the
                    // coordinate alone.
                    setCoordinate(OdaTentativ.this, isPrecision());
                }

                @Override
                public void mouseWheelMoved(MouseWheelEvent e) {
                    setCoordinate(OdaTentativ.this, isPrecision());
                }
            };
        }
        return mouseAdapter;
    }

    @Override
    public void setCoordinate(Point3d newPoint3d, boolean precision) {
        // The superclass stores the coordinate first; the symbol moves only while visible and only
        // if the additional view exists.
        super.setCoordinate(newPoint3d, precision);
        if (isVisible()) {
            // move the overlay symbol to the projected point
            final OdGsView additionalOdGsView = getJSceneViewPanel().getAdditionalOdGsView();
            // only if the additional view exists
            if (Objects.nonNull(additionalOdGsView)) {
                // The world point is projected to 2D view coordinates on the panel, then mapped
                // back into the additional view's world at depth 0.0.
                Point2D viewPoint2D = getJSceneViewPanel().cnvWorldToView(newPoint3d);
                OdGePoint3d worldPoint3d = getJSceneViewPanel().cnvViewToWorld(additionalOdGsView, viewPoint2D, 0.0);
                getOdaTentativSymbol().translate(worldPoint3d);
            }
        }
    }

    @Override
    public void setVisible(boolean b) {
        // Repeated events carrying the same value do nothing, so the symbol is not moved or hidden
        // twice.
        if (this.visible != b) {
            visible = b;
            // update or hide symbol
            if (visible) {
                // The flag is set before this call because setCoordinate checks isVisible before
                // it moves the symbol.
                setCoordinate(this, isPrecision());
            } else {
                getOdaTentativSymbol().hide();
            }
        }
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public JOdaSceneViewPanel<?, ?> getJSceneViewPanel() {
        // The cast holds because the supplier passed in the constructor returns a
        // JOdaSceneViewPanel.
        return (JOdaSceneViewPanel<?, ?>) super.getJSceneViewPanel();
    }

    /**
     * 
     * @return the instance of {@linkplain OdaOverlayTentativSymbol}
     */
    public OdaOverlayTentativSymbol getOdaTentativSymbol() {
        // lazy initialization
        if (Objects.isNull(odaTentativSymbol)) {
            // The symbol is created on first use, whether it is being shown or hidden.
            odaTentativSymbol = new OdaOverlayTentativSymbol(getJSceneViewPanel());
        }
        return odaTentativSymbol;
    }

    @Override
    public Object clone() {
        return super.clone();
    }

}
