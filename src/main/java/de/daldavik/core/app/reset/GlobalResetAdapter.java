/*
 * Gives reset a no-op body; the order and prepare step keep the interface defaults.
 */
package de.daldavik.core.app.reset;

public class GlobalResetAdapter implements GlobalResetListener {
	@Override
	public void reset() {
		//nothing
	}
}
