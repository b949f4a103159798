/*
 * Mouse-monitor listener that draws a preview node under the cursor on the model-foreground canvas
 * of a J2DView. Entering a view registers one shared painter, and leaving removes it. Each mouse
 * move stores a freshly chosen J2DNodeCreator and the coordinate in the painter, which builds and
 * draws the node only when it paints. Start, stop and click rejection are forwarded to registered
 * ModelForegroundPainterControllerListeners.
 */
package de.daldavik.cafm.geom.j2d.controller;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.app.view.monitor.SceneViewSelectionType;
import de.daldavik.cafm.geom.app.view.monitor.listener.ActionControlledMouseMonitorListener;
import de.daldavik.cafm.geom.j2d.model.J2DNode;
import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.cafm.geom.j2d.view.painter.J2DCanvasType;
import de.daldavik.cafm.geom.scene.view.painter.AbstractCanvasPaintListener;

import java.awt.Graphics2D;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Optional;

import javax.swing.Action;
import javax.vecmath.Point3d;

public abstract class ModelForegroundPainterCotroller extends ActionControlledMouseMonitorListener {
    
    private ModelForegroundPainter modelForegroundPainter;
    
    private Collection<ModelForegroundPainterControllerListener> modelForegroundPainterControllerListeners;

    public ModelForegroundPainterCotroller(Action action) {
        // Passes the action and the Primitive selection type to the superclass.
        super(action, SceneViewSelectionType.Primitive);
    }

    /**
     * Called on every mouse move over a J2DView, so the creator may depend on the modifiers or the
     * position. If it returns null, nothing is drawn.
     */
    public abstract J2DNodeCreator getNodeCreator(J2DView jSceneViewPanel, Point3d viewModelCoordinate, int modifiers);

    @Override
    public void mouseEntered(JSceneViewPanel<?, ?> jSceneGraphViewPanel, Point3d viewModelCoordinate, int modifiers) {
        // Panels that are not J2DView are ignored here and in the other mouse handlers.
        if (jSceneGraphViewPanel instanceof J2DView) {
            ((J2DView) jSceneGraphViewPanel).addPaintListener(getModelForegroundPainter()
            );
        }
    }

    @Override
    public void mouseExited(JSceneViewPanel<?, ?> jSceneGraphViewPanel) {
        if (jSceneGraphViewPanel instanceof J2DView) {
            ((J2DView) jSceneGraphViewPanel).removePaintListener(getModelForegroundPainter()
            );
        }
    }

    @Override
    public void mouseMoved(JSceneViewPanel<?, ?> jSceneGraphViewPanel, Point3d modelCoordinate, int modifiers) {
        if (jSceneGraphViewPanel instanceof J2DView) {
            // Only stores the creator and coordinate; the node itself is created inside paint2D.
            getModelForegroundPainter().set(getNodeCreator((J2DView) jSceneGraphViewPanel, modelCoordinate, modifiers), modelCoordinate);
        }
    }

    @Override
    public void mouseMonitorStarted() {
        fireStarted();
    }

    @Override
    public void mouseMonitorStopped() {
        // The superclass runs first, then the listeners are told.
        super.mouseMonitorStopped();
        fireStopped();
    }
    
    @Override
    public void mouseClickReject(JSceneViewPanel<?, ?> jSceneGraphViewPanel, Point3d modelCoordinate, int modifiers) {
        // Rejected clicks only notify the listeners; nothing is passed to the superclass here.
        fireRejected();
    }
    
    public void addListener(ModelForegroundPainterControllerListener listener) {
        // The backing LinkedHashSet ignores duplicates and notifies listeners in the order they
        // were added.
        getModelPainterControllerListener().add(listener);
    }
    
    public void removeListener(ModelForegroundPainterControllerListener listener) {
        getModelPainterControllerListener().remove(listener);
    }

    protected void fireStopped() {
        for (ModelForegroundPainterControllerListener l: getControllerListeners()) {
            l.stopped(this);
        }
    }
    
    protected void fireStarted() {
        for (ModelForegroundPainterControllerListener l: getControllerListeners()) {
            l.started(this);
        }
    }
    
    protected void fireRejected() {
        for (ModelForegroundPainterControllerListener l: getControllerListeners()) {
            l.rejected(this);
        }
    }
    
    /**
     * Returns a snapshot array so listeners can add or remove themselves while being notified. If
     * nothing was ever registered, it returns an empty array without creating the set.
     */
    protected ModelForegroundPainterControllerListener[] getControllerListeners() {
        return Optional.ofNullable(modelForegroundPainterControllerListeners)
                .map(ls-> ls.toArray(new ModelForegroundPainterControllerListener[ls.size()])).orElse(new ModelForegroundPainterControllerListener[0]);
    }
    
    protected Collection<ModelForegroundPainterControllerListener> getModelPainterControllerListener() {
        if (modelForegroundPainterControllerListeners == null) {
            modelForegroundPainterControllerListeners = new LinkedHashSet<>(2);
        }
        return modelForegroundPainterControllerListeners;
    }
    
    private ModelForegroundPainter getModelForegroundPainter() {
        // One painter instance is shared by every J2DView this controller touches, so the last
        // creator and coordinate set apply to all of them.
        if (Objects.isNull(modelForegroundPainter)) {
            modelForegroundPainter = new ModelForegroundPainter();
        }
        return modelForegroundPainter;
    }

    private static class ModelForegroundPainter extends AbstractCanvasPaintListener<J2DCanvasType> {

        private Point3d coordinate;
        private J2DNodeCreator creator;

        private ModelForegroundPainter() {
            // Registers the painter only for the MODEL_FOREGROUND canvas.
            super(new J2DCanvasType[]{J2DCanvasType.MODEL_FOREGROUND});
        }

        public void set(J2DNodeCreator creator, Point3d coordinate) {
            this.creator = creator;
            this.coordinate = coordinate;
        }

        @Override
        public void paint2D(JSceneViewPanel<?, ?> jSceneGraphViewPanel, J2DCanvasType t, final Graphics2D g) {
            // The superclass paint2D is called first, before the preview node is built and drawn.
            super.paint2D(jSceneGraphViewPanel, t, g);
            J2DNode node = null;
            if (creator != null && coordinate != null) {
                node = creator.createNode(coordinate);
            }
            Optional.ofNullable(node)
                    .ifPresent(n -> n.paint(g));
        }
    }

}
