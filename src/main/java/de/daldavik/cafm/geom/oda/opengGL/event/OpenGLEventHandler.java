package de.daldavik.cafm.geom.oda.opengGL.event;

import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLEventListener;
import com.opendesign.core.OdGsDCRect;
import com.opendesign.core.OdGsModel;
import com.opendesign.core.OdGsViewImpl;

import de.daldavik.cafm.geom.oda.opengGL.lock.OdaLock;
import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanel;
import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanelWrapper;
import de.daldavik.core.util.WindowUtil;
import de.daldavik.core.util.debug.LoggingHandler;
import de.daldavik.oda.memory.OdaMemoryTransaction;

import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.logging.Logger;

/**
 * {@code OpenGLEventHandler} is the {@link GLEventListener} of the OpenGL canvas used by a {@link JOdaSceneViewPanel}.
 * <p> 
 * It resizes the {@code OdGsDevice} on reshape and calls its <strong>update</strong> function on display.
 * Registered {@link OdGsDeviceUpdateListener}s are notified before and after the update.
 * </p>
 * <p>
 * Before the update, the cached view port geometry is invalidated as requested by the
 * {@code setInvalidate...CachedViewportGeometry} methods; the request is reset after the update.
 * </p>
 * 
 * @see OdaMemoryTransaction
 * @see OdGsDeviceUpdateListener
 */
public class OpenGLEventHandler implements GLEventListener, JOdaSceneViewPanelWrapper, OdGsDeviceUpdateListener {
    static final Logger LOG = Logger.getLogger(OpenGLEventHandler.class.getName());
    
    private final JOdaSceneViewPanel<?,?> jOdaSceneViewPanel;
    private final OdGsDeviceUpdateListenerSupport odaDisplayListenerSupport = new OdGsDeviceUpdateListenerSupport();
    private volatile boolean invalidateMainViewCachedViewportGeometry;
    private volatile boolean invalidateAdditionalViewCachedViewportGeometry;    
    private volatile boolean invalidateAllCachedViewportGeometry;
    // 0 = none, 1 = all, 2 = main, 3 = additional; set in beforeUpdateOdGsDevice, read in afterUpdateOdGsDevice
    private int actedOnInvalidation;
    
    public OpenGLEventHandler(JOdaSceneViewPanel<?,?> jOdaSceneViewPanel) {
        this.jOdaSceneViewPanel = jOdaSceneViewPanel;  
    }
    
    /**
     * The consumer runs once, on the next update. It runs before the invalidation flags are read,
     * so flags it sets take effect in that same update.
     */
    public void updateBeforeDisplay(BiConsumer <JOdaSceneViewPanel<?,?>, OpenGLEventHandler> consumer) {
        // one-shot listener: removes itself before running the consumer
        addOdaDisplayListener(new OdGsDeviceUpdateListener() {
            @Override
            public void beforeUpdateOdGsDevice(JOdaSceneViewPanel<?, ?> jOdaSceneViewPanel, OpenGLEventHandler openGLEventHandler) {
                // The listener removes itself before the consumer runs, so a nested display or an
                // exception cannot run it twice. This is safe inside the loop because the support
                // iterates a copy.
                removeOdaDisplayListener(this);
                consumer.accept(jOdaSceneViewPanel, OpenGLEventHandler.this);
            } 
        });
    }
    
    public void addOdaDisplayListener(OdGsDeviceUpdateListener listener) {
        odaDisplayListenerSupport.addOdaDisplayListener(listener);
    }
    
    public void removeOdaDisplayListener(OdGsDeviceUpdateListener listener) {
        odaDisplayListenerSupport.removeOdaDisplayListener(listener);
    }                  

    @Override
    public void init(GLAutoDrawable gLDrawable) { 
    }
    
    /**
     * Resizes the {@code OdGsDevice} to the new size of the canvas.
     * @param gLDrawable
     *          the OpenGL canvas
     * @param x 
     *          the new x position
     * @param y 
     *          the new y position
     * @param width 
     *           the new width of the OpenGL canvas
     * @param height 
     *          the new height of the OpenGL canvas
     */
    @Override
    public void reshape(GLAutoDrawable gLDrawable, int x, int y, int width, int height) {
        // Without a device the resize is dropped. It is not replayed later.
        if(Objects.nonNull(getOdGsDevice())) {
            try(OdaMemoryTransaction odaMemoryTransaction = new OdaMemoryTransaction()) {
                // The rect is left, right, bottom, top, with y pointing down, and x and y are
                // ignored. For 800x600 this gives 0, 800, 600, 0.
                OdGsDCRect newSize = new OdGsDCRect(0, width, height, 0);
                getOdGsDevice().onSize(newSize);     
            } catch (Exception ex) {
                LoggingHandler.logThrowable(ex);
            }
        }
    }

    /**
     * Updates the {@code OdGsDevice} of the attached OpenGL canvas. Listeners are notified
     * before and after the update.
     * @param gLDrawable
     *          the associated OpenGL canvas
     */
    @Override
    public void display(GLAutoDrawable gLDrawable) {
        // Without a device no listener is notified and any invalidation flags stay set.
        if(Objects.nonNull(getOdGsDevice())) {
            beforeUpdateOdGsDevice(jOdaSceneViewPanel, this);
            odGsDeviceUpdate();
            afterUpdateOdGsDevice(jOdaSceneViewPanel, this);
        }
    }

