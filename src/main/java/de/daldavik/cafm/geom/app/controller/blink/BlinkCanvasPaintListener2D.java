/*
 * Draws the selected and highlighted nodes of every showing 2D view on the model foreground layer,
 * and colours them with the selection or highlight attributes only during the visible blink phase.
 * One shared instance takes the place of each view's default selection painter while blinking
 * runs. setPainting switches the phase and repaints the showing views. paint2D draws each node on
 * a copy of the graphics, so attribute and flag changes never reach the caller's graphics.
 */
package de.daldavik.cafm.geom.app.controller.blink;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.app.view.selection.config.GraphicOptions;
import de.daldavik.cafm.geom.j2d.model.J2DAttributes;
import de.daldavik.cafm.geom.j2d.model.J2DNode;
import de.daldavik.cafm.geom.j2d.util.J2DUtil;
import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.cafm.geom.j2d.view.painter.J2DCanvasType;
import de.daldavik.cafm.geom.scene.entity.SceneObject;
import de.daldavik.cafm.geom.scene.view.SceneView;
import de.daldavik.cafm.geom.scene.view.SceneViewObserver;
import de.daldavik.cafm.geom.scene.view.painter.AbstractCanvasPaintListener;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

class BlinkCanvasPaintListener2D extends AbstractCanvasPaintListener<J2DCanvasType> implements Painting {

    /**
     * Current blink phase: true means the visible phase, in which the selection or highlight
     * attributes are applied. It starts as false.
     */
    private boolean painting;

    private BlinkCanvasPaintListener2D() {
        super(J2DCanvasType.MODEL_FOREGROUND);
    }

    static BlinkCanvasPaintListener2D getInstance() {
        return BlinkCanvasPainterHolder.INSTANCE;
    }

    /**
     * The holder class is loaded only on the first getInstance call, so the single instance is
     * created then, once, under the JVM's class-initialisation locking.
     */
    private static class BlinkCanvasPainterHolder {
        private static final BlinkCanvasPaintListener2D INSTANCE = new BlinkCanvasPaintListener2D();
    }

    /* implementation of the Painting interface */
    @Override
    public void setPainting(boolean painting) {
        // Only a real change triggers a repaint, so repeated ticks with the same value cost
        // nothing.
        if (this.painting != painting) {
            this.painting = painting;
            getJ2DViews().stream().forEach(viewPanel -> viewPanel.revalidateRepaint());
        }
    }

    @Override
    public boolean isPainting() {
        return painting;
    }

    /**
     * add the {@link BlinkCanvasPaintListener2D} to the {@link J2DView} and, at the same time
     * remove the default selection/highlight painter.
     */
    void addPaintListeners() {
        getJ2DViews().forEach(j2DView -> {
            // The default painter is removed so that only this listener draws the selection and
            // highlight while blinking.
            j2DView.removeSelectionPaintListener();
            j2DView.addPaintListener(this);
        });
    }

    void removePaintListeners() {
        // Switching to the visible phase before detaching repaints the showing views if the phase
        // was hidden, so the selection does not stay invisible.
        setPainting(true);
        getJ2DViews().forEach(j2DView -> {
            j2DView.removePaintListener(this);
            j2DView.addSelectionPaintListener();
        });
    }

    /**
     * Only views that are showing at call time are returned, so a view shown after
     * addPaintListeners does not get this listener.
     */
    private Collection<J2DView> getJ2DViews() {
        return SceneViewObserver.getInstance()
                .stream(J2DView.class)
                .filter(Component::isShowing)
                .collect(Collectors.toList());
    }

    @Override
    public void paint2D(
            JSceneViewPanel<?, ?> jSceneGraphViewPanel,
            J2DCanvasType j2DCanvasType,
            Graphics2D graphics2D) {
        Collection<J2DNode> selectedJ2DNodes = getSelectedJ2DNodes(jSceneGraphViewPanel);
        if (selectedJ2DNodes.size() > 0) {
            // Drawing on a copy keeps the assigned attributes and J2DUtil flags out of the
            // caller's graphics; the copy is disposed at the end.
            Graphics2D clonedGraphics2D = (Graphics2D) graphics2D.create();
            Optional<J2DAttributes> optionalAttributes = getJ2DAttributes(jSceneGraphViewPanel);
            optionalAttributes.ifPresent(attributes -> {
                attributes.assignAttributes(clonedGraphics2D);
                // The two J2DUtil flags are switched off only when attributes were assigned, and
                // they are switched back on right after the nodes are drawn.
                J2DUtil.setUseAttributes(clonedGraphics2D, false);
                J2DUtil.setPaintChildren(clonedGraphics2D, false);
            });
            selectedJ2DNodes.forEach(j2DNode -> paintJ2DNode(j2DNode, clonedGraphics2D));
            if (optionalAttributes.isPresent()) {
                J2DUtil.setPaintChildren(clonedGraphics2D, true);
                J2DUtil.setUseAttributes(clonedGraphics2D, true);
            }
            clonedGraphics2D.dispose();
        }
    }

    private Optional<J2DAttributes> getJ2DAttributes(SceneView<?, ?> source) {
        if (isPainting()) {
            // Selection wins: with 1 selected and 2 highlighted objects, all three nodes get the
            // selection attributes. Highlight attributes apply only when nothing is selected.
            if (source.getSceneSelectionModel().numSelected() > 0L) {
                return Optional.of(GraphicOptions.getSelectionAttributes2D());
            } else if (source.getSceneSelectionModel().numHighlighted() > 0L) {
                return Optional.of(GraphicOptions.getHighlightAttributes2D());
            }
        }
        return Optional.empty();
    }

    private void paintJ2DNode(
            J2DNode j2DNode,
            Graphics2D graphics2D) {
        AffineTransform[] tx = j2DNode.getAffineTransforms();
        Graphics2D tmpGraphics2D = (Graphics2D) graphics2D.create();
        // Every transform except the last is applied; for three transforms only tx[0] and tx[1]
        // are used, and an array of 0 or 1 transform applies none.
        IntStream.range(0, tx.length - 1).forEach(i -> tmpGraphics2D.transform(tx[i]));
        j2DNode.paint(tmpGraphics2D);
        tmpGraphics2D.dispose();
    }

    private Collection<J2DNode> getSelectedJ2DNodes(SceneView<?, ?> source) {
        // Selected objects come first, then highlighted ones; an object that is both appears twice
        // and is painted twice. Every object must be a J2DNode, or the cast throws
        // ClassCastException.
        Collection<SceneObject> sceneObjects = new ArrayList<>(2);
        if (source.getSceneSelectionModel().numSelected() > 0L) {
            sceneObjects.addAll(source.getSceneSelectionModel().getSelectedObjects());
        }
        if (source.getSceneSelectionModel().numHighlighted() > 0L) {
            sceneObjects.addAll(source.getSceneSelectionModel().getHighlightedObjects());
        }
        return sceneObjects.stream()
                .map(J2DNode.class::cast)
                .collect(Collectors.toList());
    }

}
