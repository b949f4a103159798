/*
 * Callback that receives the report controller a consumer should work with from then on.
 */
package de.daldavik.core.app.reports.controller;

/**
 * {@link ReportController} consumer.
 *
 */
@FunctionalInterface
public interface ReportControllerConsumer<T> {
    void setReportController(ReportController<T> reportController);
}
