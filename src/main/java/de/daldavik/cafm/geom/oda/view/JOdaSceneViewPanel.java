/*
 * Hosts a drawing database in an OpenGL canvas inside a Swing panel and converts between screen,
 * world and millimeter coordinates for it. The graphics device is built lazily on the first
 * getOdGsDevice call from the scene model's database and rendering context. It starts with a dark
 * palette, its main view at index 0 and a cloned view at index 1. When the model reports a new
 * database, the device is deleted, and the next getter call builds it again against that database.
 * Mouse, key and paint listeners are registered in a fixed order, and the orbit, fit, picking,
 * rotation and canvas helpers are each created once on first access. On removal from the component
 * tree the model is detached, and goodbye runs once no other OpenGL painter uses the database.
 */
package de.daldavik.cafm.geom.oda.view;

import com.opendesign.core.Globals;
import com.opendesign.core.OdDbHandle;
import com.opendesign.core.OdGeMatrix3d;
import com.opendesign.core.OdGePoint2d;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdGeVector3d;
import com.opendesign.core.OdGiTransientManager;
import com.opendesign.core.OdGsBaseVectorizeDevice;
import com.opendesign.core.OdGsClientViewInfo;
import com.opendesign.core.OdGsDCRect;
import com.opendesign.core.OdGsDevice;
import com.opendesign.core.OdGsModel;
import com.opendesign.core.OdGsModule;
import com.opendesign.core.OdGsView;
import com.opendesign.core.OdGsViewImpl;
import com.opendesign.core.OdRxDictionary;
import com.opendesign.core.OdRxModule;
import com.opendesign.core.OdRxVariantValue;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdGiContextForDbDatabase;
import com.opendesign.td.TD_Db;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.app.view.event.PaintViewControlRuler;
import de.daldavik.cafm.geom.app.view.event.PopupMenuViewControl;
import de.daldavik.cafm.geom.app.view.event.mouseposition.PaintViewControlMousePosition;
import de.daldavik.cafm.geom.app.view.monitor.tentativ.Tentativ;
import de.daldavik.cafm.geom.app.view.monitor.tentativ.TentativSupport;
import de.daldavik.cafm.geom.app.view.selection.config.GraphicOptions;
import de.daldavik.cafm.geom.j2d.view.event.KeyViewControlFreeze;
import de.daldavik.cafm.geom.j2d.view.rendering.StrokeRendering;
import de.daldavik.cafm.geom.j2d.view.rendering.StrokeRenderingOption;
import de.daldavik.cafm.geom.oda.core.constants.OdaLayer;
import de.daldavik.cafm.geom.oda.model.OdaSceneModel;
import de.daldavik.cafm.geom.oda.model.object.core.OdaSceneRoot;
import de.daldavik.cafm.geom.oda.model.object.core.OdaSceneSymbol;
import de.daldavik.cafm.geom.oda.model.object.primitive.AbstractOdaRootObject;
import de.daldavik.cafm.geom.oda.opengGL.OpenGLPainted;
import de.daldavik.cafm.geom.oda.opengGL.event.OpenGLEventHandler;
import de.daldavik.cafm.geom.oda.opengGL.lock.OdaLock;
import de.daldavik.cafm.geom.oda.opengGL.ui.OdaCanvasType;
import de.daldavik.cafm.geom.oda.opengGL.ui.OpenGLJPanel;
import de.daldavik.cafm.geom.oda.selection.OdaSelectionModel;
import de.daldavik.cafm.geom.oda.view.behavior.OdaFitBehavior;
import de.daldavik.cafm.geom.oda.view.controller.rotation.OdaViewRotationControl;
import de.daldavik.cafm.geom.oda.view.controller.tentativ.OdaTentativ;
import de.daldavik.cafm.geom.oda.view.event.events.OdaKeyViewControlBackground;
import de.daldavik.cafm.geom.oda.view.event.events.OdaPaintViewControlOrigin;
import de.daldavik.cafm.geom.oda.view.event.orbit.OdaOrbitBehavior;
import de.daldavik.cafm.geom.oda.view.event.transform.OdaRotateByMouse;
import de.daldavik.cafm.geom.oda.view.event.transform.OdaViewMouseTranslation;
import de.daldavik.cafm.geom.oda.view.event.zoom.OdaFenceZoom;
import de.daldavik.cafm.geom.oda.view.event.zoom.OdaLinetypeScaler;
import de.daldavik.cafm.geom.oda.view.event.zoom.OdaMouseWheelZoom;
import de.daldavik.cafm.geom.oda.view.picking.OdaPicking;
import de.daldavik.cafm.geom.scene.model.SceneModel;
import de.daldavik.cafm.geom.scene.selection.SceneSelectionModel;
import de.daldavik.cafm.geom.scene.view.SceneViewConstants;
import de.daldavik.cafm.geom.scene.view.SceneViewDimension;
import de.daldavik.cafm.geom.scene.view.painter.PaintListener;
import de.daldavik.cafm.geom.scene.view.painter.PaintListenerSupporting;
import de.daldavik.core.tooltip.Tooltip;
import de.daldavik.core.tooltip.TooltipSupporting;
import de.daldavik.core.util.function.NegativeUnique;
import de.daldavik.oda.core.OdDbDatabaseCompound;
import de.daldavik.oda.core.db.util.OdGsViewMetrics;
import de.daldavik.oda.core.db.util.OdaLayerUtil;
import de.daldavik.core.util.debug.LoggingHandler;
import de.daldavik.oda.core.exception.OdaException;
import de.daldavik.oda.core.view.OdGsViewParameter;
import de.daldavik.oda.memory.OdaMemoryTransaction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Objects;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.vecmath.Point3d;
import javax.vecmath.Tuple3d;

