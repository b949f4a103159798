/*
 * Keeps an ordered list of progress listeners and passes each event on to all of them. Every
 * dispatch loops over an array copy, so a listener that removes itself during done, as
 * ProgressDialog and ProgressAdapter do, does not disturb the loop. A listener removed during a
 * dispatch still receives that event if it is in the copy.
 */
package de.daldavik.core.ui.progress;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

class ProgressListenerSupport implements ProgressListener {
	
	/**
	 * Null until the first add, remove or dispatch; it is then created with room for two.
	 */
	private List<ProgressListener> progressListeners;

	/*
	 * @param source Fortschrittsobjekt, das einen Progress erlebt.
	 */
	@Override
	public void started(Progress source) {
		for (ProgressListener progressListener: getListeners()) {
			progressListener.started(source);
		}
	}

	/*
	 * @param source Fortschrittsobjekt, das einen Progress hat.
	 */
	@Override
	public void progress(Progress source) {
		for (ProgressListener progressListener: getListeners()) {
			progressListener.progress(source);
		}
	}

	/*
	 * @param source Fortschrittsobjekt, das keine Progressmeldungen mehr aussendet.
	 */
	@Override
	public void done(Progress source) {
		for (ProgressListener progressListener: getListeners()) {
			progressListener.done(source);
		}
	}
	
	void addProgressListener(ProgressListener progressListener) {
		// Duplicates, judged by equals, are ignored; listeners are called in the order they were
		// added.
		if ( ! getProgressListeners().contains(progressListener)) {
			getProgressListeners().add(progressListener);
		}		
	}
	
	void removeProgressListener(ProgressListener progressListener) {
		// Removing a listener that is not registered changes nothing.
		getProgressListeners().remove(progressListener);		
	}

	private ProgressListener [] getListeners() {
		// Snapshot of the current listeners.
		return getProgressListeners().toArray(new ProgressListener[getProgressListeners().size()]);
	}
	
	private List<ProgressListener> getProgressListeners() {
		if (Objects.isNull(progressListeners)) {
			this.progressListeners = new ArrayList<ProgressListener>(2);
		}
		return progressListeners;
	}

}
