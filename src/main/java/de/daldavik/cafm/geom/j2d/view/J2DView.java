package de.daldavik.cafm.geom.j2d.view;

import de.daldavik.cafm.geom.app.selection.SceneObjectSelectionModel;
import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.app.view.event.PaintViewControlRuler;
import de.daldavik.cafm.geom.app.view.event.PopupMenuViewControl;
import de.daldavik.cafm.geom.app.view.event.awt.AwtEventListener;
import de.daldavik.cafm.geom.app.view.event.handler.KeyViewControlRefresh;
import de.daldavik.cafm.geom.app.view.event.mouseposition.PaintViewControlMousePosition;
import de.daldavik.cafm.geom.app.view.monitor.tentativ.Tentativ;
import de.daldavik.cafm.geom.app.view.monitor.tentativ.TentativSupport;
import de.daldavik.cafm.geom.app.view.selection.config.GraphicOptions;
import de.daldavik.cafm.geom.j2d.controller.tentativ.J2DTentativ;
import de.daldavik.cafm.geom.j2d.model.J2DGroup;
import de.daldavik.cafm.geom.j2d.model.J2DModel;
import de.daldavik.cafm.geom.j2d.model.J2DNode;
import de.daldavik.cafm.geom.j2d.model.J2DShape;
import de.daldavik.cafm.geom.j2d.model.loader.J2DUserModelLoader;
import de.daldavik.cafm.geom.j2d.model.properties.Graphics2DPaintable;
import de.daldavik.cafm.geom.j2d.util.J2DNodeIterator;
import de.daldavik.cafm.geom.j2d.view.event.KeyViewControlFit;
import de.daldavik.cafm.geom.j2d.view.event.KeyViewControlFreeze;
import de.daldavik.cafm.geom.j2d.view.event.KeyViewControlRotate;
import de.daldavik.cafm.geom.j2d.view.event.KeyViewControlTranslate;
import de.daldavik.cafm.geom.j2d.view.event.MouseKeyViewGoToControl;
import de.daldavik.cafm.geom.j2d.view.event.MouseViewControlFit;
import de.daldavik.cafm.geom.j2d.view.event.MouseViewControlRotate;
import de.daldavik.cafm.geom.j2d.view.event.MouseViewControlScale;
import de.daldavik.cafm.geom.j2d.view.event.MouseViewControlScaleRect;
import de.daldavik.cafm.geom.j2d.view.event.MouseViewControlTranslate;
import de.daldavik.cafm.geom.j2d.view.event.PaintViewControlOrigin;
import de.daldavik.cafm.geom.j2d.view.event.ViewControlBirdsEye2D;
import de.daldavik.cafm.geom.j2d.view.event.info.J2DSceneGraphInformation;
import de.daldavik.cafm.geom.j2d.view.painter.J2DCanvasType;
import de.daldavik.cafm.geom.j2d.view.picking.J2DPicking;
import de.daldavik.cafm.geom.j2d.view.rendering.RenderingHintsKeyFactory;
import de.daldavik.cafm.geom.j2d.view.rendering.StrokeRendering;
import de.daldavik.cafm.geom.j2d.view.rendering.StrokeRenderingOption;
import de.daldavik.cafm.geom.scene.entity.SceneObject;
import de.daldavik.cafm.geom.scene.entity.SceneType;
import de.daldavik.cafm.geom.scene.model.SceneModel;
import de.daldavik.cafm.geom.scene.model.SceneModelListener;
import de.daldavik.cafm.geom.scene.model.loader.UserModelLoader;
import de.daldavik.cafm.geom.scene.selection.SceneSelectionModel;
import de.daldavik.cafm.geom.scene.selection.SceneSelectionModelListener;
import de.daldavik.cafm.geom.scene.view.SceneViewConstants;
import de.daldavik.cafm.geom.scene.view.SceneViewDimension;
import de.daldavik.cafm.geom.scene.view.painter.CanvasPaintListener;
import de.daldavik.cafm.geom.scene.view.painter.PaintListener;
import de.daldavik.cafm.geom.scene.view.painter.PaintListenerSupport;
import de.daldavik.cafm.geom.scene.view.painter.PaintListenerSupporting;
import de.daldavik.cafm.math.Convert2D3d;
import de.daldavik.cafm.math.Math2D;
import de.daldavik.cafm.math.Math3D;
import de.daldavik.core.tooltip.Tooltip;
import de.daldavik.core.tooltip.TooltipSupporting;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.vecmath.Point3d;

/**
 * View Klasse zur zweidimensionalen Darstellung.
 *
 */
public class J2DView extends JSceneViewPanel<J2DNode, J2DModel> implements TooltipSupporting<J2DNode>, PaintListenerSupporting<J2DCanvasType>, TentativSupport {

    //-------------------------------------------------------------------------
    private static final long serialVersionUID = -6366491576633487751L;
    /**
     * Maximaler Abstand von der Mausposition um Objekte zu selektieren. <br>
     * Angabe in Pixel.
     */
    public final static float PICK_TOLERANCE_2D = 10.0f;
    /**
     * RenderingHints für die aktuelle {@code J2DView}.<br>
     * Dieser Identifikator dient zum Zugriff.
     */
    public static final RenderingHints.Key KEY_J2DVIEW = RenderingHintsKeyFactory.createJ2DViewKey(4713);
    /**
     * RenderingHints für den aktuellen Zoomfaktor.
     */
    public static final RenderingHints.Key KEY_J2DVIEW_ZOOM = RenderingHintsKeyFactory.createDoubleKey(4711);
    /**
     * RenderingHints für den aktuellen GeometryComponentScale.
     */
    public static final RenderingHints.Key KEY_J2DVIEW_LOCALITY_COMPONENT_SCALE = RenderingHintsKeyFactory.createDoubleKey(4719);
    /**
     * RenderingHints für die aktuelle Darstellung eines Stroke's.
     */
    public static final RenderingHints.Key KEY_J2DVIEW_RENDER_STROKE = RenderingHintsKeyFactory.createStrokeKey(4712);
    /**
     * RenderingHints für den aktuellen {@code ViewPort}.
     */
    public static final RenderingHints.Key KEY_J2DVIEW_VIEWPORT = RenderingHintsKeyFactory.createRectangleKey(4714);
    /**
     * RenderingHints für Darstellungs Entscheidung: Attribute Rendern.
     */
    public static final RenderingHints.Key KEY_J2DVIEW_USEATTRIBUTES = RenderingHintsKeyFactory.createBooleanKey(4715);
    /**
     * RenderingHints für Darstellungs Entscheidung: Childs Darstellen.
     */
    public static final RenderingHints.Key KEY_J2DVIEW_PAINTCHILDREN = RenderingHintsKeyFactory.createBooleanKey(4716);
    /**
     * RenderingHints für Darstellungs Entscheidung: Shape füllen.
     */
    public static final RenderingHints.Key KEY_J2DVIEW_FILLING = RenderingHintsKeyFactory.createBooleanKey(4717);
    /*
     * RenderingHints für die Substituierungskomponenten.
     * Dieser Identifikator dient zum Zugriff.
     */

