/*
 * Starts the program once on the event thread with a 1000 x 700 main frame, opens
 * examples/grundriss.svg or temporary copies of it as 2D drawing frames through open, and
 * exercises the 2D view: fitting on open, tiling and closing frames from the desktop, cancelling
 * the file chooser, the selection tool, blinking, the xy command with a locked z axis, and SVG and
 * PDF export through the preview window. All tests share the frame, the desktop pane and the
 * singletons such as the command interpreter and the blink controller, so drawing frames left open
 * by one test remain visible to the others.
 */
package de.daldavik.cafm.app.j2d;

import de.daldavik.cafm.app.DrawingFrameType;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static de.daldavik.cafm.app.ProgramWindows.find;
import static de.daldavik.cafm.app.ProgramWindows.waitForWindow;

import de.daldavik.cafm.app.CafmApplication;
import de.daldavik.cafm.geom.app.controller.blink.BlinkController;
import de.daldavik.cafm.geom.app.view.monitor.tools.accudraw.ui.AccuDrawTitledPane;
import de.daldavik.cafm.geom.app.view.export.PreviewWindow;
import de.daldavik.cafm.geom.app.view.selection.config.GraphicOptions;
import de.daldavik.cafm.geom.app.view.export.res.ExportResourceUtil;
import de.daldavik.cafm.geom.j2d.export.Export2DPopupCollector;
import de.daldavik.cafm.geom.j2d.model.J2DGroup;
import de.daldavik.cafm.geom.j2d.model.J2DNode;
import de.daldavik.cafm.geom.j2d.model.J2DSVGNode;
import de.daldavik.cafm.geom.j2d.model.J2DShape;
import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.cafm.geom.scene.entity.SceneObject;
import de.daldavik.core.app.Application;
import de.daldavik.core.app.commands.CommandLineInterpreter;
import de.daldavik.core.ui.desktop.Desktop;
import de.daldavik.core.ui.desktop.DesktopPane;
import de.daldavik.core.ui.desktop.JInternalFramePopupMenu;
import de.daldavik.core.ui.desktop.res.DesktopResourceUtil;
import de.daldavik.core.ui.desktop.taskpane.TaskPane;
import de.daldavik.core.ui.ribbon.RibbonAbstractButton;
import de.daldavik.core.ui.ribbon.RibbonToggleButton;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.vecmath.Point3d;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Opens the example drawing in the started program and uses the 2D view's tools on it. All tests
 * share one start (Application exists once per JVM).
 */
class Drawing2DTest {

    /**
     * A relative path, resolved against the working directory of the test run.
     */
    private static final File EXAMPLE = new File("examples/grundriss.svg");

    private static JFrame frame;
    private static DesktopPane desktopPane;

