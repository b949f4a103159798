/*
 * Reuses the SVG export's preview and painting, then in exportDone serializes the SVG graphics
 * into an in-memory UTF-8 buffer. It transcodes that buffer to PDF with the FOP PDFTranscoder into
 * the chosen file and opens the file with the desktop's default application.
 */
package de.daldavik.cafm.geom.j2d.export;

import de.daldavik.cafm.geom.app.view.export.ExportType;
import de.daldavik.cafm.geom.app.view.export.res.ExportResourceUtil;
import de.daldavik.cafm.geom.j2d.view.J2DView;

import java.awt.Desktop;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.fop.svg.PDFTranscoder;

/**
 * Export nach PDF.
 */
public class PdfExport extends SvgExport {

    public PdfExport(J2DView view) {
        super(view);
        // Only the preview title changes; page format and size stay shared with SvgExport through
        // its static fields.
        previewTitle = ExportResourceUtil.getString("10434bde-72a2-4631-bfc5-9c47f8b49970"); //NOI18N
    }

    @Override
    protected void exportDone() throws Exception {
        SVGGraphics2D graphics = getGraphics();
        if (graphics != null) {
            Path path = getPath(exportPreview.getWindow(), ExportType.PDF);
            if (path != null) {
                try (ByteArrayOutputStream svgOutputStream = new ByteArrayOutputStream();
                        OutputStreamWriter svgWriter = new OutputStreamWriter(svgOutputStream, StandardCharsets.UTF_8);
                        OutputStream pdfOutputStream = Files.newOutputStream(path)) {
                    boolean useCSS = true;
                    // The SVG goes to memory first because the transcoder reads its input from a
                    // stream.
                    graphics.stream(svgWriter, useCSS);
                    try (InputStream svgInputStream = new ByteArrayInputStream(svgOutputStream.toByteArray())) {
                        TranscoderInput input = new TranscoderInput(svgInputStream);
                        TranscoderOutput output = new TranscoderOutput(pdfOutputStream);
                        PDFTranscoder t = new PDFTranscoder();
                        t.transcode(input, output);
                    }
                }
                // Opening happens after the try block, so the PDF stream is already closed when
                // the file is opened.
                Desktop.getDesktop().open(path.toFile());
            }
            // Runs even without a path, so the SVG graphics are released in either case.
            disposeGraphics();
        }
        // SvgExport.exportDone then finds its graphics null, so it writes no SVG file and only
        // runs the base completion.
        super.exportDone();
    }
}