    public static final RenderingHints.Key KEY_GRAPHICS_SUBSTITUTION = RenderingHintsKeyFactory.createSubstitutionKey(4718);

    public static final RenderingHints.Key KEY_GRAPHICS_EXPORTTYPE = RenderingHintsKeyFactory.createExportKey(4719);

    //-------------------------------------------------------------------------
    // Attributes
    //-------------------------------------------------------------------------
    private Tooltip<J2DNode> tooltip;
    /**
     * {@code double} Wert des Minimum Scale Attribute für die zweitdimensionale
     * View.
     */
    private double minimumScale = 1.0e-7;
    /**
     * {@code double} Wert des Maximum Scale Attribute für die zweitdimensionale
     * View.
     */
    private double maximumScale = 50000;
    /**
     * {@code Point3d} Translations Attribute für die zweitdimensionale View.
     */
    private Point3d translation;
    /**
     * {@code double} Wert des Scale Attributes für die zweitdimensionale View.
     */
    private double scale = 0.00006d;
    /**
     * {@code double} Rotations Attributes für die zweitdimensionale View in
     * Radian.
     */
    private double rotation = 0.0d;
    /**
     * Anzeige von Hightlight und Selection in der 2D View
     */
    private SelectionPaint2D selectionPainter;
    /**
     * Verwaltung der Paint Listener
     */
    private PaintListenerSupport<J2DCanvasType> paint2DListenerSupport;
    /**
     * Hilfsklasse zum Anzeigen eines Tentativen
     */
    private J2DTentativ j2DTentativ;
    /**
     * SceneModel beobachter
     */
    private final J2DViewSceneGraphModelListener viewSceneGraphModelListener = new J2DViewSceneGraphModelListener();
    /**
     * Schnittobjekt für Tooltip 2D
     */
    private final J2DPicking tooltipPicking = new J2DPicking(null);
    /**
     * Einmalig erzeugte Instanz von {@link KeyViewControlRefresh}.
     */
    private KeyViewControlRefresh keyViewControlRefresh;
    /**
     * Switch zum Ausschalten von {@link #repaint()}
     */
    private boolean repaint = true;

    //-------------------------------------------------------------------------
    // Konstruktor
    //-------------------------------------------------------------------------
    /**
     * Konstruktor für die zweitdimensionale Bildschirmdarstellung.
     */
    public J2DView() {

        initJ2DView();

    }

    @Override
    public SceneViewDimension getSceneViewDimension() {

        return SceneViewDimension.TwoDimensional;

    }

    //-------------------------------------------------------------------------
    // Methoden
    //-------------------------------------------------------------------------
    public double getPickTolerance() {
        // Pixel tolerance converted to model units. Example: 10 pixels at scale 0.5 give 20.
        return SceneViewConstants.getPixelPickTolerance(this) / getScale();
    }

    private void initJ2DView() {

        // wenn das SceneView Canvas Focusable ist, dann werden Focus Events erzeugt
        this.setFocusable(true);

        // The view starts with a default model, a selection model and the selection painter
        // attached.
        this.setSceneModel(this.createDefaultModel());
        this.setSceneSelectionModel(new SceneObjectSelectionModel());

        // Background Eigenschaft
        this.setBackground(Color.BLACK);
        this.setForeground(Color.WHITE);

        // Selection Painter einfügen
        this.addPaintListener(getSelectionPaint2D());

    }

    public void addSelectionPaintListener() {
        this.addPaintListener(getSelectionPaint2D());
    }
    
    public void removeSelectionPaintListener() {
        this.removePaintListener(getSelectionPaint2D());
    }
    
    private SelectionPaint2D getSelectionPaint2D() {
        // Created once, so addSelectionPaintListener and removeSelectionPaintListener always work
        // on the same instance.
        if (Objects.isNull(selectionPainter)) {
            selectionPainter = new SelectionPaint2D();
        }
        return selectionPainter;
    }

    public void setSceneModel(J2DModel newJ2DModel) {

        // The listener is removed from the old model and its root before the switch and added to
        // the new one. null is accepted and leaves the view without a model, as dispose does.
        Optional.ofNullable(getSceneModel())
                .ifPresent(model -> {
                    model.removeModelListener(viewSceneGraphModelListener);
                    Optional.ofNullable(model.getSceneRoot())
                            .ifPresent(node -> viewSceneGraphModelListener.removeRootPropertyChangeListener(node));
                });

        super.setSceneModel(newJ2DModel);

        Optional.ofNullable(getSceneModel())
                .ifPresent(model -> {
                    model.addModelListener(viewSceneGraphModelListener);
                    Optional.ofNullable(model.getSceneRoot())
                            .ifPresent(node -> viewSceneGraphModelListener.addRootPropertyChangeListener(node));
                });

    }

    @Override
    public void setSceneSelectionModel(SceneSelectionModel newSceneSelectionModel) {

        // Same detach-then-attach rule for the selection model. null is accepted.
        Optional.ofNullable(getSceneSelectionModel())
                .ifPresent(model -> model.removeSelectionModelListener(viewSceneGraphModelListener));

        super.setSceneSelectionModel(newSceneSelectionModel);

        Optional.ofNullable(getSceneSelectionModel())
                .ifPresent(model -> model.addSelectionModelListener(viewSceneGraphModelListener));
    }

    protected J2DModel createDefaultModel() {

        return new J2DModel(SceneType.Default);
    }

    @Override
    public void dispose() {

        // Removes the view from its parent and detaches every model and paint listener. Afterwards
        // the view has no scene model.
        Container parent = getParent();
        if (parent != null) {
            parent.remove(J2DView.this);
        }

        setSceneModel(null);
        setSceneSelectionModel(null);

        getPaint2DListenerSupport().clear();

        viewSceneGraphModelListener.es.shutdown();
    }

    @Override
    protected void finalize() throws Throwable {

        dispose();

        super.finalize();
    }