/**
 * Generic panel whose scene model type U serves root objects of type T. Subclasses supply the
 * symbol tooltip text and the picking implementation.
 */
public abstract class JOdaSceneViewPanel<T extends AbstractOdaRootObject<?>, U extends OdaSceneModel<T>> extends JSceneViewPanel<T, U> implements OpenGLPainted, OdGsViewMetrics, OdaLinetypeScaler, TentativSupport, OdDbDatabaseCompound, PaintListenerSupporting<OdaCanvasType>, TooltipSupporting<OdDbHandle>{
    
    private static final long serialVersionUID = 6062308322803870700L;    
    /**
     * Property key made of the class's string form plus a suffix. setFixedRotation fires it with
     * old value false and new value true, so listeners receive an event on every call.
     */
    public static final String PROPERTY_FIXED_ROTATION = new StringBuilder().append(JOdaSceneViewPanel.class).append("#PROPERTY_FIXED_ROTATION").toString();

    /**
     * Only stored and returned here; nothing in this panel reads the flag.
     */
    private boolean importedFile;
    /**
     * Null means "not built yet". getOdGsDevice builds it on demand, and deleteOdGsDevice resets
     * it together with the module, transient manager and transient model that belong to it.
     */
    private transient OdGsDevice odGsDevice;    
    private transient OdGsModule odGsModule;
    /**
     * Taken from the device only when the device is a vectorize device; otherwise it stays null
     * and getOdGiTransientManager returns null.
     */
    private transient OdGiTransientManager odGiTransientManager;
    /**
     * Created on the current device by getTransientModel and discarded with that device.
     */
    private transient OdGsModel odGsTransientModel;
    private transient OdaOrbitBehavior odaOrbitBehavior;
    private transient OdaFitBehavior<JOdaSceneViewPanel<?, ?>> odaFitBehavior;
    /**
     * Final and built in the constructor, so getTentativ never returns null.
     */
    private final OdaTentativ odaTentativ;
    private OpenGLJPanel odaGLJPanel;
    private transient OdaViewRotationControl odaViewRotationControl;
    private transient AdditionalOdaViewControl additionalViewControl;
    private transient PropertyChangeListener propertyChangeListener;
    private transient Tooltip<OdDbHandle> tooltip;
    private transient OdaPicking odaPicking;

    /**
     * The tentativ helper receives this panel before subclass construction has finished, so it
     * must not rely on subclass state at this point.
     */
    protected JOdaSceneViewPanel() {
        this.odaTentativ = new OdaTentativ(this);
    }
    
    /**
     * After the peer is created, sets an initial 800x600 size. The 1x1 minimum lets layouts shrink
     * the canvas almost to nothing without hitting a zero size.
     */
    @Override
    public void addNotify() {
        super.addNotify();
        setPreferredSize(new Dimension(800, 600));
        setSize(getPreferredSize());
        setMinimumSize(new Dimension(1, 1));
    }
    
    /**
     * The scene root is read before the model is set to null, so it is still at hand afterwards.
     * goodbye runs only when OpenGLPainted reports no remaining painter for the root's database,
     * which means a database shared with another panel survives this removal.
     */
    @Override
    protected void beforeRemoveNotify() {
        super.beforeRemoveNotify();
        OdaSceneRoot odaSceneRoot = getOdaSceneRoot();
        setSceneModel(null);
        
        if (OpenGLPainted.getOpenGLPainted(odaSceneRoot.getOdDbDatabase()).isEmpty()) {
            goodbye(odaSceneRoot);
        }
    }
    
    /**
     * Redraws by asking the OpenGL canvas to display, not through a Swing revalidate/repaint
     * cycle; this creates the canvas if it does not exist yet.
     */
    @Override
    public void revalidateRepaint() {
        getCanvas().display();
    }
    
    /**
     * Listeners are registered in this order: background key, zoom, transform, paint overlays,
     * then popup menu. Subclasses change groups by overriding the protected add methods below.
     */
    @Override
    protected void addAddDefaultAwtEventListeners() {
        addBackgroundEventHandler();
        addZoomEventHandler();
        addTransformHandler();
        addPaintViewHandler();
        addAwtEventListener(new PopupMenuViewControl(this));
    }
    
    protected void addBackgroundEventHandler() {
        addAwtEventListener(new OdaKeyViewControlBackground(this));
    }
    
