/*
 * Starts the whole program once through its main method, after writing a plugins.xml into the
 * program's root path and a freshly compiled plugin jar into its plugins folder, then drives the
 * shared main frame from ordered tests. The @Order values carry meaning: the first test reads the
 * default window size before anything moves the window, and the exit test is last because its Yes
 * answer asks the program to end. Tests that share order 4 may run in any order among themselves.
 * Clicks that may open a modal dialog are posted with runLater so the test thread stays free, and
 * the dialog is then found by polling with waitForWindow.
 */
package de.daldavik.cafm.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.daldavik.cafm.geom.app.controller.blink.BlinkProperties;
import de.daldavik.cafm.geom.app.view.selection.config.ui.BlinkTitledPane;
import de.daldavik.core.app.Application;
import de.daldavik.core.app.commands.CommandLineInterpreter;
import de.daldavik.core.app.commands.CommandLineInterpreterException;
import de.daldavik.core.app.config.ConfigDialog;
import de.daldavik.core.app.exit.Exit;
import de.daldavik.core.ui.FrameWindow;
import de.daldavik.core.ui.HelpWindow;
import de.daldavik.core.ui.desktop.Desktop;
import de.daldavik.core.ui.ribbon.Ribbon;
import de.daldavik.core.ui.ribbon.RibbonAbstractButton;
import de.daldavik.core.ui.ribbon.RibbonStatusbar;
import de.daldavik.core.util.FileUtil;

