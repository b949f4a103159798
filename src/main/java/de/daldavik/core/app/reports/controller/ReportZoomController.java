package de.daldavik.core.app.reports.controller;

public interface ReportZoomController {
    /**
     * die Seite gepasst.
     */
    void fitPage();

    /**
     * All is and can queries default to false, so an implementation that does not override them
     * reports no fit mode and no zoom possible.
     */
    default boolean isFitPage() {
        return false;
    }

    /**
     * Seite Breitpassung.
     */
    void fitWidth();

    /**
     * ist die Seitenbreite passend?
     * 
     * @return bolean
     */
    default boolean isFitWidth() {
        return false;
    }

    /**
     * bin ich zulässig für Reinzoom?
     * 
     * @return boolean 
     */
    default boolean canZoomIn() {
        return false;
    }

    /**
     * zoomt hinein.
     */
    void zoomIn();

    /**
     * bin ich zulässig für Rauszoom?
     * 
     * @return boolean 
     */
    default boolean canZoomOut() {
        return false;
    }

    /**
     * zoomt heraus.
     */
    void zoomOut();
}
