/*
 * Shows a small undecorated popup that never takes focus, with an icon and text, which fades out
 * and closes itself. The constructor packs the label, so the height is known before any call to
 * setLocation. setVisible(true) starts a timer whose ticks run on the event thread and lower the
 * opacity by 0.01 each; the first tick also registers an application-wide input listener. Any key,
 * wheel or non-hover mouse event, or an opacity below 0.10, hides the popup, removes the listener,
 * stops the timer and disposes the dialog.
 */
package de.daldavik.core.ui.message;

import de.daldavik.core.ui.message.res.MessageResourceUtil;
import de.daldavik.core.util.ArrayUtil;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.MouseInfo;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.Objects;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.Stream;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * TmpMessage is a temporary message popup, which can be displayed as an 
 * information or warning.
 */
public class TmpMessage extends JDialog {
  /** Serial ID */
  private static final long serialVersionUID = -4213504624447412022L;
  
  private final TmpMessageConfig tmpMessageConfig;
    
  /**
   * Created anew by each setVisible(true) and cancelled in clear or after a failed tick.
   */
  private Timer timer = null;
  
  /**
   * Stays null until the first fade tick, so input during the initial 800 ms does not close the
   * popup.
   */
  private AWTEventListener awtEventListener = null;
    
  /**
   * Create a new temporary message.
   * 
   * @param owner The parent window.
   * @param message The message to be displayed.
   * @param tmpMessageConfig Configuration of the message.
   */
  public TmpMessage(Window owner, String message, TmpMessageConfig tmpMessageConfig) {
    super(owner, Dialog.ModalityType.MODELESS);
        
    this.tmpMessageConfig = tmpMessageConfig;
    
    // dialogInit has already run inside the super constructor, so the window is undecorated before
    // its background alpha is changed here.
    setWindowOpaque();
    
    initUi(owner, message);
  }
  
  private void setWindowOpaque() {
    if (!tmpMessageConfig.isWindowOpaque() && isTranslucencyCapable()) {
      final Color background = getBackground();
      
      // Keeps the RGB values and sets alpha to 0, so only the label is painted.
      setBackground(new Color(background.getRed(), background.getGreen(), background.getBlue(), 0));
    }
  }
  
  
  private boolean isTranslucencyCapable() {
    final GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        
    // Every screen's default configuration must support translucency; with no screens, allMatch
    // yields true.
    return Stream.of(graphicsEnvironment.getScreenDevices())
        .map(GraphicsDevice::getDefaultConfiguration)
        .allMatch(GraphicsConfiguration::isTranslucencyCapable);
  }

  private void initUi(Window owner, String message) {
    final Icon icon = tmpMessageConfig.getType().getIcon();
    
    final JLabel label = new JLabel(message, icon, SwingConstants.LEADING);
    label.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    
    Optional.ofNullable(owner)
        .map(Window::getBackground)
        .map(c -> new Color(255 - c.getRed(), 255 - c.getGreen(), 255 - c.getBlue()))
        .ifPresent(label::setForeground);
    
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(label, BorderLayout.CENTER);

    pack();
  }
  
  /** 
   * {@inheritDoc}
   */
  @Override
  protected void dialogInit() {
    super.dialogInit();
    
    // Undecorated utility window that never takes the focus
    setType(Type.UTILITY);
    setUndecorated(true);
    setFocusableWindowState(false);
  }
  
  @Override
  public void setLocation(int x, int y) {
    if (Objects.nonNull(tmpMessageConfig) && 
        Objects.nonNull(tmpMessageConfig.getLocation())) {
    
      // ABOVE lifts the popup by its own height and BELOW lowers it by the same amount: y=300 and
      // height 30 give 270 or 330; DEFAULT leaves y unchanged.
      switch (tmpMessageConfig.getLocation()) {
      case ABOVE:
        y = y - getHeight();
        break;
      case BELOW:
        y = y + getHeight();
        break;
      default:
        break;
      }
    }
    
    super.setLocation(x, y);
  }
  
  /* 
   * {@inheritDoc}
   */
  @Override
  public void setVisible(boolean b) {
    if (b) {
      // Restores full opacity in case an earlier fade lowered it.
      setOpacity(1.0f);
      
      SwingUtilities.invokeLater(() -> {
        timer = new Timer("TmpMessage.OpacityTask");
        // The first tick comes after 800 ms, then one per configured interval; with SHORT (40 ms),
        // about 90 steps take the opacity from 1.0 below 0.10, roughly 3.6 s after the delay.
        timer.schedule(new OpacityTask(), 800, tmpMessageConfig.getDuration());
      });
    }
    
    super.setVisible(b);
    
    if (b) {
      // The window cannot take focus, so it is raised explicitly.
      toFront();
    }
  }
  
  /**
   * The timer's own thread hands each tick on to the event thread, where the input listener also
   * runs.
   */
  private class OpacityTask extends TimerTask {
    private OpacityTask() {
      super();
    }
    
    private void clear() {
      setVisible(false);
      
      // The null check lets a repeated clear, e.g. from several queued input events, remove the
      // listener only once.
      if (awtEventListener != null) {
        Toolkit.getDefaultToolkit().removeAWTEventListener(awtEventListener);
        
        awtEventListener = null;
      }
      
      if (timer != null) {
        timer.cancel();
      }
      
      dispose();
    }
    
    @SuppressWarnings("unqualified-field-access")
    @Override
    public void run() {
      if (!SwingUtilities.isEventDispatchThread()) {
        try {
          // Blocks the timer thread until the tick has run on the event thread, so ticks never
          // overlap; the re-entered run sees the event thread and continues below.
          SwingUtilities.invokeAndWait(this);
        } catch (InvocationTargetException | InterruptedException e) {
          // A failed tick, e.g. on a screen without translucency, ends the fading.
          timer.cancel();
        }
        return;
      }
      // A tick queued before clear finds the dialog disposed and does nothing.
      if (!isDisplayable()) {
        return;
      }
      if (awtEventListener == null) {
        awtEventListener = event -> {
          if (event instanceof MouseEvent) {
            int id = event.getID();
            
            // Entering or leaving a component does not count as user input.
            if (!ArrayUtil.contains(new Integer[]{
                MouseEvent.MOUSE_ENTERED, 
                MouseEvent.MOUSE_EXITED}, id)) {
              clear();
            }
          } else {
            clear();
          }
        };
        
        Toolkit.getDefaultToolkit().addAWTEventListener(awtEventListener, 
            AWTEvent.KEY_EVENT_MASK | 
            AWTEvent.MOUSE_EVENT_MASK |
            AWTEvent.MOUSE_WHEEL_EVENT_MASK);
      }
      
      setOpacity(getOpacity() - 0.01f);
      
      if (getOpacity() < 0.10) {
        clear();
      }
    }
  }
  
  /**
   * Show the restriction dialog in the current mouse position.
   */
  public static void showRestrictionError() {
    final TmpMessageConfig msgConfig = new TmpMessageConfig(MessageType.INFOMATION, 
        TmpMessageDuration.SHORT, TmpMessageLocation.BELOW);
    
    final TmpMessage tmpMessage = new TmpMessage(null, 
        MessageResourceUtil.RESTRICTION_ERROR,
        msgConfig);
    
    // Component.setLocation(Point) delegates to the overridden setLocation(int, int), so BELOW
    // applies here.
    tmpMessage.setLocation(MouseInfo.getPointerInfo().getLocation());
    tmpMessage.setVisible(true);
  }
}
