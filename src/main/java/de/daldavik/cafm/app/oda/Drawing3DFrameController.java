package de.daldavik.cafm.app.oda;

import com.jogamp.opengl.GLException;
import com.opendesign.td.OdDbDatabase;

import de.daldavik.cafm.app.DrawingFrameType;
import de.daldavik.cafm.geom.app.view.cmd.ViewRotationAction;
import de.daldavik.cafm.geom.app.view.ui.frame.AbstractFrameController;
import de.daldavik.cafm.geom.app.view.ui.frame.FrameControllerFactory;
import de.daldavik.cafm.geom.oda.opengGL.profile.OdaGLProfileUtil;
import de.daldavik.core.ui.desktop.DesktopPane;
import de.daldavik.core.ui.ribbon.Ribbon;
import de.daldavik.core.ui.ribbon.RibbonAction;
import de.daldavik.core.ui.ribbon.RibbonButton;
import de.daldavik.core.util.SwingUtil;

import javax.swing.JInternalFrame;

/**
 * Erzeugt die Rahmen für 3D-Zeichnungen; das Rahmenobjekt ist die Zeichnungsdatenbank.
 */
public class Drawing3DFrameController extends AbstractFrameController<Drawing3DFrame> {

    private static boolean openGlProfileChecked;

    private static int drawingCount;

    public Drawing3DFrameController() {
        super(DrawingFrameType.DRAWING_3D, "3D-Zeichnung", null);
    }

    @Override
    public Drawing3DFrame createFrame(Object frameObject, boolean autoLoadBounds) {
        OdDbDatabase odDbDatabase = (OdDbDatabase) frameObject;
        return new Drawing3DFrame(odDbDatabase, "3D-Zeichnung " + (int) odDbDatabase.getUSERR1(), autoLoadBounds);
    }

    /**
     * Öffnet eine neue, leere 3D-Zeichnung. Jede Datenbank bekommt ihr eigenes USERR1, an dem die
     * Zeichnungen unterschieden werden. Vor der ersten wird das OpenGL-Profil geprüft.
     *
     * @return der Rahmen, oder null, wenn OpenGL nicht reicht
     */
    public static JInternalFrame openNewDrawing(DesktopPane desktopPane) {
        if (!openGlProfileChecked) {
            try {
                OdaGLProfileUtil.checkOpenGlProfile();
            } catch (GLException ex) {
                SwingUtil.showErrorDialog(desktopPane, ex.getLocalizedMessage());
                return null;
            }
            openGlProfileChecked = true;
        }
        OdDbDatabase odDbDatabase = new OdDbDatabase();
        odDbDatabase.setUSERR1(++drawingCount);
        return desktopPane.showFrame(odDbDatabase, DrawingFrameType.DRAWING_3D, false, false);
    }

    /**
     * Meldet die 3D-Rahmen an und legt im Ribbon die Aufgabe "3D-Ansicht" mit "Neue 3D-Zeichnung"
     * an.
     */
    public static void install(Ribbon ribbon, DesktopPane desktopPane) {
        FrameControllerFactory.addFrameController(new Drawing3DFrameController());
        // die Klasse legt den Ort ihrer 3D-Symbole fest
        ViewRotationAction.THREE_DIMENSIONAL.getIcon();
        RibbonAction cmdNew = new RibbonAction("Neue 3D-Zeichnung", "3DSchriftzug.svg", "Öffnet eine neue, leere 3D-Zeichnung.");
        cmdNew.addActionListener(e -> openNewDrawing(desktopPane));
        ribbon.getTask("3D-Ansicht", true).getBand("Zeichnung", true).add(new RibbonButton(cmdNew));
    }

}
