/*
 * Builds a clock from a dial, three hands and a center, and repaints it each second from the
 * shared Balance. Timer ticks reach the panel through a weak reference and are passed to every
 * part that is a Tick. Listeners on the ancestor window start the timer when it opens or is shown
 * and stop it when it closes or is hidden; they are added in addNotify and removed in
 * removeNotify.
 */
package de.daldavik.cafm.ui.clock.dial.ui;

import de.daldavik.cafm.ui.clock.dial.model.Balance;
import de.daldavik.cafm.ui.clock.dial.model.ClockUnit;
import de.daldavik.cafm.ui.clock.dial.model.Tick;
import de.daldavik.cafm.ui.clock.dial.res.ClockIcon;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.ref.WeakReference;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * JPanel to render a scalable clock with the system time.
 *
 */
public class ClockPanel extends JPanel {

    /**
     * Paint order follows list order, so later parts are drawn over earlier ones.
     */
    private final List<ClockPart> clock;

    public ClockPanel(boolean waitClock) {
        clock = createClock(waitClock);
        initClockPanel();
    }

    //<editor-fold defaultstate="collapsed" desc="--- composition ---">
    private List<ClockPart> createClock(boolean waitClock) {
        // The dial comes first and the center last, so the hands lie over the dial and under the
        // center, with the second hand over the other two.
        return new ArrayList<>(Arrays.asList(new ClockPart(this, getClockDialIcon(waitClock)),
                new ClockHand(this, ClockUnit.Minute),
                new ClockHand(this, ClockUnit.Hour),
                new ClockHand(this, ClockUnit.Second), // clock hands oo top of the dial
                new ClockCenter(this) // contains the round hand carrier
        ));
    }

    private ClockIcon getClockDialIcon(boolean showBusy) {
        if (showBusy) {
            return ClockIcon.DialWait;
        } else {
            return ClockIcon.Dial;
        }
    }

    private void initClockPanel() {
        setOpaque(false);
        addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent e) {
                // Each ClockPart also drops its cached icon on resize, so this repaint rebuilds
                // the icons at the new size.
                revalidate();
                repaint();
            }
        });
        // The weak reference keeps the singleton's listener list from holding the panel; once the
        // panel is collected, the listener does nothing.
        WeakReference<ClockPanel> panelRef = new WeakReference<>(this);
        Balance.getInstance().addTick(localTime -> tickIfShown(panelRef, localTime));
        setPreferredSize(new Dimension(100, 100));
    }

    /**
     * Runs on the Balance timer thread; a panel that is not displayable is skipped, so panels not
     * yet in a window are not repainted.
     */
    private static void tickIfShown(WeakReference<ClockPanel> panelRef, LocalTime localTime) {
        ClockPanel panel = panelRef.get();
        if (panel != null && panel.isDisplayable()) {
            panel.tick(localTime);
        }
    }

    /**
     * Listeners on the window holding the panel: added in addNotify and removed in removeNotify,
     * so a panel shown again is registered only once.
     */
    private final WindowAdapter ancestorWindowListener = new WindowAdapter() {

        @Override
        public void windowOpened(WindowEvent e) {
            Balance.getInstance().startBalance();
        }

        @Override
        public void windowClosing(WindowEvent e) {
            // startBalance and stopBalance tolerate repeated calls, so open or shown events
            // arriving after the timer is already running create no second timer.
            Balance.getInstance().stopBalance();
        }
    };

    private final ComponentAdapter ancestorComponentListener = new ComponentAdapter() {
        @Override
        public void componentShown(ComponentEvent e) {
            Balance.getInstance().startBalance();
        }

        @Override
        public void componentHidden(ComponentEvent e) {
            Balance.getInstance().stopBalance();
        }
    };

    @Override
    public void addNotify() {
        // Called first so the panel is attached and SwingUtilities can find the enclosing window.
        super.addNotify(); // to always have a component anchestor

        Window ancestor = SwingUtilities.getWindowAncestor(this);
        ancestor.addWindowListener(ancestorWindowListener);
        ancestor.addComponentListener(ancestorComponentListener);
    }

    @Override
    public void removeNotify() {
        // Looked up before super.removeNotify while the panel is still attached; the null check
        // covers a panel that has no window.
        Window ancestor = SwingUtilities.getWindowAncestor(this);
        if (ancestor != null) {
            ancestor.removeWindowListener(ancestorWindowListener);
            ancestor.removeComponentListener(ancestorComponentListener);
        }
        super.removeNotify();
    }

    /**
     * The tick moves the hands, then repaint schedules drawing with the new rotations.
     */
    private void tick(LocalTime localTime) {
        clock.stream()
                .filter(Tick.class::isInstance)
                .forEach(cp -> ((Tick) cp).tick(localTime));
        // repaint renders the new state of the hands
        revalidate();
        repaint();
    }// </editor-fold>

    @Override
    public void paint(Graphics g) {
        // The panel is not opaque, so super.paint fills no background and the parts are drawn over
        // whatever lies below it.
        super.paint(g);
        clock.forEach(clockPart -> clockPart.paint((Graphics2D) g));
    }

    /**
     * Shows one clock in a frame; closing the frame ends the JVM.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame(ClockPanel.class.getSimpleName());
        frame.getContentPane().add(new ClockPanel(false));
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
        frame.pack();
        frame.toFront();
        frame.setVisible(true);
    }

}
