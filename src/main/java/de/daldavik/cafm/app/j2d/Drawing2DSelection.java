/*
 * Selection tool for 2D views that picks primitives. Because it returns the hit scene object
 * itself as the proxy, it selects exactly what was picked.
 */
package de.daldavik.cafm.app.j2d;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.app.view.monitor.SceneViewSelectionType;
import de.daldavik.cafm.geom.app.view.selection.SelectionMouseMonitorListener;
import de.daldavik.cafm.geom.scene.entity.SceneObject;
import de.daldavik.core.ui.ribbon.RibbonAction;

/**
 * Das Auswahlwerkzeug: wählt die Objekte der Zeichnung selbst aus.
 */
public class Drawing2DSelection extends SelectionMouseMonitorListener {

    public Drawing2DSelection() {
        super(new RibbonAction("Auswählen", "mouse-pointer.svg", "Wählt Objekte der Zeichnung aus."),
                SceneViewSelectionType.Primitive);
    }

    @Override
    protected SceneObject getProxyObject(JSceneViewPanel<?, ?> jSceneViewPanel, SceneObject sceneObject) {
        // No mapping is applied, so the selection is the picked object.
        return sceneObject;
    }

}
