/*
 * Helpers that interrupt threads, wait for a thread group to finish and turn the current thread's
 * interrupted flag into an InterruptedException. A null thread or group is ignored.
 */
package de.daldavik.core.util;

import de.daldavik.core.util.debug.DebugUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ThreadUtil {

  private ThreadUtil() {
  }

  /**
   * Interrupts the thread and, when millis is positive, waits up to that long for it to end; a
   * value of zero or less returns at once. If the wait is interrupted, the current thread's flag
   * is set again.
   */
  public static void interruptThread(Thread thread, int millis) {
    if (thread != null) {
      thread.interrupt();
      try {
        if (millis > 0) {
          thread.join(millis);
        }
      } catch (InterruptedException | NullPointerException e) {
        // thread should be terminated anyway, so no logging needed
        if (e instanceof InterruptedException) {
          Thread.currentThread().interrupt();
        }
      }
    }
  }

  public static void interruptThreads(ThreadGroup threadGroup, int millis) {
    if (threadGroup != null) {
      // activeCount is only an estimate, so threads started later are missed and unused slots stay
      // null.
      Thread[] threadArray = new Thread[threadGroup.activeCount()];
      threadGroup.enumerate(threadArray);
      for (Thread t : threadArray) {
        interruptThread(t, millis);
      }
    }
  }

  public static void waitForThreadGroup(ThreadGroup threadGroup) {
    if (threadGroup != null) {
      Thread[] threadArray = new Thread[threadGroup.activeCount()];
      threadGroup.enumerate(threadArray);
      for (Thread t : threadArray) {
        try {
          // A thread joining itself would never return.
          if ((t != null) && (t != Thread.currentThread())) {
            t.join();
          }
        } catch (InterruptedException e) {
          // thread should be terminated anyway, so no logging needed
          Thread.currentThread().interrupt();
          return;
        }
      }
    }
  }

  public static void checkCurrentThreadIsntInterrupted() throws InterruptedException {
    // isInterrupted leaves the flag set when the exception is thrown.
    if (Thread.currentThread().isInterrupted()) {
      if (DebugUtil.isDebug()) {
        Logger.getLogger(ThreadUtil.class.getName())
          .log(Level.INFO, "{0}:\t{1}", new Object[] {Thread.currentThread().getClass().getName(), Thread.currentThread().getName()});
      }
      throw new InterruptedException("Thread " + Thread.currentThread().getName() + " interrupted.");
    }
  }

}
