package de.daldavik.cafm.geom.scene.view;

import de.daldavik.cafm.geom.app.view.event.awt.AwtEventListenerSupporting;
import de.daldavik.cafm.geom.scene.entity.SceneEntity;
import de.daldavik.cafm.geom.scene.entity.SceneObject;
import de.daldavik.cafm.geom.scene.entity.SceneType;
import de.daldavik.cafm.geom.scene.model.SceneModel;
import de.daldavik.cafm.geom.scene.model.loader.UserModelLoader;
import de.daldavik.cafm.geom.scene.selection.SceneSelectionModel;
import de.daldavik.core.ui.popup.PopupSupporting;

import java.awt.Component;
import java.awt.geom.Point2D;
import java.util.Optional;

import javax.vecmath.Point3d;

/**
 * View to a Scene Model.<br>
 *
 * @param <T> Scene Object, Objects in the Scene Model.<br>
 * @param <U> Scene Model of this SceneView.<br>
 */
public interface SceneView<T extends SceneObject, U extends SceneModel<T>>
       extends SceneEntity, AwtEventListenerSupporting, PopupSupporting, FitView {
     
    /**
     * Dimension of this View.<br>
     */
    SceneViewDimension getSceneViewDimension();
    
    /**
     * Get Scene Model for this View.<br>
     */
    U getSceneModel();

    /**
     * Set Scene Model for this View.
     * @param sceneModel 
     */
    void setSceneModel(U sceneModel);
    
    /**
     * Gets the corresponding Selection Model for this View.<br>
     */
    SceneSelectionModel getSceneSelectionModel();
    
    /**
     * Sets the corresponding Selection Model for this View.<br>
     *
     * @param selectionModel
     */
    void setSceneSelectionModel(SceneSelectionModel selectionModel);
    
    /**
     * View-Canvas for the Scene Model.
     * @param <T> Component.
     */
    public <T extends Component> T getCanvas();

    /**
     * The ModelLoader for this View.<br>
     */
    UserModelLoader<T> getUserModelLoader();
    
    /**
     * Releases this View.
     */
    void dispose();
    
    /**
     * If a panel has a ViewTransform, it supports View control.<br>
     */
    default boolean supportsViewControl() {
        // Views support view control unless they override this.
        return true;
    }

    /**
     * Default snap point tolerance in pixels for this View's Scene Type.<br>
     */
    default int getDefaultSnapPointTolerancePx() {
        // Rack and Schacht views use the net tolerance, and all other types use the front
        // tolerance. Both constants are currently 10, so either branch returns 10 px.
        return ((getSceneType() == SceneType.Rack || 
                 getSceneType() == SceneType.Schacht) ? 
                SceneViewConstants.MIN_NET_SNAP_TOLERANCE_PX : 
                SceneViewConstants.MIN_FRONT_SNAP_TOLERANCE_PX);
    }
    
    /**
     * Convert a value pixel (screen-resolution) to a 
     * View/World distance.<br>
     *
     * @param pixel
     */
    default double cnvPixelToWorld(int pixel) {
        // Maps the view origin and the point (pixel, 0) into world coordinates and measures the
        // distance between them. This assumes a scale along the view's x axis.
        Point2D viewPoint2D_A = new Point2D.Double();
        Point2D viewPoint2D_B = new Point2D.Double(pixel, 0);
        Point3d worldPoint3D_A = cnvViewToWorld(viewPoint2D_A);
        Point3d worldPoint3D_B = cnvViewToWorld(viewPoint2D_B);
        // A distance is never negative, so a negative pixel count also gives a positive length.
        // For example, at 2 world units per pixel, 10 px gives 20 and 0 px gives 0.
        return worldPoint3D_A.distance(worldPoint3D_B);
    }
    
    /**
     * Converts millimeter values (in View coordinate system) to 
     * pixel-values of Graphics coordinate system.<br>
     * @param millimeter
     * @return Graphics systems pixel value.
     */
    int cnvMillimeterToPixel(double millimeter);
    
    /**
     * Converts Scene Model dimensions to 
     * millimeter in View Dimensions.<br>
     *
     * @param pointWorld
     */
    Point3d cnvWorldToMillimeter(Point3d pointWorld);
    
    /**
     * Converts millimeters from View dimensions to 
     * Scene Model Dimensions.<br>
     *
     * @param pointMillimeter
     */
    Point3d cnvMilimeterToWorld(Point3d pointMillimeter);
    
    /**
     * Convert a View Point (double coordinates of viewport) to 
     * a Point3d World coordinates.<br>
     *
     * @param viewPoint
     */
    Point3d cnvViewToWorld(Point2D viewPoint);
    
    /**
     * Transforms a Point3d point3D in Scene Model dimensions into 
     * a Point2D in View Dimensions by using current view transform.<br>
     * 
     * @param point3D   Point in Scene Model Dimensions.<br>
     * @return          Point in View Dimensions.<br>
     */
    Point2D cnvWorldToView(Point3d point3D);
    
    /**
     * Point transform to AWT Coordinate System.<br>
     * @param point3D
     */
    Point2D cnvWorldToScreen(final Point3d point3D);
     
    /**
     * Diagonal (size) of this View, 0 by default.<br>
     */
    default double diagonal() {
        return 0;
    }
    
    /**
     * Current active Depth, by default the Z height.<br>
     */
    default double getActiveDepth() {
        // Defaults to the Z height, which is 0 unless a view overrides getZHeight.
        return getZHeight();
    }
    
    /**
     * Z height of this View, 0 by default.<br>
     */
    default double getZHeight() {
        return 0;
    }
    
    /**
     * SceneType of this View.<br>
     * @return SceneType of the Scene Model, SceneType.Default if there is none.
     */
    @Override
    default SceneType getSceneType() {
        // A view without a Scene Model reports SceneType.Default. Because of this, the snap
        // tolerance falls to the front value.
        return Optional.ofNullable(getSceneModel())
               .map(SceneModel::getSceneType)
               .orElse(SceneType.Default);
    }
    
    /**
     * User Data of the Scene Root, or null.<br>
     */
    default Object getSceneRootData() {
        // Null both when there is no root and when the root carries no user data. Callers cannot
        // tell the two cases apart.
        return Optional.ofNullable(getSceneRoot())
               .map(SceneObject::getUserData)
               .orElse(null);
    }
    
    /**
     * The Root Object of this View's Scene Model, or null.<br>
     */
    default T getSceneRoot() {
        // Null when no Scene Model is set, instead of throwing.
        return Optional.ofNullable(getSceneModel())
               .map(uSM->uSM.getSceneRoot()).orElse(null);
    }
}
