/*
 * Shows a spinning busy indicator. A java.util.Timer task moves on one hour every 200 ms, hands
 * that hour to the Spinner and asks the panel to repaint. paint then lets the Spinner draw over
 * the panel. The timer starts when the panel is attached to a showing window, or when that window
 * opens or is shown. It stops when the window closes or is hidden, and on removeNotify. The timer
 * task runs on the timer's own thread, not on the event dispatch thread.
 */
package de.daldavik.cafm.ui.clock.spin.ui;

import de.daldavik.cafm.ui.clock.spin.model.Hour;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class SpinPanel extends JPanel {

  /**
   * A null value means no timer is running. Starts and stops test the field, then test it again
   * under the lock, so only one timer is created at a time.
   */
  private volatile Timer spinTimer;
  private final Spin spin = new Spinner(this);

  public SpinPanel() {
    super();
    this.setOpaque(false);
    this.setPreferredSize(new Dimension(50, 50));
    this.initSpinPanel();
  }

  private void initSpinPanel() {
    this.addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(final ComponentEvent e) {
        // Revalidate and repaint on resize. The Spinner also listens for resize and drops its
        // cached icon, so the next paint draws bars at the new size.
        revalidate();
        repaint();
      }
    });
  }

  /**
   * Listeners on the window holding the panel: added in addNotify and removed in removeNotify, so
   * a panel shown again is registered only once.
   */
  private final WindowAdapter ancestorWindowListener = new WindowAdapter() {
    @Override
    public void windowOpened(WindowEvent e) {
      startSpinner();
    }

    @Override
    public void windowClosing(WindowEvent e) {
      stopSpinner();
    }
  };

  private final ComponentAdapter ancestorComponentListener = new ComponentAdapter() {
    @Override
    public void componentShown(ComponentEvent e) {
      startSpinner();
    }

    @Override
    public void componentHidden(ComponentEvent e) {
      stopSpinner();
    }
  };

  @Override
  public void addNotify() {
    super.addNotify();
    // The window ancestor is taken as present here.
    final Window ancestor = SwingUtilities.getWindowAncestor(this);
    ancestor.addWindowListener(this.ancestorWindowListener);
    ancestor.addComponentListener(this.ancestorComponentListener);
    // A window that is already showing sends no windowOpened event later, so the spinner is
    // started here instead.
    if (ancestor.isShowing()) {
      startSpinner();
    }
  }

  @Override
  public void removeNotify() {
    final Window ancestor = SwingUtilities.getWindowAncestor(this);
    if (ancestor != null) {
      ancestor.removeWindowListener(this.ancestorWindowListener);
      ancestor.removeComponentListener(this.ancestorComponentListener);
    }
    // The timer is stopped before the peer is released, so no further repaints are requested for a
    // detached panel.
    stopSpinner();
    super.removeNotify();
  }

  private void startSpinner() {
    if (Objects.isNull(this.spinTimer)) {
      // The lock is the Timer class object, so start and stop calls of every SpinPanel instance
      // are serialised on it.
      synchronized (Timer.class) {
        if (Objects.isNull(this.spinTimer)) {
          this.spinTimer = new Timer(getClass().getSimpleName());
          // The first run comes at once, then one every 200 ms. With one hour per run, a full turn
          // of twelve hours takes 2.4 s.
          this.spinTimer.schedule(new SpinPanelTimerTask(), 0, 200);
        }
      }
    }
  }

  private void stopSpinner() {
    if (Objects.nonNull(this.spinTimer)) {
      synchronized (Timer.class) {
        // A cancelled Timer cannot schedule again, so the field is cleared and a later start
        // builds a new one.
        Optional.ofNullable(this.spinTimer).ifPresent(Timer::cancel);
        this.spinTimer = null;
      }
    }
  }

  // ---------------------------------------------------------
  // - J-Swing ---------------------------------------------
  // ---------------------------------------------------------

  @Override
  public void paint(final Graphics g) {
    super.paint(g);
    // The spinner is drawn after the panel's own painting, so the bars lie on top of the panel's
    // content.
    this.spin.paint((Graphics2D) g);
  }

  // ---------------------------------------------------------
  // - main ------------------------------------------------
  // ---------------------------------------------------------

  public static void main(final String[] args) {
    final JFrame frame = new JFrame(SpinPanel.class.getSimpleName());
    frame.getContentPane().add(new SpinPanel());

    frame.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(final WindowEvent e) {
        System.exit(0);
      }
    });

    frame.pack();
    frame.toFront();
    frame.setVisible(true);
  }

  private final class SpinPanelTimerTask extends TimerTask {

    /**
     * The cycle starts at Twelve, so the first frame highlights Twelve and the next one highlights
     * One.
     */
    private Hour hour = Hour.Twelve;

    @Override
    public void run() {
      spin.spin(hour);
      shiftHour();
      repaintPanel();
    }

    private void shiftHour() {
      // The next hour is the one whose ordinal is one higher. Twelve (ordinal 11) has no
      // successor, so orElse wraps it to One.
      hour = Arrays.stream(Hour.values())//
          .filter(h -> h.ordinal() == hour.ordinal() + 1)//
          .findFirst()//
          .orElse(Hour.One);
    }

    private void repaintPanel() {
      SpinPanel.this.revalidate();
      SpinPanel.this.repaint();
    }
  }

}