    //-------------------------------------------------------------------------
    // Tooltip
    //-------------------------------------------------------------------------
    @Override
    public String getToolTipText(MouseEvent evt) {

        String tt = null;

        if (Optional.ofNullable(getTooltip()).filter(Tooltip::showTooltip).isPresent()) {

            Point3d pnt = cnvViewToWorld(evt.getPoint());

            try {
                // The tooltip hit tolerance is 5 pixels in model units, at least 1. Example: scale
                // 0.01 gives 500, and scale 10 gives 0.5, which is raised to 1.
                float t = (float) (5.0 / getScale());
                if (t < 1.0f) {
                    t = 1.0f;
                }

                tooltipPicking.setPickRootNode(getSceneModel().getSceneRoot());
                tooltipPicking.setPickModelTolerance( t);
                List<J2DNode> nodes = tooltipPicking.pickAtPoint(J2DView.this, pnt);

                if (nodes.size() > 0) {

                    // Only the first picked node counts. The shape's reference text wins; the
                    // node's own text is the fallback when that is null or empty.
                    Shape shape = tooltipPicking.getShape(nodes.get(0));

                    tt = Optional.ofNullable(shape)
                            .map(getTooltip()::getReferenceTooltipText)
                            .orElse(null);

                    if (Objects.isNull(tt) || tt.isEmpty()) {
                        tt = Optional.ofNullable(nodes.get(0))
                                .map(getTooltip()::getTooltipText)
                                .orElse(null);
                    }
                }
            } catch (Exception ex) {
                // Any picking failure is logged, and null is returned, so no tooltip shows.
                Logger.getLogger(J2DView.class.getName()).log(Level.SEVERE, ex.getLocalizedMessage(), ex);
            }
        }

        return tt;
    }

    //-------------------------------------------------------------------------
    @Override
    public void setTooltip(Tooltip<J2DNode> ttip) {

        this.tooltip = ttip;
        if (this.tooltip != null) {
            // Registering with the shared ToolTipManager makes Swing call getToolTipText. A null
            // tooltip unregisters the canvas.
            ToolTipManager.sharedInstance().registerComponent(getCanvas());
        } else {
            ToolTipManager.sharedInstance().unregisterComponent(getCanvas());
        }
    }

    //-------------------------------------------------------------------------
    @Override
    public Tooltip<J2DNode> getTooltip() {
        return this.tooltip;
    }

    @Override
    public J2DView getCanvas() {
        return this;
    }

    //-------------------------------------------------------------------------
    @Override
    public void updateUI() {

        super.updateUI();

        // View controls that are components receive the new look and feel as well.
        for (AwtEventListener viewControl : getAwtEventListeners()) {
            if (viewControl instanceof Component) {
                SwingUtilities.updateComponentTreeUI((Component) viewControl);
            }
        }

    }

    @Override
    protected void addAddDefaultAwtEventListeners() {

        super.addAddDefaultAwtEventListeners();
        /*
         * Nachfolgend wurden die View Control Instanzen konfiguriert mit denen der 2D View Benutzer agieren kann.
         */
        addAwtEventListener(new PopupMenuViewControl(this));
        addAwtEventListener(new KeyViewControlFreeze(this));
        // The refresh control is created once through the overridable factory, so subclasses can
        // supply their own.
        addAwtEventListener(getKeyViewControlRefresh());
        addAwtEventListener(new KeyViewControlTranslate(this));
        addAwtEventListener(new KeyViewControlFit(this));
        addAwtEventListener(new KeyViewControlRotate(this));
        addAwtEventListener(new MouseViewControlTranslate(this));
        addAwtEventListener(new MouseViewControlScale(this));
        addAwtEventListener(new MouseViewControlScaleRect(this));
        addAwtEventListener(new MouseViewControlFit(this));
        addAwtEventListener(new MouseViewControlRotate(this));
        addAwtEventListener(new MouseKeyViewGoToControl(this));
        addAwtEventListener(new J2DSceneGraphInformation(this));
        addAwtEventListener(new PaintViewControlOrigin(this));
        addAwtEventListener(new PaintViewControlRuler(this));
        addAwtEventListener(new PaintViewControlMousePosition(this));
        addAwtEventListener(new ViewControlBirdsEye2D(this));

    }

    /**
     *
     * @return {@link KeyViewControlRefresh}
     */
    private KeyViewControlRefresh getKeyViewControlRefresh() {
        if (Objects.isNull(keyViewControlRefresh)) {
            keyViewControlRefresh = createKeyViewControlRefresh();
        }
        return keyViewControlRefresh;
    }

    /**
     * Subklassen können {@link KeyViewControlRefresh} überschreiben.
     *
     * @return neue/andere Instanz von {@link KeyViewControlRefresh}
     */
    protected KeyViewControlRefresh createKeyViewControlRefresh() {
        return new KeyViewControlRefresh(this);
    }

    @Override
    public void setEnabled(boolean enabled) {

        boolean old = isEnabled();

        super.setEnabled(enabled);

        // Controls are only switched when the enabled state actually changes.
        if (old != enabled) {
            for (AwtEventListener viewControl : getAwtEventListeners()) {
                viewControl.setEnabled(enabled);
            }
        }
    }

    @Override
    protected UserModelLoader<J2DNode> getDefaultUserModelLoader() {
        return new J2DUserModelLoader(getSceneModel().getSceneRoot());
    }

    //-------------------------------------------------------------------------
    // View Translation
    //-------------------------------------------------------------------------
    /**
     * Abfrage des Translations Attributes für die zweitdimensionale View.
     *
     * @return translation {@code Point3d}
     */
    @Override
    public Point3d getTranslation() {

        if (Objects.isNull(translation)) {
            // The default puts the model origin at the view centre, using integer division. It is
            // cached, so a call before layout (size 0) leaves (0, 0) until setTranslation replaces
            // it.
            this.translation = new Point3d(this.getWidth() / 2, this.getHeight() / 2, 0.0d);
        }

        return this.translation;
    }

    //-------------------------------------------------------------------------
    /**
     * Mutator Methode zum setzen des Translations Attributs für die zweitdimensionale
     * View.
     *
     * @param translation {@code Point3d} für die Translation der View
     * @return {@code boolean} True wenn die Positionsänderung erlaubt worden
     * ist.
     */
    @Override
    public boolean setTranslation(Point3d translation) {

        boolean ret = false;

        // The argument must not be null unless the view is frozen. NaN coordinates are refused and
        // false is returned. The point is stored by reference, not copied.
        if (!this.isFrozen() && !Double.isNaN(translation.getX()) && !Double.isNaN(translation.getY())) {
            Point3d oldValue = this.translation;
            this.translation = translation;
            firePropertyChange("translation", oldValue, translation);

            this.revalidateRepaint();

            ret = true;
        }

        return ret;

    }

    //-------------------------------------------------------------------------
    /**
     * Abfrage des Rotations Attributes für die zweitdimensionale View.
     *
     * @return Rotation derzeit {@code double} in Radian.
     */
    public double getRotation() {
        return rotation;
    }

    //-------------------------------------------------------------------------
    /**
     * Mutator Methode zum Setzen des Rotations Attribute für die
     * zweitdimensionale View.
     *
     * @param rotation {@code double} für die Rotation der View
     */
    public void setRotation(double rotation) {

        if (!this.isFrozen()) {
            // Auf 0 bis 2 PI normalisieren
            while (rotation > 2.0d * Math.PI) {
                rotation -= 2.0d * Math.PI;
            }
            while (rotation < 0.0d) {
                rotation += 2.0d * Math.PI;
            }
            if (rotation == 2.0d * Math.PI) {
                rotation = 0.0d;
            }

            double oldValue = this.rotation;
            this.rotation = rotation;
            firePropertyChange("rotation", oldValue, rotation);

            this.revalidateRepaint();

        }
    }
    
