/*
 * Drives the 3D drawing frames end to end on the Swing event thread. A single @BeforeAll starts
 * the application once per JVM, opens two drawings with the ribbon action and inserts one UCS
 * block reference. Ordered tests then check databases and layers, mouse and key navigation, layer
 * switching and blinking, picking and selection, device update listeners and orbit pivots. The
 * static fields carry state from test to test, so the @Order values matter: later tests see the
 * view as earlier ones left it. Every UI step goes through on(), which runs it with invokeAndWait
 * and rethrows its failure on the test thread.
 */
package de.daldavik.cafm.app.oda;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static de.daldavik.cafm.app.ProgramWindows.button;
import static de.daldavik.cafm.app.ProgramWindows.waitFor;

import com.opendesign.core.OdDbHandle;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdGeVector3d;
import com.opendesign.core.OdGsView;
import com.opendesign.td.OdDbBlockTable;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbLayerTable;
import com.opendesign.td.OdDbObjectId;
import com.opendesign.td.OpenMode;

import de.daldavik.cafm.app.DrawingFrameType;
import de.daldavik.cafm.geom.app.controller.blink.BlinkController;
import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.app.view.monitor.SceneViewSelectionType;
import de.daldavik.cafm.geom.app.view.selection.SelectionMouseMonitorListener;
import de.daldavik.cafm.geom.oda.core.constants.OdaLayer;
import de.daldavik.cafm.geom.oda.model.object.primitive.AbstractOdaSymbol;
import de.daldavik.cafm.geom.oda.opengGL.event.OdGsDeviceUpdateListener;
import de.daldavik.cafm.geom.oda.opengGL.event.OpenGLDisplay;
import de.daldavik.cafm.geom.oda.opengGL.event.OpenGLEventHandler;
import de.daldavik.cafm.geom.oda.opengGL.ui.OpenGLJPanel;
import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanel;
import de.daldavik.cafm.geom.oda.view.ucs.OdaUCSSymbol;
import de.daldavik.cafm.geom.scene.entity.SceneObject;
import de.daldavik.cafm.geom.scene.entity.SceneType;
import de.daldavik.cafm.geom.scene.properties.SelectableStatus;
import de.daldavik.cafm.geom.scene.selection.SceneSelectionModel;
import de.daldavik.cafm.app.CafmApplication;
import de.daldavik.core.app.Application;
import de.daldavik.core.ui.desktop.DesktopPane;
import de.daldavik.core.ui.ribbon.Ribbon;
import de.daldavik.core.ui.ribbon.RibbonAbstractButton;
import de.daldavik.core.ui.ribbon.RibbonAction;
import de.daldavik.oda.core.db.util.OdDbBlockReferenceUtil;
import de.daldavik.oda.core.db.util.OdaLayerUtil;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.vecmath.Point3d;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Opens 3D drawings through the ribbon action as the program does and drives the view. The ODA
 * stand-in draws nothing, so results are read from the view's state (view parameters, database).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class Drawing3DFrameTest {

    /**
     * Main application window, kept so the ribbon can be read from its menu bar.
     */
    private static JFrame window;
    /**
     * Desktop that holds the internal drawing frames; it is queried for the open 3D frames by
     * type.
     */
    private static DesktopPane desktopPane;
    /**
     * View of the frame at index 1 of the 3D frame list; the navigation, layer, pick and listener
     * tests all act on it.
     */
    private static Drawing3DView view;
    /**
     * Database behind view, read once the frame is open and used for the layer, block and handle
     * checks.
     */
    private static OdDbDatabase db;
    /** A block reference of the UCS block at (10,10,0), inserted by the project's code. */
    private static OdDbHandle reference;

    /**
     * Runs once before all tests, so both drawings and the reference exist for every ordered test.
     */
    @BeforeAll
    static void openTwoDrawings() throws Exception {
        on(() -> {
            // one start of the program per JVM, shared with other tests that need it
            if (Application.getInstance() == null) {
                new CafmApplication(new String[] {"-resetWindow"});
            }
            window = Application.getInstance().getMainFrame().get();
            window.setSize(1000, 700);
            window.setVisible(true);
        });
        desktopPane = (DesktopPane) Application.getInstance().getDesktopPane().get();
        Ribbon ribbon = (Ribbon) window.getJMenuBar().getComponent(0);
        // The action is found by the ribbon task, band and button labels as they appear in the UI,
        // so renaming any of them breaks this lookup.
        RibbonAbstractButton newDrawing = button(ribbon.getTask("3D-Ansicht").getBand("Zeichnung"), "Neue 3D-Zeichnung");
        // Each click runs the button's action directly, in its own event-thread step, and opens
        // one more 3D frame; the first test expects exactly two.
        on(() -> click(newDrawing));
        on(() -> click(newDrawing));
        // Takes the frame at index 1; the frame at index 0 is the other drawing that the first
        // test compares against.
        JInternalFrame first = desktopPane.getFrames(DrawingFrameType.DRAWING_3D)[1];
        view = (Drawing3DView) ((Drawing3DFrame) first).getJSceneViewPanel();
        db = view.getOdDbDatabase();
        // Blocks until the canvas is realized and laid out, since the navigation test divides by
        // the canvas width to compute pan distances.
        waitFor(() -> view.getCanvas().isRealized() && view.getCanvas().getWidth() > 0);
        on(() -> {
            OdDbObjectId layer = OdaLayer.DefaultLayer.getLayerObjectId(db, false);
            // Inserts the only entity this test adds, at (10,10,0); the fit in navigatesTheView
            // and the pick test both expect to find it there.
            reference = OdDbBlockReferenceUtil.addOdDbBlockReference(db, OdaUCSSymbol.getBlockTableRecord(db), layer, true,
                new Point3d(10, 10, 0));
        });
    }

    @AfterAll
    static void close() throws Exception {
        // Closes every 3D frame still on the desktop, so the shared application is left without
        // these drawings.
        on(() -> {
            for (JInternalFrame frame : desktopPane.getFrames(DrawingFrameType.DRAWING_3D)) {
                ((Drawing3DFrame) frame).closeFrame();
            }
        });
    }

    @Test
    @Order(1)
    void opensDrawingsEachOnItsOwnDatabaseWithLayersAndUcsBlock() throws Exception {
        JInternalFrame[] frames = desktopPane.getFrames(DrawingFrameType.DRAWING_3D);
        // Two frames means each click of the ribbon action opened its own frame and no other 3D
        // frame was open beforehand.
        assertEquals(2, frames.length);
        // The pattern match yields null when the panel is not a Drawing3DView, which assertNotNull
        // then reports.
        OdDbDatabase other = ((Drawing3DFrame) frames[0]).getJSceneViewPanel() instanceof Drawing3DView v ? v.getOdDbDatabase() : null;
        assertNotNull(other);
        // A differing USERR1 header value tells the two databases apart.
        assertNotEquals(db.getUSERR1(), other.getUSERR1());
        assertNotEquals(view, ((Drawing3DFrame) frames[0]).getJSceneViewPanel());
        // A drawing opened through the ribbon is a net scene, which is why the pivot test builds
        // its own layout scene.
        assertEquals(SceneType.Net, view.getSceneType());
        assertTrue(view.getCanvas().isShowing());
        // The device holds two views; navigation drives the main one.
        assertEquals(2, view.getOdGsDevice().numViews());
        on(() -> {
            OdDbLayerTable layers = OdaLayerUtil.getOdDbLayerTable(db, OpenMode.kForRead);
            // Every layer that OdaLayer lists for a net scene must exist by name in the layer
            // table, and the message names the missing one.
            for (OdaLayer odaLayer : OdaLayer.getOdaLayers(SceneType.Net)) {
                assertTrue(layers.has(odaLayer.name()), odaLayer.name());
            }
            // The UCS block definition must be in the block table under the name OdaUCSSymbol, the
            // block the inserted reference uses.
            assertTrue(OdDbBlockTable.cast(db.getBlockTableId().safeOpenObject(OpenMode.kForRead)).has("OdaUCSSymbol"));
        });
    }

    @Test
    @Order(2)
    void navigatesTheView() throws Exception {
        on(() -> {
            // All assertions below read this one main view, whose field width and target carry
            // over from step to step.
            OdGsView main = view.getMainOdGsView();
            int width = view.getCanvas().getWidth();

            // wheel away from the user zooms out by 1/0.8
            double field = main.fieldWidth();
            // Rotation 1 at the canvas middle. For example, a field width of 8 must become 10,
            // checked to a tolerance relative to the field.
            mouse(new MouseWheelEvent(view.getCanvas(), MouseEvent.MOUSE_WHEEL, 0, 0, width / 2, 100, 0, false,
                MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1));
            assertEquals(field / 0.8, main.fieldWidth(), field * 1e-6);

            // middle drag by 20 px pans by 20 px worth of field to the left
            double x = main.target().getX();
            field = main.fieldWidth();
            // Press, drag and release form one gesture; the drag carries the button mask and
            // NOBUTTON, as AWT does for drag events.
            mouse(MouseEvent.MOUSE_PRESSED, 200, 200, InputEvent.BUTTON2_DOWN_MASK, MouseEvent.BUTTON2, 1);
            mouse(MouseEvent.MOUSE_DRAGGED, 220, 200, InputEvent.BUTTON2_DOWN_MASK, MouseEvent.NOBUTTON, 0);
            mouse(MouseEvent.MOUSE_RELEASED, 220, 200, 0, MouseEvent.BUTTON2, 1);
            // For example, a field of 100 on a 1000 px canvas: a 20 px drag moves the target 2
            // units in -x.
            assertEquals(x - 20 * field / width, main.target().getX(), 1e-9);

            // left drag over a fence zooms into it
            field = main.fieldWidth();
            // The fence spans 100 by 80 px, a small part of the canvas, so the field only has to
            // shrink below half rather than to an exact value.
            mouse(MouseEvent.MOUSE_PRESSED, 100, 100, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1, 1);
            mouse(MouseEvent.MOUSE_DRAGGED, 200, 180, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.NOBUTTON, 0);
            mouse(MouseEvent.MOUSE_RELEASED, 200, 180, 0, MouseEvent.BUTTON1, 1);
            assertTrue(main.fieldWidth() < field / 2);

            // middle double click fits the drawing: the inserted reference at (10,10)
            mouse(MouseEvent.MOUSE_CLICKED, 300, 300, 0, MouseEvent.BUTTON2, 2);
            // The fit centres the target on the reference inserted before all tests.
            assertEquals(10, main.target().getX(), 1e-6);
            assertEquals(10, main.target().getY(), 1e-6);

            // Ctrl + left drag by 30 px orbits by 3 degrees
            mouse(MouseEvent.MOUSE_PRESSED, 200, 200, InputEvent.BUTTON1_DOWN_MASK | InputEvent.CTRL_DOWN_MASK, MouseEvent.BUTTON1, 1);
            mouse(MouseEvent.MOUSE_DRAGGED, 200, 230, InputEvent.BUTTON1_DOWN_MASK | InputEvent.CTRL_DOWN_MASK, MouseEvent.NOBUTTON, 0);
            mouse(MouseEvent.MOUSE_RELEASED, 200, 230, InputEvent.CTRL_DOWN_MASK, MouseEvent.BUTTON1, 1);
            // The acos of the z part of the unit view direction is its angle from +z; 30 px of
            // drag must give 3 degrees, that is 0.1 degree per pixel.
            assertEquals(3.0, Math.toDegrees(Math.acos(direction(main).getZ())), 1e-6);

            // Ctrl+H: the black background turns white
            key(KeyEvent.KEY_PRESSED, KeyEvent.VK_H, KeyEvent.CHAR_UNDEFINED, InputEvent.CTRL_DOWN_MASK);
            assertEquals(Color.WHITE, canvasColor());

            // 'o' shows the origin (UCS symbol), again hides it
            key(KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, 'o', 0);
            // The same typed key toggles; each time, the visibility is read back from db.
            assertTrue(OdaUCSSymbol.isVisible(db));
            key(KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, 'o', 0);
            assertFalse(OdaUCSSymbol.isVisible(db));

            // preset rotation "front" (second button of the choice button); applied later on the EDT
            click(view.getOdaViewRotationControl().getViewRotationButtons()[1]);
        });
        // This second event-thread step runs after anything the button click queued in the first
        // one, so the new direction is already applied.
        on(() -> {
            OdGeVector3d direction = direction(view.getMainOdGsView());
            // Front means the eye sits on the -y side of the target and looks along +y, with +z
            // up.
            assertEquals(0, direction.getX(), 1e-9);
            assertEquals(-1, direction.getY(), 1e-9);
            assertEquals(0, direction.getZ(), 1e-9);
            assertEquals(1, view.getMainOdGsView().upVector().getZ(), 1e-9);
        });
    }

    @Test
    @Order(3)
    void switchesLayersOffAndOnAndBlinkFreezesSelectionLayers() throws Exception {
        on(() -> {
            OdDbLayerTable layers = OdaLayerUtil.getOdDbLayerTable(db, OpenMode.kForRead);
            // Switching runs on the event thread and is checked in the layer table at once, off
            // and then on again.
            view.setOdaLayerVisible(OdaLayer.PathWayLayer, false);
            assertTrue(OdaLayer.PathWayLayer.isOff(layers));
            view.setOdaLayerVisible(OdaLayer.PathWayLayer, true);
            assertFalse(OdaLayer.PathWayLayer.isOff(layers));
        });
        // Opened outside the event thread so that the polls below can read the off flags while the
        // blink controller runs.
        OdDbLayerTable layers = OdaLayerUtil.getOdDbLayerTable(db, OpenMode.kForRead);
        BlinkController.getInstance().start();
        try {
            // Both selection layers must be off at the same poll; stop runs in finally so a
            // timeout does not leave the controller blinking.
            waitFor(() -> OdaLayer.SelectionLayer.isOff(layers) && OdaLayer.HighlightLayer.isOff(layers));
        } finally {
            BlinkController.getInstance().stop();
        }
        // After stop, both layers must come back on, so the blink does not leave them switched
        // off.
        waitFor(() -> !OdaLayer.SelectionLayer.isOff(layers) && !OdaLayer.HighlightLayer.isOff(layers));
    }

    @Test
    @Order(4)
    void pickRunsFromClickToSelectionModelAndBack() throws Exception {
        on(() -> {
            // Fitting first puts the reference inside the canvas so its screen point can be
            // picked.
            view.fitView();
            // Converts the reference's world position to canvas pixels; the int casts below
            // truncate to whole pixels.
            Point2D at = view.cnvWorldToView(new Point3d(10, 10, 0));
            List<OdDbHandle> picked = view.getOdaPicking().pickAtPoint(null, (int) at.getX(), (int) at.getY());
            // Handles are compared by their 64-bit values, and the message lists what was picked
            // if the reference is missing.
            assertTrue(picked.stream().anyMatch(h -> h.ToUInt64() == reference.ToUInt64()), picked.toString());

            // a click of the selection tool: a bare reference has no scene symbol, nothing is selected
            SelectionMouseMonitorListener selection = new SelectionMouseMonitorListener(
                new RibbonAction("Auswählen", (String) null, null), SceneViewSelectionType.Primitive) {
                @Override
                protected SceneObject getProxyObject(JSceneViewPanel<?, ?> panel, SceneObject sceneObject) {
                    return sceneObject;
                }
            };
            // Clicks at the reference's world point rather than at pixels.
            selection.mouseClickAccept(view, new Point3d(10, 10, 0), 0);
            SceneSelectionModel selectionModel = view.getSceneSelectionModel();
            assertTrue(selectionModel.getSelectedObjects().isEmpty());

            // a symbol of that reference: selected, it gets a copy on the selection layer, and back
            AbstractOdaSymbol<String> symbol = new AbstractOdaSymbol<>(null, reference, "Referenz") {
                private SelectableStatus status = SelectableStatus.DEFAULT;

                @Override
                public SelectableStatus getSelectableStatus() {
                    return status;
                }

                @Override
                public void setSelectableStatus(SelectableStatus selectableStatus) {
                    status = selectableStatus;
                }

                @Override
                public OdDbDatabase getOdDbDatabase() {
                    return db;
                }

                @Override
                public String getName() {
                    // getName returns getInstance(), and the tooltip check at the end expects the
                    // "Referenz" given to the constructor.
                    return getInstance();
                }
            };
            assertTrue(selectionModel.addToSelectedObjects(new SceneObject[] {symbol}, false));
            // Selecting the symbol creates a second block reference, and the symbol now holds its
            // handle.
            OdDbHandle copy = symbol.getSelectedOdDbHandle();
            assertNotNull(copy);
            com.opendesign.td.OdDbBlockReference copied = com.opendesign.td.OdDbBlockReference.cast(
                db.getOdDbObjectId(copy).safeOpenObject(OpenMode.kForRead));
            // The copy sits on the selection layer, at the same (10,10,0) as the reference.
            assertTrue(OdaLayer.SelectionLayer.test(copied));
            assertFalse(new OdGePoint3d(10, 10, 0).isNotEqual(copied.position()));
            // Clearing the selection drops the symbol's handle and erases the copy from the
            // database.
            selectionModel.clearSelectedObjects();
            assertNull(symbol.getSelectedOdDbHandle());
            assertTrue(db.getOdDbObjectId(copy).isErased());
            assertEquals("Referenz", view.getOdaSceneSymbolTooltip(symbol));
        });
    }

    @Test
    @Order(5)
    void displayTellsItsListenersBeforeAndAfterTheUpdate() throws Exception {
        // A thread-safe list, since the listener may be called on the event thread while the test
        // thread reads the list.
        List<String> calls = new CopyOnWriteArrayList<>();
        OdGsDeviceUpdateListener listener = new OdGsDeviceUpdateListener() {
            @Override
            public void beforeUpdateOdGsDevice(JOdaSceneViewPanel<?, ?> panel, OpenGLEventHandler handler) {
                // Records the call and whether the panel passed in is the test view.
                calls.add("before " + (panel == view));
            }

            @Override
            public void afterUpdateOdGsDevice(JOdaSceneViewPanel<?, ?> panel, OpenGLEventHandler handler) {
                calls.add("after " + (panel == view));
            }
        };
        // A display on the test database is expected to report the test view as its panel; the
        // listener only records what it is given.
        on(() -> new OpenGLDisplay(db, listener).display());
        // the canvas may repaint later on the event thread
        waitFor(() -> calls.size() >= 2);
        // Exactly one before call and one after call, in that order, both naming the test view.
        assertEquals(List.of("before true", "after true"), calls);
    }

    @Test
    @Order(6)
    void ctrlDragOrbitsAboutThePivotPickedByCtrlDoubleClick() throws Exception {
        // a Ctrl+double-click picks the pivot only in a scene that is not a net
        Drawing3DFrame[] layout = new Drawing3DFrame[1];
        // The one-slot array lets the event-thread lambda hand the new frame back to the test
        // thread.
        on(() -> {
            OdDbDatabase layoutDb = new OdDbDatabase();
            // A USERR1 value of its own keeps this database apart from the two open drawings.
            layoutDb.setUSERR1(1000);
            // The override of createJSceneViewPanel gives the frame a view whose model reports a
            // layout scene.
            layout[0] = new Drawing3DFrame(layoutDb, "Layout", false) {
                @Override
                protected JSceneViewPanel<?, ?> createJSceneViewPanel() {
                    return new Drawing3DView(new Drawing3DModel(layoutDb, "Layout") {
                        @Override
                        public SceneType getSceneType() {
                            return SceneType.Layout;
                        }
                    });
                }
            };
            // The frame is opened, added to the desktop and shown before its canvas is awaited
            // below.
            layout[0].openFrame(DrawingFrameType.DRAWING_3D, layoutDb);
            desktopPane.add(layout[0]);
            layout[0].setVisible(true);
        });
        Drawing3DView layoutView = (Drawing3DView) layout[0].getJSceneViewPanel();
        // The same wait as in setup, now for the layout canvas.
        waitFor(() -> layoutView.getCanvas().isRealized() && layoutView.getCanvas().getWidth() > 0);
        try {
            on(() -> {
                // the behaviour moves this point in place
                OdGePoint3d pivot = layoutView.getOdaOrbitBehavior().getRotationPoint();
                int ctrl = InputEvent.CTRL_DOWN_MASK;
                // Two rounds of press, release and click, with counts 1 and then 2, mimic a real
                // double click with Ctrl held.
                for (int clickCount = 1; clickCount <= 2; clickCount++) {
                    mouse(layoutView, MouseEvent.MOUSE_PRESSED, 60, 50, InputEvent.BUTTON1_DOWN_MASK | ctrl, MouseEvent.BUTTON1, clickCount);
                    mouse(layoutView, MouseEvent.MOUSE_RELEASED, 60, 50, ctrl, MouseEvent.BUTTON1, clickCount);
                    mouse(layoutView, MouseEvent.MOUSE_CLICKED, 60, 50, ctrl, MouseEvent.BUTTON1, clickCount);
                }
                // The pivot must equal the world point under the clicked pixel.
                Point3d clicked = layoutView.cnvViewToWorld(new Point(60, 50));
                OdGePoint3d picked = new OdGePoint3d(clicked.getX(), clicked.getY(), clicked.getZ());
                assertFalse(picked.isNotEqual(pivot), pivot.toString());

                // Ctrl + left drag orbits about the picked pivot
                mouse(layoutView, MouseEvent.MOUSE_PRESSED, 200, 200, InputEvent.BUTTON1_DOWN_MASK | ctrl, MouseEvent.BUTTON1, 1);
                mouse(layoutView, MouseEvent.MOUSE_DRAGGED, 200, 230, InputEvent.BUTTON1_DOWN_MASK | ctrl, MouseEvent.NOBUTTON, 0);
                mouse(layoutView, MouseEvent.MOUSE_RELEASED, 200, 230, ctrl, MouseEvent.BUTTON1, 1);
                // The orbit drag leaves the pivot where the double click put it.
                assertFalse(picked.isNotEqual(pivot), pivot.toString());

                // a left press without Ctrl centres the pivot again
                mouse(layoutView, MouseEvent.MOUSE_PRESSED, 200, 200, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1, 1);
                mouse(layoutView, MouseEvent.MOUSE_RELEASED, 200, 200, 0, MouseEvent.BUTTON1, 1);
                assertTrue(picked.isNotEqual(pivot), pivot.toString());
            });
        } finally {
            // Closed in finally so that a failing step does not leave the layout frame open for
            // later tests.
            on(() -> layout[0].closeFrame());
        }
    }

    /** The colour the view's canvas fills its background with (kept in a private field). */
    private static Color canvasColor() throws ReflectiveOperationException {
        // getDeclaredField only finds fields declared on OpenGLJPanel itself, so renaming the
        // field breaks this lookup.
        java.lang.reflect.Field field = OpenGLJPanel.class.getDeclaredField("canvasColor");
        field.setAccessible(true);
        return (Color) field.get(view.getCanvas());
    }

    /**
     * Unit vector from the target towards the eye, built by subtracting the two points and
     * dividing by the length.
     */
    private static OdGeVector3d direction(OdGsView view) {
        OdGePoint3d position = view.position();
        OdGePoint3d target = view.target();
        OdGeVector3d direction = new OdGeVector3d(position.getX() - target.getX(), position.getY() - target.getY(),
            position.getZ() - target.getZ());
        double length = direction.length();
        return new OdGeVector3d(direction.getX() / length, direction.getY() / length, direction.getZ() / length);
    }

    /**
     * Shortcut that sends the event to the main test view.
     */
    private static void mouse(int id, int x, int y, int modifiersEx, int button, int clickCount) {
        mouse(view, id, x, y, modifiersEx, button, clickCount);
    }

    private static void mouse(Drawing3DView target, int id, int x, int y, int modifiersEx, int button, int clickCount) {
        // dispatchEvent delivers the event to the canvas at once, so the listeners have run when
        // it returns; callers are on the event thread through on().
        target.getCanvas().dispatchEvent(
            new MouseEvent(target.getCanvas(), id, System.currentTimeMillis(), modifiersEx, x, y, clickCount, false, button));
    }

    /**
     * Sends a prebuilt event, used for the wheel event, which needs fields of its own.
     */
    private static void mouse(MouseEvent event) {
        view.getCanvas().dispatchEvent(event);
    }

    private static void key(int id, int keyCode, char keyChar, int modifiersEx) {
        // Key events go straight to the canvas, so the canvas need not hold keyboard focus.
        view.getCanvas().dispatchEvent(new KeyEvent(view.getCanvas(), id, System.currentTimeMillis(), modifiersEx, keyCode, keyChar));
    }

    private static void click(RibbonAbstractButton button) {
        // Calls the button's action directly instead of pressing the button, so no visible click
        // or focus is needed.
        button.getAction().actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, null));
    }

    /**
     * Must be called off the event thread, because invokeAndWait refuses to run from it.
     */
    private static void on(ThrowingRunnable runnable) throws Exception {
        Exception[] failure = new Exception[1];
        Error[] error = new Error[1];
        // Catching inside the runnable keeps invokeAndWait from wrapping failures in an
        // InvocationTargetException.
        SwingUtilities.invokeAndWait(() -> {
            try {
                runnable.run();
            } catch (Exception ex) {
                failure[0] = ex;
            } catch (Error err) {
                error[0] = err;
            }
        });
        // Errors, which include JUnit's assertion failures, are rethrown first and unchanged, so
        // the test report shows the original failure.
        if (error[0] != null) {
            throw error[0];
        }
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    /**
     * Lets the lambdas throw checked exceptions, such as the reflection ones from canvasColor.
     */
    private interface ThrowingRunnable {
        void run() throws Exception;
    }
}
