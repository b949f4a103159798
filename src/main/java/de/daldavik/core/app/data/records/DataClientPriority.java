package de.daldavik.core.app.data.records;

/**
 * Priority for call- and unloading of <code>DataClient</code>s that act on a <code>DataList</code>.
 * <p>
 * <code>Default</code>: Priority is constant.<br>
 * <code>FiLo</code>: First in, last out. (Disposing a DataClient will later trigger the unloading of
 * the DataList.)<br>
 * <code>LiFo</code>: Last in, first out. (Disposing a DataClient will earlier trigger the unloading
 * of the DataList.)
 * </p>
 */
public enum DataClientPriority {

  /** Priority is constant. */
  Default(Integer.MAX_VALUE / 2), //
  /** Last in, first out. */
  LiFo(Integer.MAX_VALUE), //
  /** First in, last out. */
  FiLo(0);

  /**
   * Default lies midway between FiLo (0) and LiFo (Integer.MAX_VALUE): 2147483647 / 2 =
   * 1073741823.
   */
  private final int clientPriority;

  private DataClientPriority(final int priority) {
    this.clientPriority = priority;
  }

  public int getClientPriority() {
    return this.clientPriority;
  }

}