    protected void addZoomEventHandler() {
        addAwtEventListener(new OdaMouseWheelZoom(this));
        addAwtEventListener(new OdaFenceZoom(this));
    }
    
    /**
     * The orbit behavior comes from its lazy getter, so the registered listener is the same
     * instance that getOdaOrbitBehavior returns to other callers.
     */
    protected void addTransformHandler() {
        addAwtEventListener(getOdaOrbitBehavior());
        addAwtEventListener(createOdaViewMouseTranslation());
        addAwtEventListener(new OdaRotateByMouse(this));
        addAwtEventListener(new KeyViewControlFreeze(this));
    }
    
    /**
     * Factory hook so subclasses can register their own mouse translation variant.
     */
    protected OdaViewMouseTranslation createOdaViewMouseTranslation() {
        return new OdaViewMouseTranslation(this);
    }
    
    protected void addPaintViewHandler() {
        addAwtEventListener(new PaintViewControlMousePosition(this));
        addAwtEventListener(new PaintViewControlRuler(this));
        addAwtEventListener(new OdaPaintViewControlOrigin(this));
    }

    @Override
    public SceneViewDimension getSceneViewDimension() {
        return SceneViewDimension.ThreeDimensional;
    }
    
    @Override
    public OdaSceneRoot getOdaSceneRoot() {
        return getSceneRoot();
    }
    
    /**
     * Swaps the model in three steps. First the old model is unhooked: its selection model is
     * cleared, which also removes it from the graphic options, and the database listener is
     * removed. Then the superclass stores the new model. Finally the new model's selection model
     * and listener are attached and the canvas is named after the scene root. Passing null only
     * detaches; the same listener instance is used for both the removal and the addition.
     */
    public void setSceneModel(U newModel) {
        Optional.ofNullable(getSceneModel()).ifPresent(
            oldOdaSceneModel -> {
                setSceneSelectionModel(null);
                oldOdaSceneModel.removePropertyChangeListener(OdaSceneModel.PROPERTY_OD_DB_DATABASE, getPropertyChangeListener());
            }
        );
        super.setSceneModel(newModel);
        
        Optional.ofNullable(newModel).ifPresent(
            newOdaSceneModel -> {
                setSceneSelectionModel(newOdaSceneModel.getOdaSelectionModel());
                newOdaSceneModel.addPropertyChangeListener(OdaSceneModel.PROPERTY_OD_DB_DATABASE, getPropertyChangeListener());
                getCanvas().setName(getSceneRoot().getName());
            }
        );
    }
    
    /**
     * Created once and reused so that removePropertyChangeListener can find the exact instance
     * that was added. The lambda deletes the device only when the database property changes to a
     * non-null value while a device exists. Setting the database to null leaves the old device in
     * place.
     */
    private PropertyChangeListener getPropertyChangeListener() {
        if (Objects.isNull(propertyChangeListener)) {
            propertyChangeListener = (PropertyChangeEvent evt) -> {
                if (Objects.equals(evt.getPropertyName(), OdaSceneModel.PROPERTY_OD_DB_DATABASE) && Objects.nonNull(evt.getNewValue()) && Objects.nonNull(odGsDevice)) {
                    deleteOdGsDevice();
                }
            };
        }
        return propertyChangeListener;
    }
    
    /**
     * Rejects non-ODA selection models before any state changes. It then moves the graphic-options
     * registration from the old selection model to the new one; a null model just unregisters the
     * old one.
     */
    @Override
    public void setSceneSelectionModel(SceneSelectionModel selectionModel) {
        validateSceneSelectionModel(selectionModel);                
        Optional.ofNullable(getSceneSelectionModel()).ifPresent(GraphicOptions.getGraphicOptionsSupport()::removeSceneSelectionModel);
        super.setSceneSelectionModel(selectionModel);
        Optional.ofNullable(selectionModel).ifPresent(GraphicOptions.getGraphicOptionsSupport()::addSceneSelectionModel);
    }
    
    /**
     * Null passes. Any other type that is not an OdaSelectionModel throws, with the offending
     * class name as the message.
     */
    private void validateSceneSelectionModel(SceneSelectionModel sceneSelectionModel) {
        if (Objects.nonNull(sceneSelectionModel) && !OdaSelectionModel.class.isInstance(sceneSelectionModel)) {
            throw new IllegalArgumentException(sceneSelectionModel.getClass().getName());
        }
    }
    
    /**
     * Does nothing when there is no device and therefore no main view. The multiplier is written
     * only when it differs from the current value, so repeated equal calls cause no view change.
     * Any Throwable, including errors from the native layer, is logged rather than thrown.
     */
    @Override
    public void setLinetypeScaleMultiplier(double linetypeScaleMultiplier) {
        try (final OdaMemoryTransaction odaMemoryTransaction = new OdaMemoryTransaction()) {
            Optional.ofNullable(getMainOdGsView()).map(OdGsViewImpl::cast).ifPresent(
                (OdGsViewImpl mainOdGsViewImpl) -> {
                    if (mainOdGsViewImpl.getLinetypeScaleMultiplier() != linetypeScaleMultiplier) {
                        mainOdGsViewImpl.setLinetypeScaleMultiplier(linetypeScaleMultiplier);
                    }
                }
            );   
        } catch(Throwable ex) {
            LoggingHandler.logThrowable(ex);
        }
    }
    
