/*
 * Carries the module and numeric code of a failed license operation along with the message.
 */
package de.daldavik.core.app.license;

public class LicenseException extends Exception {

  private static final long serialVersionUID = 8431461973391287930L;

  private final Modules module;
  private final int code;

  public LicenseException(final Modules module, final int code, final String reason) {
    super(reason);
    this.module = module;
    this.code = code;
  }

  /**
   * This wrapping constructor leaves module null and code 0, so callers must check getModule for
   * null.
   */
  public LicenseException(final Throwable e) {
    super(e);
    this.module = null;
    this.code = 0;
  }

  public Modules getModule() {
    return this.module;
  }

  public int getCode() {
    return this.code;
  }

}
