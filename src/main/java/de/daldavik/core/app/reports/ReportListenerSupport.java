package de.daldavik.core.app.reports;

import java.util.ArrayList;
import java.util.List;

/**
 * hält alle Listener dieses Report.
 *
 */
public class ReportListenerSupport {
    private final transient List<ReportListener> reportListeners =
        new ArrayList<>(2);

    /**
     * fügt ein Reportlistener hinzu, wenn nötig.
     *
     * @param l ReportListener
     */
    public void addReportListener(ReportListener l) {
        // A listener already registered (by equals) is not added again, so it is notified once per
        // event.
        if (!reportListeners.contains(l)) {
            reportListeners.add(l);
        }
    }

    public void removeReportListener(ReportListener l) {
        reportListeners.remove(l);
    }

    /**
     * gibt die Reportlistener zurück.
     *
     * @return Reportlistener Array.
     */
    public ReportListener[] getReportListeners() {
        // Returns a copy, so a listener may add or remove listeners during a callback without
        // disturbing the iteration.
        return reportListeners.toArray(
            new ReportListener[reportListeners.size()]);
    }
}
