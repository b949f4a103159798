/*
 * Installs a PopupMouseAdapter for a PopupSupport and ties its registration to the visibility of
 * the enclosing window. When no window is found, the adapter is registered at once. Otherwise a
 * component listener on the window registers it on show and removes it on hide, and it is also
 * registered immediately if the window is already visible.
 */
package de.daldavik.core.ui.popup.event;

import de.daldavik.cafm.geom.scene.view.SceneView;
import de.daldavik.core.ui.popup.support.PopupSupport;

import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Objects;

import javax.swing.SwingUtilities;

public class PopupMouseControl {

    private final PopupMouseAdapter mouseAdapter;

    private PopupMouseControl(PopupSupport popupSupport) {
        super();
        this.mouseAdapter = new PopupMouseAdapter(popupSupport);
    }

    public static void installPopupMouseAdapter(PopupSupport popupSupport) {
        PopupMouseControl mouseControl = new PopupMouseControl(popupSupport);
        Window windowAncestor;
        // A SceneView's window is looked up through its canvas and not through the view itself.
        if (popupSupport.getMouseEventComponent() instanceof SceneView) {
        	windowAncestor = SwingUtilities.getWindowAncestor(((SceneView)popupSupport.getMouseEventComponent()).getCanvas());
        } else {
        	windowAncestor = SwingUtilities.getWindowAncestor(popupSupport.getMouseEventComponent());
        }
        if (Objects.nonNull(windowAncestor)) {
            windowAncestor.addComponentListener(mouseControl.createComponentListener());
        }
        // Without a window there is no show or hide event to react to, so listeners are attached
        // right away. A hidden window defers attaching until componentShown.
        if (Objects.isNull(windowAncestor) || windowAncestor.isVisible()) {
            mouseControl.mouseAdapter.validate();
        }
    }

    private ComponentListener createComponentListener() {
        return new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                mouseAdapter.validate();
            }

            @Override
            public void componentHidden(ComponentEvent e) {
                mouseAdapter.invalidate();
            }
        };
    }
}