    @Override
    public void beforeUpdateOdGsDevice(JOdaSceneViewPanel<?, ?> jOdaSceneViewPanel, OpenGLEventHandler openGLEventHandler) {
        // Listeners run first, so flags they set are honoured in this update.
        odaDisplayListenerSupport.beforeUpdateOdGsDevice(jOdaSceneViewPanel, openGLEventHandler);
        // Only one invalidation is done per update: all first, then main, then additional. If both
        // main and additional are set, only main is done now. Additional stays set for the next
        // update.
        actedOnInvalidation = 0;
        if(invalidateAllCachedViewportGeometry) {
            actedOnInvalidation = 1;
            // The wait cursor is reset in afterUpdateOdGsDevice.
            WindowUtil.setWaitCursor();       
            invalidateAllCachedViewportGeometry();
        }
        else if(invalidateMainViewCachedViewportGeometry) {
            actedOnInvalidation = 2;
            invalidateMainViewCachedViewportGeometry();
        }
        else if(invalidateAdditionalViewCachedViewportGeometry) {
            actedOnInvalidation = 3;
            invalidateAdditionalViewCachedViewportGeometry();
        }
    }

    @Override
    public void afterUpdateOdGsDevice(JOdaSceneViewPanel<?, ?> jOdaSceneViewPanel, OpenGLEventHandler openGLEventHandler) {
        // Only the flag that beforeUpdateOdGsDevice acted on
        // is cleared.
        if(actedOnInvalidation == 1) {
            setInvalidateAllCachedViewportGeometry(false);
            WindowUtil.setDefaultCursor();
        }
        else if(actedOnInvalidation == 2) 
            setInvalidateMainViewCachedViewportGeometry(false);
        else if(actedOnInvalidation == 3) 
            setInvalidateAdditionalViewCachedViewportGeometry(false);
        actedOnInvalidation = 0;
        // Listeners see the flags already reset.
        odaDisplayListenerSupport.afterUpdateOdGsDevice(jOdaSceneViewPanel, openGLEventHandler);

    }
    
    /**
     * Flags are volatile, so a request set on another thread is seen by the thread that draws.
     */
    public void setInvalidateAllCachedViewportGeometry(boolean invalidateAllCachedViewportGeometry) {
        if(this.invalidateAllCachedViewportGeometry != invalidateAllCachedViewportGeometry) 
            this.invalidateAllCachedViewportGeometry = invalidateAllCachedViewportGeometry;
    }
    
    private void invalidateAllCachedViewportGeometry() {
        try(OdaMemoryTransaction odaMemoryTransaction = new OdaMemoryTransaction()) {
            // invalidate the whole model so everything is redrawn, not taken from the cache
            getOdDbDatabase().gsNode().model().invalidate(OdGsModel.InvalidationHint.kInvalidateAll);
        } 
    }
    
    public void setInvalidateMainViewCachedViewportGeometry(boolean invalidateMainViewCachedViewportGeometry) {
        if(this.invalidateMainViewCachedViewportGeometry != invalidateMainViewCachedViewportGeometry) 
            this.invalidateMainViewCachedViewportGeometry = invalidateMainViewCachedViewportGeometry;
    }

    private void invalidateMainViewCachedViewportGeometry() {
        try(OdaMemoryTransaction odaMemoryTransaction = new OdaMemoryTransaction()) {
            OdGsViewImpl odGsViewImpl = OdGsViewImpl.cast(getMainOdGsView());
            odGsViewImpl.invalidateCachedViewportGeometry();
        }
    }
    
    public void setInvalidateAdditionalViewCachedViewportGeometry(boolean invalidateAdditionalViewCachedViewportGeometry) {
        if(this.invalidateAdditionalViewCachedViewportGeometry != invalidateAdditionalViewCachedViewportGeometry)
            this.invalidateAdditionalViewCachedViewportGeometry = invalidateAdditionalViewCachedViewportGeometry;
    }

    private void invalidateAdditionalViewCachedViewportGeometry() {
        try(OdaMemoryTransaction odaMemoryTransaction = new OdaMemoryTransaction()) {
            // The additional view is optional. If it is absent, nothing is invalidated.
            OdGsViewImpl odGsViewImpl = getAdditionalOdGsView().map(OdGsViewImpl::cast).orElse(null);
            if(Objects.nonNull(odGsViewImpl))
                odGsViewImpl.invalidateCachedViewportGeometry();
        }      
    }
          
    private void odGsDeviceUpdate() {
        // The update runs under a weak lock on the database, and the lock is released even if it
        // throws. The exception is logged rather than rethrown, so the after step still resets the
        // flags and the cursor.
        try(@SuppressWarnings("unused") AutoCloseable autoCloseable = OdaLock.weakLock(getOdDbDatabase())) {
            getOdGsDevice().update();
        }
        catch (Exception ex) {
            LoggingHandler.logThrowable(ex);
        }
    }

    @Override
    public JOdaSceneViewPanel<?,?> getJOdaSceneViewPanel() {
        return jOdaSceneViewPanel;
    }

    @Override
    public void dispose(GLAutoDrawable gLDrawable) {       
    } 
    
}
