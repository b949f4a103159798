/*
 * Starts the example application once for the whole class, in German and with Nimbus, after
 * removing stored preferences. It then drives the application through its menus in the order set
 * by @Order: window, menus and toolbars, toolbar hiding and floating, language and look and feel,
 * the plugin and info dialogs, tree selection, the side pane, and exit last. Menu items that open
 * modal dialogs are clicked with invokeLater, and the test polls for the dialog window from its
 * own thread. Exit is caught by a SecurityManager that records the status.
 */
package de.daldavik.lang.app.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static de.daldavik.cafm.app.ProgramWindows.find;

import de.daldavik.lang.app.LangApplication;
import de.daldavik.lang.app.LangLocaleUtil;
import de.daldavik.lang.app.help.LangInfo;
import de.daldavik.lang.app.plugin.window.ctrl.LangPluginOptionsDialog;
import de.daldavik.lang.app.plugin.window.view.LangSidePaneView;
import de.daldavik.lang.app.plugin.window.view.LangSidePaneViewComponent;
import de.daldavik.lang.cmd.LangCommand;
import de.daldavik.lang.ctrl.tree.ExtendedTreeSelectionListener;
import de.daldavik.lang.ctrl.tree.SingleTreeSelectionModel;
import de.daldavik.lang.ctrl.tree.TreeSelectionVetoException;
import de.daldavik.lang.ctrl.view.ObjectView;
import de.daldavik.lang.ctrl.wnd.LangWindow;
import de.daldavik.lang.ctrl.wnd.docking.DockPane;

