/*
 * Shows an SVG file as a 2D drawing in an internal frame; the frame object is the File. Setting a
 * new non-null frame object starts a model load. During that load, SvgLoader reads the file
 * through SVGIcon, wraps it in a J2DSVGNode sized from the SVG bounds, and adds the node under the
 * root. After the load it fits the view, waiting for the first resize if the view has no size yet.
 * DrawingView supplies the frame title and the frame object as header text for exports.
 */
package de.daldavik.cafm.app.j2d;

import de.daldavik.cafm.app.DrawingFrameType;
import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.app.view.export.ExportHeader;
import de.daldavik.cafm.geom.j2d.export.Export2DPopupCollector;
import de.daldavik.cafm.geom.j2d.model.J2DGroup;
import de.daldavik.cafm.geom.j2d.model.J2DNode;
import de.daldavik.cafm.geom.j2d.model.J2DSVGNode;
import de.daldavik.cafm.geom.j2d.model.loader.UserModelLoaderListener2D;
import de.daldavik.cafm.geom.j2d.view.J2DDefaultTooltip;
import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.cafm.geom.j2d.view.J2DViewFrame;
import de.daldavik.cafm.geom.j2d.view.tools.ToolWindow;
import de.daldavik.cafm.geom.scene.model.loader.UserModelLoaderListenerSupport;
import de.daldavik.cafm.geom.scene.view.FitView;
import de.daldavik.core.ui.image.SVGIcon;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.List;
import java.util.Objects;

import javax.swing.SwingUtilities;

import org.apache.batik.gvt.GraphicsNode;

/**
 * Rahmen mit einer 2D-Ansicht, die die SVG-Datei des Rahmenobjekts zeigt. Eine SVG-Einheit gilt
 * als Millimeter.
 */
public class Drawing2DFrame extends J2DViewFrame {

    private static final long serialVersionUID = 1L;

    public Drawing2DFrame(String title, boolean autoLoadBounds) {
        super(title, DrawingFrameType.DRAWING_2D, autoLoadBounds);
        getJSceneViewPanel();
    }

    @Override
    protected JSceneViewPanel<?, ?> createJSceneViewPanel() {
        // Each view gets a default tooltip, the 2D export entries in its popup menu, a ToolWindow
        // listening to its AWT events, and an SvgLoader as model-loader listener.
        J2DView view = new DrawingView();
        view.setTooltip(new J2DDefaultTooltip());
        view.getPopupSupport().addPopupMenuFunction(new Export2DPopupCollector());
        view.addAwtEventListener(new ToolWindow(view));
        view.getUserModelLoader().addUserModelLoaderListener(new SvgLoader(view));
        return view;
    }

    /**
     * Ein neues Rahmenobjekt (die SVG-Datei) wird gleich geladen.
     */
    @Override
    public boolean setFrameObject(Object frameObject) {
        // A load starts only when the superclass reports a change and the new object is non-null.
        // Setting the same file again, or null, loads nothing.
        boolean changed = super.setFrameObject(frameObject);
        if (changed && Objects.nonNull(frameObject)) {
            getJSceneViewPanel().getUserModelLoader().loadUserModel(true, null);
        }
        return changed;
    }

    /**
     * Die Ansicht; Kopf- und Fußzeile der Ausgaben (Druck, PDF, SVG, Bild) nennen die Zeichnung.
     */
    private class DrawingView extends J2DView implements ExportHeader {

        private static final long serialVersionUID = 1L;

        @Override
        public String getHeaderTitle() {
            return getTitle();
        }

        @Override
        public List<String> getHeaderRows(FontMetrics fontMetrics, double maxRowWidth, int rowCount) {
            // The font metrics, width and row count are ignored. The single row is the frame
            // object's string form, which for a File is its path.
            return List.of(String.valueOf(getFrameObject()));
        }
    }

    /**
     * Legt in der Symbolphase einen {@link J2DSVGNode} der Datei unter die Wurzel und passt die
     * Ansicht danach ein (außer beim Neuladen mit F5).
     */
    private class SvgLoader implements UserModelLoaderListener2D {

        private final J2DView view;

        private SvgLoader(J2DView view) {
            this.view = view;
        }

        @Override
        public void loadSymbols(J2DNode root, UserModelLoaderListenerSupport<J2DNode> support) {
            // The frame object must be a File here; anything else fails with a ClassCastException.
            URL url = toUrl((File) getFrameObject());
            GraphicsNode svg = SVGIcon.getSvgIcon(url);
            // If SVGIcon yields no graphics node, the load is aborted with an unchecked
            // IOException that names the URL.
            if (Objects.isNull(svg)) {
                throw new UncheckedIOException(new IOException("Die Datei " + url + " ist keine lesbare SVG-Datei."));
            }
            Rectangle2D bounds = svg.getBounds();
            // The node size is the SVG bounds times 100, rounded. For example, bounds of 210 × 297
            // give a Dimension of 21000 × 29700, which is hundredths of a millimetre if one SVG
            // unit is one millimetre.
            J2DSVGNode node = new J2DSVGNode(url, new Dimension((int) Math.round(bounds.getWidth() * 100),
                    (int) Math.round(bounds.getHeight() * 100)));
            node.setName(((File) getFrameObject()).getName());
            // F5 soll die Datei neu lesen, nicht die zwischengespeicherte Grafik nehmen.
            new SVGIcon(url, new Dimension()).removeFromCache();
            ((J2DGroup) root).addChild(node);
        }

        @Override
        public void afterModelLoad(J2DNode root, UserModelLoaderListenerSupport<J2DNode> support) {
            // Any non-null DONT_FIT client property suppresses fitting entirely.
            if (Objects.isNull(view.getClientProperty(FitView.DONT_FIT))) {
                // A view with zero width or height cannot be fitted yet, so fitting is deferred to
                // the first resize.
                if (view.getWidth() > 0 && view.getHeight() > 0) {
                    view.fitView();
                } else {
                    // noch nicht ausgelegt: einpassen, sobald die Ansicht ihre Größe hat
                    view.addComponentListener(new ComponentAdapter() {
                        @Override
                        public void componentResized(ComponentEvent e) {
                            // The listener removes itself, so only the first resize triggers a fit
                            // and later resizes keep the user's zoom.
                            view.removeComponentListener(this);
                            // erst nach dem Auslegen des Desktops (die Taskleiste kommt hinzu)
                            SwingUtilities.invokeLater(view::fitView);
                        }
                    });
                }
            }
        }

        /**
         * MalformedURLException is an IOException, so it is caught here and rethrown unchecked.
         */
        private URL toUrl(File file) {
            try {
                return file.toURI().toURL();
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
        }
    }

}
