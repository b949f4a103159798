/*
 * Splits each page into header, content and footer bands and maps the page index the print system
 * asks for onto the page the subclass should draw, so that the page ranges, copies and collation
 * chosen in the print dialog are honoured. The request attributes, the chosen print service and
 * the export options are static, so settings from one dialog carry over to later Print instances.
 * printerSetup shows the dialog and turns the attributes into the PageFormat through
 * takeAttributes before print() starts the job. The cached page-index list is cleared in
 * printerSetup and preview so that it always reflects the current attributes.
 */
package de.daldavik.core.print;

import de.daldavik.cafm.geom.app.view.export.ExportOptions;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.PrintService;
import javax.print.attribute.Attribute;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PageRanges;
import javax.print.attribute.standard.SheetCollate;

public abstract class Print implements Printable {

    /**
     * Points per inch, the unit PageFormat and Paper use, and the factor for converting
     * millimetres to points.
     */
    public static final int DPI = 72;
    /**
     * Margin in millimetres, used on all four sides of the default printable area.
     */
    public static final int LEFTMARGIN = 20;
    public static final int RIGHTMARGIN = LEFTMARGIN;
    public static final int TOPMARGIN = LEFTMARGIN;
    public static final int BOTTOMMARGIN = LEFTMARGIN;

    private PrinterJob printerJob;
    private PageFormat pageFormat;
    /**
     * Static, so it is shared by every instance, and the dialog writes the user's choices into it.
     */
    private static PrintRequestAttributeSet attributeSet;
    private static PrintService printService;
    private static ExportOptions exportOptions;

    private List<Integer> pageIndices = null; // reset in {@link #printerSetup()} and {@link #preview()}, built in {@link #getRealPageIndex(int)}
    /**
     * Serves as a re-entry guard and not for threading: counting pages for collated copies calls
     * print, which calls getRealPageIndex again.
     */
    private final ReentrantLock getRealPageIndexSortLock = new ReentrantLock();

    private PrintPreview printPreview = null;

    public Print() {
        super();
        init();
    }

    private void init() {
        printerJob = PrinterJob.getPrinterJob();
        pageFormat = new PageFormat();

        // Defaults are only set while the static set is still null, so later instances keep
        // whatever an earlier dialog left in it.
        if (attributeSet == null) {
            attributeSet = new HashPrintRequestAttributeSet();
            // default format is portrait...
            attributeSet.add(OrientationRequested.PORTRAIT);
            // ...with ISO_A4
            attributeSet.add(MediaSizeName.ISO_A4);
            // ...with LEFT|BOTTOM|RIGHT|TOP MARGIN in millimetres
            MediaSize ms = MediaSize.getMediaSizeForName(MediaSizeName.ISO_A4);
            // ISO A4 is 210 × 297 mm, so the default printable area is 170 × 257 mm, starting 20
            // mm in from the left and top edges.
            int pw = (int) ms.getX(MediaSize.MM);
            int ph = (int) ms.getY(MediaSize.MM);
            MediaPrintableArea mpa = new MediaPrintableArea(LEFTMARGIN, TOPMARGIN, (pw - LEFTMARGIN - RIGHTMARGIN),
                    (ph - TOPMARGIN - BOTTOMMARGIN), MediaPrintableArea.MM);
            attributeSet.add(mpa);
        }
    }

    public PageFormat getPageFormat() {
        return pageFormat;
    }

    public void setPageFormat(PageFormat pageFormat) {
        this.pageFormat = pageFormat;
        // Registers the printable again so that the job uses the new format.
        printerJob.setPrintable(this, pageFormat);
    }

    public PrintRequestAttributeSet getPrintRequestAttributes() {
        return attributeSet;
    }

    public void setPrintRequestAttributeSet(PrintRequestAttributeSet attributeSet) {
        Print.attributeSet = attributeSet;
    }

    public PrinterJob getPrinterJob() {
        return printerJob;
    }

    public void setPrinterJob(PrinterJob printerJob) {
        this.printerJob = printerJob;
    }

