/*
 * Ties a scene-view mouse monitor to the selected state of a Swing Action through reflection. The
 * constructor registers an item listener on the action when its class has a public
 * addItemListener(ItemListener). Selecting the action then starts monitoring, and any other state
 * change stops it. startMouseMonitor and stopMouseMonitor drive the AWTEventMonitorFactory
 * singleton and then mirror the result back onto the action with a reflective
 * setSelected(boolean).
 */
package de.daldavik.cafm.geom.app.view.monitor.listener;

import de.daldavik.cafm.geom.app.view.monitor.AWTEventMonitorFactory;
import de.daldavik.cafm.geom.app.view.monitor.MyLock;
import de.daldavik.cafm.geom.app.view.monitor.SceneViewSelectionType;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;

public abstract class ActionControlledMouseMonitorListener implements SceneViewMouseMonitorListener {

    private final MyLock myLock = new MyLock();
    private final Action monitorAction;
    private final SceneViewSelectionType sceneViewSelectionType;

    public ActionControlledMouseMonitorListener(Action monitorAction, SceneViewSelectionType sceneViewSelectionType) {
        super();
        this.monitorAction = monitorAction;
        this.sceneViewSelectionType = sceneViewSelectionType;
        // Runs inside the constructor, before any subclass constructor body, so the registered
        // lambda already holds this while a subclass is still being built.
        init();
    }

    private void init() {
        // Registers reflectively, if the action offers an addItemListener method
        addItemListener(monitorAction, (ItemEvent evt) -> {
            if (evt.getStateChange() == ItemEvent.SELECTED) {
                startMouseMonitor();
            } else {
                stopMouseMonitor();
            }
        });
    }

    @Override
    public SceneViewSelectionType getSceneViewSelectionType() {
        return sceneViewSelectionType;
    }

    public Action getMonitorAction() {
        return monitorAction;
    }

    /**
     * The subclass hook runs first, then monitoring starts, then the action is marked selected.
     * That last step may fire the item listener from init and call back in here; start and stop
     * both run their bodies through the same myLock.tryLock.
     */
    public void startMouseMonitor() {
        myLock.tryLock(l -> {
            commitDatabaseTransactions();
            AWTEventMonitorFactory.getInstance().startMonitoring(this);
            setSelected(monitorAction, true);
        });
    }

    /**
     * Empty hook that runs before monitoring starts; subclasses override it to commit pending
     * work.
     */
    protected void commitDatabaseTransactions() {
    }

    public void stopMouseMonitor() {
        myLock.tryLock(l -> {
            AWTEventMonitorFactory.getInstance().stopMonitoring();
            setSelected(monitorAction, false);
        });
    }

    /**
     * When the monitor reports that it has stopped, the action is deselected too, through
     * stopMouseMonitor.
     */
    @Override
    public void mouseMonitorStopped() {
        stopMouseMonitor();
    }

    /**
     * Leaves the action unchanged, without error, if the action is null or its class has no public
     * setSelected whose parameter is exactly the primitive boolean.
     */
    public static void setSelected(Action action, boolean selected) {
        if (Objects.nonNull(action)) {
            final Method method = getMethod(action, "setSelected", boolean.class);
            invoke(action, method, selected);
        }
    }

    private static void addItemListener(Action action, ItemListener itemListener) {
        if (Objects.nonNull(action)) {
            final Method method = getMethod(action, "addItemListener", ItemListener.class);
            invoke(action, method, itemListener);
        }
    }

    /**
     * Does nothing when the lookup gave null. Reflective failures, including exceptions thrown
     * inside the target method, are logged at SEVERE and never reach the caller.
     */
    private static void invoke(Action action, Method method, Object methodParameter) {
        if (Objects.nonNull(method)) {
            try {
                method.invoke(action, methodParameter);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
                Logger.getLogger(ActionControlledMouseMonitorListener.class.getName()).log(Level.SEVERE, ex.getLocalizedMessage(), ex);
            }
        }
    }

    /**
     * Class.getMethod sees only public methods, inherited ones included, with exactly this
     * parameter type. A missing method or a security refusal yields null instead of an exception.
     */
    private static Method getMethod(Action action, String methodeName, Class<?> parameterClass) {
        try {
            return action.getClass().getMethod(methodeName, parameterClass);
        } catch (NoSuchMethodException | SecurityException ex) {
            return null;
        }
    }
}
