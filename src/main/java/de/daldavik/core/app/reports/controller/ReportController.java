package de.daldavik.core.app.reports.controller;

import de.daldavik.core.app.reports.ReportListenerSupport;

import java.util.Optional;

/**
 * managt die Reportteilen.
 *
 */
public interface ReportController<T> extends ReportListenerSupporting {

    /**
     * Reportdocument.
     *
     * @return Reportdocument
     */
    T getReportContent();

    /**
     * Reportname.
     *
     * @return Reportname
     */
    String getReportName();

    /**
     * sub Report.
     *
     * @return boolean
     */
    default boolean isSubReport() {
        return false;
    }

    /**
     * Reportfilecontroller.
     *
     * @return Optional Reportfilecontroller
     */
    default Optional<ReportFileController>
    getOptionalReportFileController() {
        // The optional controllers are empty by default, meaning the report offers no file, page
        // or zoom actions.
        return Optional.empty();
    }

    /**
     * Reportpagecontroller.
     *
     * @return Optional Reportpagecontroller
     */
    default Optional<ReportPageController>
    getOptionalReportPageController() {
        return Optional.empty();
    }

    /**
     * Reportzoomcontroller.
     *
     * @return Optional Reportzoomcontroller
     */
    default Optional<ReportZoomController>
    getOptionalReportZoomController() {
        return Optional.empty();
    }

    /**
     * {@code ReportListenerSupport}.
     *
     * @return {@code ReportListenerSupport}
     */
    @Override
    ReportListenerSupport getReportListenerSupport();

    /**
     * ReportControllerWrapper uses equals to decide whether a controller passed to it is a new
     * one.
     */
    @Override
    boolean equals(Object obj);
}