    /**
     * Returns 0.0 when no main view exists, for example before a database is attached.
     */
    @Override
    public double getLinetypeScaleMultiplier() {
        return Optional.ofNullable(getMainOdGsView()).map(OdGsViewImpl::cast)
            .map(OdGsViewImpl::getLinetypeScaleMultiplier)
            .orElse(0.0);
    }
    
    /**
     * Returns true in this class; subclasses may override it.
     */
    public boolean hideWhileMoving() {
        return true;
    }
    
    /**
     * Hiding a layer clears the whole selection first; showing a layer leaves the selection
     * unchanged. The layer is found by the enum constant's name, and its off flag is the inverse
     * of isVisible. Failures are logged, not thrown.
     */
    public void setOdaLayerVisible(OdaLayer odaLayer, boolean isVisible)  {
        try (final OdaMemoryTransaction odaMemoryTransaction = new OdaMemoryTransaction()) {
            if (!isVisible) {
                getSceneSelectionModel().clearAll();            
            }
            OdaLayerUtil.setIsOff(getOdDbDatabase(), odaLayer.name(), !isVisible);
        } catch(Throwable ex) {
            LoggingHandler.logThrowable(ex);
        }
    }
    
    /**
     * Null when no scene model is set, which makes createOdGsDevice return null.
     */
    @Override
    public OdDbDatabase getOdDbDatabase() {
        return Optional.ofNullable(getSceneModel()).map(OdaSceneModel::getOdDbDatabase)
                .orElse(null);
    }
    
    public boolean isImportedFile() {
        return importedFile;
    }

    public void setIsImportedFile(boolean importedFile) {
        this.importedFile = importedFile;
    }

    /**
     * Lazily created and then reused, so the transform listener and callers share one orbit state.
     */
    public OdaOrbitBehavior getOdaOrbitBehavior() {
        if (Objects.isNull(odaOrbitBehavior)) {
            odaOrbitBehavior = new OdaOrbitBehavior(this);
        }
        return odaOrbitBehavior;
    }     
    
    /**
     * Empty unless the tentativ marker is visible; otherwise returns the Z value of its
     * coordinate.
     */
    protected Optional<Double> getOptionalTentativZ() {
        return Optional.ofNullable(odaTentativ).filter(OdaTentativ::isVisible).map(Tentativ::getCoordinate).map(Tuple3d::getZ);
    }

    @Override
    synchronized public OdaTentativ getTentativ() {
        return odaTentativ;
    }
    
    public abstract String getOdaSceneSymbolTooltip(OdaSceneSymbol<?> odaSceneSymbol);
    
    /**
     * An equal tooltip is ignored, and a different one replaces the old one. A different null
     * throws NullPointerException. Passing null while the current tooltip is also null passes the
     * equality test and does nothing.
     */
    @Override
    public void setTooltip(Tooltip<OdDbHandle> newTooltip) {
        if (!Objects.equals(tooltip, newTooltip)) {        
            tooltip = Objects.requireNonNull(newTooltip);
        }
    }

    @Override
    public Tooltip<OdDbHandle> getTooltip() {
        return tooltip;
    }

    /**
     * Created once through the abstract factory on first use.
     */
    public OdaPicking getOdaPicking() {
        if (Objects.isNull(odaPicking)) {
            odaPicking = createOdaPicking();
        }
        return odaPicking;
    }
    
    protected abstract OdaPicking createOdaPicking();

    /**
     * Delegates to the canvas, creating and adding it to the panel if needed.
     */
    @Override
    public void addPaintListener(PaintListener<OdaCanvasType> paintListener) {
        getCanvas().addPaintListener(paintListener);
    }

    @Override
    public void removePaintListener(PaintListener<OdaCanvasType> paintListener) {
        getCanvas().removePaintListener(paintListener);
    }
    
    @Override
    public OpenGLEventHandler getOpenGLEventHandler() {
        return getCanvas().getOpenGLEventHandler();
    }
    
    /**
     * Uses the field directly so that stopping never creates a canvas.
     */
    public void stopAnimating() {
        Optional.ofNullable(odaGLJPanel).ifPresent(OpenGLJPanel::stopAnimating);
    }
    
    /**
     * The canvas is created once and added at BorderLayout.CENTER on that first call. Later calls
     * return the same instance without adding it again.
     */
    @Override
    public OpenGLJPanel getCanvas() {
        if (Objects.isNull(odaGLJPanel)) {
            odaGLJPanel = createCanvas();
            add(BorderLayout.CENTER, odaGLJPanel);
        }
        return odaGLJPanel;
    }
    
