package de.daldavik.core.ui.pane;

import de.daldavik.cafm.ui.clock.spin.ui.SpinPanel;
import de.daldavik.core.ui.layout.RiverLayout;
import de.daldavik.core.util.ImgUtil;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Message dialog to ask the user to wait until an operation is finished.
 */
public class BePatientWaitDialog extends JDialog {
  /** serial id */
  private static final long serialVersionUID = -8065086807635572422L;

  /** Custom message. */
  private final JLabel bePatientLabel;
  
  /**
   * Volatile because it is set on the caller's thread and cleared on the timer thread.
   */
  private transient volatile Timer timer;
  
  /**
   * Message dialog with default message and default icon.
   * 
   * @param owner The owner window.
   */
  public BePatientWaitDialog(Window owner) {
    this(owner, null, null);
  }
  
  /**
   * Message dialog with given message. Default icon is used.
   * 
   * @param owner The owner window.
   * @param message Custom message.
   */
  public BePatientWaitDialog(Window owner, String message) {
    this(owner, message, null);
  }

  /**
   * Message dialog with given message and custom icon.
   * 
   * @param owner The owner window.
   * @param message Custom message.
   * @param icon Custom icon.
   */
  public BePatientWaitDialog(Window owner, String message, Icon icon) {
    // The window title is always the default wait text, even when a custom message is given.
    super(owner, BePatient.BE_PATIENT);
    
    this.bePatientLabel = createBePatientLabel(message, icon);
    
    bePatientWaitDialogInit();
  }
  
  private JLabel createBePatientLabel(String message, Icon icon) {
    // A null message or icon falls back to the shared defaults.
    return new JLabel(Optional.ofNullable(message).orElse(BePatient.BE_PATIENT), 
        Optional.ofNullable(icon).orElse(BePatient.ICON_BE_PATIENT), SwingConstants.LEFT);
  }
  
  /** 
   * {@inheritDoc}
   */
  @Override
  protected void dialogInit() {
    super.dialogInit();
    
    setAlwaysOnTop(true);
    
    setType(Type.UTILITY);
    
    setIconImage(ImgUtil.getImage(BePatient.ICON_BE_PATIENT));
    
    setLayout(new BorderLayout());
    // The close button does nothing; the dialog is closed only by calling setVisible(false).
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
  }

  /**
   * Erzeugt ein Wartedialogfeld ("Bitte warten") mit einem übersetzten Text. 
   * Dieses Component wird nicht angezeigt.
   */
  private void bePatientWaitDialogInit() {
    JPanel panel = createLabelPanel();
    
    getContentPane().add(BorderLayout.CENTER, panel);
    pack();
    // With a null owner the dialog is centred on the screen.
    setLocationRelativeTo(getOwner());
  }
  
  private JPanel createLabelPanel() {
    JPanel view = new JPanel(new RiverLayout());
    
    view.add(new SpinPanel());
    view.add("tab hfill", bePatientLabel);
    
    return view;
  }

  /**
   * Calling setVisible(false) before the delay ends cancels the pending show, so the dialog never
   * appears.
   */
  public void showWithDelay(long delayMilliseconds) {
    // Shows the dialog after the delay unless it was hidden before
    final Timer showTimer = new Timer(BePatientWaitDialog.class + "#show" + delayMilliseconds);
    timer = showTimer;
    
    showTimer.schedule(new TimerTask() {
      @Override
      public void run() {
        SwingUtilities.invokeLater(() -> {
          if (timer == showTimer) {
            cancelTimer();
            setVisible(true);
          }
        });
      }
    }, delayMilliseconds);
  }

  @Override
  public void dispose() {
    cancelTimer();
    
    super.dispose();
  }

  @Override
  public void setVisible(boolean b) {
    if (!b) {
      cancelTimer();
    }
    
    super.setVisible(b);
  }

  private void cancelTimer() {
    // After the first call the field is null, so a second call does nothing.
    synchronized (Timer.class) {
      Optional.ofNullable(timer).ifPresent(Timer::cancel);
      
      timer = null;
    }
  }
}
