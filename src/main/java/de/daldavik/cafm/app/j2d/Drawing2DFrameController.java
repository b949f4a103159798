/*
 * Registers the 2D frame type with the frame-controller factory and wires the 2D drawing UI.
 * install adds this controller, puts the raw, key and grid snap points into the shared snap-point
 * pane wrapped as J2DSnapPoint, and builds the "2D-Ansicht" ribbon task. That task gets an open
 * button and two tool toggle buttons. open lets the user pick an SVG file and passes the File to
 * the desktop pane under the 2D frame type, for which createFrame builds a Drawing2DFrame.
 */
package de.daldavik.cafm.app.j2d;

import de.daldavik.cafm.app.DrawingFrameType;
import de.daldavik.cafm.geom.app.view.monitor.tools.measureup.MeasureUpMouseMonitorListener;
import de.daldavik.cafm.geom.app.view.monitor.tools.snappoint.SnapPointType;
import de.daldavik.cafm.geom.app.view.monitor.tools.snappoint.ui.SnapPointTitledPane;
import de.daldavik.cafm.geom.app.view.ui.frame.AbstractFrameController;
import de.daldavik.cafm.geom.app.view.ui.frame.FrameControllerFactory;
import de.daldavik.cafm.geom.j2d.ctrl.action.GridSnapPoint;
import de.daldavik.cafm.geom.j2d.ctrl.action.KeySnapPoint2D;
import de.daldavik.cafm.geom.j2d.ctrl.action.RawSnapPoint2D;
import de.daldavik.core.ui.Statusbar;
import de.daldavik.core.ui.desktop.DesktopPane;
import de.daldavik.core.ui.ribbon.Ribbon;
import de.daldavik.core.ui.ribbon.RibbonAction;
import de.daldavik.core.ui.ribbon.RibbonBand;
import de.daldavik.core.ui.ribbon.RibbonButton;
import de.daldavik.core.ui.ribbon.RibbonTask;
import de.daldavik.core.ui.ribbon.RibbonToggleButton;
import de.daldavik.core.util.SwingUtil;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Erzeugt die Rahmen für 2D-Zeichnungen; das Rahmenobjekt ist die SVG-Datei.
 */
public class Drawing2DFrameController extends AbstractFrameController<Drawing2DFrame> {

    public Drawing2DFrameController() {
        super(DrawingFrameType.DRAWING_2D, "2D-Zeichnung", null);
    }

    @Override
    public Drawing2DFrame createFrame(Object frameObject, boolean autoLoadBounds) {
        // The frame object must be a File. The title is its name without the directory.
        return new Drawing2DFrame(((File) frameObject).getName(), autoLoadBounds);
    }

    /**
     * Meldet die 2D-Rahmen an, gibt der Fangpunkt-Leiste die 2D-Fangpunkte und legt im Ribbon die
     * Aufgabe "2D-Ansicht" an: Öffnen, Auswählen und Messen.
     */
    public static void install(Ribbon ribbon, DesktopPane desktopPane, Statusbar statusbar) {
        // Adds a new controller on each call, so install is meant to run once, as the
        // application's createWindow does.
        FrameControllerFactory.addFrameController(new Drawing2DFrameController());

        SnapPointTitledPane snapPointPane = SnapPointTitledPane.getInstance();
        // Each J2DSnapPoint pairs a 2D snap implementation with the type under which the pane
        // lists it.
        snapPointPane.addSnapPoint(new J2DSnapPoint(new RawSnapPoint2D(), SnapPointType.Raw));
        snapPointPane.addSnapPoint(new J2DSnapPoint(new KeySnapPoint2D(), SnapPointType.Key));
        snapPointPane.addSnapPoint(new J2DSnapPoint(new GridSnapPoint(), SnapPointType.Grid));

        RibbonAction cmdOpen = new RibbonAction("Öffnen", "folder.svg", "Öffnet eine SVG-Zeichnung in einer 2D-Ansicht.");
        cmdOpen.addActionListener(e -> open(desktopPane));

        RibbonTask task = ribbon.getTask("2D-Ansicht", true);
        task.getBand("Zeichnung", true).add(new RibbonButton(cmdOpen));
        RibbonBand band = task.getBand("Werkzeuge", true);
        // Both tools expose their monitor action as a toggle button. The cast requires
        // RibbonAction, which Drawing2DSelection passes to its superclass.
        band.add(new RibbonToggleButton((RibbonAction) new Drawing2DSelection().getMonitorAction()));
        band.add(new RibbonToggleButton((RibbonAction) new MeasureUpMouseMonitorListener(statusbar).getMonitorAction()));
    }

    /**
     * Fragt nach einer SVG-Datei und öffnet sie in einem 2D-Rahmen; Abbrechen öffnet nichts.
     */
    static void open(DesktopPane desktopPane) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileNameExtensionFilter("SVG-Zeichnung (*.svg)", "svg"));
        // Only an approved choice opens a frame; cancelling or a chooser error does nothing.
        if (chooser.showOpenDialog(desktopPane) == JFileChooser.APPROVE_OPTION) {
            try {
                // Runtime exceptions from showing the frame are shown as an error dialog over the
                // desktop pane instead of reaching the button's action listener.
                desktopPane.showFrame(chooser.getSelectedFile(), DrawingFrameType.DRAWING_2D, false, false);
            } catch (RuntimeException ex) {
                SwingUtil.showErrorDialog(desktopPane, ex.getLocalizedMessage());
            }
        }
    }

}