    /**
     * setup printer attributes. Is used in {@link #print()}
     */
    public boolean printerSetup() {
        boolean bRet = false;
        try {
            // Preselects the service chosen last time; if it can't be set, the error is logged and
            // the dialog is still shown.
            if (Objects.nonNull(printService)) {
                printerJob.setPrintService(printService);
            }
        } catch (PrinterException ex) {
            Logger.getLogger(Print.class.getName()).log(Level.SEVERE, null, ex);
        }
        // printDialog updates attributeSet in place and returns false on cancel, which leaves
        // pageFormat and the page cache as they were.
        if (printerJob.printDialog(attributeSet)) {
            bRet = true;
            takeAttributes();
            // Page ranges, copies or collation may have changed in the dialog, so the index list
            // is built again on the next page request.
            pageIndices = null;
            printerJob.setPrintable(this, pageFormat);
            printService = printerJob.getPrintService();
        }
        return bRet;
    }

    /**
     * in: attributeSet
     * out: pageFormat
     */
    void takeAttributes() {
        // Starts from A4 with 20 mm margins and lets any size, printable-area or orientation
        // attribute in the set override them; orientation goes straight into pageFormat.
        Attribute[] array = attributeSet.toArray();
        MediaSizeName msn = MediaSizeName.ISO_A4;
        MediaSize ms = MediaSize.getMediaSizeForName(msn);
        int pw = (int) ms.getX(MediaSize.MM);
        int ph = (int) ms.getY(MediaSize.MM);
        MediaPrintableArea mpa = new MediaPrintableArea(LEFTMARGIN, TOPMARGIN, (pw - LEFTMARGIN - RIGHTMARGIN),
                (ph - TOPMARGIN - BOTTOMMARGIN), MediaPrintableArea.MM);
        for (int i = 0; i < array.length; i++) {
            if (array[i] instanceof OrientationRequested) {
                pageFormat.setOrientation(getPageFormatOrientation((OrientationRequested) array[i]));
            } else if (array[i] instanceof MediaPrintableArea) {
                mpa = (MediaPrintableArea) array[i];
            } else if (array[i] instanceof MediaSizeName) {
                msn = (MediaSizeName) array[i];
            }
        }

        ms = MediaSize.getMediaSizeForName(msn);
        // MediaSize.MM is 1000 and INCH is 25400 micrometres, so this is mm·72/25.4 in integer
        // arithmetic, evaluated left to right: 210 mm gives 72·210·1000/25400 = 595 and 297 mm
        // gives 841 points.
        pw = DPI * (int) ms.getX(MediaSize.MM) * MediaSize.MM / MediaSize.INCH;
        ph = DPI * (int) ms.getY(MediaSize.MM) * MediaSize.MM / MediaSize.INCH;

        // Same conversion for the default area: a 20 mm margin gives 56, a width of 170 mm gives
        // 481 and a height of 257 mm gives 728 points.
        int pX = DPI * (int) mpa.getX(MediaPrintableArea.MM) * MediaPrintableArea.MM / MediaPrintableArea.INCH;
        int pY = DPI * (int) mpa.getY(MediaPrintableArea.MM) * MediaPrintableArea.MM / MediaPrintableArea.INCH;
        int paw = DPI * (int) mpa.getWidth(MediaPrintableArea.MM) * MediaPrintableArea.MM / MediaPrintableArea.INCH;
        int pah = DPI * (int) mpa.getHeight(MediaPrintableArea.MM) * MediaPrintableArea.MM / MediaPrintableArea.INCH;
        Paper paper = pageFormat.getPaper();
        paper.setSize(pw, ph);
        paper.setImageableArea(pX, pY, paw, pah);
        pageFormat.setPaper(paper);
    }

    public int getPageFormatOrientation(OrientationRequested orientation) {
        int iRet = PageFormat.PORTRAIT;
        // PageFormat has no reverse portrait, so it maps to portrait; any other value also stays
        // portrait.
        if (orientation.getValue() == OrientationRequested.PORTRAIT.getValue()) {
            iRet = PageFormat.PORTRAIT;
        } else if (orientation.getValue() == OrientationRequested.REVERSE_PORTRAIT.getValue()) {
            iRet = PageFormat.PORTRAIT;
        } else if (orientation.getValue() == OrientationRequested.LANDSCAPE.getValue()) {
            iRet = PageFormat.LANDSCAPE;
        } else if (orientation.getValue() == OrientationRequested.REVERSE_LANDSCAPE.getValue()) {
            iRet = PageFormat.REVERSE_LANDSCAPE;
        }
        return iRet;
    }

