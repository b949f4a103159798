package de.daldavik.core.app.reports.controller;

import java.util.stream.IntStream;

/**
 * Prozeduren auf einem Reportpage.
 *
 */
public interface ReportPageController {

    /**
     * springt direkt die Seite, welche auf die Eingangreport-Seite vorhanden ist, index.
     * 0 ist die erste,.
     *
     * letzte -  die letzte Seite des Dokument
     *
     * vorherig - das vorherige Index
     *
     * nachher - das nächste Index
     */
    enum ReportPage {
        /**
         * First and Last ignore the current index; Previous and Next ignore the page count. No
         * result is clamped here, and goTo discards values out of range.
         */
        First {
            /**
             * index.
             * 
             * @param currentIndex give Seitenindex
             * @param pageCount Seitenanzahlt zu jetzt
             * @return position index 0 heisst: first Position
             */
            @Override
            int getPageIndex(int currentIndex, int pageCount) {
                return 0;
            }
        },
        Previous {
            /**
             * index.
             * 
             * @param currentIndex give Seitenindex
             * @param pageCount Seitenanzahlt zu jetzt
             * @return position index currentIndex-1 heisst: vorherig Position
             */
            @Override
            int getPageIndex(int currentIndex, int pageCount) {
                // On the first page this gives -1, so goTo does nothing.
                return currentIndex - 1;
            }
        },
        Next {
            /**
             * index.
             * 
             * @param currentIndex give Seitenindex
             * @param pageCount Seitenanzahlt zu jetzt
             * @return position index currentIndex+1 heisst: nachher Position
             */
            @Override
            int getPageIndex(int currentIndex, int pageCount) {
                return currentIndex + 1;
            }
        },
        Last {
            /**
             * index.
             * 
             * @param currentIndex give Seitenindex
             * @param pageCount Seitenanzahlt zu jetzt
             * @return position index pageCount-1 heisst: letzte Position
             */
            @Override
            int getPageIndex(int currentIndex, int pageCount) {
                // With no pages this gives -1, so goTo does nothing.
                return pageCount - 1;
            }
        };

        /**
         * index.
         * 
         * @param currentIndex give Seitenindex
         * @param pageCount Seitenanzahlt zu jetzt
         * @return Zielseitenindex
         */
        abstract int getPageIndex(int currentIndex, int pageCount);
    }

    /**
     * springt die Seite.
     *
     * @param reportPage e Reportseite
     */
    default void goTo(ReportPage reportPage) {
        // Boxed so that pageIndex::equals can serve as the predicate over the valid indices.
        Integer pageIndex = reportPage.getPageIndex(getPageIndex(), getPageCount());
        // Only indices 0 to pageCount-1 are accepted. For example, with 5 pages and current index
        // 4, Next gives 5 and is silently ignored.
        if (IntStream.range(0, getPageCount())
            .anyMatch(pageIndex::equals)) {
            setPageIndex(pageIndex);
            // The view is refreshed only after the index has actually been set.
            refreshPage();
        }
    }

    /**
     * hat die Reportview Seiten?
     *
     * @return true, wenn die Seitenanzahl > 0
     */
    default boolean hasPages() {
        return getPageCount() > 0;
    }

    /**
     * aktualisiert die Reportview.
     * 
     */
    void refreshPage();

    /**
     * setzt die Seitenindex.
     *
     * @param pageIndex is ab 0
     */
    void setPageIndex(int pageIndex);

    /**
     * dem Seitenindex.
     * 
     * @return Reportview ist aktuell auf der seiteIndex
     */
    int getPageIndex();

    /**
     * Anzahl der Seite.
     * 
     * @return Seitenanzahl
     */
    int getPageCount();
}
