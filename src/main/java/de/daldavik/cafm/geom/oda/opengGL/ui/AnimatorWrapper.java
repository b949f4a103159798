/*
 * Runs a JOGL Animator for an OpenGLJPanel only while the user works over it. The panel's ancestor
 * property drives setup and teardown of the mouse and zoom listeners. Mouse movement or dragging
 * and the end of a zoom start or resume the animator, while leaving the panel, the start of a
 * zoom, a write lock on the panel's database and the pause timer pause it. Listener objects are
 * created once and reused, so each remove call finds the instance that was added.
 */
package de.daldavik.cafm.geom.oda.opengGL.ui;

import com.jogamp.opengl.util.Animator;

import de.daldavik.cafm.geom.oda.opengGL.lock.OdaLock;
import de.daldavik.cafm.geom.oda.opengGL.lock.OdaLockListener;
import de.daldavik.cafm.geom.oda.opengGL.lock.OdaLockType;
import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanel;
import de.daldavik.cafm.geom.oda.view.event.OdaMouseZoomEventHandlerListener;
import de.daldavik.cafm.geom.oda.view.event.OdaMouseZoomEventHandlerListenerSupport;
import de.daldavik.core.util.function.TimerWrapper;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Objects;
import java.util.Optional;

class AnimatorWrapper {

    private static final int FRAMES_PER_SECOND = 20;
    private static final int PAUSE_DELAY_MS = 10000;

    private final OpenGLJPanel openGLJPanel;

    private Animator animator;

    private TimerWrapper pauseTimerWrapper;

    private MouseAdapter mouseAdapter;
    private OdaLockListener odaLockListener;
    private OdaMouseZoomEventHandlerListener odaMouseZoomEventHandlerListener;

    AnimatorWrapper(OpenGLJPanel openGLJPanel) {
        super();
        this.openGLJPanel = openGLJPanel;
        this.openGLJPanel.addPropertyChangeListener("ancestor", createAncestorListener());
    }

    boolean isAnimating() {
        return Optional.ofNullable(animator)
                .filter(Animator::isAnimating)
                .isPresent();
    }

