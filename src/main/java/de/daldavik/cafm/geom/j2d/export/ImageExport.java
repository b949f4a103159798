/*
 * Exports a J2DView as a raster image through a preview dialog. createGraphics opens an
 * ExportPreview whose callback allocates a white RGB BufferedImage sized to the chosen page. Its
 * exportModel paints the model into that image and calls exportDone, which asks for a target path
 * and writes the image with ImageIO. Page format and size are static, so the choice made in one
 * preview becomes the default for the next ImageExport.
 */
package de.daldavik.cafm.geom.j2d.export;

import de.daldavik.cafm.geom.app.view.export.ExportPageFormat;
import de.daldavik.cafm.geom.app.view.export.ExportPageSize;
import de.daldavik.cafm.geom.app.view.export.ExportPreview;
import de.daldavik.cafm.geom.app.view.export.ExportType;
import de.daldavik.cafm.geom.app.view.export.res.ExportResourceUtil;
import de.daldavik.cafm.geom.j2d.view.J2DView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

/**
 * Export von Objekten als Bild.<br><br>
 * Als View muss ein Objekt des Typs <code>J2DView</code> übergeben werden.
 */
public class ImageExport extends Export {

    /**
     * Shared by all ImageExport instances, changed by the preview setters and read again by the
     * next export's constructor.
     */
    private static ExportPageFormat PAGE_FORMAT = ExportPageFormat.PORTRAIT;
    private static ExportPageSize PAGE_SIZE = ExportPageSize.A4;
    private Graphics2D graphics;
    private BufferedImage image;

    public ImageExport(J2DView view) {
        // Landscape swaps the page size's width and height, e.g. a page of 100 by 200 becomes 200
        // by 100.
        super(view, PAGE_FORMAT == ExportPageFormat.PORTRAIT ? new Dimension(PAGE_SIZE.getWidth(), PAGE_SIZE.getHeight())
                : new Dimension(PAGE_SIZE.getHeight(), PAGE_SIZE.getWidth()));
    }

    @Override
    protected Graphics2D createGraphics() {
        exportPreview = new ExportPreview() {
            @Override
            protected Graphics2D createGraphics(Dimension ps) {
                // TYPE_INT_RGB has no alpha, so the image is filled white before painting and the
                // pen is then reset to black.
                image = new BufferedImage((int) ps.getWidth(), (int) ps.getHeight(), BufferedImage.TYPE_INT_RGB);
                graphics = image.createGraphics();
                graphics.setColor(Color.WHITE);
                graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
                graphics.setColor(Color.BLACK);
                return graphics;
            }

            @Override
            protected ExportPageFormat getPageFormat() {
                return PAGE_FORMAT;
            }

            @Override
            protected void setPageFormat(ExportPageFormat format) {
                PAGE_FORMAT = format;
            }

            @Override
            protected ExportPageSize getPageSize() {
                return PAGE_SIZE;
            }

            @Override
            protected void setPageSize(ExportPageSize size) {
                PAGE_SIZE = size;
            }

            @Override
            protected void exportModel(Graphics2D g, Dimension ps) {
                paperSize.setSize(ps);
                paintModel(g);
                try {
                    exportDone();
                } catch (Exception ex) {
                    Logger.getLogger(SvgExport.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        };
        exportPreview.preview(ExportResourceUtil.getString("6bd1ec05-1baf-4a29-bc79-d101de6fb337"));
        // Returns null because painting happens in the preview callbacks, not on a returned
        // graphics.
        return null;
    }

    @Override
    protected void exportDone() throws Exception {
        if (graphics != null) {
            String ext = "png";
            // A null path writes nothing, but the graphics and image are still released below.
            Path path = getPath(exportPreview.getWindow(), ExportType.PNG);
            if (path != null) {
                String imgPath = path.toString();
                // The ImageIO format name is taken from the text after the last dot of the chosen
                // path, defaulting to png when there is no dot; e.g. plan.jpg is written as jpg.
                int idx = imgPath.lastIndexOf('.');
                if (idx >= 0) {
                    ext = imgPath.substring(idx + 1);
                }
                try (OutputStream os = Files.newOutputStream(path);) {
                    ImageIO.write(image, ext, os);
                }
            }
            // Clearing graphics makes a repeated exportDone skip writing.
            disposeGraphics();
        }
        super.exportDone();
    }

    private void disposeGraphics() {
        if (graphics != null) {
            graphics.dispose();
            graphics = null;
        }
        if (image != null) {
            image.flush();
            image = null;
        }
    }

    @Override
    public void close() {
        super.close();
        // Releases the image and graphics even when the export never reached exportDone.
        disposeGraphics();
    }
}
