package de.daldavik.core.app.reports.controller;

import java.io.File;

/**
 * accept says whether saveAs handles the given file; getDescription gives text describing this
 * exporter.
 */
public interface ReportExporter {
    /**
     * ist der File exportierbar?
     *
     * @param file File
     * @return boolean
     */
    boolean accept(File file);

    /**
     * exportiert das Eingangfile name&path.
     *
     * @param saveFile export.File name&path
     */
    void saveAs(File saveFile);

    /**
     * gibt die Beschreibung als String zurück.
     *
     * @return Beschreibung
     */
    String getDescription();
}