    /**
     * The anonymous subclass routes handler creation back to this panel, so an override of
     * createOpenGLEventHandler in a panel subclass takes effect in the canvas.
     */
    private OpenGLJPanel createCanvas() {
        return new OpenGLJPanel() {
            private static final long serialVersionUID = -9003462226208225895L;
        
            @Override
            protected OpenGLEventHandler createOpenGLEventHandler() {
                return JOdaSceneViewPanel.this.createOpenGLEventHandler();
            }    
        };
    }
    
    /**
     * Default handler bound to this panel; subclasses may return a specialised one.
     */
    protected OpenGLEventHandler createOpenGLEventHandler() {
        return new OpenGLEventHandler(this);
    }

    /**
     * The Swing background takes bg. The device, if one exists or can be built, is reset to the
     * light palette no matter which color is passed.
     */
    @Override
    public void setBackground(Color bg) {
        super.setBackground(bg);
        setOdGsDeviceBackground(bg);
    }
    
    /**
     * Loads the full 256-entry palette and uses its entry 0 as the device background. With no
     * database, getOdGsDevice yields null and nothing happens.
     */
    private void setOdGsDeviceBackground(Color bg) {
        Optional.ofNullable(getOdGsDevice()).ifPresent(
            (OdGsDevice gsDevice) -> {
                long[] colorPalette = Globals.odcmAcadLightPalette();
                
                gsDevice.setLogicalPalette(colorPalette, 256);
                gsDevice.setBackgroundColor(colorPalette[0]);
            }
        );
    }
    
    /**
     * true selects the dark palette with a black canvas, false the light palette with a white
     * canvas. The database's whole graphics model is then invalidated so cached geometry is
     * redrawn with the new palette. Without a device, neither the palette nor the canvas color
     * changes.
     */
    public void toggleBackground(boolean isBlack) {
        Optional.ofNullable(getOdGsDevice()).ifPresent(
            (OdGsDevice gsDevice) -> {
                final long[] colorPalette;
                final Color canvasColor;

                if (isBlack) {
                    colorPalette = Globals.odcmAcadDarkPalette();
                    canvasColor = Color.BLACK;
                } else {
                    colorPalette = Globals.odcmAcadLightPalette();
                    canvasColor = Color.WHITE;
                }

                gsDevice.setLogicalPalette(colorPalette, 256);
                gsDevice.setBackgroundColor(colorPalette[0]);
                getCanvas().setCanvasColor(canvasColor);
                getOdDbDatabase().gsNode().model().invalidate(OdGsModel.InvalidationHint.kInvalidateAll);
            }
        );
    }
    
    /**
     * The position vector is used directly as the eye point, and the target vector is added to the
     * origin to form the target point. For example, target (1,2,0) becomes the point (1,2,0). The
     * current field width and height are passed through unchanged, so the zoom level stays the
     * same while the direction changes. Nothing happens and nothing is fired when there is no main
     * view.
     */
    public void setFixedRotation(OdGeVector3d newPosition, OdGeVector3d newTargetVector, OdGeVector3d newUpVector) {
        Optional.ofNullable(getMainOdGsView()).ifPresent(
            odGsView -> {
                OdGsViewImpl pViewImpl = OdGsViewImpl.cast(odGsView);
                OdGePoint3d newPos = new OdGePoint3d(newPosition.getX(), newPosition.getY(), newPosition.getZ());
                OdGePoint3d zeroPoint = new OdGePoint3d(0.0, 0.0, 0.0);
                OdGePoint3d newTargetP = zeroPoint.add(newTargetVector);

                odGsView.setView(newPos, newTargetP, newUpVector, pViewImpl.fieldWidth(), pViewImpl.fieldHeight());
                firePropertyChange(PROPERTY_FIXED_ROTATION, Boolean.FALSE, Boolean.TRUE);
            }
        );
    }
    
    @Override
    public void fitView() {
        getOdaFitBehavior().fitView();
    }
    
    /**
     * Built once through the overridable factory and reused by fitView.
     */
    public OdaFitBehavior<JOdaSceneViewPanel<?, ?>> getOdaFitBehavior() {
        if (Objects.isNull(odaFitBehavior)) {
            odaFitBehavior = createOdaFitBehavior();
        }
        return odaFitBehavior;
    }

    /**
     * Raw constructor call, so the generic argument is not checked here.
     */
    protected OdaFitBehavior<JOdaSceneViewPanel<?, ?>> createOdaFitBehavior() {
        return new OdaFitBehavior(this);
    }
    
    /**
     * Converts millimeters to world units with the scale constant. It then maps the origin and a
     * point that far along world X through the main view's world-to-device matrix and returns the
     * absolute X distance, truncated to int. For example, with a factor of 0.001 and 500 px per
     * world unit, 20 mm gives 0.02 units and 10 px. Requires a main view.
     */
    @Override
    public int cnvMillimeterToPixel(double millimeter) {
        double meter = millimeter * SceneViewConstants.SCALE_MILLI_TO_METER;        
        OdGsViewImpl odGsViewImpl =  OdGsViewImpl.cast(getMainOdGsView());		        
        OdGeMatrix3d odGeMatrix3d = odGsViewImpl.worldToDeviceMatrix();		     
        OdGePoint3d worldPoint1 = new OdGePoint3d();        
        OdGePoint3d worldPoint2 = new OdGePoint3d(meter, 0, 0);		
        OdGePoint3d screenPoint1 = worldPoint1.transformBy(odGeMatrix3d);
        OdGePoint3d screenPoint2 = worldPoint2.transformBy(odGeMatrix3d);		
        return (int)Math.abs(screenPoint1.getX() - screenPoint2.getX());
    }
    
