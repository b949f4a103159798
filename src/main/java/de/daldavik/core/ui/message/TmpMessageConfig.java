package de.daldavik.core.ui.message;

/**
 * Only windowOpaque is mutable. Calling setWindowOpaque on one of the shared presets changes it
 * for every user of that preset.
 */
public class TmpMessageConfig {
  
  /**
   * DEFAULT location shows the message at the given point without shifting it.
   */
  public static final TmpMessageConfig DEFAULT_INFO = new TmpMessageConfig(MessageType.INFOMATION,
      TmpMessageDuration.LONG, TmpMessageLocation.DEFAULT);
  
  public static final TmpMessageConfig SHORT_INFO = new TmpMessageConfig(MessageType.INFOMATION,
      TmpMessageDuration.SHORT, TmpMessageLocation.ABOVE);
  
  public static final TmpMessageConfig LONG_INFO = new TmpMessageConfig(MessageType.INFOMATION,
      TmpMessageDuration.LONG, TmpMessageLocation.BELOW);
  
  public static final TmpMessageConfig DEFAULT_WARNING = new TmpMessageConfig(MessageType.WARNING,
      TmpMessageDuration.LONG, TmpMessageLocation.DEFAULT);
  
  public static final TmpMessageConfig SHORT_WARNING = new TmpMessageConfig(MessageType.WARNING,
      TmpMessageDuration.SHORT, TmpMessageLocation.ABOVE);
  
  public static final TmpMessageConfig LONG_WARNING = new TmpMessageConfig(MessageType.WARNING,
      TmpMessageDuration.LONG, TmpMessageLocation.BELOW);
  
  private MessageType type;
  
  private TmpMessageDuration duration;
  
  private TmpMessageLocation location;

  /**
   * By default the window background is made transparent where all screens support it.
   */
  private boolean windowOpaque = false;
  
  /**
   * Create a new configuration for a temporary message.
   * @param type {@link MessageType} 
   * @param duration Time during the message should be visible.
   * @param location Location of the message on the top or bottom of 
   *  the mouse position.
   */
  public TmpMessageConfig(MessageType type, TmpMessageDuration duration,
      TmpMessageLocation location) {
    super();
    
    this.type = type;
    this.duration = duration;
    this.location = location;
  }
  
  public TmpMessageConfig(MessageType type, TmpMessageDuration duration,
      TmpMessageLocation location, boolean windowOpaque) {
    this(type, duration, location);
    
    this.windowOpaque = windowOpaque;
  }

  /**
   * Get the message type (Information or warning).
   * @return {@link MessageType}
   */
  public MessageType getType() {
    return type;
  }
  
  /**
   * Get the duration time in ms.
   * @return Duration in ms.
   */
  public int getDuration() {
    // The value is the interval between fade steps, not the total visible time. A null duration
    // throws NullPointerException here.
    return duration.getDuration();
  }
  
  public TmpMessageLocation getLocation() {
    return location;
  }

  public boolean isWindowOpaque() {
    return windowOpaque;
  }

  public void setWindowOpaque(boolean windowOpaque) {
    this.windowOpaque = windowOpaque;
  }

}