    /**
     * Setzt die Rotation der View um einen Drehpunkt.
     *
     * @param rotation neue Rotation in Radian
     * @param origin Drehpunkt
     */
    public void setRotation(double rotation, Point3d origin) {
        
        if (!this.isFrozen()) {
            
            double oldRot = this.rotation;
            
            setRotation(rotation);
            Point3d oldT = getTranslation();

            Point3d vV = Math2D.sub(oldT, origin);
            // origin is subtracted from the translation, so it is in view pixels. The offset is
            // turned by the old angle and then back by the new one. oldRot is read before
            // setRotation overwrites the field.
            vV = Math2D.rotate(Math2D.rotate(vV, oldRot), -rotation);
            Point3d p = Math2D.add(origin, vV);
            
            setTranslation( p);
            
        }
        
    }

    //-------------------------------------------------------------------------
    // View Scale
    //-------------------------------------------------------------------------
    /**
     * Abfrage des Scale Attributes für die zweitdimensionale View.
     *
     * @return scale {@code double}
     */
    public double getScale() {
        return this.scale;
    }

    //-------------------------------------------------------------------------
    /**
     * Mutator Methode zum setzen des Scale Attributs für die zweitdimensionale
     * View.
     *
     * @param scale {@code double} für die Skalierung der View
     */
    public void setScale(double scale) {

        if (!this.isFrozen()) {
            // Abgleich mit der Kleinst- und Höchstgröße
            if (scale > this.getMaximumScale() && this.getScale() < this.getMaximumScale()) {
                scale = this.getMaximumScale();
            } else if (scale < this.getMinimumScale() && this.getScale() > this.getMinimumScale()) {
                scale = this.getMinimumScale();
            }
            if (scale >= this.getMinimumScale() && scale <= this.getMaximumScale()) {

                double oldScale = this.scale;
                this.scale = scale;
                firePropertyChange("scale", oldScale, scale);

                this.revalidateRepaint();
            }

        }
    }

    /**
     * Setzt den Scale und positioniert die View auf einen Modellpunkt.
     *
     * @param scale neuer Scale
     * @param modelOrigin Modellpunkt, auf den positioniert wird
     */
    public void setScale(double scale, Point3d modelOrigin) {
        
        if (!this.isFrozen()) {
            
            setScale(scale);
            // A zero-size rectangle makes fitTranslation put the point at the view centre.
            // Example: scale 2, view 800x600, point (10, 20) gives translation (380, 340), so the
            // point lands at (400, 300).
            fitTranslation( new Rectangle2D.Double(modelOrigin.getX(), modelOrigin.getY(), 0, 0));
            
        }
    }
    
    /**
     * Scale der gesamten J2DView basierend auf dem aktuellen Scale.
     *
     * @param wheelRotation ganzzahliger Wert, welche die Anzahl der Umdrehungen
     * des Mausrades repräsentiert.
     * @param zoom {@code double} Zoomfaktor der angibt, wie groß der View Scale
     * sein soll
     * @param mouseEventPoint2D für die Ermittlung der View {@code Point2D}
     * Auswirkung.
     */
    public void mouseWheelZoom(int wheelRotation, double zoom, Point2D mouseEventPoint2D) {

        if (!this.isFrozen()) {

            // Hineinzoomen nur solange die Diagonale der Anzeigefläche größer als 1000 ist
            if (wheelRotation > 0 || this.diagonal() > SceneViewConstants.MIN_J2D_MODEL_DIAGONAL_LENGTH) {

                // A negative rotation multiplies the scale by the factor (zoom in); zero or
                // positive divides by it. Example: factor 1.2 and scale 0.001 give 0.0012 or about
                // 0.000833.
                if (wheelRotation < 0) {
                    zoom = zoom * this.getScale();
                } else {
                    zoom = this.getScale() / zoom;
                }

                // Abgleich mit der Kleinst- und Höchstgröße
                if (zoom > this.getMaximumScale() && this.getScale() < this.getMaximumScale()) {
                    zoom = this.getMaximumScale();
                } else if (zoom < this.getMinimumScale() && this.getScale() > this.getMinimumScale()) {
                    zoom = this.getMinimumScale();
                }
                if (zoom >= this.getMinimumScale() && zoom <= this.getMaximumScale()) {
                    // 1. Alten View Scale speichern
                    double oldScale = this.getScale();
                    // 2. Neuen View Scale setzen
                    this.setScale(zoom);
                    // 3. Neue Translation berechnen und setzen
                    Point3d oldT = this.getTranslation();

                    Point3d vV = Math2D.sub(oldT, Convert2D3d.getPoint3d(mouseEventPoint2D));

                    // The offset from the mouse point to the translation is rescaled by zoom /
                    // oldScale, so the model point under the cursor stays in place. Example:
                    // oldScale 1, zoom 2, mouse (100, 100), translation (0, 0) gives a new
                    // translation of (-100, -100), and model x 100 stays under the mouse.
                    vV = Math2D.scalePoint(Math2D.scalePoint(vV, 1.0 / oldScale), zoom);
                    Point3d p = Math2D.add(Convert2D3d.getPoint3d(mouseEventPoint2D), vV);

                    this.setTranslation(p);

                }

            }
        }
    }

    /**
     * Ermittelt die Diagonale der Anzeigefläche in Modelkoordinaten.
     *
     * @return {@code double}
     */
    @Override
    public double diagonal() {

        Dimension dimension = getCanvas().getSize();

        // Ermittle die Model Koordinaten der linken unteren und rechten oberen Ecke des Anzeigebereichs
        Point3d lowerLeft = cnvViewToWorld(new Point2D.Double(0, dimension.getHeight()));
        Point3d upperRight = cnvViewToWorld(new Point2D.Double(dimension.getWidth(), 0));
        // Abstand der beiden Eckpunkte in Model Koordinaten berechnen
        return Math3D.distance(lowerLeft, upperRight);
    }

    /**
     * View Center auf einen Punkt positionieren.
     *
     * @param point the point to go to
     */
    public void center(Point3d point) {
        center(new Rectangle2D.Double(point.getX(), point.getY(), 0, 0));
    }

    /**
     * View Center auf Rectangle positionieren.
     *
     * @param bounds the bounds to center
     */
    public void center(Rectangle2D bounds) {

        fitTranslation(bounds);

    }

    public void goTo(J2DNode... nodes) {

        Rectangle2D r = getFitBounds(nodes);
        if (r != null) {
            Rectangle2D viewBounds = viewToModel(this.getFittingRectangle());

            // Nothing moves if the nodes are already visible. If they are larger than the visible
            // area in either direction, the view fits them with margin. Otherwise it only
            // recentres and keeps the scale.
            if (viewBounds.contains(r)) {
                // nothing to do
            } else if (viewBounds.getWidth() < r.getWidth() || viewBounds.getHeight() < r.getHeight()) {
                fitBounds(inflateBounds(r));
            } else {
                center(r);
            }
        }
    }