import java.awt.Component;
import java.awt.Window;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreePath;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The example as a user runs it: started with -lang de and -laf Nimbus, then used through its
 * menus. LangApplication exists once per JVM, so all jobs share one start; Exit runs last.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LangExampleTest {

    /**
     * Used both as the dock's key for the toolbar and as the text key that LangLocaleUtil
     * translates into the View menu label.
     */
    private static final String TOOLBAR = "Example.ToolBar.PROGRAM";
    private static final String NIMBUS = "javax.swing.plaf.nimbus.NimbusLookAndFeel";
    private static final String METAL = "javax.swing.plaf.metal.MetalLookAndFeel";

    /**
     * Kept to be restored after all tests, since the application and the switching test may change
     * the locale and look and feel for the whole JVM.
     */
    private static Locale oldLocale;
    private static LookAndFeel oldLaf;
    /**
     * Shared by every test: set once on the event dispatch thread in start.
     */
    private static LangExample app;
    private static LangWindow window;

    @BeforeAll
    static void start() throws Exception {
        oldLocale = Locale.getDefault();
        oldLaf = UIManager.getLookAndFeel();
        // Stored settings of an earlier run would change the start.
        Preferences node = Preferences.userRoot().node("ExampleVendor/LangExample");
        node.removeNode();
        // Built inside invokeAndWait, so app is set before the next line reads it.
        SwingUtilities.invokeAndWait(() -> app = new LangExample(new String[] {"-lang", "de", "-laf", NIMBUS}));
        window = app.getMainWindow();
    }

    @AfterAll
    static void restore() throws Exception {
        // Hiding only: disposing the last LangWindow would end the program.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                w.setVisible(false);
        });
        Locale.setDefault(oldLocale);
        UIManager.setLookAndFeel(oldLaf);
    }

    @Test
    @Order(1)
    void startsWindowWithMenusToolBarsAndStatusBar() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(window.isShowing());
            // The label is German because the program was started with -lang de.
            assertEquals("Programm", window.getMenu(LangWindow.MENUKEY_PROGRAM).getText());
            for (String key : new String[] {LangWindow.MENUKEY_VIEW, LangWindow.MENUKEY_EXTRAS, LangWindow.MENUKEY_HELP})
                assertNotNull(window.getMenu(key), key);
            JToolBar tb = window.getDock().getToolBar(TOOLBAR);
            // isShowing requires the toolbar to sit in a visible window, not merely to be added.
            assertTrue(tb.isShowing() && tb.getComponentCount() > 0);
            assertTrue(window.getStatusbar().isShowing());
            assertEquals(NIMBUS, UIManager.getLookAndFeel().getClass().getName());
        });
    }

    @Test
    @Order(2)
    void toolBarIsHiddenShownAndFloatedFromViewMenu() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            DockPane dock = window.getDock();
            JToolBar tb = dock.getToolBar(TOOLBAR);
            // The first item of the View menu is the submenu listing the toolbars.
            JMenu toolbars = (JMenu)window.getMenu(LangWindow.MENUKEY_VIEW).getItem(0);
            JMenuItem item = itemFor(toolbars, LangLocaleUtil.getText(TOOLBAR));

            // Each click toggles the toolbar, so two clicks hide it and show it again.
            item.doClick();
            assertFalse(tb.isShowing());
            item.doClick();
            assertTrue(tb.isShowing());

            // Giving coordinates shows the toolbar floating in its own window.
            dock.showToolBar(TOOLBAR, 50, 60);
            Window floating = SwingUtilities.getWindowAncestor(tb);
            assertTrue(floating != window && floating.isShowing());
            // Hiding a floating toolbar hides its window as well.
            item.doClick();
            assertFalse(floating.isShowing());
            item.doClick();
            // Shown again where it was: floating.
            assertTrue(floating.isShowing() && SwingUtilities.getWindowAncestor(tb) == floating);
            // Asking the dock for its menu again adds no items.
            assertTrue(dock.getMenuItem() == toolbars);
            // One item per toolbar, so a second request for the menu did not add duplicates.
            assertEquals(dock.getToolBars().length, toolbars.getItemCount());
        });
    }

    @Test
    @Order(2)
    void toolBarAloneInItsRowIsShownAgainInThatRow() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            DockPane dock = window.getDock();
            // B goes into row 1 and C into row 2 of the north area, so B lies above C.
            JToolBar b = new JToolBar("Test.B"), c = new JToolBar("Test.C");
            b.add(new JButton("B"));
            c.add(new JButton("C"));
            dock.addToolBar(b, DockPane.NORTH, 1, 0);
            dock.addToolBar(c, DockPane.NORTH, 2, 0);
            window.validate();
            // C's position before B is hidden, to compare after B returns.
            int y = c.getY();
            dock.hideToolBar("Test.B");
            dock.showToolBar("Test.B");
            window.validate();
            // C keeps its place, so B came back into its own row and not into C's.
            assertEquals(y, c.getY());
            assertTrue(b.getY() < y);
            // Removed so that later tests see the dock as it was.
            dock.removeToolBar("Test.B");
            dock.removeToolBar("Test.C");
        });
    }

    @Test
    @Order(3)
    void languageAndLookAndFeelAreSwitched() throws Exception {
        // Carries the list built on the event dispatch thread over to the test thread.
        AtomicReference<List<AbstractButton>> items = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            List<AbstractButton> list = new ArrayList<>();
            // Collects the buttons of View submenus whose action is a LangCommand, which include
            // the language and look and feel choices.
            for (Component c : window.getMenu(LangWindow.MENUKEY_VIEW).getMenuComponents())
                if (c instanceof JMenu)
                    for (Component i : ((JMenu)c).getMenuComponents())
                        if (i instanceof AbstractButton && ((AbstractButton)i).getAction() instanceof LangCommand)
                            list.add((AbstractButton)i);
            items.set(list);
        });
        // Clicked later on the event thread, because each choice opens a modal notice that would
        // block invokeAndWait; closeOptionPane then waits for the notice and answers it.
        click(items.get(), Locale.ENGLISH.getDisplayName());
        closeOptionPane();
        click(items.get(), "Metal");
        closeOptionPane();
        // The language choice is stored in the application data as "en".
        assertEquals("en", app.getAppData().getProperty("lang"));
    }

    @Test
    @Order(4)
    void pluginOptionsDialogListsPlugins() throws Exception {
        // The first Extras item opens the plugin dialog, clicked with invokeLater because the
        // dialog is modal.
        SwingUtilities.invokeLater(() -> ((JMenuItem)window.getMenu(LangWindow.MENUKEY_EXTRAS).getMenuComponent(0)).doClick());
        LangPluginOptionsDialog dlg = waitFor(LangPluginOptionsDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            JTable table = find(dlg, JTable.class).get(0);
            List<String> names = new ArrayList<>();
            for (int r = 0; r < table.getRowCount(); r++)
                names.add(((de.daldavik.lang.app.plugin.LangPlugin)table.getValueAt(r, 0)).getName());
            // The plugins are listed in this order by their German names.
            assertEquals(List.of("Beenden", "Seitenleiste"), names);
            dlg.setVisible(false);
        });
    }

    @Test
    @Order(5)
    void infoBoxOpens() throws Exception {
        SwingUtilities.invokeLater(() -> {
            JMenu help = window.getMenu(LangWindow.MENUKEY_HELP);
            ((JMenuItem)help.getMenuComponent(help.getMenuComponentCount() - 1)).doClick();
        });
        LangInfo info = waitFor(LangInfo.class);
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(info.getWidth() >= 500);
            info.dispose();
        });
    }

    @Test
    @Order(5)
    void treeSelectionIsVetoedWithinTheFramework() {
        SingleTreeSelectionModel model = new SingleTreeSelectionModel();
        TreePath first = new TreePath("first");
        model.setSelectionPath(first);
        model.addTreeSelectionListener(new ExtendedTreeSelectionListener() {
            @Override
            public void valueWillBeChanged(TreeSelectionEvent evt) throws TreeSelectionVetoException {
                // Throwing from valueWillBeChanged must stop the change before valueChanged is
                // called.
                throw new TreeSelectionVetoException("veto");
            }

            @Override
            public void valueChanged(TreeSelectionEvent evt) {
            }
        });
        model.setSelectionPath(new TreePath("second"));
        // After the veto, the first path is still selected.
        assertEquals(first, model.getSelectionPath());
    }

    @Test
    @Order(5)
    void treeSelectionStaysWhenSetToNoPath() {
        SingleTreeSelectionModel model = new SingleTreeSelectionModel();
        TreePath first = new TreePath("first");
        model.setSelectionPath(first);
        // Setting null must not clear a single selection.
        model.setSelectionPath(null);
        assertEquals(first, model.getSelectionPath());
    }

    @Test
    @Order(5)
    void sidePaneShowsTheDetailsOfAnEntryThatScrollsItself() throws Exception {
        // Details view whose methods do nothing; only where it ends up in the component tree
        // matters.
        ObjectView details = new ObjectView() {
            public void setObject(Object o) {}
            public Object getObject() { return null; }
            public void updateObject() {}
        };
        // Adding the entry puts the details view into a container, which the next line checks by
        // its parent.
        SwingUtilities.invokeAndWait(() -> new LangSidePaneView()
            .add(new LangSidePaneViewComponent<>("Liste", new JScrollPane(new JList<>()), details)));
        assertNotNull(details.getParent());
    }

    @Test
    @Order(6)
    @SuppressWarnings("removal")
    void exitAsksForConfirmationAndEnds() throws Exception {
        AtomicReference<Integer> status = new AtomicReference<>();
        // Allows every permission but refuses exit and records its status, so the test JVM keeps
        // running after the program's exit.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int s) {
                status.set(s);
                throw new SecurityException("exit " + s);
            }
        });
        try {
            // The second item of the program menu is exit, clicked later because its confirmation
            // is modal.
            SwingUtilities.invokeLater(() -> ((JMenuItem)window.getMenu(LangWindow.MENUKEY_PROGRAM).getMenuComponent(1)).doClick());
            JOptionPane pane = find(waitForOptionPane(), JOptionPane.class).get(0);
            // Answering yes lets exit go ahead, where checkExit records the status and throws.
            SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.YES_OPTION));
            // Waits up to five seconds, in 50 ms steps, for the exit status.
            for (int i = 0; i < 100 && status.get() == null; i++)
                Thread.sleep(50);
            assertEquals(Integer.valueOf(0), status.get());
            SwingUtilities.invokeAndWait(() -> assertFalse(window.isShowing()));
            // The chosen look and feel is stored when the program ends.
            assertEquals(METAL, LangApplication.getInstance().getAppData().getProperty("LookAndFeel"));
        } finally {
            // Removed even when an assertion fails, so later code can exit normally.
            System.setSecurityManager(null);
        }
    }

    /**
     * Finds a direct item of the menu by its exact text, failing the test if none matches.
     */
    private static JMenuItem itemFor(JMenu menu, String text) {
        for (Component c : menu.getMenuComponents())
            if (c instanceof JMenuItem && text.equals(((JMenuItem)c).getText()))
                return (JMenuItem)c;
        throw new AssertionError("no item " + text);
    }

    /**
     * Clicks the first button with the given text through invokeLater, so a modal dialog it opens
     * cannot block the caller.
     */
    private static void click(List<AbstractButton> items, String text) {
        for (AbstractButton b : items)
            if (text.equals(b.getText())) {
                SwingUtilities.invokeLater(b::doClick);
                return;
            }
        throw new AssertionError("no item " + text);
    }

    /** Answers the notice that follows a choice in the language or look and feel menu. */
    private static void closeOptionPane() throws Exception {
        JOptionPane pane = find(waitForOptionPane(), JOptionPane.class).get(0);
        SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
        // Waits up to two seconds for the answered pane to close before the next step.
        for (int i = 0; i < 40 && pane.isShowing(); i++)
            Thread.sleep(50);
    }

    /**
     * Polls for up to five seconds, 100 times at 50 ms, for any showing window that contains a
     * JOptionPane.
     */
    private static Window waitForOptionPane() throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (w.isShowing() && !find(w, JOptionPane.class).isEmpty())
                    return w;
            Thread.sleep(50);
        }
        throw new AssertionError("no option pane");
    }

    /**
     * Polls for up to five seconds for a showing window of the given type and returns it cast to
     * that type.
     */
    private static <T extends Window> T waitFor(Class<T> type) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing())
                    return type.cast(w);
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
