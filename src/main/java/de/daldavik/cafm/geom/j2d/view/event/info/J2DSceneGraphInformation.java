/*
 * Listens for key presses on a J2DView and, on Alt+F9, shows a frame that holds a tree view of the
 * view's scene model. The tree panel is created lazily, by either the first Alt+F9 or the first
 * addPlugin call, so plugins registered earlier end up in the panel that is shown later. The frame
 * is built once and only hidden on close, so each later Alt+F9 brings back the same window and its
 * state. DF is the shared number format the tree uses for every coordinate it prints.
 */
package de.daldavik.cafm.geom.j2d.view.event.info;

import de.daldavik.cafm.geom.app.view.event.JSceneViewPanelAwtEventListener;
import de.daldavik.cafm.geom.app.view.event.awt.AwtEventControl;
import de.daldavik.cafm.geom.j2d.model.J2DNode;
import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.cafm.geom.scene.model.info.InformationPlugin;

import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JFrame;

public class J2DSceneGraphInformation extends JSceneViewPanelAwtEventListener {
    
    public static final DecimalFormat DF = (DecimalFormat)NumberFormat.getInstance(Locale.getDefault());

    static
    {
        DecimalFormatSymbols defaultSymbols = DF.getDecimalFormatSymbols();
        // DecimalFormat returns a copy of its symbols, so the '.' only takes effect once
        // setDecimalFormatSymbols sets them back.
        defaultSymbols.setDecimalSeparator('.');
        // These settings give locale-independent output with no grouping and at most two decimals,
        // so 1234.5678 prints as "1234.57" and 3.0 as "3".
        DF.setGroupingUsed(false);
        DF.setMaximumFractionDigits(2);
        DF.setDecimalFormatSymbols(defaultSymbols);
    }

    private J2DSceneGraphInformationTree j2DSceneGraphInformationTree = null;
    private JFrame jFrame = null;

    public J2DSceneGraphInformation(J2DView j2DView)
    {
        super(j2DView, AwtEventControl.KeyControl);
    }

    @Override
    public void keyPressed(KeyEvent keyEvent)
    {
        if(keyEvent.isAltDown() && keyEvent.getKeyCode() == KeyEvent.VK_F9)
        {
            // The frame is created only on the first Alt+F9 and kept afterwards, so expanded nodes
            // and registered plugins survive closing and reopening.
            if(jFrame==null) {
                // The panel may already exist because addPlugin ran before the first Alt+F9.
                if( j2DSceneGraphInformationTree==null )
                    j2DSceneGraphInformationTree = new J2DSceneGraphInformationTree(getJComponent().getSceneModel());
                jFrame = new JFrame("J2DModelTree");
                jFrame.getContentPane().add(j2DSceneGraphInformationTree);
                jFrame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
                jFrame.pack();
                jFrame.setLocationByPlatform(true);
            }
            jFrame.setVisible(true);
            jFrame.toFront();
        }
    }

    public void addPlugin( InformationPlugin<J2DNode> plugin )
    {
        // This is the same lazy creation as in keyPressed, so a plugin added before the window
        // opens goes into the tree that Alt+F9 later shows.
        if( j2DSceneGraphInformationTree==null )
            j2DSceneGraphInformationTree = new J2DSceneGraphInformationTree(getJComponent().getSceneModel());
        j2DSceneGraphInformationTree.addPlugin(plugin);
    }

    @Override
    public J2DView getJComponent()
    {
        // The cast relies on the J2DView that the constructor passed to the superclass.
        return (J2DView)super.getJComponent();
    }
}
