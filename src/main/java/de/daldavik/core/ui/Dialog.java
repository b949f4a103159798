package de.daldavik.core.ui;

import de.daldavik.core.app.AppData;
import de.daldavik.core.app.CommandLine;
import de.daldavik.core.app.DefaultAppData;
import de.daldavik.core.app.reset.GlobalResetHandler;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Area;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Dialog für generische Nutzung.
 * <p>Ein Dialog kann:</p>
 * <ul>
 * <li>einen Default Dialog Namen verwenden</li>
 * <li>einen Dialog Namen für die AppData übergeben bekommen</li>
 * <li>eine Default Höhe haben</li>
 * <li>bei einer nicht gesetzten Default Höhe von 400 Pixeln ausgehen</li>
 * </ul>
 */
public class Dialog extends JDialog {
    /** Vorgabe Windowbranch für Dialogwindows */
    private static final String DIALOGBRANCH = "gui/dialog";

    /** SVUID (Konstante)*/
    private static final long serialVersionUID = 6612868605554418611L;
    /** AppData für den Dialog. */
    protected AppData appData = new DefaultAppData(DIALOGBRANCH);
    /** Key, unter dem die Bounds des Dialogs gespeichert werden. Wird er nicht gesetzt, "DIALOG". */
    protected String propertiesDialogKey = "DIALOG";
    /** Maximale Höhe beim initialen Layout, wenn keine gespeicherten Bounds vorliegen. Wird sie nicht gesetzt, dann 400 */
    protected int defaultHeight = 400;

    /**
     * Basiskonstruktor des Dialogs.
     * @param owner Owner des Dlgs
     * @param title Titel des Dialoges
     * @param propertiesDialogKey Key, unter dem die Bounds des Dialogs in den AppData gespeichert werden
     */
    public Dialog(Window owner, String title, String propertiesDialogKey) {
        // Delegates with 400, the same value the defaultHeight field starts with.
        this(owner, title, propertiesDialogKey, 400);
    }

    /**
     * Konstruktor, der auch die default Höhe übergibt.
     * @param owner Owner des Dlgs
     * @param title Titel des Dialoges
     * @param propertiesDialogKey Key, unter dem die Bounds des Dialogs in den AppData gespeichert werden
     * @param defaultHeight default Höhe für den Dialog. Werden gespeicherte Bounds gefunden, dann wird deren Größe genommen.
     */
    public Dialog(Window owner, String title, String propertiesDialogKey, int defaultHeight) {
        super(owner, title);
        // init runs after the JDialog constructor, so the key and height are set before any later
        // pack.
        init(propertiesDialogKey, defaultHeight);
    }

    /**
     * Konstruktor.
     * @param owner Owner des Dlgs
     * @param propertiesDialogKey Name des Dialogs.
     * @param defaultHeight default Höhe für den Dialog. Werden gespeicherte Bounds gefunden, dann wird deren Größe genommen.
     */
    public Dialog(Window owner, String propertiesDialogKey, int defaultHeight) {
        super(owner);
        init(propertiesDialogKey, defaultHeight);
    }

    /**
     * Zeigt den Dialog modal zur Applikation an.
     * @return immer 0
     */
    public int doModal() {
        // setVisible(true) blocks on a modal dialog until it is hidden. The result is always 0,
        // however the dialog was closed.
        setModal(true);
        setVisible(true);
        return 0;
    }

    /**
     * Zeigt den Dialog an bzw. blendet ihn aus. Beim Anzeigen wird der Owner
     * anschließend verzögert über den EDT neu gezeichnet.
     * @param b    indicates if the <code>Component</code> should be visible, or <code>false</code> to
     *  hide the<code>Component</code>.
     */
    @Override
    public void setVisible(boolean b) {
        super.setVisible(b);
        if (b) {
            // The nested invokeLater repaints the owner only after the events queued while showing
            // the dialog have been processed.
            SwingUtilities.invokeLater(() -> {
                SwingUtilities.invokeLater(() -> {
                Window windows = getOwner();
                if (windows != null) {
                    windows.repaint();
                }
            });
            });
        }
    }

