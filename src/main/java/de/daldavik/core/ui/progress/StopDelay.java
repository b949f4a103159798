/*
 * Runs a Resume action once, 1500 ms after delayStop, unless cancelStop comes first; cancelStop
 * drops a pending timer and runs the action at once. At most one timer is pending, so a delayStop
 * while one waits is ignored. All changes to the timer field are guarded by a lock on Timer.class.
 */
package de.daldavik.core.ui.progress;

import de.daldavik.core.util.function.Resume;

import java.util.Objects;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;

class StopDelay {
	
	private static final long STOP_DELAY_MILLISECONDS = 1500;
	
	private volatile Timer timer;
	
	void cancelStop(Resume resume) {
		cancelTimer();
		resume.resume();
	}

	void delayStop(Resume resume) {
		if (Objects.isNull(timer)) {
			// Re-checked under the lock, since another thread may have created a timer after the
			// unsynchronized check.
			synchronized (Timer.class) {			
				if (Objects.nonNull(timer)) {
					return;
				}
				Timer newTimer = new Timer(ProgressObserver.class.getName() + "#startTimer");
				this.timer = newTimer;
				this.timer.schedule(new TimerTask() {						
					@Override
					public void run() {
						try {
							resume.resume();
						} finally {
							synchronized (Timer.class) {
								newTimer.cancel();
								// Clears the field only if no newer timer has replaced this one,
								// so a later delayStop is not lost.
								if (StopDelay.this.timer == newTimer) {
									StopDelay.this.timer = null;
								}
							}
						}
					}
				}, STOP_DELAY_MILLISECONDS);
			}			
		}		
	}
	
	private void cancelTimer() {
		if (Objects.nonNull(timer)) {
			synchronized (Timer.class) {
				Optional.ofNullable(timer).ifPresent(Timer::cancel);
				this.timer = null;
			}
		}
	}

}
