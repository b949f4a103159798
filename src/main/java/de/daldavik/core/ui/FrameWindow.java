package de.daldavik.core.ui;

import de.daldavik.core.app.AppData;
import de.daldavik.core.app.AppDataFactory;
import de.daldavik.core.app.CommandLine;
import de.daldavik.core.util.WindowUtil;

import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Area;
import java.util.Objects;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.Consumer;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * <p>
 * Klasse für JFrames, welche die Grundeinstellungen für das Fenster
 * übernimmt, welche bei allen Fenstern übernommen werden mussten:
 * </p>
 * <ol>
 * <li>Size, Location und Fensterzustand werden über die AppData gesetzt.</li>
 * <li>Der Closebutton löst keine Default-Aktion aus.</li>
 * </ol>
 */
public class FrameWindow extends JFrame implements Disableable {

    /** SVUID (Konstante)*/
    private static final long serialVersionUID = -5859436593419486460L;
    /** Vorgabe Windowbranch für JFrame windows */
    public static final String WINDOWBRANCH = "windows";

    /** Verzögerung in ms, bevor das Fenster gesperrt bzw. freigegeben wird. */
    private static final int DISABLE_TIMER_DELAY_MS = 50;

    /**
     * volatile so that the unsynchronised null check in cancelTimer sees the latest timer.
     */
    private volatile java.util.Timer disableTimer;

    /**
     * The field initializer runs before the constructor body, so createWindow and pack can already
     * use winData.
     */
    private final AppData winData = AppDataFactory.getInstance().getAppData(this);

    /**
     * Konstruktor für gleichwertigen Preferencekey und Windowtitel.
     *
     * @param name Name des Windows, für welches die Positionspreferences
     *             gespeichert werden.
     */
    public FrameWindow(String name) {
        this(name, name);
    }

    /**
     * Konstruktor mit Preferenceskey und eigenem Titel.
     *
     * @param name  Name des Windows, für welches die Positionspreferences
     *              gespeichert werden.
     * @param title Titel des Windows
     */
    public FrameWindow(String name, String title) {
        super(title);
        // Null and empty names are rejected before the name is set.
        if (name == null) {
            throw new NullPointerException("The name of the Window can not be null.");
        }
        if (name.length() == 0) {
            throw new IllegalArgumentException("The name of the Window can not be empty.");
        }
        setName(name);
        // createWindow runs before pack, so the listeners are in place when pack applies bounds.
        createWindow();
        pack();
    }

    /**
     * Erzeugt das Fenster. Dazu wird das Default Schließen abgeschaltet.
     * Darüber hinaus werden Listener gesetzt, welche den Fensterzustand und
     * die Bounds des Windows in den AppData speichern.
     */
    protected void createWindow() {
        // Der Close Button löst keine automatische Aktion aus.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        WindowAdapter wa = new WindowAdapter() {
            @Override
            public void windowStateChanged(WindowEvent e) {
                // Stores the raw extended state, including ICONIFIED; pack strips that bit when
                // restoring.
                winData.setInt("state", e.getNewState());
            }
        };
        addWindowStateListener(wa);

        ComponentAdapter ca = new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // Only normal-state bounds are stored, so a maximized size never overwrites the
                // restore size. Resizes are also ignored while the window is invisible.
                if (getExtendedState() == JFrame.NORMAL
                        && isVisible()) {
                    Rectangle bounds = getBounds();
                    winData.setRectangle("bounds", bounds);
                }
            }

            @Override
            public void componentMoved(ComponentEvent e) {
                // Unlike resizes, moves are stored even while the window is invisible.
                if (getExtendedState() == JFrame.NORMAL) {
                    Rectangle bounds = getBounds();
                    winData.setRectangle("bounds", bounds);
                }
            }
        };
        addComponentListener(ca);
    }

    /**
     * Zeigt das Fenster an bzw. blendet es aus. Beim Anzeigen wird der Owner
     * anschließend verzögert über den EDT neu gezeichnet.
     * @param b    indicates if the <code>Component</code> should be visible, or <code>false</code> to
     *  hide the<code>Component</code>.
     */
    @Override
    public void setVisible(boolean b) {
        super.setVisible(b);
        if (b) {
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

    @Override
    public void pack() {
        Rectangle rect = winData.getRectangle("bounds", getDefaultBounds());
        boolean winSet = false;
        
        boolean resetWindow=false;
        
        try {
            resetWindow=CommandLine.getInstance().hasOption("resetWindow");
        }
        catch(Exception e) {
            
        }

        if (rect != null && !resetWindow) {
            GraphicsDevice[] gds = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
            Area area = new Area();
            for (GraphicsDevice gd : gds) {
                area.add(new Area(gd.getDefaultConfiguration().getBounds()));
            }
            // Unlike Dialog, this tests the exact union of the screens, so a rect lying only in a
            // gap between monitors is rejected.
            if (area.intersects(rect)) {
                setBounds(rect);
                winSet = true;
            }
        }
        // Fallback: the packed size is discarded for a fixed 600x400, centred on the primary
        // screen. On 1920x1080 this gives (660, 340).
        if (!winSet || resetWindow) {
            super.pack();

            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Rectangle r = new Rectangle(600, 400);
            int x = screenSize.width / 2 - r.width / 2;
            int y = screenSize.height / 2 - r.height / 2;
            setBounds(x, y, r.width, r.height);
        }
        if (!resetWindow) {
            int state = winData.getInt("state", 0);
            // Never restores a minimized window: ICONIFIED|MAXIMIZED_BOTH (7) becomes
            // MAXIMIZED_BOTH (6).
            state &= ~JFrame.ICONIFIED;
            // 0 is NORMAL, so the current state is left as it is.
            if (state != 0) {
                setExtendedState(state);
            }
        }
    }

    protected Rectangle getDefaultBounds() {
        return null;
    }

    /**
     * Liefert die AppDaten zur weiteren Steuerung für das Window.
     *
     * @return die @see AppData dieses Fensters
     */
    public AppData getAppData() {
        return winData;
    }

    @Override
    public boolean isDisabled() {
        return WindowUtil.isDisabled(this);
    }

    @Override
    public void setDisabled(boolean disable) {
        // Both directions go through startTimer, which cancels a pending run, so only the last
        // call within 50 ms takes effect.
        if(disable) {
            startTimer(WindowUtil::disableFrameWindow);
        }
        else {
            startTimer(WindowUtil::enableFrameWindow);
        }
    }

    /**
     * Every call creates a new Timer thread. The consumer runs on that thread, not on the EDT.
     */
    private void startTimer(Consumer<FrameWindow> consumer) {
        cancelTimer();
        synchronized (Timer.class) {
            final java.util.Timer timer = new java.util.Timer(getClass().getSimpleName());
            disableTimer = timer;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        consumer.accept(FrameWindow.this);
                    } finally {
                        timer.cancel();
                    }
                }
            }, DISABLE_TIMER_DELAY_MS);
        }
    }

    private void cancelTimer() {
        if(Objects.nonNull(disableTimer)) {
            synchronized (Timer.class) {
                // Reads disableTimer again under the lock, since another thread may have replaced
                // it after the null check.
                Optional.ofNullable(disableTimer).ifPresent(java.util.Timer::cancel);
                disableTimer = null;
            }
        }
    }
}