    /**
     * Übernahme des Windows mit Ermittlungsvorgang aus {@code SwingUtilities.getWindowAncestor(Component c)},
     * insofern das Objekt kein Window ist, andernfalls das Window als Objekt zurückgeben.
     * @param parent Komponente, welche den Dialog modal öffnet.
     * @return aufgelöstes Parentfenster des Parent.
     */
    protected static Window getWindow(Component parent) {
        // Returns parent itself if it is a Window, otherwise its window ancestor, which can be
        // null.
        Window w = null;
        if (parent instanceof Window) {
            w = (Window) parent;
        } else {
            w = SwingUtilities.getWindowAncestor(parent);
        }
        return w;
    }

    private void init(String dialogKey, int defaultHeight) {
        setDialogKey(dialogKey);
        setDefaultHeight(defaultHeight);
        // A global reset calls pack again, which reapplies the stored bounds or the centred
        // default.
        GlobalResetHandler.getInstance().addGlobalResetListener(() -> {
            pack();
        });

        ComponentAdapter ca = new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent e) {
                // Every resize is stored under the current key, even if the dialog lies partly
                // off-screen.
                Rectangle bounds = getBounds();
                appData.setRectangle(propertiesDialogKey, bounds);
            }

            @Override
            public void componentMoved(ComponentEvent e) {
                Rectangle bounds = getBounds();
                // Moves to negative coordinates are not stored, so the last position with
                // non-negative coordinates stays saved.
                if (bounds.x >= 0 && bounds.y >= 0) {
                    appData.setRectangle(propertiesDialogKey, bounds);
                }
            }
        };
        addComponentListener(ca);
    }

    /**
     * Setzt den Namen für den Dialog.
     * @param key Key des Dialogs.
     */
    protected void setDialogKey(String key) {
        this.propertiesDialogKey = key;
    }

    /**
     * Setzt die Default Höhe. Werte <= 0 schalten die Begrenzung der Höhe ab.
     * @param height default Höhe für den Dialog. Werden gespeicherte Bounds gefunden, dann wird deren Größe genommen.
     */
    protected void setDefaultHeight(int height) {
        defaultHeight = height;
    }

    @Override
    public void pack() {
        // getDefaultBounds supplies the fallback when no bounds are stored; it is null here.
        Rectangle rect = appData.getRectangle(propertiesDialogKey, getDefaultBounds());
        boolean winSet = false;
        
        boolean resetWindow=false;
        
        // Any failure of the command line lookup is ignored and leaves resetWindow false.
        try {
            resetWindow=CommandLine.getInstance().hasOption("resetWindow");
        }
        catch(Exception e) {
            
        }

        if (rect != null && !resetWindow) {
            // Union of all screens, so bounds stored on a secondary monitor still count as
            // visible.
            GraphicsDevice[] gds = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
            Area area = new Area();
            for (GraphicsDevice gd : gds) {
                area.add(new Area(gd.getDefaultConfiguration().getBounds()));
            }
            // Tests against the actual screen area. With 1920x1080 at (0,0) and 1280x1024
            // at (1920,0), a rect at (2000,1030) fails because no screen shows it.
            if (area.intersects(rect)) {
                // A non-resizable dialog keeps its packed size and takes over only the stored
                // location.
                if (isResizable()) {
                    setBounds(rect);
                } else {
                    super.pack();
                    setLocation(rect.getLocation());
                }

                winSet = true;
            }
        }
        // With resetWindow set, winSet stays false, so this branch always runs then.
        if (!winSet || resetWindow) {
            super.pack();
            setInitialBoundsAndLocation();
        }
    }

    /**
     * Liefert die Default Bounds, falls keine gespeichert sind; hier null.
     */
    protected Rectangle getDefaultBounds() {
        return null;
    }

    /**
     * Setzt das Window als Default mit eventueller Defaulthöhe.
     */
    protected void setInitialBoundsAndLocation() {
        // Centres on the primary screen size from the Toolkit, not on the owner.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension pref = getPreferredSize();
        Rectangle r = new Rectangle(0, 0, pref.width, pref.height);
        // Only the height is capped. Preferred 500x900 with defaultHeight 400 gives 500x400; on a
        // 1920x1080 screen it is placed at (710, 340).
        if (defaultHeight > 0 && r.height > defaultHeight) {
            r.height = defaultHeight;
        }
        r.x = screenSize.width / 2 - r.width / 2;
        r.y = screenSize.height / 2 - r.height / 2;
        // A non-resizable dialog gets only the location; its size stays as packed.
        if (isResizable()) {
            setBounds(r);
        } else {
            setLocation(r.getLocation());
        }
    }
}
