package de.daldavik.cafm.geom.j2d.view.event;

import de.daldavik.cafm.geom.app.view.event.JSceneViewPanelAwtEventListener;
import de.daldavik.cafm.geom.app.view.event.awt.AwtEventControl;
import de.daldavik.cafm.geom.j2d.model.J2DNode;
import de.daldavik.cafm.geom.j2d.view.J2DView;

import java.awt.event.MouseEvent;
import java.util.stream.Stream;

import javax.swing.SwingUtilities;

/**
 * Zooms and centers the entire {@link J2DModel} shown by the {@link J2DView}
 * when pressing {@link MouseEvent#getButton() BUTTON2} with 
 * {@link MouseEvent#getClickCount() 2 clicks} and without SHIFT.
 * <p>
 * If {@link MouseEvent#getModifiers() CTRL} is pressed, only the selected and
 * highlighted elements are fitted.
 */
public class MouseViewControlFit extends JSceneViewPanelAwtEventListener {

    public MouseViewControlFit(final J2DView j2DView) {
        super(j2DView, AwtEventControl.MouseControl);
    }

    @Override
    public void mousePressed(final MouseEvent evt) {
        // Any mouse press takes keyboard focus, so the key controls on this view get their events.
        getJComponent().requestFocus();
        if (SwingUtilities.isMiddleMouseButton(evt) && (evt.getClickCount() == 2) && (! evt.isShiftDown())) {
            if (evt.isControlDown()) {
                // Objects that are not J2DNodes are skipped. An object that is both selected and
                // highlighted is passed twice.
                getJComponent().fitJ2DNodes(getSelectedJ2DNodes());
            } else {
                getJComponent().fitView();
            }
        }
    }

    @Override
    public J2DView getJComponent() {
        return (J2DView) super.getJComponent();
    }

    private J2DNode[] getSelectedJ2DNodes() {
        // Selected objects come first, then highlighted ones. There is no de-duplication.
        return Stream.concat(
            getJComponent().getSceneSelectionModel().getSelectedObjects().stream(), 
            getJComponent().getSceneSelectionModel().getHighlightedObjects().stream())
        .filter(J2DNode.class::isInstance)
        .map(J2DNode.class::cast)
        .toArray(J2DNode[]::new);
    }

}