    @BeforeAll
    static void start() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            new CafmApplication(new String[] { "-resetWindow" });
            frame = Application.getInstance().getMainFrame().get();
            desktopPane = (DesktopPane) Application.getInstance().getDesktopPane().get();
            // The size is set before the frame shows, so opened views are laid out at this size.
            frame.setSize(1000, 700);
            frame.setVisible(true);
        });
    }

    @AfterAll
    static void stop() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    private static J2DView open(File file) throws Exception {
        AtomicReference<JInternalFrame> internalFrame = new AtomicReference<>();
        // The frame is created on the event thread; the two false arguments go straight to
        // showFrame.
        SwingUtilities.invokeAndWait(() -> internalFrame.set(
                desktopPane.showFrame(file, DrawingFrameType.DRAWING_2D, false, false)));
        // the view fits the drawing once the desktop has laid it out
        SwingUtilities.invokeAndWait(() -> { });
        // The second empty round catches events that were queued while the first round ran.
        SwingUtilities.invokeAndWait(() -> { });
        return (J2DView) ((Drawing2DFrame) internalFrame.get()).getJSceneViewPanel();
    }

    @Test
    void openShowsTheDrawingFittedInItsOwnFrame() throws Exception {
        J2DView view = open(EXAMPLE);
        J2DNode[] children = ((J2DGroup) view.getSceneModel().getSceneRoot()).getSceneGraphChildren();
        // The drawing is expected as one SVG node directly under the scene root.
        assertEquals(1, children.length);
        J2DSVGNode svg = assertInstanceOf(J2DSVGNode.class, children[0]);
        // 12 m x 8 m (one SVG unit is a millimetre, a model unit 1/100 mm) fill the view
        assertEquals(new Rectangle2D.Double(0, 0, 1200000, 800000), svg.getBounds2D(false));
        // modelToView gives the drawing's screen rectangle, which must lie within the visible part
        // of the view.
        Rectangle2D onScreen = view.modelToView(svg.getBounds2D(false));
        assertTrue(view.getVisibleRect().contains(onScreen), onScreen + " in " + view.getVisibleRect());
        // Fitted means the drawing comes within 40 pixels of the view on at least one axis; a
        // 1200000 x 800000 drawing has aspect 1.5, so usually only one side fills.
        assertTrue(onScreen.getWidth() > view.getWidth() - 40 || onScreen.getHeight() > view.getHeight() - 40);

        // A copy under another path counts as a second drawing; the count of 2 expects one
        // DRAWING_2D frame from the open above.
        Path second = Files.createTempFile("zweite", ".svg");
        Files.copy(EXAMPLE.toPath(), second, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        open(second.toFile());
        assertEquals(2, desktopPane.getFrames(DrawingFrameType.DRAWING_2D).length);
        Files.delete(second);
    }

    @Test
    void desktopTilesItsFramesAndTheFramePopupClosesTheOthersAndAll() throws Exception {
        // Two more copies make sure that at least two frames exist for tiling.
        for (int i = 0; i < 2; i++) {
            Path copy = Files.createTempFile("plan", ".svg");
            Files.copy(EXAMPLE.toPath(), copy, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            open(copy.toFile());
        }
        TaskPane taskPane = ((Desktop) SwingUtilities.getAncestorOfClass(Desktop.class, desktopPane)).getTaskPane();
        // The first component of the task pane's toolbar is expected to be the arranger toggle,
        // whose selection shows a menu.
        RibbonToggleButton arranger = (RibbonToggleButton) taskPane.getToolBar().getComponent(0);
        SwingUtilities.invokeAndWait(() -> arranger.getModel().setSelected(true));
        // The menu text is taken from the desktop resources, so the check does not depend on the
        // language.
        String tiles = DesktopResourceUtil.getString("070db3ce-7bab-48d8-a04c-9a1bd5bb6794");
        JMenuItem tile = null;
        // The menu shows after the toggle, so all windows are searched for a showing item with
        // that text for up to 100 x 50 ms = 5 s.
        for (int i = 0; i < 100 && tile == null; i++) {
            Thread.sleep(50);
            tile = Arrays.stream(Window.getWindows()).flatMap(w -> find(w, JMenuItem.class).stream())
                    .filter(m -> m.isShowing() && tiles.equals(m.getText())).findFirst().orElse(null);
        }
        // Copied into an effectively final local so the lambda may use it.
        JMenuItem shownTile = tile;
        SwingUtilities.invokeAndWait(shownTile::doClick);
        JInternalFrame[] frames = desktopPane.getAllFrames();
        assertTrue(frames.length >= 2);
        // After tiling, the first two frames must not overlap.
        assertFalse(frames[0].getBounds().intersects(frames[1].getBounds()), "tiled frames do not overlap");

        // Item 1 of the frame popup for frames[0] is expected to close every other frame.
        SwingUtilities.invokeAndWait(() -> ((JMenuItem) new JInternalFramePopupMenu(desktopPane, frames[0])
                .getComponent(1)).doClick());
        // the frames close after the menu action
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(1, desktopPane.getAllFrames().length);
        // One child of the task pane is not a frame entry, so two children mean one listed frame.
        assertEquals(1, taskPane.getComponentCount() - 1, "the task pane lists the one frame left");
        // A plain internal frame is added so that closing all has more than one frame to close;
        // frames[0] is still the frame that survived the first action.
        SwingUtilities.invokeAndWait(() -> desktopPane.add(new JInternalFrame("zweites", true, true)).setVisible(true));
        // Item 2 of the same popup is expected to close every frame.
        SwingUtilities.invokeAndWait(() -> ((JMenuItem) new JInternalFramePopupMenu(desktopPane, frames[0])
                .getComponent(2)).doClick());
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(0, desktopPane.getAllFrames().length);
    }

    @Test
    void cancellingTheChooserOpensNothing() throws Exception {
        // Counts relative to frames left by other tests, since they share the desktop.
        int before = desktopPane.getAllFrames().length;
        // Posted with invokeLater because the file chooser blocks its caller while open.
        SwingUtilities.invokeLater(() -> Drawing2DFrameController.open(desktopPane));
        // The window is picked by containing a JFileChooser, not by title.
        JFileChooser shown = find(waitForWindow(w -> !find(w, JFileChooser.class).isEmpty()), JFileChooser.class).get(0);
        SwingUtilities.invokeAndWait(() -> shown.cancelSelection());
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(before, desktopPane.getAllFrames().length);
    }

    @Test
    void selectionToolPicksFencesClearsAndBlinks() throws Exception {
        J2DView view = open(EXAMPLE);
        J2DNode drawing = ((J2DGroup) view.getSceneModel().getSceneRoot()).getSceneGraphChildren()[0];
        // Mouse monitoring is started and stopped on the event thread, in try/finally, so the tool
        // never stays active after the test.
        Drawing2DSelection selection = new Drawing2DSelection();
        SwingUtilities.invokeAndWait(() -> {
            selection.startMouseMonitor();
            try {
                // on the outer wall (SVG x 200 mm, y 4000 mm from the top)
                selection.mouseClickAccept(view, new Point3d(20000, 400000, 0), 0);
                // The whole SVG is one node, so a hit on any wall selects that node.
                assertEquals(List.of(drawing), List.copyOf(view.getSceneSelectionModel().getSelectedObjects()));
                // outside the drawing
                selection.mouseClickAccept(view, new Point3d(-500000, 400000, 0), 0);
                assertTrue(view.getSceneSelectionModel().getSelectedObjects().isEmpty());
                // a fence around the whole drawing, and one that holds only part of it
                selection.mouseReleased(view, new Rectangle2D.Double(100000, 100000, 200000, 200000), 0);
                assertTrue(view.getSceneSelectionModel().getSelectedObjects().isEmpty());
                // This fence runs from -100 mm to 12.9 m by 8.9 m and so contains the drawing's
                // 0..1200000 by 0..800000.
                selection.mouseReleased(view, new Rectangle2D.Double(-10000, -10000, 1300000, 900000), 0);
                assertTrue(view.getSceneSelectionModel().getSelectedObjects().contains(drawing));
            } finally {
                selection.stopMouseMonitor();
            }
        });
        // Commands run on the test thread; blinking must start and then stop again.
        CommandLineInterpreter.getInstance().execute("blink start", false);
        assertTrue(BlinkController.getInstance().isBlinking());
        CommandLineInterpreter.getInstance().execute("blink stop", false);
        assertFalse(BlinkController.getInstance().isBlinking());
        // after the stop a highlighted node is painted in the highlight colour again, not in the
        // selection colour the blinking paints everything in; the room lies clear of the walls,
        // along which the selected drawing is outlined
        AtomicReference<Color> edge = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            // The room spans 7 m to 9 m in x and 1.5 m to 3 m in y.
            J2DShape room = new J2DShape(new Rectangle2D.Double(700000, 150000, 200000, 150000));
            ((J2DGroup) view.getSceneModel().getSceneRoot()).addChild(room);
            view.getSceneSelectionModel().addToHighlightedObjects(new SceneObject[] { room }, false);
            BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            view.paint(g);
            g.dispose();
            // The sampled point is the middle of the room's left edge: x 700000, y 150000 + 150000
            // / 2 = 225000, rounded to a whole pixel.
            Point2D left = view.cnvWorldToView(new Point3d(700000, 225000, 0));
            edge.set(new Color(image.getRGB((int) Math.round(left.getX()), (int) Math.round(left.getY()))));
        });
        assertEquals(GraphicOptions.getHighlightAttributes2D().getColor(), edge.get());
    }

    @Test
    void xyWithTheZAxisLockedKeepsTheHeightOfTheTentative() throws Exception {
        J2DView view = open(EXAMPLE);
        Drawing2DSelection selection = new Drawing2DSelection();
        SwingUtilities.invokeAndWait(() -> {
            selection.startMouseMonitor();
            // the pointer enters the view, which makes it the one the commands work on
            view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_ENTERED, System.currentTimeMillis(), 0, 10, 10, 0, false));
        });
        try {
            // x 1 m, y 2 m at a height of 5 m; a model unit is 1/100 mm
            CommandLineInterpreter.getInstance().execute("xy 1 2 5", false);
            // 1 m is 100000 model units, so x 1, y 2, z 5 give 100000, 200000, 500000.
            assertEquals(new Point3d(100000, 200000, 500000), view.getTentativ().getCoordinate());
            SwingUtilities.invokeAndWait(() -> AccuDrawTitledPane.getInstance().setZFixed(true));
            CommandLineInterpreter.getInstance().execute("xy 3 4", false);
            // With z locked, the command gives only x and y, and z keeps the 500000 of the earlier
            // tentative point.
            assertEquals(new Point3d(300000, 400000, 500000), view.getTentativ().getCoordinate());
            assertFalse(AccuDrawTitledPane.getInstance().isZFixed(), "the command frees the locks");
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                AccuDrawTitledPane.getInstance().setZFixed(false);
                selection.stopMouseMonitor();
            });
        }
    }

    @Test
    void blinkStartWithZeroDelayLeavesBlinkingStopped() throws Exception {
        // The delay is saved so the finally block can restore it for the other tests.
        long delay = GraphicOptions.getBlinkProperties().getDelay();
        try {
            CommandLineInterpreter.getInstance().execute("blink delay 0", false);
            // Starting with a delay of 0 must throw an IllegalArgumentException and leave the
            // controller not blinking.
            assertThrows(IllegalArgumentException.class,
                    () -> CommandLineInterpreter.getInstance().execute("blink start", false));
            assertFalse(BlinkController.getInstance().isBlinking());
        } finally {
            GraphicOptions.getBlinkProperties().setDelay(delay);
            // Stopping in finally also covers a start that did succeed.
            CommandLineInterpreter.getInstance().execute("blink stop", false);
        }
    }

    @Test
    void popupExportsTheVisibleAreaAsSvgAndPdfThroughThePreview() throws Exception {
        J2DView view = open(EXAMPLE);
        String exportName = ExportResourceUtil.getString("9fad7242-e952-4a4e-a6aa-8a3c88a8ed1e");
        // Items 3 and 2 of the export submenu, tied to the .svg and .pdf suffixes chosen below.
        for (int item : new int[] { 3, 2 }) {
            File target = Files.createTempFile("export", item == 3 ? ".svg" : ".pdf").toFile();
            // The temporary file is removed, so the chooser is given a path that does not exist
            // yet.
            target.delete();
            AtomicReference<JMenuItem> menuItem = new AtomicReference<>();
            // The first popup component is expected to be a JMenu whose items are the export
            // kinds.
            SwingUtilities.invokeAndWait(() -> menuItem.set(((javax.swing.JMenu) new Export2DPopupCollector()
                    .getPopupMenuComponents(view, new java.awt.Point(10, 10), null).get(0)).getItem(item)));
            SwingUtilities.invokeAndWait(menuItem.get()::doClick);
            // doClick ran inside invokeAndWait, so the preview is expected to show already and is
            // taken without polling.
            PreviewWindow preview = (PreviewWindow) Arrays.stream(Window.getWindows())
                    .filter(w -> w instanceof PreviewWindow && w.isShowing()).findFirst().orElseThrow();
            RibbonAbstractButton export = find(preview, RibbonAbstractButton.class).stream()
                    .filter(b -> exportName.equals(b.getAction().getValue(javax.swing.Action.NAME))).findFirst().orElseThrow();
            // Posted with invokeLater because the export opens a blocking file chooser.
            SwingUtilities.invokeLater(() -> export.getAction().actionPerformed(new java.awt.event.ActionEvent(export, 0, "")));
            JFileChooser shown = find(waitForWindow(w -> !find(w, JFileChooser.class).isEmpty()), JFileChooser.class).get(0);
            SwingUtilities.invokeAndWait(() -> { shown.setSelectedFile(target); shown.approveSelection(); });
            // Waits up to 100 x 50 ms = 5 s for at least 1000 bytes, then 300 ms more for the
            // writer to finish.
            for (int i = 0; i < 100 && target.length() < 1000; i++) {
                Thread.sleep(50);
            }
            Thread.sleep(300);
            SwingUtilities.invokeAndWait(preview::close);
            // ISO-8859-1 maps every byte to one char, so binary PDF content reads without decoding
            // errors.
            String head = new String(Files.readAllBytes(target.toPath()), java.nio.charset.StandardCharsets.ISO_8859_1);
            if (item == 3) {
                javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
                // the written file names the SVG 1.0 DTD; no network in tests
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                org.w3c.dom.Document svg = factory.newDocumentBuilder().parse(target);
                assertEquals("svg", svg.getDocumentElement().getTagName());
                assertTrue(head.contains(">grundriss.svg<"), "the header names the drawing");
                // the floor (the first shape) is scaled as the walls are, not rounded to 4 decimals
                assertEquals(scale(svg, "11600"), scale(svg, "12000"), scale(svg, "11600") * 1e-4);
            } else {
                // The message shows the first 20 chars, which needs a file of at least that
                // length.
                assertTrue(head.startsWith("%PDF-") && head.trim().endsWith("%%EOF"), head.substring(0, 20));
            }
            target.delete();
        }
    }

    /** The x scale of the transform around the first rectangle of that width. */
    private static double scale(org.w3c.dom.Document svg, String width) throws Exception {
        // Takes the first rect whose width attribute equals the given string exactly, with no
        // numeric parsing.
        org.w3c.dom.NodeList rects = svg.getElementsByTagName("rect");
        for (int i = 0; i < rects.getLength(); i++) {
            org.w3c.dom.Element rect = (org.w3c.dom.Element) rects.item(i);
            if (width.equals(rect.getAttribute("width"))) {
                String transform = ((org.w3c.dom.Element) rect.getParentNode()).getAttribute("transform");
                // Batik parses the parent element's SVG transform text into an AffineTransform,
                // and getScaleX returns its x scale.
                return org.apache.batik.parser.AWTTransformProducer.createAffineTransform(transform).getScaleX();
            }
        }
        // No rectangle of that width fails the test with an AssertionError.
        throw new AssertionError("no rectangle " + width + " wide");
    }
}
