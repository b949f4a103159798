/*
 * Draws the header, content and footer bands that Print lays out by handing each band to its own
 * Printable, any of which may be null. A null header or footer reports a height of zero, so Print
 * gives that space to the content band. A null content returns NO_SUCH_PAGE, which makes the
 * printer job stop at that page. When drawRect is set, each band first outlines its clip, so the
 * band borders show on the page.
 */
package de.daldavik.core.print;

import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

public class DefaultPrint extends Print {

    private Printable header;
    private Printable content;
    private Printable footer;
    /**
     * Fixed at construction and kept when setHeader swaps the header; it only takes effect while a
     * header is set.
     */
    private final int headerHeight;
    private final int footerHeight;
    private boolean drawRect = false;

    public DefaultPrint(Printable header, Printable content, Printable footer,
                        int headerHeight, int footerHeight) {
        super();
        this.header = header;
        this.content = content;
        this.footer = footer;
        this.headerHeight = headerHeight;
        this.footerHeight = footerHeight;
    }

    public void setHeader(Printable header) {
        this.header = header;
    }

    public void setContent(Printable content) {
        this.content = content;
    }

    public void setFooter(Printable footer) {
        this.footer = footer;
    }

    @Override
    protected void printHeader(Graphics2D graphics, PageFormat pageFormat, int pageIndex)
            throws PrinterException {
        if (isDrawRect()) {
            graphics.draw(graphics.getClip());
        }
        if (header != null) {
            header.print(graphics, pageFormat, pageIndex);
        }
    }

    @Override
    protected int printContent(Graphics2D graphics, PageFormat pageFormat, int pageIndex)
            throws PrinterException {
        // Starts as NO_SUCH_PAGE so that missing content yields no page rather than an empty one.
        int iRet = Printable.NO_SUCH_PAGE;
        if (isDrawRect()) {
            graphics.draw(graphics.getClip());
        }
        if (content != null) {
            iRet = content.print(graphics, pageFormat, pageIndex);
        }
        return iRet;
    }

    @Override
    protected void printFooter(Graphics2D graphics, PageFormat pageFormat, int pageIndex)
            throws PrinterException {
        if (isDrawRect()) {
            graphics.draw(graphics.getClip());
        }
        if (footer != null) {
            footer.print(graphics, pageFormat, pageIndex);
        }
    }

    @Override
    public int getHeaderHeight() {
        // Zero while no header is set, so Print's content band starts at the top of the printable
        // area.
        return header != null ? headerHeight : 0;
    }

    @Override
    public int getFooterHeight() {
        return footer != null ? footerHeight : 0;
    }

    public void setDrawRect(boolean drawRect) {
        this.drawRect = drawRect;
    }

    public boolean isDrawRect() {
        return drawRect;
    }

}