    /**
     * Delegates to the interface's default conversion.
     */
    @Override
    public Point3d cnvWorldToMillimeter(Point3d worldPoint3d) {
        return OdGsViewMetrics.super.cnvWorldToMillimeter(worldPoint3d);
    }
    
    /**
     * Delegates to the interface's default conversion.
     */
    @Override
    public Point3d cnvMilimeterToWorld(Point3d point3dMillimeter) {
        return OdGsViewMetrics.super.cnvMilimeterToWorld(point3dMillimeter);
    }
    
    /**
     * Converts between two views at the panel's current Z height.
     */
    public OdGePoint3d cnvWorldToWorld(OdGsView fromOdGsView, OdGePoint3d worldOdGePoint3d, OdGsView toOdGsView) {
        return OdGsViewMetrics.super.cnvWorldToWorld(fromOdGsView, worldOdGePoint3d, toOdGsView, getZHeight());
    }
    
    /**
     * Projects through the main view after converting the vecmath point to the native point type.
     */
    @Override
    public Point2D cnvWorldToView(Point3d worldPoint3d) {
        return cnvWorldToView(getMainOdGsView(), cnvToOdGePoint3d(worldPoint3d));
    }
    
    /**
     * Screen points have no depth, so they are placed on the plane at the panel's current Z
     * height.
     */
    @Override
    public Point3d cnvViewToWorld(Point2D viewPoint) {
        return cnvViewToWorldZ(viewPoint, getZHeight());
    }

    /**
     * Unprojects through the main view onto the plane z = zWorld.
     */
    public Point3d cnvViewToWorldZ(Point2D viewPoint, double zWorld) {
        return OdGsViewMetrics.super.cnvViewToWorldZ(getMainOdGsView(), viewPoint, zWorld);	
    }
    
    /**
     * Lazily created rotation control bound to this panel.
     */
    public OdaViewRotationControl getOdaViewRotationControl() {
        if (Objects.isNull(odaViewRotationControl)) {
            odaViewRotationControl = new OdaViewRotationControl(this);
        }
        return  odaViewRotationControl;
    }
    
    /**
     * Lazily created control for the second view.
     */
    public AdditionalOdaViewControl getAdditionalViewControl() {
        if (Objects.isNull(additionalViewControl)) {
            additionalViewControl = new AdditionalOdaViewControl(this);
        }
        return additionalViewControl;
    }
    
    /**
     * The main view is the device's view at index 0. Returns null when no device can be built.
     */
    public OdGsView getMainOdGsView() {
        return Optional.ofNullable(getOdGsDevice()).map(
            gsDevice -> gsDevice.viewAt(0)
        ).orElse(null);
    }
    
    /**
     * Returns the view at index 1 only when the device has more than one view. createOdGsDevice
     * always adds a clone, so a freshly built device has one.
     */
    public OdGsView getAdditionalOdGsView() {
        return Optional.ofNullable(getOdGsDevice()).filter(gsDevice -> gsDevice.numViews() > 1).map(
            gsDevice -> gsDevice.viewAt(1)
        ).orElse(null);    
    }

    /**
     * Reads the viewport id from the main view's client info. Requires a main view, so it fails
     * before a database is attached.
     */
    public int getTransientViewportId() {
        OdGsClientViewInfo viewInfo = new OdGsClientViewInfo();
        getMainOdGsView().clientViewInfo(viewInfo);
        return viewInfo.getViewportId();
    }
    
    public OdGiTransientManager getOdGiTransientManager() {
        return odGiTransientManager;
    }

    /**
     * Takes the manager only once and only from a vectorize device. Because it runs before
     * setupActiveLayoutViews replaces the device reference, it queries the originally created
     * device.
     */
    private void createodGiTransientManager(OdGsDevice odGsDevice) {
        if (Objects.isNull(odGiTransientManager) && odGsDevice.isKindOf(OdGsBaseVectorizeDevice.desc())) {
            OdGsBaseVectorizeDevice device = OdGsBaseVectorizeDevice.cast(odGsDevice);
            odGiTransientManager = device.transientManager();
        }        
    }
    
    /**
     * A null result is not cached: each call while the database or module is missing tries to
     * create the device again.
     */
    @Override
    public OdGsDevice getOdGsDevice() {
        if (Objects.isNull(odGsDevice)) {
            odGsDevice = createOdGsDevice();
        }
        return odGsDevice;
    }
    
