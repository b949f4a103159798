/*
 * Once enabled, watches every key event in the application for Ctrl+F5 and then runs a reset in
 * three steps: registered listeners prepare, each plugin that implements Reset resets, then the
 * listeners reset. A lock is taken when a run starts and is released by a Swing timer two seconds
 * after the run ends, so presses during a reset or that cooldown do nothing. Listener handling
 * goes to a support object made on first use, and the single instance comes from a holder class.
 */
package de.daldavik.core.app.reset;

import de.daldavik.core.app.Application;
import de.daldavik.core.app.PluginManager;
import de.daldavik.core.util.function.Reset;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.AWTEventListenerProxy;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Predicate;

import javax.swing.Timer;

/**
 * class to support reset a whole application
 */
public class GlobalResetHandler {
	/**
	 * Matches key presses only, not releases; other modifiers may also be held, so Ctrl+Shift+F5
	 * matches too.
	 */
	private static final Predicate<KeyEvent> PREDICATE_CTRL_F5 = (evt) -> evt.getID() == KeyEvent.KEY_PRESSED && evt.getKeyCode() == KeyEvent.VK_F5 && (evt.getModifiers() & KeyEvent.CTRL_MASK) != 0;
	private AWTEventHandler awtEventHandler;
	private ReentrantLock reentrantLock;
	private GlobalResetListenerSupport globalResetListenerSupport;

	private GlobalResetHandler() {
		super();
	}

	/**
	 * The holder class is loaded on the first call, so the instance is created lazily under the
	 * JVM's class-initialization locking.
	 */
	public static GlobalResetHandler getInstance() {
		return GlobalResetHandlerHolder.INSTANCE;
	}

	private static class GlobalResetHandlerHolder {
		private static final GlobalResetHandler INSTANCE = new GlobalResetHandler();
	}

	/**
	 * One handler object is kept across calls so isEnabled can find it and disabling removes that
	 * same listener.
	 */
	public void setEnable(boolean enable) {
		if(enable) {
			if(awtEventHandler == null) {
				awtEventHandler = new AWTEventHandler();
			}
			Toolkit.getDefaultToolkit().addAWTEventListener(awtEventHandler, AWTEvent.KEY_EVENT_MASK);
		} else {
			if(awtEventHandler != null) {
				Toolkit.getDefaultToolkit().removeAWTEventListener(awtEventHandler);
			}
		}
	}

	public boolean isEnabled() {
		// A listener added with a mask comes back wrapped in an AWTEventListenerProxy, so each
		// proxy's inner listener is compared; a handler never created means false.
		return awtEventHandler == null ? false : Arrays.stream(Toolkit.getDefaultToolkit().getAWTEventListeners(AWTEvent.KEY_EVENT_MASK)).filter(l -> l instanceof AWTEventListenerProxy && awtEventHandler.equals(((AWTEventListenerProxy) l).getListener())).findAny().isPresent();
	}

	/**
	 * fires reset event
	 */
	public void fireResetHandler() {
		// Cheap early exit while a reset or its cooldown holds the lock; getLocked repeats the
		// test atomically.
		if(!getReentrantLock().isLocked()) {
			if(getLocked()) {
				try {
					getGlobalResetListenerSupport().firePrepareReset();
					resetPlugins();
					getGlobalResetListenerSupport().fireReset();
				} finally {
					// Runs even if a listener or plugin throws, so the timer always releases the
					// lock 2000 ms later.
					final Timer timer = new Timer(2000, (e) -> reentrantLock.unlock());
					timer.setRepeats(false);
					timer.start();
				}
			}
		}
	}

	private void resetPlugins() {
		PluginManager pluginManager = Application.getInstance().getPluginManager();
		// Null plugin entries and plugins not implementing Reset are skipped.
		Arrays.stream(pluginManager.getPluginGroups()).forEach((szPluginGroup) -> Arrays.stream(pluginManager.getPlugins(szPluginGroup))
					.filter((plugin) -> Objects.nonNull(plugin) && plugin instanceof Reset)
					.forEach((plugin) -> ((Reset) plugin).reset())
					)
				;
	}

	/**
	 * Test and lock run under the class monitor, so of two racing callers only one gets true and
	 * goes on to reset.
	 */
	private boolean getLocked() {
		synchronized(GlobalResetHandler.class) {
			if(getReentrantLock().isLocked()) {
				return false;
			} else {
				getReentrantLock().lock();
				return true;
			}
		}
	}

	/**
	 * Checks again inside the class monitor so concurrent first callers end up sharing one lock.
	 */
	private ReentrantLock getReentrantLock() {
		if(Objects.isNull(reentrantLock)) {
			synchronized(GlobalResetHandler.class) {
				if(Objects.isNull(reentrantLock)) {
					reentrantLock = new ReentrantLock();
				}
			}
		}
		return reentrantLock;
	}

	/**
	 * adds a listener to reset
	 * @param globalResetListener a listener to reset
	 */
	public void addGlobalResetListener(GlobalResetListener globalResetListener) {
		getGlobalResetListenerSupport().addGlobalResetListener(globalResetListener);
	}

	/**
	 * removes a listener to reset
	 * @param globalResetListener a listener to reset
	 */
	public void removeGlobalResetListener(GlobalResetListener globalResetListener) {
		getGlobalResetListenerSupport().removeGlobalResetListener(globalResetListener);
	}

	/**
	 * Gets a registered listener of the given type.
	 * @param <T> type of listener to search for
	 * @param aClass type of listener to search for
	 * @return an optional of the found listener
	 */
	public <T extends GlobalResetListener> Optional<T> getGlobalResetListener(Class<T> aClass) {
		return getGlobalResetListenerSupport().getGlobalResetListener(aClass);
	}

	//support class to delegate to
	private synchronized GlobalResetListenerSupport getGlobalResetListenerSupport() {
		if(Objects.isNull(globalResetListenerSupport)) {
			globalResetListenerSupport = new GlobalResetListenerSupport();
		}
		return globalResetListenerSupport;
	}

	/**
	 * class to handle AWT events
	 */
	private class AWTEventHandler implements AWTEventListener {
		@Override
		public void eventDispatched(AWTEvent evt) {
			if(evt instanceof KeyEvent && PREDICATE_CTRL_F5.test((KeyEvent) evt)) {
				fireResetHandler();
				((KeyEvent) evt).consume();
			}
		}
	}
}
