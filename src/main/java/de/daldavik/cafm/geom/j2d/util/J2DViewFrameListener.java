/*
 * Abstract bridge that finds out when J2DViews appear and disappear, through internal frame open
 * and close events on a desktop or through SceneViewObserver entity events, and passes this on to
 * registered J2DViewFrameJ2DViewListeners. Subclasses choose which views they care about in
 * canHandle. For each handled view one ViewModelLoaderListener is attached to the view's user
 * model loader and kept in a map so it can be detached on disposal; it turns loader callbacks into
 * before, progress and after notices. The start methods first report views that already exist,
 * then subscribe; the stop methods unsubscribe first and then dispose every existing view, so
 * start and stop must be called as matching overloads.
 */
package de.daldavik.cafm.geom.j2d.util;

import de.daldavik.cafm.geom.app.view.ui.frame.SceneViewFrame;
import de.daldavik.cafm.geom.j2d.model.J2DNode;
import de.daldavik.cafm.geom.j2d.model.loader.UserModelLoaderListener2D;
import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.cafm.geom.scene.entity.SceneEntity;
import de.daldavik.cafm.geom.scene.entity.SceneEntityListener;
import de.daldavik.cafm.geom.scene.model.loader.AbstractLoader;
import de.daldavik.cafm.geom.scene.model.loader.UserModelLoaderListenerSupport;
import de.daldavik.cafm.geom.scene.view.SceneViewObserver;
import de.daldavik.core.ui.desktop.Desktop;
import de.daldavik.core.ui.desktop.JInternalFrameListener;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.JInternalFrame;

