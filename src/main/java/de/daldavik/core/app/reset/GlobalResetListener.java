package de.daldavik.core.app.reset;

import de.daldavik.core.util.function.Reset;

/**
 * A lambda can supply reset(); every other method has a default.
 */
@FunctionalInterface
public interface GlobalResetListener extends Reset, Comparable<GlobalResetListener> {
	/**
	 * get the order priority to call {@link #prepareReset()}, {@link #reset()} for all listeners
	 * @return the order priority
	 */
	public default GlobalResetOrder getGlobalResetOrder() {
		return GlobalResetOrder.Default;
	}

	/**
	 * event handler to prepare a reset
	 */
	public default void prepareReset() {
		//nothing
	}

	@Override
	public default int compareTo(GlobalResetListener o) {
		// Only the order ordinal is compared, so First < Default < Last. Listeners with equal
		// order compare as 0 and keep registration order when sorted.
		return Integer.compare(getGlobalResetOrder().ordinal(), o.getGlobalResetOrder().ordinal());
	}
}
