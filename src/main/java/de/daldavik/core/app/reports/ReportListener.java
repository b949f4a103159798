package de.daldavik.core.app.reports;

import de.daldavik.core.app.reports.controller.ReportController;

import java.beans.PropertyVetoException;

/**
 * Only reportLoaded must be implemented, so a lambda can serve as a listener; all other callbacks
 * default to doing nothing. A PropertyVetoException thrown from reportWillBeLoaded reaches the
 * controller that fires the event.
 */
@FunctionalInterface
public interface ReportListener {

    /**
     * nachdem der Report geladen wurde.
     *
     * @param report  Reportcontroller
     */
    void reportLoaded(ReportController report);

    /**
     * vor dem Report-Laden.
     *
     * @param report  Report
     * @throws PropertyVetoException Property Veto Exception
     */
    default void reportWillBeLoaded(ReportController report)
        throws PropertyVetoException {

    }

    /**
     * nachdem der Report nicht geladen wurde.
     *
     * @param report Reportcontroller
     */
    default void reportLoadFailed(ReportController report) {
    }

    /**
     * wenn die Seite gepasst wurde.
     *
     * @param reportController ReportController
     */
    default void fitPage(ReportController reportController) {
    }

    /**
     * wenn die Seite ingepasst wurde.
     *
     * @param reportController ReportController
     */
    default void fitWidth(ReportController reportController) {
    }

    /**
     * wenn die Seiten umgeblättert wurden.
     *
     * @param reportController ReportController
     */
    default void pageChanged(ReportController reportController) {
    }

    /**
     * wenn die Seite aktualisiert wurde.
     *
     * @param reportController ReportControler
     */
    default void refreshPage(ReportController reportController) {
    }

    /**
     * wenn die Seite gezoomt wurde.
     *
     * @param reportController ReportController
     */
    default void zoomChanged(ReportController reportController) {
    }
}