    public void fitJ2DNodes(J2DNode... j2DNodes) {

        Rectangle2D rectangle2D = getFitBounds(j2DNodes);
        if (rectangle2D != null && getSceneModel() instanceof J2DModel) {
            Rectangle2D modelBounds = getSceneModel().getBounds2D();
            rectangle2D = inflateBounds(rectangle2D);
            // If the inflated node bounds exceed the model bounds in either direction, the whole
            // model is fitted instead.
            if (modelBounds.getWidth() < rectangle2D.getWidth() || modelBounds.getHeight() < rectangle2D.getHeight()) {
                fitView();
            } else {
                fitBounds(rectangle2D);
            }
        }

    }

    protected Rectangle2D getFitBounds(J2DNode... nodes) {
        // Node bounds are unioned with createUnion, which returns a new rectangle. Nodes without
        // bounds are skipped. The result is null for an empty argument list or when no node has
        // bounds, and a null node throws.
        return Arrays.stream(nodes)
                .map(this::getNodeBoundsToFit)
                .filter(Objects::nonNull)
                .reduce((r1, r2) -> r1.createUnion(r2))
                .orElse(null);

    }

    protected Rectangle2D getNodeBoundsToFit(J2DNode j2DNode) {
        return j2DNode.getBounds2D(true);
    }

    protected Rectangle2D inflateBounds(Rectangle2D r) {

        // Grows the rectangle to five times its size around the same centre. Example: (10, 10, 2,
        // 4) becomes (6, 2, 10, 20), and the centre stays (11, 12).
        double x = r.getX() - 2.0 * r.getWidth();
        double y = r.getY() - 2.0 * r.getHeight();
        double w = r.getWidth() * 5.0;
        double h = r.getHeight() * 5.0;

        // When both inflated sides divided by 100 fall below SCALE_METER_TO_MILLI, a fixed square
        // replaces them. This keeps point-like or tiny bounds from driving the zoom to extremes.
        if (w / 100.0 < SceneViewConstants.SCALE_METER_TO_MILLI && h / 100.0 < SceneViewConstants.SCALE_METER_TO_MILLI) {
            return getDefaultBounds(r);

        } else {
            return new Rectangle2D.Double(x, y, w, h);
        }

    }

    private Rectangle2D getDefaultBounds(Rectangle2D bounds) {

        // The square has side 100 * SCALE_METER_TO_MILLI and is centred on the original bounds.
        double modelMeterValue = 100.0 * SceneViewConstants.SCALE_METER_TO_MILLI;

        return new Rectangle2D.Double(bounds.getCenterX() - modelMeterValue / 2.0, bounds.getCenterY() - modelMeterValue / 2.0, modelMeterValue, modelMeterValue);
    }

    @Override
    public void fitView() {
        fitBounds(getSceneModel().getBounds2D());
    }

    @Override
    public void fitSceneObjects(SceneObject[] sceneObjects, boolean inflateBounds) {

        // Only visible nodes of this view's model with auto-computed, non-empty bounds count. If
        // none remain, the view is left unchanged.
        Rectangle2D bounds = Arrays.stream(sceneObjects)
                .filter(sceneObject -> Objects.equals(sceneObject.getSceneModel(), getSceneModel()))
                .filter(sceneObject -> sceneObject instanceof J2DNode)
                .filter(sceneObject -> ((J2DNode) sceneObject).isVisible())
                .filter(sceneObject -> ((J2DNode) sceneObject).isBoundsAutoCompute())
                .map(sceneObject -> ((J2DNode) sceneObject).getBounds2D(true))
                .filter(b -> Objects.nonNull(b) && !b.isEmpty())
                .reduce((t, u) -> {
                    t.add(u);
                    return t;
                })
                .orElse(null);

        if (bounds != null && !bounds.isEmpty()) {

            if (inflateBounds) {
                bounds = inflateBounds(bounds);

            }

            fitBounds(bounds);
        }

    }

    /**
     * View Center auf die Grenzen des Modells setzen.
     *
     * @param bounds the new View Center Rectangle
     */
    public synchronized void fitBounds(Rectangle2D bounds) {

        if (!this.isFrozen() && bounds != null) {

            // Bounds transformieren
            AffineTransform at = new AffineTransform();
            // Bounds are rotated by the view rotation and boxed again, so scale and translation
            // fit the rotated extent, which is the frame in which they act.
            at.rotate(rotation);

            Rectangle2D modelBounds = getSceneModel().getBounds2D();

            // When the bounds do not overlap the model bounds, scale and translation stay
            // unchanged and the view is only repainted.
            if ((bounds = intersection(modelBounds, bounds)) != null) {

                bounds = at.createTransformedShape(bounds).getBounds2D();
                // Skalierung an neue Bounds anpassen
                fitScale(bounds);
                // Translation an neue Bounds anpassen
                fitTranslation(bounds);

            } else {
                revalidateRepaint();
            }
        }
    }

    //-------------------------------------------------------------------------
    /**
     * Method zur Ermittelung der Intersection zwischen 2 Rectangle 2D Objekten.
     *
     * @param rect1 erstes Rectangle, bei null ist das Ergebnis null
     * @param rect2 zweites Rectangle, bei null ist das Ergebnis null
     * @return {@code Rectangle2D} wenn keine Schittmenge definiert werden kann
     * ist null.
     */
    public Rectangle2D intersection(Rectangle2D rect1, Rectangle2D rect2) {
        Rectangle2D intersect = null;
        // rec1 und rec2 überprüfen
        if (rect1 != null && rect2 != null) {
            // Intersektion berechnen
            double minX = Math.max(rect1.getMinX(), rect2.getMinX());
            double minY = Math.max(rect1.getMinY(), rect2.getMinY());
            double maxX = Math.min(rect1.getMaxX(), rect2.getMaxX());
            double maxY = Math.min(rect1.getMaxY(), rect2.getMaxY());

            // Prüfung ob Intersektion existiert
            if (minX <= maxX && minY <= maxY) {
                intersect = new Rectangle2D.Double(minX, minY, maxX - minX, maxY - minY);
            }
        }

        return intersect;
    }

    //-------------------------------------------------------------------------
    /**
     * Anpassung des View Scale Attribute basierend auf einem Rectangle
     *
     * @param bounds the new View Center Skalierungs Rectangle
     */
    private void fitScale(Rectangle2D bounds) {

        Rectangle2D modelBounds = bounds;

        if (!this.isFrozen() && modelBounds != null) {
            // View Scale basierend auf der Größe der Bounds
            Rectangle2D fitRect = getFittingRectangle();

            // Leaves a 20 pixel margin in total, 10 per side. Example: a 820x620 view and 400x200
            // model bounds give sx 2, sy 3, so scale 2. Zero-size bounds give an infinite ratio,
            // which setScale clamps to the maximum when the current scale is below it.
            double sx = ((fitRect.getWidth() - 20) / modelBounds.getWidth());
            double sy = ((fitRect.getHeight() - 20) / modelBounds.getHeight());

            double newScale = Math.min(sx, sy);
            this.setScale(newScale);
        }

    }

