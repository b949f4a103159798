/*
 * Export file formats, each with a localized file-filter label and a file extension derived from
 * the constant name.
 */
package de.daldavik.cafm.geom.app.view.export;

import de.daldavik.cafm.geom.app.view.export.res.ExportResourceUtil;

public enum ExportType {
    PDF(ExportResourceUtil.getString("b0a7bffc-ea57-40c7-8172-c4e1bf12ec79")),
    PNG(ExportResourceUtil.getString("90c60d05-fb85-4030-a554-12e11ad88324")),
    SVG(ExportResourceUtil.getString("91b2e512-b9e2-4685-b0a2-6b40f2f1a1d8")),
    DXF(ExportResourceUtil.getString("b0fbaf3c-feab-4c61-80d3-f04999a68537")),
    DGN(ExportResourceUtil.getString("26aca3af-dd89-4968-87a6-a3f90284aca5")),
    OBJ(ExportResourceUtil.getString("96f34606-7c86-407b-b277-648363c875aa"));

    private final String filterName;

    private ExportType(String filterName) {
        this.filterName = filterName;
    }

    /**
     * @return the extension
     */
    public String getExtension() {
        // The extension is the lower-cased constant name, e.g. PDF gives "pdf" and OBJ gives
        // "obj".
        return name().toLowerCase();
    }

    /**
     * @return the filter name
     */
    public String getFilterName() {
        // The label is read from resources when the enum is initialized.
        return filterName;
    }

}
