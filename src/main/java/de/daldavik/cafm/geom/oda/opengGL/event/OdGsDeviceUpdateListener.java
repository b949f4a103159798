package de.daldavik.cafm.geom.oda.opengGL.event;

import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanel;

/**
 * A listener that is notified around the update of the OpenGL canvas.
 * 
 * Before/after the {@code OdGsDevice} of the OpenGL canvas is updated {@link OdGsDeviceUpdateListener#beforeUpdateOdGsDevice(JOdaSceneViewPanel, OpenGLEventHandler) } 
 * respectively {@link OdGsDeviceUpdateListener#afterUpdateOdGsDevice(JOdaSceneViewPanel, OpenGLEventHandler)} is called.
 * <p>
 * An OpenGL canvas displays the drawing objects of an {@code OdDbDatabase}. 
 * Several OpenGL view ports can be visible.
 * Which cached view port geometry is invalidated before an update is managed by variables in the {@link OpenGLEventHandler} object.
 * </p>
 * 
 * @see OdGsDeviceUpdateListener#beforeUpdateOdGsDevice(JOdaSceneViewPanel, OpenGLEventHandler) 
 * @see OdGsDeviceUpdateListener#afterUpdateOdGsDevice(JOdaSceneViewPanel, OpenGLEventHandler) 
 */
public interface OdGsDeviceUpdateListener {
    
    /**
     * Called before update the OpenGL view.
     * @param jOdaSceneViewPanel
     *              the OpenGL canvas
     * @param openGLEventHandler
     *              object, which responsible to update the OpenGL canvas to display
     */
    default void beforeUpdateOdGsDevice(JOdaSceneViewPanel<?,?> jOdaSceneViewPanel, OpenGLEventHandler openGLEventHandler) {}
    /**
     * Called after update the OpenGL view.
     * @param jOdaSceneViewPanel
     *          the OpenGL canvas
     * @param openGLEventHandler
     *          object, which responsible to update the OpenGL canvas to display
     */
    default void afterUpdateOdGsDevice(JOdaSceneViewPanel<?,?> jOdaSceneViewPanel, OpenGLEventHandler openGLEventHandler) {}
}