    /**
     * print
     *
     * @return true, if the print dialog was confirmed and the job was printed, false otherwise
     */
    public boolean print() throws PrinterException {
        boolean bRet = false;
        // Returns false only when the dialog is cancelled; errors from the print job propagate to
        // the caller.
        if (printerSetup()) {
            printerJob.print();
            bRet = true;
        }
        return bRet;
    }

    public ExportOptions getExportOptions() {
        // Created lazily on first use and shared by every instance, because the field is static.
        if (Objects.isNull(exportOptions)) {
            exportOptions = new ExportOptions();
        }
        return exportOptions;
    }

    /**
     * preview print
     */
    public void preview() {
        // Cleared so that the preview uses the current attributes.
        pageIndices = null;
        if (printPreview == null) {
            printPreview = new PrintPreview(this);
        } else {
            // An open preview goes back to page 0 with its page limit lifted before it redraws
            // page 0.
            printPreview.pageIndex = 0;
            printPreview.maxPageIndex = Integer.MAX_VALUE;
            printPreview.printPage(0);
        }
        printPreview.setVisible(true);
        printPreview.toFront();
    }

    public void closePreview() {
        if (Objects.nonNull(printPreview)) {
            printPreview.close();
        }
    }

    /**
     * translate PageFormat.pageIndex to the real one
     */
    private int getRealPageIndex(int pageIndex) throws PrinterException {
        // The index list is built from the dialog's page ranges: ranges are 1-based, so each entry
        // stores i - 1. For ranges 2-3 with 2 copies, uncollated gives [1,1,2,2] and collated
        // gives [1,2,1,2].
        if (pageIndices == null) {
            PrintRequestAttributeSet as = getPrintRequestAttributes();
            PageRanges pr = (PageRanges) as.get(PageRanges.class);
            Copies copies = (Copies) as.get(Copies.class);
            SheetCollate sheetCollate = (SheetCollate) as.get(SheetCollate.class);
            boolean sort = (sheetCollate == null) ? false : sheetCollate.getValue() == SheetCollate.COLLATED.getValue();
            int copy = (copies == null) ? 1 : copies.getValue();
            if (pr != null) {
                int[][] m = pr.getMembers();
                // Only a first range with an upper bound below Integer.MAX_VALUE builds the list;
                // otherwise the index is handled below.
                if (m[0][1] < Integer.MAX_VALUE) {
                    pageIndices = new ArrayList<>(2);
                    // PageRanges.next(-1) returns the first page in the ranges, and next returns
                    // -1 once no pages remain.
                    for (int i = pr.next(-1); i >= 0; i = pr.next(i)) {
                        pageIndices.add(i - 1);
                        if (!sort) {
                            for (int n = 1; n < copy; n++) {
                                pageIndices.add(i - 1);
                            }
                        }
                    }
                    if (sort) {
                        List<Integer> iLst = new ArrayList<>(pageIndices);
                        for (int n = 1; n < copy; n++) {
                            pageIndices.addAll(iLst);
                        }
                    }
                }
            }
        }
        if (pageIndices == null) {
            PrintRequestAttributeSet as = getPrintRequestAttributes();
            Copies copies = (Copies) as.get(Copies.class);
            int copy = (copies == null) ? 1 : copies.getValue();
            SheetCollate sheetCollate = (SheetCollate) as.get(SheetCollate.class);
            boolean sort = (sheetCollate == null) ? false : sheetCollate.getValue() == SheetCollate.COLLATED.getValue();
            // Without a range list, uncollated copies repeat each page in a row, so with 3 copies
            // the indices 0, 1 and 2 all map to page 0 and 3 maps to page 1.
            if (copy > 1) {
                if (!sort) {
                    pageIndex = pageIndex / copy;
                } else if (!getRealPageIndexSortLock.isLocked()) {
                    getRealPageIndexSortLock.lock();
                    BufferedImage bi = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
                    Graphics graphics = bi.createGraphics();
                    for (int i = 0;; i++) {
                        int ret = print(graphics, getPageFormat(), i);
                        if (ret == Printable.NO_SUCH_PAGE) {
                            pageIndices = new ArrayList<>(2);
                            for (int n = 0; n < i; n++) {
                                pageIndices.add(n);
                            }
                            List<Integer> iLst = new ArrayList<>(pageIndices);
                            for (int n = 1; n < copy; n++) {
                                pageIndices.addAll(iLst);
                            }
                            // Now that the list exists, this call takes the lookup branch; for
                            // example, 2 pages with 2 copies give [0,1,0,1], so index 3 maps to
                            // page 1.
                            pageIndex = getRealPageIndex(pageIndex);
                            getRealPageIndexSortLock.unlock();
                            graphics.dispose();
                            return pageIndex;
                        }
                    }
                }
            }
        } else {
            if (pageIndex >= pageIndices.size()) {
                // An index past the end of the list becomes -1, which print turns into
                // NO_SUCH_PAGE.
                pageIndex = -1;
            } else {
                pageIndex = pageIndices.get(pageIndex);
            }
        }
        return pageIndex;
    }

