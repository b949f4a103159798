/*
 * Keeps reset listeners in a synchronized list created on first use and calls them phase by phase.
 * Each phase works on a sorted copy, so adding or removing listeners during a callback does not
 * change the current pass.
 */
package de.daldavik.core.app.reset;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Objects;
import java.util.Optional;

class GlobalResetListenerSupport {
	private transient Collection<GlobalResetListener> globalResetListeners;

	void  firePrepareReset() {
		for(GlobalResetListener globalResetListener : getListeners()) {
			globalResetListener.prepareReset();
		}
	}

	void fireReset() {
		for(GlobalResetListener globalResetListener : getListeners()) {
			globalResetListener.reset();
		}
	}

	void addGlobalResetListener(GlobalResetListener globalResetListener) {
		// Listeners equal to one already held are ignored, so each is called once per phase.
		if(!getGlobalResetListeners().contains(globalResetListener)) {
			getGlobalResetListeners().add(globalResetListener);
		}
	}

	void removeGlobalResetListener(GlobalResetListener globalResetListener) {
		getGlobalResetListeners().remove(globalResetListener);
	}

	private GlobalResetListener[] getListeners() {
		Collection<GlobalResetListener> listeners = getGlobalResetListeners();
		synchronized(listeners) {
			// Streaming a synchronized collection needs this manual lock; the sort by order
			// ordinal is stable, so listeners registered as Last, First, Default run as First,
			// Default, Last, and ties keep registration order.
			return listeners.stream().sorted().toArray(GlobalResetListener[]::new);
		}
	}

	private synchronized Collection<GlobalResetListener> getGlobalResetListeners() {
		if(Objects.isNull(globalResetListeners)) {
			globalResetListeners = Collections.synchronizedCollection(new ArrayList<GlobalResetListener>(2));
		}
		return globalResetListeners;
	}

	<T extends GlobalResetListener> Optional<T> getGlobalResetListener(Class<T> aClass) {
		return getGlobalResetListeners().stream().filter(globalResetListener -> aClass.isInstance(globalResetListener)).map(aClass::cast).findAny();
	}
}