public abstract class J2DViewFrameListener
        implements SceneEntityListener,
                   JInternalFrameListener {

    /**
     * Consulted in both instantiated and disposed, so it must answer the same way for a view
     * throughout its life, or the loader listener attached to it is not detached.
     */
    public abstract boolean canHandle( final J2DView j2DView );

    /**
     * Insertion order decides the order in which listeners are notified, and the set drops
     * duplicates.
     */
    private final Collection<J2DViewFrameJ2DViewListener> viewFrameViewListeners = new LinkedHashSet<>( 2 );

    /**
     * At most one loader listener per view, stored so disposed can remove exactly the one that was
     * added.
     */
    private final Map<J2DView, UserModelLoaderListener2D> j2DModelLoaderListenerMap = new HashMap<>( 2 );

    public J2DViewFrameListener() {
    }

    public J2DViewFrameListener( J2DViewFrameJ2DViewListener listener ) {
        this.viewFrameViewListeners.add( listener );
    }


    /**
     * Reports every existing J2DView through instantiated, then listens for internal frames
     * opening and closing on the desktop pane.
     */
    public static void start( J2DViewFrameListener j2DViewFrameListener, Desktop desktop ) {
        getJ2DViews().forEach( j2DView -> j2DViewFrameListener.instantiated( j2DView ) );
        desktop.getDesktopPane().addInternalFrameListener( j2DViewFrameListener );
    }

    public static void stop( J2DViewFrameListener viewFrameListener, Desktop desktop ) {
        desktop.getDesktopPane().removeInternalFrameListener( viewFrameListener );
        getJ2DViews().forEach( v -> viewFrameListener.disposed( v ) );
    }

    public static void start( J2DViewFrameListener viewFrameListener ) {
        getJ2DViews().forEach( v -> viewFrameListener.instantiated( v ) );
        SceneViewObserver.getInstance().addSceneEntityListener( viewFrameListener );
    }

    /**
     * Unsubscribes before disposing the current views, so each of them gets its loader listener
     * detached and a removeJ2DView notice.
     */
    public static void stop( J2DViewFrameListener viewFrameListener ) {
        SceneViewObserver.getInstance().removeSceneEntityListener( viewFrameListener );
        getJ2DViews().forEach( j2DView -> viewFrameListener.disposed( j2DView ) );
    }

    /**
     * Views are collected into a list first, so the callbacks run against a fixed snapshot.
     */
    private static Collection<J2DView> getJ2DViews() {
        return SceneViewObserver.getInstance().stream( J2DView.class )
                .collect( Collectors.toList() );
    }

    @Override
    public void internalFrameOpened( final JInternalFrame internalFrame ) {
        getJ2DView( internalFrame ).ifPresent( v -> instantiated( v ) );
    }

    @Override
    public void internalFrameClosed( final JInternalFrame internalFrame ) {
        getJ2DView( internalFrame ).ifPresent( v -> disposed( v ) );
    }

    /**
     * Empty when the frame is null, is not a SceneViewFrame, or holds a panel that is not a
     * J2DView.
     */
    private Optional<J2DView> getJ2DView( JInternalFrame internalFrame ) {
        J2DView view = Optional.ofNullable( internalFrame )
                .filter( SceneViewFrame.class::isInstance )
                .map( SceneViewFrame.class::cast )
                .map( SceneViewFrame::getJSceneViewPanel )
                .filter( J2DView.class::isInstance )
                .map( J2DView.class::cast )
                .orElse( null );

        if ( view instanceof J2DView ) {
            return Optional.of( view );
        }
        return Optional.empty();
    }

    /**
     * Repeated calls for the same view attach only one loader listener, but addJ2DView is fired on
     * each call that finds the view idle. A view that is loading at this point gets no addJ2DView
     * here; its listeners hear about it through afterModelLoad when the load ends.
     */
    @Override
    public void instantiated( final SceneEntity sceneEntity ) {
        if ( sceneEntity instanceof J2DView ) {
            J2DView j2DView = (J2DView)sceneEntity;
            if ( canHandle( j2DView ) ) {
                if ( j2DModelLoaderListenerMap.get( j2DView ) == null ) {
                    UserModelLoaderListener2D modelLoaderListener = new ViewModelLoaderListener( j2DView );
                    j2DView.getUserModelLoader().addUserModelLoaderListener( modelLoaderListener );
                    j2DModelLoaderListenerMap.put( j2DView, modelLoaderListener );
                }
                if ( !j2DView.getUserModelLoader().isLoading() ) {
                    fireAddJ2DView( j2DView );
                }
            }
        }
    }

    /**
     * The loader listener is detached only if one was recorded, while removeJ2DView is fired for
     * every handled view.
     */
    @Override
    public void disposed( final SceneEntity sceneEntity ) {
        if ( sceneEntity instanceof J2DView ) {
            J2DView j2DView = (J2DView)sceneEntity;
            if ( canHandle( j2DView ) ) {
                Optional.ofNullable( j2DModelLoaderListenerMap.remove( j2DView ) )
                        .ifPresent( modelLoaderListener -> j2DView.getUserModelLoader()
                                .removeUserModelLoaderListener( modelLoaderListener ) );
                fireRemoveJ2DView( j2DView );
            }
        }
    }

    public void addJ2DViewFrameViewListener( J2DViewFrameJ2DViewListener viewFrameViewListener ) {
        if ( !this.viewFrameViewListeners.contains( viewFrameViewListener ) ) {
            this.viewFrameViewListeners.add( viewFrameViewListener );
        }
    }

    public void removeJ2DViewFrameViewListener( J2DViewFrameJ2DViewListener viewFrameViewListener ) {
        this.viewFrameViewListeners.remove( viewFrameViewListener );
    }

    /**
     * The fire methods go over an array copy, so a listener may add or remove listeners while
     * being notified.
     */
    protected void fireAfterModelLoad( J2DView j2DView ) {
        for ( J2DViewFrameJ2DViewListener viewFrameViewListener : getViewFrameViewListeners() ) {
            viewFrameViewListener.afterModelLoad( j2DView );
        }
    }

    protected void fireAddJ2DView( J2DView j2DView ) {
        for ( J2DViewFrameJ2DViewListener viewFrameViewListener : getViewFrameViewListeners() ) {
            viewFrameViewListener.addJ2DView( j2DView );
        }
    }

    protected void fireRemoveJ2DView( J2DView j2DView ) {
        for ( J2DViewFrameJ2DViewListener viewFrameViewListener : getViewFrameViewListeners() ) {
            viewFrameViewListener.removeJ2DView( j2DView );
        }
    }

    protected void fireBeforeModelLoad( J2DView j2DView ) {
        for ( J2DViewFrameJ2DViewListener viewFrameViewListener : getViewFrameViewListeners() ) {
            viewFrameViewListener.beforeModelLoad( j2DView );
        }
    }

    private J2DViewFrameJ2DViewListener[] getViewFrameViewListeners() {
        return viewFrameViewListeners.toArray( new J2DViewFrameJ2DViewListener[ viewFrameViewListeners.size() ] );
    }

    /**
     * One per handled view; the interrupted flag suppresses the after-load notice for a load that
     * was interrupted.
     */
    private class ViewModelLoaderListener implements UserModelLoaderListener2D {

        final J2DView j2DView;
        private boolean interrupted;

        private ViewModelLoaderListener( J2DView view ) {
            this.j2DView = view;
        }

        @Override
        public void beforeModelLoad( final J2DNode userModelData, final UserModelLoaderListenerSupport<J2DNode> listenerSupport ) {
            fireBeforeModelLoad( j2DView );
        }

        @Override
        public void loaded( final J2DNode userModelData, final AbstractLoader loaderTask ) {
            // Progress is reported with the identifier of the loader task that just finished.
            viewFrameViewListeners.forEach( listener -> listener.modelLoadProgress( j2DView, loaderTask.getIdentifier() ) );
        }

        @Override
        public void afterModelLoad( final J2DNode userModelData, final UserModelLoaderListenerSupport<J2DNode> listenerSupport ) {
            // afterModelLoad reaches the listeners only when the load was not interrupted and the
            // view has a scene model.
            if ( !interrupted && j2DView.getSceneModel() != null ) {
                fireAfterModelLoad( j2DView );
            }
            // Reset at every load end, so the next load reports normally.
            interrupted = false;
        }

        @Override
        public void interrupted( final J2DNode userModelData, final UserModelLoaderListenerSupport<J2DNode> listenerSupport ) {
            interrupted = true;
        }
    }
}
