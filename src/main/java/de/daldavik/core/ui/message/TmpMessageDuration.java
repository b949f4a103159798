/*
 * Fade tick intervals in milliseconds, read by TmpMessageConfig.getDuration as the timer's period.
 */
package de.daldavik.core.ui.message;

public enum TmpMessageDuration {
  QUICK(25), SHORT(40), MEDIUM(80), LONG(160);
  
  private final int duration;
  
  private TmpMessageDuration(int duration) {
      this.duration = duration;
  }
  
  public int getDuration() {
    return duration;
  }
}
