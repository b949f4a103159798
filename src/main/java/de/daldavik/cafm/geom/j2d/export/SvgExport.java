/*
 * Exports a J2DView to an SVG file through a preview dialog. createGraphics opens an ExportPreview
 * whose callback creates a Batik SVGGraphics2D sized to the page, with images embedded as Base64.
 * When the preview has a window, exportModel disables it and paints on a background thread, where
 * ESC on the glass pane cancels by clearing the graphics. exportDone asks for a path, streams the
 * SVG as UTF-8 with CSS styling and disposes the graphics. Page format and size are static fields
 * shared with PdfExport, so the last choice becomes the next default.
 */
package de.daldavik.cafm.geom.j2d.export;

import de.daldavik.cafm.geom.app.view.export.ExportPageFormat;
import de.daldavik.cafm.geom.app.view.export.ExportPageSize;
import de.daldavik.cafm.geom.app.view.export.ExportPreview;
import de.daldavik.cafm.geom.app.view.export.ExportType;
import de.daldavik.cafm.geom.app.view.export.res.ExportResourceUtil;
import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.core.ui.FrameWindow;
import de.daldavik.core.ui.pane.BePatient;
import de.daldavik.core.ui.pane.DisabledGlassPane;
import de.daldavik.core.util.WindowUtil;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.CachedImageHandlerBase64Encoder;
import org.apache.batik.svggen.GenericImageHandler;
import org.apache.batik.svggen.SVGGeneratorContext;
import org.apache.batik.svggen.SVGGraphics2D;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

/**
 * SVG – Export.
 */
public class SvgExport extends Export {

    private static final String CB_ESCAPE_PRESSED = "SvgExportEscapePressed";
    protected static ExportPageFormat PAGE_FORMAT = ExportPageFormat.PORTRAIT;
    protected static ExportPageSize PAGE_SIZE = ExportPageSize.A4;
    /**
     * Subclasses replace this in their constructor; it is read when createGraphics opens the
     * preview.
     */
    protected String previewTitle = ExportResourceUtil.getString("9a877074-3874-4bc2-bb54-dd0081b95dd1"); //NOI18N
    private SVGGraphics2D graphics;

    public SvgExport(J2DView view) {
        super(view, PAGE_FORMAT == ExportPageFormat.PORTRAIT ? new Dimension(PAGE_SIZE.getWidth(), PAGE_SIZE.getHeight())
                : new Dimension(PAGE_SIZE.getHeight(), PAGE_SIZE.getWidth()));
    }

    /**
     * Returns null before the preview creates graphics, after disposal, or after ESC cleared them.
     */
    protected SVGGraphics2D getGraphics() {
        return graphics;
    }

    protected void disposeGraphics() {
        if (graphics != null) {
            graphics.dispose();
            graphics = null;
        }
    }

    @Override
    protected Graphics2D createGraphics() {

        exportPreview = new ExportPreview() {
            @Override
            protected Graphics2D createGraphics(Dimension ps) {
                DOMImplementation domImpl = GenericDOMImplementation.getDOMImplementation();
                // Batik writes its output into this DOM document, whose root element is svg in the
                // SVG namespace.
                Document document = domImpl.createDocument("http://www.w3.org/2000/svg", "svg", null);
                SVGGeneratorContext ctx = SVGGeneratorContext.createDefault(document);
                // Small scale factors need more than Batik's default of 4 decimals.
                ctx.setPrecision(12);
                // Bilder werden Base64-kodiert eingebettet
                GenericImageHandler ihandler = new CachedImageHandlerBase64Encoder();
                ctx.setGenericImageHandler(ihandler);
                // The false argument is Batik's textAsShapes flag, so text is written as SVG text
                // rather than converted to outlines.
                graphics = new SVGGraphics2D(ctx, false);
                graphics.getGeneratorContext().setGenericImageHandler(ihandler);

                // Sizes the SVG root to the page in whole units; fractions are truncated.
                graphics.setSVGCanvasSize(new Dimension((int) ps.getWidth(), (int) ps.getHeight()));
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
                if (graphics != null) {
                    final Optional<FrameWindow> frameWindowOp = Optional.ofNullable(getWindow());
                    if (frameWindowOp.isPresent()) {
                        String message = ExportResourceUtil.getString("5a59cfad-be23-4572-a31b-296d690a8316"); //NOI18N
                        // Only a DisabledGlassPane shows the wait message; any other glass pane is
                        // left unchanged.
                        Optional.ofNullable(frameWindowOp.get().getRootPane().getGlassPane())
                                .filter(DisabledGlassPane.class::isInstance)
                                .map(DisabledGlassPane.class::cast)
                                .ifPresent((glassPane) -> {
                                    glassPane.setMessage(BePatient.ICON_BE_PATIENT, message);
                                });
                        // The window stays disabled until the worker thread's finally block
                        // re-enables it.
                        WindowUtil.disableFrameWindow(frameWindowOp.get());
                        createPaintModelThread(g, frameWindowOp.get()).start();
                    }
                } else {
                    // Without SVG graphics the model is painted and exportDone runs on the calling
                    // thread, where exportDone writes no file.
                    paintModelAndDone(g);
                }
            }

            private Thread createPaintModelThread(Graphics2D g, FrameWindow previewWindow) {
                return new Thread("paintModelAndDone") {

                    // Kept in a field so the finally block removes the same listener it added.
                    KeyListener keyListener;

                    @Override
                    public void run() {
                        try {
                            keyListener = new java.awt.event.KeyAdapter() {
                                @Override
                                public void keyTyped(java.awt.event.KeyEvent e) {
                                    if (e.getKeyChar() == KeyEvent.VK_ESCAPE) {
                                        // Interrupting only sets the worker's interrupt flag;
                                        // clearing graphics is what makes the later exportDone
                                        // write no file.
                                        interrupt();
                                        graphics = null;
                                        WindowUtil.enableFrameWindow(previewWindow);
                                    }
                                }
                            };
                            // Attached before painting starts so ESC can cancel a long paint.
                            Optional.ofNullable(previewWindow.getRootPane().getGlassPane()).ifPresent((gp) -> gp.addKeyListener(keyListener));

                            paintModelAndDone(g);
                        } finally {
                            // Runs even when painting throws, so the preview window is re-enabled
                            // and the listener removed either way.
                            WindowUtil.enableFrameWindow(previewWindow);
                            if (Objects.nonNull(keyListener)) {
                                Optional.ofNullable(previewWindow.getRootPane().getGlassPane())
                                        .ifPresent((gp) -> gp.removeKeyListener(keyListener));
                            }
                        }
                    }
                };
            }

            private void paintModelAndDone(Graphics2D g) {
                paintModel(g);
                try {
                    // Exceptions are logged rather than thrown, since this may run on the worker
                    // thread.
                    exportDone();
                } catch (Exception ex) {
                    Logger.getLogger(SvgExport.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        };
        exportPreview.preview(previewTitle);
        return null;
    }

    @Override
    protected void exportDone() throws Exception {
        // Read once into a local, so if ESC clears the field during the write, this write still
        // uses the same graphics.
        final SVGGraphics2D svg = graphics;
        if (svg != null) {
            Path path = getPath(exportPreview.getWindow(), ExportType.SVG);
            if (path != null) {
                boolean useCSS = true;
                // Closing the writer also closes the file stream it wraps.
                try (Writer out = new OutputStreamWriter(Files.newOutputStream(path), "UTF-8")) {
                    svg.stream(out, useCSS);
                }
            }
        }
        // Runs even when no path was chosen, releasing the graphics either way.
        disposeGraphics();
        super.exportDone();
    }
}
