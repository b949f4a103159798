/*
 * Gives access to the registry that holds report listeners for an object.
 */
package de.daldavik.core.app.reports.controller;

import de.daldavik.core.app.reports.ReportListenerSupport;

/**
 * managet Reportlistener.
 *
 */
@FunctionalInterface
public interface ReportListenerSupporting {

    ReportListenerSupport getReportListenerSupport();
}