    //-------------------------------------------------------------------------
    /**
     * Anpassung der View Verschiebung basierend auf einem Rectangle
     *
     * @param bounds the new View Center Translations Rectangle
     */
    private void fitTranslation(Rectangle2D bounds) {
        Rectangle2D modelBounds = bounds;

        if (!this.isFrozen() && modelBounds != null) {
            // View Translation basierend auf der Größe der Bounds
            Rectangle2D fitRect = getFittingRectangle();
            double locScale = this.getScale();

            // Places the bounds centred in the view. The upper model edge (y + height) maps to the
            // top. Example: scale 2, view 820x620, bounds (10, 20, 400, 200) give translation
            // (-10, 550), putting model (10, 220) at pixel (10, 110).
            double x = modelBounds.getX() * locScale;
            double dx = (fitRect.getWidth() - modelBounds.getWidth() * locScale) / 2.0d;

            double y = modelBounds.getY() * locScale + modelBounds.getHeight() * locScale;
            double dy = (fitRect.getHeight() - modelBounds.getHeight() * locScale) / 2.0d;

            // Neue Translation setzen
            this.setTranslation(new Point3d(-x + dx + fitRect.getX(), y + dy + fitRect.getY(), 0.0));
        }
    }

    //-------------------------------------------------------------------------
    /**
     * Bestimmung des View Anzeigebereichs.
     *
     * @return {@code Rectangle2D} Ein Rectangle2D mit Nullkoordinaten am
     * linken, oberen Anzeigebereichs und der aktuellen Höhe und Breite des
     * Dialoges.
     */
    protected Rectangle2D getFittingRectangle() {
        Dimension dim = this.getSize();
        return new Rectangle2D.Double(0.0d, 0.0d, dim.getWidth(), dim.getHeight());
    }

    //-------------------------------------------------------------------------
    /**
     * Bestimmung Minimalster View Scale.
     *
     * @return {@code double}
     */
    public double getMinimumScale() {
        return minimumScale;
    }

    //-------------------------------------------------------------------------
    /**
     * Einstellung des Minimalsten View Scale
     *
     * @param minimumScale double
     */
    public void setMinimumScale(double minimumScale) {
        this.minimumScale = minimumScale;
    }

    //-------------------------------------------------------------------------
    /**
     * Bestimmung Maximalster View Scale.
     *
     * @return {@code double}
     */
    public double getMaximumScale() {
        return maximumScale;
    }

    //-------------------------------------------------------------------------
    /**
     * Einstellung des Maximalsten View Scale.
     *
     * @param maximumScale {@code double}
     */
    public void setMaximumScale(double maximumScale) {
        this.maximumScale = maximumScale;
    }

    //-------------------------------------------------------------------------
    // Koordinatentransformationen
    //-------------------------------------------------------------------------
    /**
     * Conversion eines Werts in Millimeter in einen Wert in Pixel (Faktor 100).<br>
     * Der aktuelle Zoomfaktor wird hier nicht berücksichtigt.<br>
     *
     * @param millimeter zu konvertierender Wert in Millimeter.
     * @return int der konvertierte PixelValue.
     */
    @Override
    public int cnvMillimeterToPixel(double millimeter) {
        // One millimetre is 100 pixels, rounded to the nearest integer. Example: 1.234 mm gives
        // 123.
        return (int) Math.rint(millimeter * 100.0);
    }

    /**
     * Transformation eines 3D Punkts in Modellkoordinaten in einen 3D Punkt
     * in Millimeter (Faktor 0.01).<br>
     * Zoomfaktor, Rotation und Translation werden hier nicht berücksichtigt.
     *
     * @param modelPoint3d {@code Point3d} Zu transformieren 3D Punkt in
     * Modellkoordinaten.
     * @return {@code Point3d} in Millimeter
     */
    @Override
    public Point3d cnvWorldToMillimeter(Point3d modelPoint3d) {
        Point3d millimeterPoint3d = new Point3d(modelPoint3d);
        // Factor 0.01, the inverse of cnvMilimeterToWorld. The input point is copied, not changed.
        millimeterPoint3d.scale(0.01);
        return millimeterPoint3d;
    }

    @Override
    public Point3d cnvMilimeterToWorld(Point3d point3dMillimeter) {
        Point3d viewModelPoint3d = new Point3d(point3dMillimeter);
        // Factor 100, the inverse of cnvWorldToMillimeter. The input point is copied, not changed.
        viewModelPoint3d.scale(100);
        return viewModelPoint3d;
    }

    /**
     * Transformation eines View {@code Point2D} in Modellkoordinaten.<br>
     * Berücksichtigt werden der aktuelle Zoomfaktor, die aktuelle Translation
     * und die aktuelle Rotation.
     *
     * @param viewPoint zu transformierender {@code Point2D}.
     * @return {@code Point3d} der transformierte {@code Point3d}.
     */
    @Override
    public Point3d cnvViewToWorld(Point2D viewPoint) {
        Point3d p = Convert2D3d.getPoint3d(viewPoint);
        double locScale = this.getScale();
        // Berechung von p mit viewPort und translation
        Point3d t = this.getTranslation();

        // Berechnung der neuen Transform Koordinaten
        double x = (p.getX() - t.getX()) / locScale;
        // Model y grows upward while view y grows downward, so the y offset is divided by the
        // negated scale. Example: scale 2, translation (100, 100), view point (110, 90) gives
        // model (5, 5) before the rotation is undone.
        double y = (p.getY() - t.getY()) / -(locScale);
        // Neue Koordinaten setzen
        p.set(x, y, 0);
        // Rotation
        p = Math2D.rotate(p, -rotation);
        return p;
    }

    //-------------------------------------------------------------------------
    /**
     * Transformation eines {@code Point3d} in Modellkoordinaten in einen
     * View {@code Point2D}.<br>
     * Berücksichtigt werden der aktuelle Zoomfaktor, die aktuelle Translation
     * und die aktuelle Rotation.<br>
     *
     * @param pnt zu transformierender {@code Point3d}.
     * @return transformierter {@code Point2D}
     */
    @Override
    public Point2D cnvWorldToView(Point3d pnt) {
        Point3d p = new Point3d(pnt);
        // Rotation
        p = Math2D.rotate(p, rotation);
        double locScale = this.getScale();

        // Abrage der aktuellen Translation
        Point3d t = this.getTranslation();

        // Koordinaten transformieren
        double x = (p.getX() * locScale + t.getX());
        // Inverse of cnvViewToWorld: rotate first, then scale with y flipped, then add the
        // translation in pixels. Example: scale 2, translation (100, 100), model (5, 5) gives view
        // (110, 90).
        double y = (p.getY() * -locScale + t.getY());

        return new Point2D.Double(x, y);
    }

