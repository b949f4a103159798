/*
 * Turns scene-entity lifecycle events and AWT component events of JSceneViewPanel instances into
 * ViewPanelEvents, and fires them through the shared ViewPanelListenerSupport. Creating the
 * singleton registers a scene entity listener with SceneViewObserver. When a panel is
 * instantiated, that listener fires Instantiated and attaches one shared component listener, whose
 * move, resize, show and hide events are mapped through ViewPanelEventType. When a panel is
 * disposed, it fires Disposed and detaches that listener.
 */
package de.daldavik.cafm.geom.app.view.observer;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.scene.entity.SceneEntity;
import de.daldavik.cafm.geom.scene.entity.SceneEntityListener;
import de.daldavik.cafm.geom.scene.view.SceneViewObserver;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Objects;

public class JSceneViewPanelObserver {

    /**
     * Runs once, on the first getInstance call, because the holder class initializes lazily, so
     * the entity listener is registered only from then on.
     */
    private JSceneViewPanelObserver() {
        SceneEntityListener entityListener = new SceneEntityListnerImpl();
        SceneViewObserver.getInstance().addSceneEntityListener(entityListener);
    }

    public static JSceneViewPanelObserver getInstance() {
        return JSceneViewPanelObserverHolder.INSTANCE;
    }

    private static class JSceneViewPanelObserverHolder {

        private static final JSceneViewPanelObserver INSTANCE = new JSceneViewPanelObserver();
    }

    public void addJSceneViewPanelListener(JSceneViewPanelListener viewPanelListener) {
        ViewPanelListenerSupport.getInstance().addJSceneViewPanelListener(viewPanelListener);
    }

    public void removeJSceneViewPanelListener(JSceneViewPanelListener viewPanelListener) {
        ViewPanelListenerSupport.getInstance().removeJSceneViewPanelListener(viewPanelListener);
    }

    /**
     * The cast holds because the component listener is attached only to JSceneViewPanel instances,
     * in instantiated.
     */
    private void acceptComponentEvent(ComponentEvent evt) {
        ViewPanelEventType eventType = ViewPanelEventType.getViewPanelEventType(evt);
        ViewPanelEvent viewPanelEvent = new ViewPanelEvent((JSceneViewPanel) evt.getComponent(), eventType);
        ViewPanelListenerSupport.getInstance().fireViewPanelEvent(viewPanelEvent);
    }

    private class SceneEntityListnerImpl implements SceneEntityListener {

        private ComponentListener componentListener;

        @Override
        public void instantiated(SceneEntity sceneEntity) {
            if (sceneEntity instanceof JSceneViewPanel) {
                // Fired before the component listener is attached, so no component event from this
                // panel is dispatched ahead of it.
                fireViewPanelEvent((JSceneViewPanel) sceneEntity, ViewPanelEventType.Instantiated);
                ((JSceneViewPanel) sceneEntity).addComponentListener(getComponentListener());
            }
        }

        @Override
        public void disposed(SceneEntity sceneEntity) {
            if (sceneEntity instanceof JSceneViewPanel) {
                fireViewPanelEvent((JSceneViewPanel) sceneEntity, ViewPanelEventType.Disposed);
                ((JSceneViewPanel) sceneEntity).removeComponentListener(getComponentListener());
            }
        }

        private void fireViewPanelEvent(JSceneViewPanel<?, ?> viewPanel, ViewPanelEventType eventType) {
            ViewPanelEvent viewPanelEvent = new ViewPanelEvent(viewPanel, eventType);
            ViewPanelListenerSupport.getInstance().fireViewPanelEvent(viewPanelEvent);
        }

        /**
         * Created lazily and reused for every panel, so the instance removed in disposed is the
         * same one added in instantiated, which removeComponentListener needs in order to find it.
         */
        private ComponentListener getComponentListener() {
            if (Objects.isNull(componentListener)) {
                componentListener = new ViewPanelComponentListener(JSceneViewPanelObserver.this::acceptComponentEvent);
            }
            return componentListener;
        }
    }
}