    @Override
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
        int iRet = Printable.NO_SUCH_PAGE;
        // A negative real index skips all drawing and returns NO_SUCH_PAGE.
        pageIndex = getRealPageIndex(pageIndex);
        if (pageIndex >= 0) {
            Graphics2D g2d = (Graphics2D) graphics;
            // fall back to the imageable area if no clip is set
            Rectangle rect = g2d.getClipBounds();
            if (rect == null) {
                rect = new Rectangle((int) pageFormat.getImageableX(), (int) pageFormat.getImageableY(),
                        (int) pageFormat.getImageableWidth(), (int) pageFormat.getImageableHeight());
            }

            // Each band gets its own graphics copy, translated so the band's corner is at (0,0),
            // plus a cloned PageFormat whose imageable area is exactly the band, so the delegate
            // treats the band as a whole page without changing the caller's format.
            Graphics g = g2d.create();
            g.translate(rect.x, rect.y);
            g.setClip(0, 0, rect.width, getHeaderHeight());
            PageFormat pf = (PageFormat) pageFormat.clone();
            Paper p = pf.getPaper();
            p.setImageableArea(0, 0, rect.width, getHeaderHeight());
            pf.setPaper(p);
            printHeader((Graphics2D) g, pf, pageIndex);
            g.dispose();

            g = g2d.create();
            // The content band starts below the header and gets the remaining height: a 728-point
            // area with a 40-point header and a 30-point footer leaves 658 points at offset 40.
            g.translate(rect.x, rect.y + getHeaderHeight());
            g.setClip(0, 0, rect.width, rect.height - getHeaderHeight() - getFooterHeight());
            pf = (PageFormat) pageFormat.clone();
            p = pf.getPaper();
            p.setImageableArea(0, 0, rect.width, rect.height - getHeaderHeight() - getFooterHeight());
            pf.setPaper(p);
            // Only the content's result decides whether the page exists; the header and footer are
            // drawn even when it returns NO_SUCH_PAGE.
            iRet = printContent((Graphics2D) g, pf, pageIndex);
            g.dispose();

            g = g2d.create();
            // The footer is anchored to the bottom edge of the area, whatever space the content
            // used.
            g.translate(rect.x, rect.y + rect.height - getFooterHeight());
            g.setClip(0, 0, rect.width, getFooterHeight());
            pf = (PageFormat) pageFormat.clone();
            p = pf.getPaper();
            p.setImageableArea(0, 0, rect.width, getFooterHeight());
            pf.setPaper(p);
            printFooter((Graphics2D) g, pf, pageIndex);
            g.dispose();
        }
        return iRet;
    }

    protected abstract void printHeader(Graphics2D graphics, PageFormat pageFormat, int pageIndex) throws PrinterException;

    /**
     * @return {@link java.awt.print.Printable#PAGE_EXISTS} or
     * {@link java.awt.print.Printable#NO_SUCH_PAGE}
     */
    protected abstract int printContent(Graphics2D graphics, PageFormat pageFormat, int pageIndex) throws PrinterException;

    protected abstract void printFooter(Graphics2D graphics, PageFormat pageFormat, int pageIndex) throws PrinterException;

    /**
     * Given in the units of the page graphics; print subtracts both heights from the area to size
     * the content band.
     */
    public abstract int getHeaderHeight();

    public abstract int getFooterHeight();

}
