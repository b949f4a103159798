package de.daldavik.core.app.reset;

/**
 * enum to set order of listener call for {@link GlobalResetListener#prepareReset()}, {@link GlobalResetListener#reset()}
 */
public enum GlobalResetOrder {
	/**
	 * called first
	 */
	First,
	/**
	 * called after "first" and before "last"
	 */
	Default,
	/**
	 * called last
	 */
	Last
}
