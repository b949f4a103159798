/*
 * Prints a J2DView through the application's Print preview. createGraphics builds a Print whose
 * content callback sets paperSize to the page's imageable area and paints the model on page 0
 * only. Its footer callback calls exportDone, and header and footer take no height. closePreview
 * and getExportOptions delegate to the current Print while it exists.
 */
package de.daldavik.cafm.geom.j2d.export;

import de.daldavik.cafm.geom.app.view.export.ExportOptions;
import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.core.print.Print;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Drucken von J2DView-Objekten.<p>
 * PrintExport dient sowohl als Print-Vorschau als auch als Exporter für das Drucken über Java-Drucker.
 */
public class PrintExport extends Export {

    private Print print;

    public PrintExport(J2DView view) {
        // The 400 by 400 size is only a starting paper size; printContent overwrites it with the
        // imageable area of the page format.
        super(view, new Dimension(400, 400));
        init();
    }

    private void init() {
        setBorderX(0);
    }

    @Override
    protected Graphics2D createGraphics() {

        print = new Print() {
            @Override
            protected void printHeader(Graphics2D g, PageFormat pageFormat, int pageIndex) throws PrinterException {
            }

            @Override
            protected int printContent(Graphics2D g, PageFormat pageFormat, int pageIndex) throws PrinterException {
                PageFormat pf = getPageFormat();
                // Uses the Print's own page format rather than the pageFormat argument; fractional
                // sizes are truncated to whole units.
                paperSize.setSize((int) pf.getImageableWidth(), (int) pf.getImageableHeight());
                paintModel(g);

                // Only page 0 exists, so the model is printed on a single page.
                return pageIndex == 0 ? Printable.PAGE_EXISTS : Printable.NO_SUCH_PAGE;
            }

            @Override
            protected void printFooter(Graphics2D g, PageFormat pageFormat, int pageIndex) throws PrinterException {
                try {
                    // exportDone is reached from the footer callback; its failures are logged so
                    // they do not abort printing.
                    exportDone();
                } catch (Exception ex) {
                    Logger.getLogger(PrintExport.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

            @Override
            public int getHeaderHeight() {
                return 0;
            }

            @Override
            public int getFooterHeight() {
                return 0;
            }
        };
        try {
            print.preview();
        } catch (Exception ex) {
            Logger.getLogger(PrintExport.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Returns null because painting happens inside the Print callbacks.
        return null;
    }

    @Override
    protected void closePreview() {
        if (Objects.nonNull(print)) {
            print.closePreview();
            // Clearing the field makes a repeated closePreview do nothing and makes
            // getExportOptions return null.
            print = null;
        }

    }
    
    @Override
    protected ExportOptions getExportOptions() {
        if (Objects.nonNull(print)) {
            return print.getExportOptions();
        }
        return null;
    }
}
