package de.daldavik.core.app.reports.controller;

import java.util.List;

/**
 * managt Reportfile.
 *
 */
public interface ReportFileController {

    /**
     * möglichen Exportvehikel Liste.
     *
     * @return Liste aller Exportvehikel
     */
    List<ReportExporter> getAvailableExporters();

    /**
     * The exporter to use when none is chosen explicitly.
     */
    ReportExporter getDefaultExporter();

    /**
     * reportname.
     *
     * @return Reportname
     */
    String getReportName();

    /**
     * print.
     */
    void print();

    /**
     * Report neu laden möglich?
     *
     * @return true, wenn möglich
     */
    default boolean isReloadSupported() {
        // Callers should check this before calling reload; by default reloading is not supported.
        return false;
    }

    /**
     * reload Report.
     */
    void reload();

}
