/*
 * Checks that ReportControllerWrapper passes name, content and page calls to the controller set
 * last, and hands that controller's listener events on to listeners registered on the wrapper.
 * TextReport is a small controller over a fixed list of page texts and fires its events itself
 * through its ReportListenerSupport. The test loads reports, moves pages through the wrapper,
 * switches controllers and compares the events heard.
 */
package de.daldavik.core.app.reports.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.daldavik.core.app.reports.ReportListener;
import de.daldavik.core.app.reports.ReportListenerSupport;

import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class ReportControllerWrapperTest {

    /** A report controller as a report module would write it: a text report with pages. */
    static class TextReport implements ReportController<String>, ReportPageController {
        /**
         * Listeners here hear load and refreshPage; the test shows the wrapper receives this
         * report's events through them while the report is current.
         */
        final ReportListenerSupport support = new ReportListenerSupport();
        final String name;
        final List<String> pages;
        /**
         * Index into pages, starting at 0.
         */
        int page;

        TextReport(String name, String... pages) {
            this.name = name;
            this.pages = List.of(pages);
        }

        /**
         * All listeners hear reportWillBeLoaded before any of them hears reportLoaded; a
         * PropertyVetoException from one leaves load at once, so reportLoaded is never fired.
         */
        void load() throws PropertyVetoException {
            for (ReportListener l : support.getReportListeners()) {
                l.reportWillBeLoaded(this);
            }
            for (ReportListener l : support.getReportListeners()) {
                l.reportLoaded(this);
            }
        }

        @Override
        public String getReportContent() {
            // Throws IndexOutOfBoundsException when page lies outside the list, since setPageIndex
            // does not check it.
            return pages.get(page);
        }

        @Override
        public String getReportName() {
            return name;
        }

        @Override
        public Optional<ReportPageController> getOptionalReportPageController() {
            return Optional.of(this);
        }

        @Override
        public ReportListenerSupport getReportListenerSupport() {
            return support;
        }

        @Override
        public void refreshPage() {
            for (ReportListener l : support.getReportListeners()) {
                l.pageChanged(this);
            }
        }

        @Override
        public void setPageIndex(int pageIndex) {
            page = pageIndex;
        }

        @Override
        public int getPageIndex() {
            return page;
        }

        @Override
        public int getPageCount() {
            return pages.size();
        }
    }

    @Test
    void wrapperHandsCallsAndEventsOfTheCurrentControllerOn() throws Exception {
        ReportControllerWrapper<String> wrapper = new ReportControllerWrapper<>();
        List<String> heard = new ArrayList<>();
        // Vetoes loading of the report named Gesperrt and writes down every load and page change
        // it hears.
        wrapper.getReportListenerSupport().addReportListener(new ReportListener() {
            @Override
            public void reportWillBeLoaded(ReportController report) throws PropertyVetoException {
                if (report.getReportName().equals("Gesperrt")) {
                    throw new PropertyVetoException("gesperrt", null);
                }
            }

            @Override
            public void reportLoaded(ReportController report) {
                heard.add("geladen " + report.getReportName());
            }

            @Override
            public void pageChanged(ReportController report) {
                heard.add("Seite " + report.getReportContent());
            }
        });
        // Without a controller the wrapper reports an empty name.
        assertEquals("", wrapper.getReportName());

        TextReport rooms = new TextReport("Räume", "EG", "OG");
        wrapper.setReportController(rooms);
        rooms.load();
        assertEquals("Räume", wrapper.getReportName());
        // Last moves rooms to index 1, whose text is OG; the single "Seite OG" in the final list
        // shows this fired exactly one pageChanged, and the Next that follows fired none.
        wrapper.getOptionalReportPageController().get().goTo(ReportPageController.ReportPage.Last);
        assertEquals("OG", wrapper.getReportContent());
        // Next on the last page is ignored
        wrapper.getOptionalReportPageController().get().goTo(ReportPageController.ReportPage.Next);

        // after a switch only the new controller's events arrive
        TextReport locked = new TextReport("Gesperrt", "X");
        wrapper.setReportController(locked);
        // The old controller's events no longer reach the wrapper's listener, so nothing is added
        // for rooms.
        rooms.load();
        // The veto thrown in the wrapper's listener comes out of locked.load, so no "geladen
        // Gesperrt" is heard.
        assertThrows(PropertyVetoException.class, locked::load);
        // The wrapper's page controller is now the locked report itself.
        assertSame(locked.getOptionalReportPageController().get(), wrapper.getOptionalReportPageController().get());
        // Only the events heard while rooms was current, in their order.
        assertEquals(List.of("geladen Räume", "Seite OG"), heard);
    }
}