    /**
     * Transformation eines View {@code Rectangle2D} in ein Modell (Realwelt-) {@code Rectangle2D}.<br>
     * Berücksichtigt wird der aktuelle Zoomfaktor um die View Koordinaten-Rectangle in
     * Modell Koordinatensystem zu transformieren.<br>
     * Die aktuelle Translation wird dabei berücksichtigt.
     *
     * @param rect zu tranformierendes View {@code Rectangle2D}
     * @return transformiertes Modell {@code Rectangle2D} in
     * Modellkoordinatensystem.
     */
    public Rectangle2D viewToModel(Rectangle2D rect) {
        Point3d p1 = cnvViewToWorld(new Point((int) rect.getX(), (int) rect.getY()));
        Point3d p2 = cnvViewToWorld(new Point((int) (rect.getX() + rect.getWidth()),
                (int) (rect.getY() + rect.getHeight())));
        // Corners are truncated to whole pixels. The view bottom has the smaller model y, so p2
        // supplies the minimum y. Example: scale 1, translation (0, 0), view (0, 0, 100, 50) gives
        // model (0, -50, 100, 50).
        return new Rectangle2D.Double(p1.getX(), p2.getY(), p2.getX() - p1.getX(), p1.getY() - p2.getY());
    }

    //-------------------------------------------------------------------------
    /**
     * Transformation eines Modell Recangle2D in ein View {@code Rectangle2D}.<br>
     * Berücksichtigt wird der aktuelle Zoomfaktor um die Modell
     * (Realwelt-)Koordinaten BoundsOfModel in Koordinaten des
     * View BoundRectangle zu transformieren. Dabei wird auch die aktuelle
     * Translation miteinbezogen
     *
     * @param rect zu transformierendes Modell {@code Rectangle2D}.
     * @return transformiertes {@code Rectangle2D}
     */
    public Rectangle2D modelToView(Rectangle2D rect) {

        // Origin verschieben
        Point2D p1 = cnvWorldToView(new Point3d(rect.getX(), rect.getY(), 0.0));
        // Gesamte View Größe berechnen
        Point3d p = new Point3d(rect.getWidth(), rect.getHeight(), 0);
        p = Math2D.rotate(p, rotation);
        double locScale = this.getScale();

        double w = p.getX() * locScale;
        double h = p.getY() * locScale;

        // p1 is the view position of the model minimum corner, which lies at the bottom, so h is
        // subtracted to get the top. Example: scale 2, translation (0, 100), model (0, 0, 10, 5)
        // gives (0, 90, 20, 10).
        return new Rectangle2D.Double(p1.getX(), p1.getY() - h, w, h);
    }

    //-------------------------------------------------------------------------
    public Shape modelToView(Shape s) {

        AffineTransform at = new AffineTransform();
        at.translate(this.getTranslation().getX(), this.getTranslation().getY());
        // Scale and then rotate in this order, so the rotation is applied to the shape first,
        // matching getTransform and cnvWorldToView.
        at.scale(this.getScale(), -this.getScale());
        at.rotate(rotation);
        return at.createTransformedShape(s);

    }

    @Override
    public Dimension getPreferredSize() {
        Rectangle2D rect = getSceneModel().getBounds2D();
        if (rect != null) {
            rect = this.modelToView(rect);
        }
        // Preferred size is the model extent at the current scale, or 800x600 when the model has
        // no bounds.
        return (rect != null) ? new Dimension((int) rect.getWidth(), (int) rect.getHeight()) : new Dimension(800, 600);
    }

    @Override
    public void repaint() {
        // While disabled, repaint requests are dropped, not queued. Turning repaint back on does
        // not repaint by itself.
        if (repaint) {
            super.repaint();
        }
    }

    /**
     * {@link #repaint()} erfolgt, wenn {@code true}, gesperrt, wenn
     * {@code false}.
     *
     * @param repaint
     */
    public void repaint(boolean repaint) {
        this.repaint = repaint;
    }

    public boolean isRepaint() {
        return repaint;
    }

    //-------------------------------------------------------------------------
    // Graphics Funktionen
    //-------------------------------------------------------------------------
    /**
     * Paint-Methode
     *
     * @param graphics Graphics
     */
    @Override
    protected void paintComponent(Graphics graphics) {

        Graphics2D graphics2D = (Graphics2D) graphics;

        Dimension size = getSize();

        // Hints are set on the incoming Graphics2D before any painting, so the cloned model
        // graphics and all paint listeners can read the view, zoom, stroke and viewport from it.
        getJ2DViewRenderingHints().forEach((k, v) -> graphics2D.setRenderingHint(k, v));

        // Komponente löschen
        super.paintComponent(graphics);
        graphics.setColor(getBackground());
        // The background is filled explicitly so it is painted whether or not the panel is opaque.
        graphics.fillRect(0, 0, size.width, size.height);
        graphics.setColor(getForeground());

        // Order matters: view background listeners, then the model under the model transform, then
        // view foreground listeners and the tentative on top.
        paintViewBackground(graphics2D);
        paintModel(graphics2D);
        paintViewForeground(graphics2D);

    }

    public Map<RenderingHints.Key, Object> getJ2DViewRenderingHints() {

        Map<RenderingHints.Key, Object> renderingHints = new HashMap<>(2);

        // Rendering Hints den Shape zuordnen
        Dimension size = getSize();

        double zoom = this.getScale();

        renderingHints.put(KEY_J2DVIEW, this);
        renderingHints.put(J2DView.KEY_J2DVIEW_ZOOM, zoom);
        renderingHints.put(J2DView.KEY_J2DVIEW_RENDER_STROKE, getStrokeRendering());
        // The viewport hint is the visible area in model coordinates. Width and height minus one
        // keep it on the last pixel row and column.
        renderingHints.put(J2DView.KEY_J2DVIEW_VIEWPORT,
                viewToModel(new Rectangle2D.Double(0, 0, size.width - 1, size.height - 1)));

        return renderingHints;
    }

    protected void paintModel(Graphics2D graphics2D) {

        // The model is only painted when it implements Graphics2DPaintable. It is then drawn as a
        // J2DModel.
        if (this.getSceneModel() instanceof Graphics2DPaintable) {

            // The model transform goes onto a copy, so the view foreground is still painted in
            // plain pixel coordinates.
            Graphics2D clonedGraphics2D = (Graphics2D) graphics2D.create();

            clonedGraphics2D.transform(getTransform());
            paintModelBackground(clonedGraphics2D);

            // Model zeichnen
            this.getSceneModel().paint(clonedGraphics2D);

            paintModelForeground(clonedGraphics2D);

            clonedGraphics2D.dispose();

        }
    }

    protected StrokeRendering getStrokeRendering() {
        return StrokeRenderingOption.getInstance().getStrokeRendering();
    }

