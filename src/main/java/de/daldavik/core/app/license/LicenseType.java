/*
 * Chooses which feature name and message a Modules constant uses.
 */
package de.daldavik.core.app.license;

public enum LicenseType {
    None,
    FullLicense,
    ViewOnlyLicense
}
