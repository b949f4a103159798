/*
 * Internal frame with a 3D view over a given drawing database. The constructor stores the
 * database, takes the view built by createJSceneViewPanel, places the view's rotation choice
 * button at the east edge and starts the model load.
 */
package de.daldavik.cafm.app.oda;

import com.opendesign.td.OdDbDatabase;

import de.daldavik.cafm.app.DrawingFrameType;
import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.app.view.ui.frame.JInternalSceneViewFrame;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * Rahmen mit einer 3D-Ansicht; das Rahmenobjekt ist die Zeichnungsdatenbank. Rechts stehen die
 * festen Ansichtsdrehungen.
 */
public class Drawing3DFrame extends JInternalSceneViewFrame {

    private static final long serialVersionUID = 1L;

    private final transient OdDbDatabase odDbDatabase;

    public Drawing3DFrame(OdDbDatabase odDbDatabase, String title, boolean autoLoadBounds) {
        super(title, DrawingFrameType.DRAWING_3D, autoLoadBounds);
        // createJSceneViewPanel reads this field, so the view must not be built before this
        // assignment.
        this.odDbDatabase = odDbDatabase;
        Drawing3DView view = (Drawing3DView) getJSceneViewPanel();
        JPanel rotation = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        rotation.add(view.getOdaViewRotationControl().getRibbonChoiceButton());
        getContentPane().add(BorderLayout.EAST, rotation);
        view.getUserModelLoader().loadUserModel(true, null);
    }

    @Override
    protected JSceneViewPanel<?, ?> createJSceneViewPanel() {
        return new Drawing3DView(new Drawing3DModel(odDbDatabase, getTitle()));
    }

}