    protected void paintViewBackground(Graphics2D graphics2D) {
        getPaint2DListenerSupport().firePaint2D(this, J2DCanvasType.VIEW_BACKGROUND, graphics2D);
    }

    protected void paintModelBackground(Graphics2D graphics2D) {
        getPaint2DListenerSupport().firePaint2D(this, J2DCanvasType.MODEL_BACKGROUND, graphics2D);
    }

    protected void paintModelForeground(Graphics2D graphics2D) {
        getPaint2DListenerSupport().firePaint2D(this, J2DCanvasType.MODEL_FOREGROUND, graphics2D);
    }

    protected void paintViewForeground(Graphics2D graphics2D) {
        getPaint2DListenerSupport().firePaint2D(this, J2DCanvasType.VIEW_FOREGROUND, graphics2D);
        // The tentative is painted after all view foreground listeners, so it stays on top.
        getTentativ().paint(graphics2D);
    }

    public AffineTransform getTransform() {
        Point3d trans = this.getTranslation();
        double locScale = this.getScale();
        // Same mapping as cnvWorldToView: x' = s*x + tx, y' = -s*y + ty. The rotate call is
        // concatenated after it, so the rotation acts on model coordinates before scaling, just as
        // cnvWorldToView rotates first.
        AffineTransform at = new AffineTransform(locScale, 0, 0, -locScale, trans.getX(), trans.getY());
        at.rotate(rotation);
        return at;
    }

    @Override
    public void addPaintListener(PaintListener<J2DCanvasType> paintListener) {
        // A null listener is ignored.
        Optional.ofNullable(paintListener).ifPresent(getPaint2DListenerSupport()::addPaintListener);
    }

    @Override
    public Tentativ getTentativ() {
        if (Objects.isNull(this.j2DTentativ)) {
            this.j2DTentativ = new J2DTentativ(this);
        }
        return this.j2DTentativ;
    }

    @Override
    public void removePaintListener(PaintListener<J2DCanvasType> paintListener) {
        Optional.ofNullable(paintListener).ifPresent(getPaint2DListenerSupport()::removePaintListener);
    }

    private PaintListenerSupport<J2DCanvasType> getPaint2DListenerSupport() {
        if (Objects.isNull(paint2DListenerSupport)) {
            paint2DListenerSupport = new PaintListenerSupport<>(PaintListener[]::new);
        }
        return paint2DListenerSupport;
    }

    private class SelectionPaint2D extends J2DModelForegroundPainter {

        @Override
        public J2DAttributableStream[] getNodes(J2DView view) {
            // Both streams are read from the selection model on every paint. Highlighted objects
            // use the highlight attributes; selected objects use the selection attributes.
            return new J2DAttributableStream[]{
                new J2DAttributableStream(
                        GraphicOptions.getHighlightAttributes2D(),
                        J2DView.this.getSceneSelectionModel().getHighlightedObjects().stream()
                ), new J2DAttributableStream(
                        GraphicOptions.getSelectionAttributes2D(),
                        J2DView.this.getSceneSelectionModel().getSelectedObjects().stream()
                )
            };
        }
    }

    private class J2DViewSceneGraphModelListener implements SceneModelListener, PropertyChangeListener, SceneSelectionModelListener {

        /**
         * A single thread runs the removal tasks one after another, off the event thread, in the
         * order the events arrive.
         */
        ExecutorService es = Executors.newSingleThreadExecutor();

        @Override
        public void sceneRootChanged(SceneModel<?> sceneGraphModel, SceneObject oldRoot, SceneObject newRoot) {

            // On root change, listeners move only for roots that are J2DGroup instances.
            Optional.ofNullable(oldRoot)
                    .filter(J2DGroup.class::isInstance)
                    .ifPresent(sceneGraphNode -> removeRootPropertyChangeListener((J2DNode) sceneGraphNode));

            Optional.ofNullable(newRoot)
                    .filter(J2DGroup.class::isInstance)
                    .ifPresent(sceneGraphNode -> addRootPropertyChangeListener((J2DNode) sceneGraphNode));

            J2DView.this.revalidateRepaint();

        }

        private void removeRootPropertyChangeListener(J2DNode rootNode) {
            rootNode.removePropertyChangeListener(J2DNode.PROPERTY_VISIBILITY, this);
            rootNode.removePropertyChangeListener(J2DGroup.PROPERTY_CHILD, this);
            rootNode.removePropertyChangeListener(J2DShape.PROPERTY_SHAPE, this);
        }

        private void addRootPropertyChangeListener(J2DNode rootNode) {
            rootNode.addPropertyChangeListener(J2DNode.PROPERTY_VISIBILITY, this);
            rootNode.addPropertyChangeListener(J2DGroup.PROPERTY_CHILD, this);
            rootNode.addPropertyChangeListener(J2DShape.PROPERTY_SHAPE, this);
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {

            // When a child property change carries a group as its old value, all nodes of that
            // subtree are dropped from highlight and selection in the background.
            if (J2DGroup.PROPERTY_CHILD.equals(evt.getPropertyName()) && evt.getOldValue() instanceof J2DGroup) {
                es.execute(new RemoveHighlightAndSelectedNodes((J2DGroup) evt.getOldValue()));
            }

            // Every observed property change repaints, whatever its name.
            J2DView.this.revalidateRepaint();
        }

        @Override
        public void selectionAdded(SceneSelectionModel selectionModel, Collection<SceneObject> sceneObjects, boolean ctrlDownMask) {
            J2DView.this.revalidateRepaint();
        }

        @Override
        public void selectionRemoved(SceneSelectionModel selectionModel, Collection<SceneObject> sceneObjects, boolean ctrlDownMask) {
            J2DView.this.revalidateRepaint();
        }

        @Override
        public void highlightAdded(SceneSelectionModel selectionModel, Collection<SceneObject> sceneObjects, boolean ctrlDownMask) {
            J2DView.this.revalidateRepaint();
        }

        @Override
        public void highlightRemoved(SceneSelectionModel selectionModel, Collection<SceneObject> sceneObjects, boolean ctrlDownMask) {
            J2DView.this.revalidateRepaint();
        }

        private class RemoveHighlightAndSelectedNodes implements Runnable {

            private final J2DGroup rootNode;

            private RemoveHighlightAndSelectedNodes(J2DGroup root) {
                rootNode = root;
            }

            @Override
            public void run() {

                // The always-true filter makes the iterator yield every node it reaches from the
                // removed group.
                J2DNodeIterator<J2DNode> j2DNodeIterator = new J2DNodeIterator<>(rootNode, (n) -> true);

                J2DNode[] nodes = j2DNodeIterator.stream().toArray(s -> new J2DNode[s]);

                // The selection model may be null after dispose, so it is looked up when the task
                // runs.
                Optional.ofNullable(J2DView.this.getSceneSelectionModel()).ifPresent(s -> {
                    s.removeFromHighlightedObjects(nodes, false);
                    s.removeFromSelectedObjects(nodes, false);
                });

            }
        }
    }

}
