/*
 * Starts the SVG viewer through its main with user.home moved to a temp folder, then drives it as
 * a user would. The tests open and refresh a folder, resize icons with the slider, export an icon
 * as PNG, keep a favourite folder across a second program run and drop a single SVG file. They run
 * in a fixed order and share one viewer window, so each starts from the state the one before left;
 * for example, the export expects the yellow shape.svg from the first test. Helpers find
 * components inside windows, wait for dialogs to show, and send mouse and drop events directly to
 * components.
 */
package de.daldavik.core.app.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static de.daldavik.cafm.app.ProgramWindows.button;

import de.daldavik.cafm.app.ProgramWindows;
import de.daldavik.core.ui.ribbon.CaptionBorder;
import de.daldavik.core.ui.ribbon.RibbonBand;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.prefs.Preferences;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Runs the SVG viewer as its main starts it, on a folder of SVG files, and uses it through its
 * ribbon, dialogs and mouse events. user.home points at a temp folder (favorites.xml, settings).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SVGViewerTest {

    private static Path home;
    /**
     * Folder holding three SVG files and one text file; the first test opens it.
     */
    private static File icons;
    /**
     * user.home before the test, put back in stop.
     */
    private static String oldHome;
    /**
     * The window main showed, shared by all tests.
     */
    private static SVGViewer viewer;

    @BeforeAll
    static void start() throws Exception {
        loadMouseEvent();
        home = Files.createTempDirectory("svgviewer");
        icons = home.resolve("icons").toFile();
        icons.mkdir();
        svg(new File(icons, "shape.svg"), "#ff0000");
        svg(new File(icons, "b.svg"), "#0000ff");
        svg(new File(icons, "c.svg"), "#00ff00");
        // A non-SVG file, which the folder view is expected to leave out.
        Files.writeString(new File(icons, "notes.txt").toPath(), "kein SVG");
        // The JVM's settings stay where they are; only this program's user folder moves.
        Preferences.userRoot();
        oldHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        // main shows the window; runningViewer waits one event-thread round and takes the first
        // visible SVGViewer frame.
        SVGViewer.main(new String[0]);
        viewer = runningViewer();
    }

    @AfterAll
    static void stop() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Owned windows such as the favourites dialog are disposed with the viewer, so no
            // window outlives the test class.
            for (Window w : viewer.getOwnedWindows()) {
                w.dispose();
            }
            viewer.dispose();
        });
        System.setProperty("user.home", oldHome);
        try (Stream<Path> files = Files.walk(home)) {
            // Reverse order puts each file before its folder, so folders are empty when they are
            // deleted.
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
    }

    @Test
    @Order(1)
    void openFolderShowsItsSvgsAndRefreshShowsAChange() throws Exception {
        // invokeLater keeps the test thread free to find the file chooser while the press is still
        // being handled.
        SwingUtilities.invokeLater(() -> press(button(viewer, "Öffnen")));
        JFileChooser chooser = showing(JFileChooser.class, c -> true);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(icons);
            chooser.approveSelection();
        });
        settle();
        // Three icons for the three SVG files; notes.txt is not shown.
        assertEquals(3, icons().size());
        // 0xffff0000 is opaque red in ARGB, the fill written into shape.svg.
        assertEquals(0xffff0000, centre(icon("shape.svg")));

        // Rewritten on disk as yellow, so only a reload from disk can turn the icon yellow.
        svg(new File(icons, "shape.svg"), "#ffff00");
        SwingUtilities.invokeAndWait(() -> press(button(viewer, "Aktualisieren")));
        settle();
        assertEquals(3, icons().size());
        assertEquals(0xffffff00, centre(icon("shape.svg")));
    }

    @Test
    @Order(2)
    void sizeSliderResizesEveryIconAndCell() throws Exception {
        JSlider slider = find(viewer, JSlider.class, s -> true);
        SwingUtilities.invokeAndWait(() -> {
            slider.setValue(80);
            // validate lays the icons out, so their actual size and not just the preferred one
            // becomes 80.
            viewer.validate();
        });
        assertTrue(icons().size() > 0);
        for (JComponent c : icons()) {
            assertEquals(new Dimension(80, 80), c.getPreferredSize());
            assertEquals(new Dimension(80, 80), c.getSize());
        }
        RibbonBand band = find(viewer, RibbonBand.class, b -> b.getName().startsWith("Größe"));
        // The band's caption shows the size as width x height.
        assertEquals("Größe: 80x80", ((CaptionBorder) band.getBorder()).getText());
    }

    @Test
    @Order(3)
    void selectedIconIsExportedAsPngAtTheChosenSize() throws Exception {
        SwingUtilities.invokeAndWait(() -> find(viewer, JSlider.class, s -> true).setValue(40));
        JComponent shape = icon("shape.svg");
        SwingUtilities.invokeAndWait(() -> {
            // A left click picks the icon; the right click, flagged as popup trigger, opens the
            // menu looked for next.
            click(shape, MouseEvent.BUTTON1);
            click(shape, MouseEvent.BUTTON3);
        });
        JMenuItem save = showing(JMenuItem.class, m -> "Als PNG speichern...".equals(m.getText()));
        SwingUtilities.invokeLater(save::doClick);
        JFileChooser chooser = showing(JFileChooser.class, c -> true);
        File png = home.resolve("shape.png").toFile();
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(png);
            chooser.approveSelection();
        });
        // Lets the export finish on the event thread before the file is read.
        SwingUtilities.invokeAndWait(() -> { });
        BufferedImage image = ImageIO.read(png);
        assertEquals(40, image.getWidth());
        assertEquals(40, image.getHeight());
        // The centre pixel (20, 20) of the 40 by 40 image is the yellow written in the first test.
        assertEquals(0xffffff00, image.getRGB(20, 20));
    }

    @Test
    @Order(4)
    void favouriteFolderIsKeptOverARestartAndOpensFromTheFavouritesWindow() throws Exception {
        File favourite = home.resolve("fav").toFile();
        favourite.mkdir();
        svg(new File(favourite, "x.svg"), "#000000");
        svg(new File(favourite, "y.svg"), "#000000");
        // First run: another start of the program takes the folder as favourite and is ended.
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        // A second JVM with the same user.home and class path runs FirstRun, so the favourites
        // file it leaves behind is what this viewer reads.
        Process first = new ProcessBuilder(java, "-Duser.home=" + home,
                "--add-exports", "java.desktop/sun.swing=ALL-UNNAMED",
                "--add-exports", "java.desktop/sun.java2d=ALL-UNNAMED",
                "-cp", classPath(), FirstRun.class.getName(), favourite.toString())
                .redirectErrorStream(true).redirectOutput(home.resolve("first.log").toFile()).start();
        assertTrue(first.waitFor(60, TimeUnit.SECONDS));
        // FirstRun exits with 2 if the program does not end on its own, so 0 means Beenden ended
        // it; on failure the run's log is shown.
        assertEquals(0, first.exitValue(), () -> log("first.log"));

        // This run opens the favourites window, which reads the kept file.
        SwingUtilities.invokeAndWait(() -> press(button(viewer, "Favoriten")));
        JDialog dialog = showing(JDialog.class, d -> "Favoriten".equals(d.getTitle()));
        JTable table = find(dialog, JTable.class, t -> true);
        // One row for the favourite folder, whose File sits in column 1.
        assertEquals(1, table.getRowCount());
        assertEquals(favourite, table.getValueAt(0, 1));
        // Selecting the row opens the folder, which holds two SVG files.
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
        settle();
        assertEquals(2, icons().size());
        assertTrue(icon("x.svg") != null && icon("y.svg") != null);
        SwingUtilities.invokeAndWait(() -> press(button(viewer, "Favoriten")));
        // A second press on Favoriten hides the dialog again.
        assertTrue(!dialog.isVisible());
    }

    @Test
    @Order(5)
    void droppedSvgFileIsShownAndStaysOnRefresh() throws Exception {
        File dropped = home.resolve("einzeln.svg").toFile();
        svg(dropped, "#ff00ff");
        JScrollPane scroll = find(viewer, JScrollPane.class, s -> s.getParent() == viewer.getContentPane());
        // Dropped on the view inside the scroll pane that is a direct child of the content pane,
        // the same view icons() reads.
        SwingUtilities.invokeAndWait(() -> drop(scroll.getViewport().getView(), dropped));
        settle();
        // Only the dropped file is shown, not the favourite folder opened before.
        assertEquals(1, icons().size());
        assertEquals(0xffff00ff, centre(icon("einzeln.svg")));
        SwingUtilities.invokeAndWait(() -> press(button(viewer, "Aktualisieren")));
        settle();
        // Refresh keeps showing the dropped file rather than switching to a folder.
        assertEquals(1, icons().size());
        assertTrue(icon("einzeln.svg") != null);
    }

    /** The favourites' first run in its own JVM: drops the folder on the favourites window, then Beenden, Ja. */
    static final class FirstRun {
        public static void main(String[] args) throws Exception {
            loadMouseEvent();
            SVGViewer.main(new String[0]);
            SVGViewer viewer = runningViewer();
            SwingUtilities.invokeAndWait(() -> press(button(viewer, "Favoriten")));
            JDialog dialog = showing(JDialog.class, d -> "Favoriten".equals(d.getTitle()));
            // The drop goes to the first component of the dialog's content pane.
            SwingUtilities.invokeAndWait(() -> drop((Component) dialog.getContentPane().getComponent(0),
                    new File(args[0])));
            SwingUtilities.invokeLater(() -> press(button(viewer, "Beenden")));
            JOptionPane question = showing(JOptionPane.class, p -> true);
            // Ja is the first button of the question.
            SwingUtilities.invokeAndWait(() -> ProgramWindows.find(question, JButton.class).get(0).doClick()); // Ja
            // Gives the program 30 s to end itself; if it is still running, exit code 2 makes the
            // parent test fail.
            Thread.sleep(30000);
            System.exit(2);
        }
    }

    /**
     * Loads MouseEvent before a window shows. Loaded first by press on the event thread, it can
     * deadlock with the X toolkit thread delivering the new window's first mouse event (seen in a
     * CI run: both threads waited on each other for good).
     */
    private static void loadMouseEvent() throws ClassNotFoundException {
        Class.forName(MouseEvent.class.getName());
    }

    /**
     * A 100 by 100 square filled with the colour, so the centre pixel shows that colour at any
     * icon size.
     */
    private static void svg(File file, String colour) throws Exception {
        Files.writeString(file.toPath(), "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"100\" height=\"100\">"
                + "<rect width=\"100\" height=\"100\" fill=\"" + colour + "\"/></svg>");
    }

    /** Lets the program finish what the last event started and lays the window out. */
    private static void settle() throws Exception {
        // The empty round waits for events already queued; validate then lays the window out.
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(viewer::validate);
    }

    private static SVGViewer runningViewer() throws Exception {
        SwingUtilities.invokeAndWait(() -> { });
        // The empty round above lets main's window come up before frames are searched; orElseThrow
        // fails if none is visible.
        return (SVGViewer) Arrays.stream(Frame.getFrames()).filter(f -> f instanceof SVGViewer && f.isVisible())
                .findFirst().orElseThrow();
    }

    private static List<JComponent> icons() {
        // The icons are the children of the view of the scroll pane that is a direct child of the
        // content pane.
        JScrollPane scroll = find(viewer, JScrollPane.class, s -> s.getParent() == viewer.getContentPane());
        List<JComponent> list = new ArrayList<>();
        for (Component c : ((Container) scroll.getViewport().getView()).getComponents()) {
            list.add((JComponent) c);
        }
        return list;
    }

    private static JComponent icon(String name) {
        // Matches a tooltip ending in "/" plus the file name, so shape.svg does not match
        // xshape.svg; returns null when no icon matches.
        return icons().stream().filter(c -> c.getToolTipText().endsWith("/" + name)).findFirst().orElse(null);
    }

    private static int centre(JComponent c) throws Exception {
        // Paints the component on the event thread into an ARGB image of its size and reads the
        // middle pixel, e.g. (40, 40) for an 80 by 80 icon.
        BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_ARGB);
        SwingUtilities.invokeAndWait(() -> c.paint(image.getGraphics()));
        return image.getRGB(c.getWidth() / 2, c.getHeight() / 2);
    }

    private static void press(Component c) {
        long now = System.currentTimeMillis();
        // A press and a release at (5, 5) with the left button; dispatchEvent delivers them at
        // once, so callers run this on the event thread.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1,
                false, MouseEvent.BUTTON1));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
    }

    private static void click(Component c, int button) {
        // A single click at the component's centre; only BUTTON3 is flagged as popup trigger.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                c.getWidth() / 2, c.getHeight() / 2, 1, button == MouseEvent.BUTTON3, button));
    }

    /** Delivers a drop of the folder as the AWT does when files are dropped from a file manager. */
    private static void drop(Component target, File folder) {
        // Offers only the file list flavor, holding the one given file or folder.
        Transferable files = new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] { DataFlavor.javaFileListFlavor };
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.javaFileListFlavor.equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) {
                return List.of(folder);
            }
        };
        // Calls the target's DropTarget directly with an event whose flavors and data come from
        // files; a target without a DropTarget fails here.
        DropTarget dropTarget = target.getDropTarget();
        dropTarget.drop(new DropTargetDropEvent(dropTarget.getDropTargetContext(), new Point(5, 5),
                DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
            private static final long serialVersionUID = 1L;

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return files.isDataFlavorSupported(flavor);
            }

            public Transferable getTransferable() {
                return files;
            }

            // Nothing to accept, as no drag session is running.
            public void acceptDrop(int dropAction) {
            }

            public void dropComplete(boolean success) {
                if (!success) {
                    // Turns a drop reported as failed into an exception, which invokeAndWait
                    // passes on wrapped in an InvocationTargetException.
                    throw new IllegalStateException("drop failed");
                }
            }
        });
    }

    private static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        // First match in the order ProgramWindows.find returns, or null.
        return ProgramWindows.find(root, type).stream().filter(test).findFirst().orElse(null);
    }

    /** Waits up to 10 s for a showing component of the type in any window (dialogs open later). */
    private static <T extends Component> T showing(Class<T> type, Predicate<T> test) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing()) {
                    // A window of the given type that passes the test counts itself, as the
                    // Favoriten dialog does; otherwise its showing descendants are searched.
                    T c = type.isInstance(w) && test.test(type.cast(w)) ? type.cast(w)
                            : find(w, type, t -> t.isShowing() && test.test(t));
                    if (c != null) {
                        return c;
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no showing " + type.getSimpleName());
    }

    private static String classPath() throws URISyntaxException {
        Set<String> parts = new LinkedHashSet<>();
        for (String p : new String[] { "java.class.path", "surefire.test.class.path" }) {
            // Both class path properties are read, a missing one as empty.
            parts.addAll(Arrays.asList(System.getProperty(p, "").split(File.pathSeparator)));
        }
        // Adds the URLs of every URLClassLoader up the loader chain; the LinkedHashSet keeps the
        // first order and drops repeats.
        for (ClassLoader cl = SVGViewerTest.class.getClassLoader(); cl != null; cl = cl.getParent()) {
            if (cl instanceof URLClassLoader) {
                for (URL url : ((URLClassLoader) cl).getURLs()) {
                    parts.add(Paths.get(url.toURI()).toString());
                }
            }
        }
        return String.join(File.pathSeparator, parts);
    }

    private static String log(String name) {
        // Returns the file's text, or the exception's text when it cannot be read, so the failure
        // message always has content.
        try {
            return Files.readString(home.resolve(name));
        } catch (Exception e) {
            return e.toString();
        }
    }
}