    private PropertyChangeListener createAncestorListener() {

        return new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (Objects.nonNull(evt.getNewValue())) {
                    // The cast expects the new ancestor to be a JOdaSceneViewPanel; any other
                    // ancestor type throws ClassCastException.
                    addNotify((JOdaSceneViewPanel) evt.getNewValue());
                } else {
                    removeNotify((JOdaSceneViewPanel) evt.getOldValue());
                    // The listener removes itself after the first removal, so adding the panel to
                    // a new ancestor later is not tracked.
                    openGLJPanel.removePropertyChangeListener("ancestor", this);
                }

            }
        };
    }

    private void addNotify(JOdaSceneViewPanel<?, ?> jOdaSceneViewPanel) {

        OdaMouseZoomEventHandlerListenerSupport.getInstance()
                .addOdaMouseZoomEventHandlerListener(jOdaSceneViewPanel
                        , getOdaMouseZoomEventHandlerListener());
        openGLJPanel.addMouseMotionListener(getMouseAdapter());
        openGLJPanel.addMouseListener(getMouseAdapter());

    }

    private void removeNotify(JOdaSceneViewPanel<?, ?> jOdaSceneViewPanel) {
        stopAnimation();
        OdaMouseZoomEventHandlerListenerSupport.getInstance()
                .removeOdaMouseZoomEventHandlerListener(jOdaSceneViewPanel
                        , getOdaMouseZoomEventHandlerListener());
        openGLJPanel.removeMouseMotionListener(getMouseAdapter());
        openGLJPanel.removeMouseListener(getMouseAdapter());
    }

    private OdaMouseZoomEventHandlerListener getOdaMouseZoomEventHandlerListener() {
        if (Objects.isNull(odaMouseZoomEventHandlerListener)) {
            odaMouseZoomEventHandlerListener = new OdaMouseZoomEventHandlerListener() {
                @Override
                public void beforeMouseZoomEventHandling(JOdaSceneViewPanel<?, ?> jOdaSceneViewPanel
                        , MouseEvent evt) {
                    // Frames pause for the duration of zoom handling; afterwards animate restarts
                    // them only if the pointer is still over the panel.
                    pauseAnimation();
                }

                @Override
                public void afterMouseZoomEventHandling(JOdaSceneViewPanel<?, ?> jOdaSceneViewPanel
                        , MouseEvent evt) {
                    animate();
                }
            };
        }
        return odaMouseZoomEventHandlerListener;
    }

    private MouseAdapter getMouseAdapter() {
        if (Objects.isNull(mouseAdapter)) {
            mouseAdapter = new MouseAdapter() {
                @Override
                public void mouseMoved(MouseEvent evt) {
                    animate();
                }

                @Override
                public void mouseDragged(MouseEvent evt) {
                    animate();
                }

                @Override
                public void mouseExited(MouseEvent evt) {
                    pauseAnimation();
                }

            };
        }
        return mouseAdapter;
    }

    private void animate() {

        // getMousePosition is null when the pointer is not over the panel, so events arriving
        // then, such as an unlock, do not start animation.
        if (Objects.nonNull(openGLJPanel.getMousePosition())) {
            // Called on every animate; repeated adds are no-ops because the support rejects
            // duplicates, and nothing is attached until a lock exists for this database.
            addOdaLockListener();
            // A paused animator is resumed rather than restarted; start is only for the first run
            // or after stopAnimation.
            if (getAnimator().isPaused()) {
                getAnimator().resume();
            } else if (!getAnimator().isStarted()) {
                getAnimator().start();
            }

            startPauseTimer();
        }
    }

    private void addOdaLockListener() {
        Optional.ofNullable(openGLJPanel.getOdDbDatabase())
                .ifPresent(odDbDatabase
                        -> OdaLock.addOdaLockListener(odDbDatabase, OdaLockType.WriteLock
                                , getOdaLockListener()));
    }

    private void startPauseTimer() {
        if (Objects.isNull(pauseTimerWrapper)) {
            pauseTimerWrapper = new TimerWrapper(openGLJPanel.getName(), PAUSE_DELAY_MS);
        }
        // Schedules pauseAnimation after PAUSE_DELAY_MS, 10 000 ms, on a timer given the panel's
        // name.
        pauseTimerWrapper.startTimer(params -> pauseAnimation());
        
    }

    public void stopAnimation() {
        // Unlike pauseAnimation, this always cancels the timer and drops the lock listener,
        // whether or not frames are running.
        cancelPauseTimer();
        removeOdaLockListener();
        if (getAnimator().isStarted()) {
            getAnimator().stop();
        }
    }

    public void pauseAnimation() {
        // Does nothing unless frames are running; otherwise the timer is cancelled and the lock
        // listener dropped before pausing.
        if (getAnimator().isAnimating()) {
            cancelPauseTimer();
            removeOdaLockListener();
            getAnimator().pause();
        }
    }

    private Animator getAnimator() {

        if (Objects.isNull(animator)) {
            // Any animator the panel already reports is told to remove the panel before a new one
            // is bound to it.
            Optional.ofNullable(openGLJPanel.getAnimator())
                    .ifPresent(glAnimatorControl -> glAnimatorControl.remove(openGLJPanel));
            animator = new Animator(openGLJPanel);
            // FRAMES_PER_SECOND serves as the FPS counter's update interval in frames; the null
            // stream means nothing is printed.
            animator.setUpdateFPSFrames(FRAMES_PER_SECOND, null);
            // false lets the animator thread pause between frames instead of looping flat out;
            // ignoring exceptions keeps it running when a display call throws.
            animator.setRunAsFastAsPossible(false);
            animator.setIgnoreExceptions(true);
        }

        return animator;
    }

    private void removeOdaLockListener() {

        Optional.ofNullable(openGLJPanel.getOdDbDatabase())
                .ifPresent(odDbDatabase
                        -> OdaLock.removeOdaLockListener(odDbDatabase, OdaLockType.WriteLock
                                , getOdaLockListener()));

    }

    private OdaLockListener getOdaLockListener() {
        if (Objects.isNull(odaLockListener)) {
            odaLockListener = new OdaLockListener() {

                @Override
                public void locked(OdaLockType odaLockType) {
                    // Runs on the thread that took the write lock. pauseAnimation unregisters this
                    // listener, so when frames were running the matching unLocked finds it gone
                    // and animation resumes only on the next mouse event.
                    pauseAnimation();
                }

                @Override
                public void unLocked(OdaLockType odaLockType) {
                    animate();
                }

            };
        }
        return odaLockListener;
    }

    private void cancelPauseTimer() {
        Optional.ofNullable(pauseTimerWrapper).ifPresent(TimerWrapper::cancelTimer);
    }

}
