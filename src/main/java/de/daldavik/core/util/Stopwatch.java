package de.daldavik.core.util;

/**
 * Measure time elapsed.
 */
public class Stopwatch {

  /**
   * A value of -1 means never started. While startTime is negative, getElapsedTime returns 0 and
   * print reports that the stopwatch was not started.
   */
  private long startTime = -1;
  private long stopTime = -1;
  private boolean running = false;

  /**
   * Start measuring the elapsed time since this call.
   */
  public void start() {
    // Calling start while already running moves the start point, so the time measured so far is
    // discarded.
    this.startTime = System.currentTimeMillis();
    this.running = true;
  }

  /**
   * Start measuring the elapsed time since this call.
   * 
   * @param text Text to be printed out.
   */
  public void start(String text) {
    System.out.println(text);
    start();
  }

  /**
   * Stop measuring the elapsed time. After that, the elapsed time cannot be changed.
   */
  public void stop() {
    // Stopping without a prior start leaves startTime at -1, so the elapsed time stays 0.
    this.stopTime = System.currentTimeMillis();
    this.running = false;
  }

  /**
   * Stop measuring the elapsed time and print the elapsed time with extra text. After that, the elapsed time cannot be changed.
   * 
   * @param text Text that should be printed out.
   */
  public void stop(String text) {
    stop();
    print(text);
  }

  /**
   * Restart time elapsing.
   */
  public void restart() {
    // The stop is immediately overwritten by the new start, so measuring begins again from zero
    // while running.
    stop();
    start();
  }

  /**
   * Get the current elapsed time.
   * 
   * @return Elapsed time in milliseconds.
   */
  public long getElapsedTime() {
    long elapsed = 0L;
    if (startTime >= 0) {
      if (running) {
        elapsed = (System.currentTimeMillis() - startTime);
      } else {
        elapsed = (stopTime - startTime);
      }
    }
    return elapsed;
  }

  /**
   * Print the current elapsed time to the console.
   */
  public void print() {
    print("");
  }

  /**
   * Print the current elapsed time with extra text to the console.
   * @param text The text to be printed out.
   */
  public void print(String text) {
    if (text == null) {
      // safety catch
      text = "";
    }
    if (startTime >= 0) {
      if (running) {
        System.out.println("Running time: " + getElapsedTime() + "ms\t" + text);
      } else {
        System.out.println("Elapsed time: " + getElapsedTime() + "ms\t" + text);
      }
    } else {
      System.out.println("Stopwatch was not yet started.");
    }
  }

  /**
   * Reset the Timer to 0 ms.
   * 
   * @return This Stopwatch object so that many commands can be chained.
   */
  public Stopwatch reset() {
    this.startTime = -1;
    this.stopTime = -1;
    this.running = false;

    return this;
  }

  public static void main(String[] args) {
    Stopwatch s = new Stopwatch();
    s.start();
    s.stop();
    System.err.println("elapsed time: " + s.getElapsedTime() + "ms");

  }

}