    /**
     * Rebuilds the device under the database write lock. The view parameters and pixel size are
     * captured first because after deletion the size would come back as an empty rectangle. The
     * new device is then resized to the old rectangle and the saved camera is restored.
     * OdaException is swallowed and other exceptions are logged.
     */
    @Deprecated   
    public void bypassLinetypeOdGsCacheErrors() {
        if (Objects.nonNull(odGsDevice)) {
            try (AutoCloseable autoCloseable = OdaLock.writeLock(getOdDbDatabase())) {
                Optional<OdGsViewParameter> odGsViewParameter = getOdGsViewParameter();
                OdGsDCRect odGsDCRect = getOdGsDeviceSizePx();

                deleteOdGsDevice();
                getOdGsDevice().onSize(odGsDCRect);
                odGsViewParameter.ifPresent(
                        viewParameter -> Optional.ofNullable(getMainOdGsView()).map(OdGsViewImpl::cast).ifPresent(viewParameter::setView)
                );
            } catch (OdaException oex) {
            } catch (Exception ex) {
                LoggingHandler.logThrowable(ex);
            }
        }
    }

    /**
     * Snapshot of the main view's camera; empty when no main view exists.
     */
    private Optional<OdGsViewParameter> getOdGsViewParameter() {
        return Optional.ofNullable(getMainOdGsView()).map(OdGsViewImpl::cast).map(OdGsViewParameter::new);
    }

    /**
     * Returns a default-constructed rectangle when no device exists.
     */
    private OdGsDCRect getOdGsDeviceSizePx() {
        OdGsDCRect odGsDCRectPx = new OdGsDCRect();
        if (Objects.nonNull(odGsDevice)) {
            odGsDevice.getSize(odGsDCRectPx);
        }
        return odGsDCRectPx;
    }
    
    /**
     * Erases all views, then hands the device and its module to the memory transaction for
     * deletion. The transient manager and model are nulled with it because they belong to the old
     * device. All getters rebuild on their next call. Without a device nothing is done.
     */
    @Override
    public void deleteOdGsDevice() {
        if (Objects.nonNull(odGsDevice)) {
            try (OdaMemoryTransaction odaMemoryTransaction = new OdaMemoryTransaction()) {        
                odGsDevice.eraseAllViews();
                odaMemoryTransaction.addDeletables(odGsDevice);
                odGsDevice = null;
                odGiTransientManager = null;
                odGsTransientModel = null;
                if (Objects.nonNull(odGsModule)) {
                    odaMemoryTransaction.addDeletables(odGsModule);
                    odGsModule = null;
                }
            } catch(Throwable ex) {
                LoggingHandler.logThrowable(ex);
            }
        }
    }

    /**
     * Returns null when there is no database, no module, or the module creates no device;
     * otherwise the device is configured before it is returned.
     */
    private OdGsDevice createOdGsDevice() {
        if (Objects.isNull(getOdDbDatabase())) {
            return null;
        }
        return Optional.ofNullable(getOdGsModule())
                .map(OdGsModule::createDevice)
                .filter(Objects::nonNull)
                .map(this::setUserGiContext)
                .orElse(null);
    }
    
    /**
     * Reuses the module if the dynamic linker already has it loaded, otherwise loads it by name. A
     * failure is logged and leaves the field null, so the next call tries again.
     */
    private OdGsModule getOdGsModule() {
        if (Objects.isNull(odGsModule)) {            
            try {
                OdRxModule odRxModule = Globals.odrxDynamicLinker().getModule("WinOpenGL.txv"); 
                if(Objects.isNull(odRxModule)) {
                    odRxModule = Globals.odrxDynamicLinker().loadModule("WinOpenGL.txv", true);
                }          
                odGsModule = OdGsModule.cast(odRxModule);
            } catch (Exception ex) {
                Logger.getLogger(JOdaSceneViewPanel.class.getName()).log(Level.SEVERE, ex.getLocalizedMessage(), ex);
            }
        }
        return odGsModule;
    }
    
    /**
     * Each device property is set only if this device exposes it. The rendering context must be
     * set before setupActiveLayoutViews, whose result replaces the device reference. Then come the
     * dark background, a hidden border on view 0, the cloned second view, and the linetype setting
     * on view 0. Requires a scene model.
     */
    private OdGsDevice setUserGiContext(OdGsDevice gsDevice) {
        OdRxDictionary properties = gsDevice.properties();
        
        if (properties.has("DoubleBufferEnabled")) {
            properties.putAt("DoubleBufferEnabled", OdRxVariantValue.createObject(true));
        }
        if (properties.has("DiscardBackFaces")) {
            properties.putAt("DiscardBackFaces", OdRxVariantValue.createObject(true)); // activate backface culling
        }
        if (properties.has("DynamicSubEntHlt")) {
            properties.putAt("DynamicSubEntHlt", OdRxVariantValue.createObject(true)); // activate subentity highlighting
        }        
        if (properties.has("BlocksCache")) {
            properties.putAt("BlocksCache", OdRxVariantValue.createObject(true));
        }        
        if (properties.has("EnableMultithread")) {
            properties.putAt("EnableMultithread", OdRxVariantValue.createObject(true));
        }        
        if (properties.has("MaxRegenThreads")) {
            properties.putAt("MaxRegenThreads", OdRxVariantValue.createObject(true));
        }

        OdGiContextForDbDatabase odGiContextForDbDatabase = getSceneModel().getOdGiContextForDbDatabase();
        createodGiTransientManager(gsDevice);
        gsDevice.setUserGiContext(odGiContextForDbDatabase);
        gsDevice = OdGsDevice.cast(TD_Db.setupActiveLayoutViews(gsDevice, odGiContextForDbDatabase));
        
        setOdGsDeviceBackgroundBlack(gsDevice);
        setViewportBorder(gsDevice.viewAt(0));
        addAdditionalOdGsView(gsDevice);
        setEnableLinetypes(gsDevice.viewAt(0));
        return gsDevice;        
    }
    
