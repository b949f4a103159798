/*
 * Forwards report queries to the controller set last and relays that controller's listener events
 * to listeners registered on the wrapper, so clients subscribe once while the underlying
 * controller is swapped. setReportController moves one internal relay listener from the old
 * controller to the new one. Until a controller is set, queries fall back to null, "", false or
 * empty Optionals. The relay reads the wrapper's listener registry at each event.
 */
package de.daldavik.core.app.reports.controller;

import de.daldavik.core.app.reports.ReportListener;
import de.daldavik.core.app.reports.ReportListenerSupport;

import java.beans.PropertyVetoException;
import java.util.Objects;
import java.util.Optional;

/**
 * kapselt den jeweils aktuellen Reportcontroller.
 *
 */
public final class ReportControllerWrapper<T>
        implements ReportControllerConsumer<T>, ReportController<T> {

    /**
     * current ReportController.
     */
    private ReportController<T> currentController;

    /**
     * {@code ReportListenerSupport} der ReportControllerWrapper.
     */
    private final ReportListenerSupport wrapperReportListenerSupport =
            new ReportListenerSupport();

    /**
     * ReportListener der ReportControllerWrapper.
     */
    private final ReportControllerWrapper<T>.WrapperReportListener
            wrapperReportListener = new WrapperReportListener();

    @Override
    public void setReportController(ReportController<T> reportController) {
        // A null controller fails with NullPointerException before any state changes.
        Objects.requireNonNull(reportController);

        // Passing the current controller again, as judged by its equals, changes nothing. This
        // keeps the relay registered exactly once.
        if (!reportController.equals(currentController)) {
            // On the first call there is no previous controller to detach from.
            if (Objects.nonNull(currentController)) {
                // Detaching the relay stops events from the replaced controller from reaching the
                // wrapper's listeners.
                currentController.getReportListenerSupport()
                        .removeReportListener(wrapperReportListener);
            }
            this.currentController = reportController;
            this.currentController.getReportListenerSupport()
                    .addReportListener(wrapperReportListener);
        }
    }

    @Override
    public T getReportContent() {
        // Stays null while no controller has been set.
        T t = null;

        if (Objects.nonNull(currentController)) {
            t = currentController.getReportContent();
        }

        return t;
    }

    @Override
    public String getReportName() {
        // An empty name stands for "no controller yet".
        return Optional.ofNullable(currentController)
                .map(ReportController::getReportName)
                .orElse("");
    }

    @Override
    public boolean isSubReport() {
        return Optional.ofNullable(currentController)
                .map(ReportController::isSubReport)
                .orElse(false);
    }

    @Override
    public Optional<ReportFileController> getOptionalReportFileController() {
        // With no controller, this falls back to the interface default, an empty Optional.
        return Optional.ofNullable(currentController)
                .map(ReportController::getOptionalReportFileController)
                .orElse(ReportController.super.getOptionalReportFileController());
    }

    @Override
    public Optional<ReportPageController> getOptionalReportPageController() {
        return Optional.ofNullable(currentController)
                .map(ReportController::getOptionalReportPageController)
                .orElse(ReportController.super.getOptionalReportPageController());
    }

    @Override
    public Optional<ReportZoomController> getOptionalReportZoomController() {
        return Optional.ofNullable(currentController)
                .map(ReportController::getOptionalReportZoomController)
                .orElse(ReportController.super.getOptionalReportZoomController());
    }

    /**
     * Returns the wrapper's own registry, not the current controller's. Listeners added here
     * therefore survive controller swaps.
     */
    @Override
    public ReportListenerSupport getReportListenerSupport() {
        return wrapperReportListenerSupport;
    }

    /**
     * wrappt alle Reportlistener.
     */
    private final class WrapperReportListener implements ReportListener {
        @Override
        public void reportWillBeLoaded(ReportController reportController)
                throws PropertyVetoException {
            // Iterates over an array copy, so listeners may add or remove listeners during
            // dispatch. If one listener throws PropertyVetoException, the later listeners are
            // skipped and the veto reaches the caller of the current controller.
            for (ReportListener l : getReportListenerSupport()
                    .getReportListeners()) {
                l.reportWillBeLoaded(reportController);
            }
        }

        @Override
        public void reportLoaded(ReportController reportController) {
            // Listeners receive the inner controller that fired the event, not the wrapper.
            for (ReportListener l : getReportListenerSupport()
                    .getReportListeners()) {
                l.reportLoaded(reportController);
            }
        }

        @Override
        public void reportLoadFailed(ReportController reportController) {
            for (ReportListener l : getReportListenerSupport()
                    .getReportListeners()) {
                l.reportLoadFailed(reportController);
            }
        }

        @Override
        public void fitPage(ReportController reportController) {
            for (ReportListener l : getReportListenerSupport()
                    .getReportListeners()) {
                l.fitPage(reportController);
            }
        }

        @Override
        public void fitWidth(ReportController reportController) {
            for (ReportListener l : getReportListenerSupport()
                    .getReportListeners()) {
                l.fitWidth(reportController);
            }
        }

        @Override
        public void pageChanged(ReportController reportController) {
            for (ReportListener l : getReportListenerSupport()
                    .getReportListeners()) {
                l.pageChanged(reportController);
            }
        }

        @Override
        public void refreshPage(ReportController reportController) {
            for (ReportListener l : getReportListenerSupport()
                    .getReportListeners()) {
                l.refreshPage(reportController);
            }
        }
    }
}
