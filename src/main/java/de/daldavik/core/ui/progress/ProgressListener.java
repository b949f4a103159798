package de.daldavik.core.ui.progress;

/**
 * All callbacks default to no-ops, so listeners override only the events they need.
 */
public interface ProgressListener {
	
	/**
	 * <p>
	 * Ein Fortschrittsobjekt hat begonnen.
	 * </p>
	 * 
	 * @param source Fortschrittsobjekt, das einen Progress erlebt.
	 */
	default void started(Progress source) {
	}
	
	/**
	 * 
	 * @param source Fortschrittsobjekt, das einen Progress hat.
	 */
	default void progress(Progress source) {		
	}
	
	/**
	 * <p>
	 * Keine Fortschrittmeldung ist mehr notwendig.
	 * </p>
	 * 
	 * @param source Fortschrittsobjekt, das keine Progressmeldungen mehr aussendet.
	 */
	default void done(Progress source) {		
	}

}