    /**
     * Every newly built device starts dark with a black canvas, whatever toggleBackground chose
     * for the previous device.
     */
    private void setOdGsDeviceBackgroundBlack(OdGsDevice gsDevice) {
        long[] colorPalette = Globals.odcmAcadDarkPalette();
        gsDevice.setBackgroundColor(colorPalette[0]);
        
        gsDevice.setLogicalPalette(colorPalette, 256);
        getCanvas().setCanvasColor(Color.BLACK);        
    }

    /**
     * The clone copies the main view's setup and is appended, so it becomes index 1; its border is
     * hidden the same way as the main view's.
     */
    private void addAdditionalOdGsView(OdGsDevice gsDevice) {
        OdGsView clonedOdGsView = gsDevice.viewAt(0).cloneView();
        setViewportBorder(clonedOdGsView);
        gsDevice.addView(clonedOdGsView);        
    }

    /**
     * Created on the current device at first request with render type -1, and kept until the
     * device is deleted.
     */
    public OdGsModel getTransientModel() {
        if (Objects.isNull(odGsTransientModel)) {
            odGsTransientModel = getOdGsDevice().createModel();
            odGsTransientModel.setRenderType(-1);
        }
        return odGsTransientModel;
    }
    
    /**
     * Hides the viewport border and sets its properties to color 0 and width 1.
     */
    private void setViewportBorder(OdGsView odGsView) {  
        odGsView.setViewportBorderVisibility(false);
        odGsView.setViewportBorderProperties(0L, 1);
    }

    /**
     * Enables linetypes on each model of the view only when the global stroke option is
     * RENDER_STROKE_ON, and disables them otherwise.
     */
    private void setEnableLinetypes(OdGsView odGsView) {
        for (OdGsModel model : odGsView.getModelList())
        {
            model.setEnableLinetypes(StrokeRenderingOption.getInstance().getStrokeRendering() == StrokeRendering.RENDER_STROKE_ON);
        }
    }
    
    /**
     * Unprojects the view's lower-left and upper-right screen corners onto the current Z plane and
     * returns their world distance. For example, corners landing at (0,0,z) and (3,4,z) give 5.
     * Returns 0 when there is no main view.
     */
    @Override
    public double diagonal() {
        try (final OdaMemoryTransaction odaMemoryTransaction = new OdaMemoryTransaction()) {
            OdGsViewImpl odGsViewImpl = Optional.ofNullable(getMainOdGsView())
                .map(OdGsViewImpl::cast)
                .orElse(null);
            if (Objects.nonNull(odGsViewImpl)) {
                OdGePoint2d dcLowerLeft = odGsViewImpl.dcScreenMin();
                OdGePoint2d dcUpperRight = odGsViewImpl.dcScreenMax();
                Point3d lowerLeft = cnvViewToWorld(cnvToPoint2D(dcLowerLeft));
                Point3d uppperRight = cnvViewToWorld(cnvToPoint2D(dcUpperRight));
                return lowerLeft.distance(uppperRight);
            }
        }
        return 0;
    } 
    
    /**
     * Two panels are equal when they have the same runtime class and the same getUSERR1 value. A
     * panel without a database draws a fresh NegativeUnique value on each call.
     */
    @Override
    public boolean equals(Object otherObject) {
        if (this == otherObject) {
            return true;
        }
        if (otherObject == null || getClass() != otherObject.getClass()) {
            return false;
        }
        return this.getUSERR1() == (((JOdaSceneViewPanel)otherObject).getUSERR1());
    }

    /**
     * Hashes the database's USERR1 value, or null when no database is attached.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 29 * hash + Objects.hashCode(Optional.ofNullable(getOdDbDatabase()).map(OdDbDatabase::getUSERR1).orElse(null));
        return hash;
    }

    /**
     * Reads USERR1 from the database; with no database, a new value from NegativeUnique.nextDouble
     * is returned on every call.
     */
    public double getUSERR1() {
        return Optional.ofNullable(getOdDbDatabase()).map(OdDbDatabase::getUSERR1)
            .orElseGet(NegativeUnique::nextDouble);
    }
    
    /**
     * Only logs the call; no device or canvas resources are released here.
     */
    @Override
    public void dispose() {
        LOG.log(Level.INFO, "dispose");
    }
}
