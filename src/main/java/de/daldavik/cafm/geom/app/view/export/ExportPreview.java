/*
 * Base for exports that render a model onto a page: subclasses store the page size and format,
 * supply a Graphics2D target, and do the drawing in exportModel. The same exportModel call serves
 * both file export and the on-screen preview, with page dimensions taken from getPaperSize. The
 * export options are held in a static field, so every instance shares one ExportOptions object.
 */
package de.daldavik.cafm.geom.app.view.export;

import de.daldavik.core.ui.FrameWindow;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Objects;

public abstract class ExportPreview {

    private static ExportOptions exportOptions;
    private PreviewWindow previewWindow;

    public Dimension getPaperSize() {
        ExportPageSize size = getPageSize();
        ExportPageFormat format = getPageFormat();
        Dimension ps = new Dimension(size.getWidth(), size.getHeight());
        // Sizes are stored in portrait; landscape swaps them, so A4 at 744x1052 becomes 1052x744.
        if (ExportPageFormat.LANDSCAPE.equals(format)) {
            ps = new Dimension(size.getHeight(), size.getWidth());
        }
        return ps;
    }

    public ExportPageFormat getFormat() {
        return getPageFormat();
    }

    public void setFormat(ExportPageFormat format) {
        setPageFormat(format);
    }

    public ExportPageSize getSize() {
        return getPageSize();
    }

    public void setSize(ExportPageSize size) {
        setPageSize(size);
    }

    /**
     * @return the shared export options, created lazily
     */
    public ExportOptions getExportOptions() {
    	if(Objects.isNull(exportOptions)) {
    		exportOptions = new ExportOptions();
    	}
    	return exportOptions;
    }

    protected abstract void setPageFormat(ExportPageFormat format);

    protected abstract void setPageSize(ExportPageSize size);

    protected abstract ExportPageFormat getPageFormat();

    protected abstract ExportPageSize getPageSize();

    public void preview(String title) {
        // The window is created on the first call and reused afterwards, so later titles are
        // ignored; getWindow returns null until then.
        if (previewWindow == null) {
            previewWindow = new PreviewWindow(title, this);
        }
        previewWindow.setVisible(true);
    }

    public FrameWindow getWindow() {
        return previewWindow;
    }

    public void export() {
        if (isExport2D()) {
            Graphics2D graphics = createGraphics(getPaperSize());
            // When createGraphics yields null, nothing is exported.
            if (graphics != null) {
                exportModel(graphics, getPaperSize());
            }
        } else {
            // Non-2D exports pass a null graphics, so exportModel must handle null.
            exportModel(null, getPaperSize());
        }
    }

    protected boolean isExport2D() {
        return true;
    }

    public void paintPreview(Graphics2D graphics) {
        // Drawing on a copy keeps the clip from leaking into the caller's graphics; the copy is
        // disposed afterwards.
        Graphics g = graphics.create();

        Dimension ps = getPaperSize();

        g.setClip(0, 0, ps.width, ps.height);
        exportModel((Graphics2D) g, ps);

        g.dispose();
    }

    protected BufferedImage getImage(Dimension paperSize) {

        return null;
    }

    public BufferedImage paintPreview() {

        // Returns null unless a subclass overrides getImage.
        return getImage(getPaperSize());
    }

    protected abstract void exportModel(Graphics2D graphics, Dimension pageSize);

    protected abstract Graphics2D createGraphics(Dimension dim);

}