import static de.daldavik.cafm.app.ProgramWindows.button;
import static de.daldavik.cafm.app.ProgramWindows.click;
import static de.daldavik.cafm.app.ProgramWindows.find;
import static de.daldavik.cafm.app.ProgramWindows.waitForWindow;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.atomic.AtomicReference;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Starts the program once (-lang en -resetWindow) and drives its jobs as a user would.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CafmApplicationTest {

    /** A plugin named in the root plugins.xml and again in the plugin jar. */
    public static class RootPlugin {
        /**
         * Counts constructions across the JVM; the class is named in both plugins.xml files, so a
         * count of 1 shows the duplicate name led to one instance.
         */
        static int created;

        public RootPlugin() {
            created++;
        }
    }

    /**
     * Written in start and deleted again in cleanUp, together with the jar in pluginsDir.
     */
    private static File rootPluginsXml;
    private static File pluginsDir;
    /**
     * The main frame found in start and shared by every ordered test.
     */
    private static JFrame frame;

    @BeforeAll
    static void start() throws Exception {
        // MouseEvent is initialised here, not first on the event thread, where its class
        // initialisation can deadlock with the X toolkit thread.
        Class.forName(MouseEvent.class.getName());
        // The test places plugins.xml and the plugins folder under this root so the plugin manager
        // of the started program can find them.
        File root = new File(FileUtil.getRootPath("").toURI());
        rootPluginsXml = new File(root, "plugins.xml");
        Files.writeString(rootPluginsXml.toPath(), pluginsXml(RootPlugin.class.getName()));
        pluginsDir = new File(root, "plugins");
        pluginsDir.mkdirs();
        writePluginJar(new File(pluginsDir, "test.jar"));
        // -lang en makes the English action names such as "Help" and "Info" valid lookups, and
        // -resetWindow lets the first test expect the 600 x 400 default size whatever bounds an
        // earlier run stored.
        CafmApplication.main(new String[] {"-lang", "en", "-resetWindow"});
        // waitForWindow polls for up to about 10 s until some JFrame is showing.
        frame = (JFrame) waitForWindow(JFrame.class::isInstance);
    }

    @AfterAll
    static void cleanUp() {
        rootPluginsXml.delete();
        // The jar is deleted before the folder because File.delete removes only an empty
        // directory.
        new File(pluginsDir, "test.jar").delete();
        pluginsDir.delete();
    }

    /**
     * For example, pluginsXml("A", "B") yields a PluginManager element for CafmApplication whose
     * Plugins element holds Plugin class="A" and Plugin class="B"; with no names the Plugins
     * element is empty.
     */
    private static String pluginsXml(String... classNames) {
        return "<PluginManager app=\"" + CafmApplication.class.getName() + "\"><Plugins>"
            + Arrays.stream(classNames).map(c -> "<Plugin class=\"" + c + "\"/>").collect(Collectors.joining())
            + "</Plugins></PluginManager>";
    }

    /** A jar holding a class that is on no class path, and a plugins.xml naming it and RootPlugin. */
    private static void writePluginJar(File jar) throws Exception {
        // The class is written in the default package, so its class file name and jar entry name
        // are both plain JarPlugin.
        Path src = Files.createTempDirectory("plugin");
        Path java = src.resolve("JarPlugin.java");
        Files.writeString(java, "public class JarPlugin { }");
        // The null arguments send compiler I/O to the standard streams, and 0 means success; the
        // class file lands beside the source. A runtime without a system compiler returns null
        // here, so the test needs a JDK.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, java.toString()));
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            // The entry sits at the jar root to match the default-package class name JarPlugin.
            out.putNextEntry(new ZipEntry("JarPlugin.class"));
            out.write(Files.readAllBytes(src.resolve("JarPlugin.class")));
            out.putNextEntry(new ZipEntry("plugins.xml"));
            // The jar's own list names RootPlugin again, the duplicate that the plugin test
            // counts.
            out.write(pluginsXml("JarPlugin", RootPlugin.class.getName()).getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    @Order(1)
    void startsToMainWindowInEnglishAtDefaultBounds() throws Exception {
        assertEquals(Application.getInstance().getMainFrame().get(), frame);
        // The ribbon is expected as the first component of the frame's menu bar.
        assertTrue(frame.getJMenuBar().getComponent(0) instanceof Ribbon);
        assertFalse(find(frame.getContentPane(), Desktop.class::isInstance).isEmpty());
        assertFalse(find(frame.getContentPane(), RibbonStatusbar.class::isInstance).isEmpty());
        // Only the size is compared: both rectangles have origin 0,0, so the window position does
        // not matter here.
        assertEquals(new Rectangle(600, 400), new Rectangle(frame.getSize()));
        // the bounds a user leaves the window at are kept for the next start
        Rectangle moved = new Rectangle(40, 30, 700, 500);
        // Bounds are changed on the event thread, and the empty invokeAndWait then lets the events
        // this queued run before the stored value is read.
        SwingUtilities.invokeAndWait(() -> frame.setBounds(moved));
        SwingUtilities.invokeAndWait(() -> { });
        // The bounds are expected in the frame's application data under the key "bounds".
        assertEquals(moved, ((FrameWindow) frame).getAppData().getRectangle("bounds", null));
        String key = "900e6b87-69b2-43f5-ad67-c949615b7fc8";
        // The same help-handler text is loaded in English and, with fallback off, in German; the
        // two must differ, so finding a button by the English text proves that -lang en took
        // effect and that no shared default text matched.
        String english = ResourceBundle.getBundle("de.daldavik.core.ui.res.helphandler", Locale.ENGLISH).getString(key);
        assertNotEquals(ResourceBundle.getBundle("de.daldavik.core.ui.res.helphandler", Locale.GERMAN,
            ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_DEFAULT)).getString(key), english);
        assertNotNull(button(frame, english));
    }

    @Test
    @Order(2)
    void pluginsOfAllSourcesAreCreatedOnce() {
        // The names are sorted so load order does not matter; "Plugins" matches the element name
        // that pluginsXml writes.
        List<String> plugins = Arrays.stream(Application.getInstance().getPluginManager().getPlugins("Plugins"))
            .map(p -> p.getClass().getName()).sorted().collect(Collectors.toList());
        // Sorted by char code, "JarPlugin" comes first because upper-case J (74) is below the
        // lower-case d (100) that starts the RootPlugin package name.
        assertEquals(List.of("JarPlugin", RootPlugin.class.getName()), plugins);
        assertEquals(1, RootPlugin.created);
    }

    @Test
    @Order(3)
    void typedCommandsRun() throws Exception {
        CommandLineInterpreter interpreter = CommandLineInterpreter.getInstance();
        // Unknown names must fail with a CommandLineInterpreterException whose message repeats the
        // typed word.
        assertNotNull(interpreter.getCommandInterpreter("BUILD"));
        CommandLineInterpreterException ex = assertThrows(CommandLineInterpreterException.class,
            () -> interpreter.execute("nonsense", false));
        assertTrue(ex.getMessage().contains("nonsense"));

        // runLater keeps the test thread free in case the Build dialog blocks its caller while
        // open.
        runLater(() -> interpreter.execute("Build", true));
        JDialog build = (JDialog) waitForWindow(w -> w instanceof JDialog && "Build".equals(((JDialog) w).getTitle()));
        SwingUtilities.invokeAndWait(build::dispose);

        runLater(() -> interpreter.execute("config", false));
        // The options dialog is recognised by its page list, a JList, since its title is not
        // checked.
        Window config = waitForWindow(w -> w instanceof JDialog && !find(w, JList.class::isInstance).isEmpty());
        SwingUtilities.invokeAndWait(() -> config.setVisible(false));
    }

    @Test
    @Order(4)
    void optionsDialogListsPagesAndSavesConfirmExit() throws Exception {
        boolean confirm = Exit.getConfirmExit();
        // The ribbon button is picked by identity of its action with the shared config action and
        // is clicked through mouse events, which is what ribbon buttons react to.
        runLater(() -> click(find(frame, c -> c instanceof RibbonAbstractButton
            && ((RibbonAbstractButton) c).getAction() == ConfigDialog.getConfigAction()).get(0)));
        Window config = waitForWindow(w -> w instanceof JDialog && !find(w, JList.class::isInstance).isEmpty());
        JList<?> pages = (JList<?>) find(config, JList.class::isInstance).get(0);
        assertTrue(pages.getModel().getSize() >= 2);
        // Page 0 is selected, its first check box toggled and Apply pressed within one
        // event-thread task, so the setting is saved before the assertion reads Exit.
        SwingUtilities.invokeAndWait(() -> {
            pages.setSelectedIndex(0);
            ((JCheckBox) find(config, JCheckBox.class::isInstance).get(0)).doClick();
            find(config, c -> c instanceof AbstractButton && "Apply".equals(((AbstractButton) c).getText()))
                .stream().map(AbstractButton.class::cast).findFirst().get().doClick();
        });
        assertEquals(!confirm, Exit.getConfirmExit());
        // Set to true rather than back to the saved value, because the exit test expects the
        // confirmation question to appear.
        Exit.setConfirmExit(true);
    }

    @Test
    @Order(4)
    void blinkDelaySpinnerStepsAfterCancel() throws Exception {
        AtomicReference<Object> next = new AtomicReference<>();
        // Built on the event thread because it is a Swing component.
        SwingUtilities.invokeAndWait(() -> {
            BlinkTitledPane pane = new BlinkTitledPane("Blinken", new BlinkProperties(500));
            pane.cancel();
            next.set(find(pane, JSpinner.class).get(0).getNextValue());
        });
        // The test expects 750 = 500 + 250: after cancel the spinner holds the delay of 500 from
        // BlinkProperties, and its next step adds 250.
        assertEquals(750.0, ((Number) next.get()).doubleValue());
    }

    @Test
    @Order(4)
    void laterScheduledStatusOutlivesTheEarlierOne() throws Exception {
        RibbonStatusbar bar = (RibbonStatusbar) Application.getInstance().getStatusBar().get();
        // Component 1 of the status bar is expected to be the container that holds the status
        // labels.
        Container status = (Container) bar.getComponent(1);
        JLabel second = new JLabel("second");
        // the first status expires while the status area is busy; the second is set meanwhile
        synchronized (status) {
            bar.setScheduledStatus(new JLabel("first"), 10);
            Thread.sleep(300);
            bar.setScheduledStatus(second, 1500);
        }
        // The check falls about 600 ms after the first status was set, well inside the second
        // status's 1500 if those are milliseconds, and the empty invokeAndWait flushes pending UI
        // changes.
        Thread.sleep(300);
        SwingUtilities.invokeAndWait(() -> { });
        // Exactly one component may remain, the second label, so the late expiry of the first
        // status did not remove the second.
        assertEquals(List.of(second), Arrays.asList(status.getComponents()));
    }

    @Test
    @Order(5)
    void helpShowsThePageAndInfoShowsItsBox() throws Exception {
        runLater(() -> click(button(frame, "Help")));
        HelpWindow help = (HelpWindow) waitForWindow(w -> w instanceof HelpWindow);
        JEditorPane page = (JEditorPane) find(help, JEditorPane.class::isInstance).get(0);
        // The help page may load after its window shows, so its text is polled for up to 50 x 100
        // ms = 5 s.
        for (int i = 0; i < 50 && !page.getText().contains("CAFM"); i++) {
            Thread.sleep(100);
        }
        assertTrue(page.getText().contains("CAFM"));
        SwingUtilities.invokeAndWait(help::dispose);

        runLater(() -> click(button(frame, "Info")));
        // Info is expected to open the same dialog titled "Build" that the typed Build command
        // shows.
        JDialog info = (JDialog) waitForWindow(w -> w instanceof JDialog && "Build".equals(((JDialog) w).getTitle()));
        SwingUtilities.invokeAndWait(info::dispose);
    }

    @Test
    @Order(6)
    @SuppressWarnings("removal")
    void exitAsksAndEnds() throws Exception {
        AtomicReference<Integer> status = new AtomicReference<>();
        // checkPermission allows everything, while checkExit records the status and throws, so
        // System.exit returns to the caller instead of ending the JVM that runs the tests.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status.set(code);
                throw new SecurityException("exit");
            }
        });
        try {
            // No: the program goes on; Yes: it ends
            for (int answer : new int[] {1, 0}) {
                // The button is looked up by its action name "Beenden", because this program start
                // used -lang en and the exit action is still named this way.
                runLater(() -> click(button(frame, "Beenden")));
                Window ask = waitForWindow(w -> w instanceof JDialog && !find(w, JOptionPane.class::isInstance).isEmpty());
                // find lists the dialog's buttons in component order, so the index picks the
                // answer.
                SwingUtilities.invokeAndWait(() -> find(ask, AbstractButton.class).get(answer).doClick());
                SwingUtilities.invokeAndWait(() -> { });
                // After No the frame must still show with no exit recorded; the Yes case is
                // checked by the loop below.
                assertTrue(answer == 0 || frame.isShowing() && status.get() == null);
            }
            // The exit may happen after the answer is handled, so the status is polled for up to 5
            // s.
            for (int i = 0; i < 50 && status.get() == null; i++) {
                Thread.sleep(100);
            }
            assertEquals(0, status.get());
        } finally {
            // Removing the manager in finally lets later code and the JVM itself exit normally.
            System.setSecurityManager(null);
        }
    }

    /**
     * Like Runnable, but the body may throw checked exceptions.
     */
    private interface Job {
        void run() throws Exception;
    }

    /**
     * Posts the job to the event thread and returns at once. A failure is rethrown there as
     * IllegalStateException and does not reach the test thread, so the test then fails at its next
     * wait or assertion.
     */
    private static void runLater(Job job) {
        SwingUtilities.invokeLater(() -> {
            try {
                job.run();
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
    }
}
