/*
 * Notified with the module each time its license is checked out or in.
 */
package de.daldavik.core.app.license;

public interface LicenseListener {
  
  public void licenseCheckedOut( Modules type );

  public void licenseCheckedIn( Modules type );

}
