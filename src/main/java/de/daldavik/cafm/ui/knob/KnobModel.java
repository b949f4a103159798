package de.daldavik.cafm.ui.knob;

import de.daldavik.cafm.math.NumberRange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * Holds a double value kept between minimum and maximum, a step size ("extend") and optional
 * ranges the value may not enter. Listeners are notified only when a property actually changes.
 */
public class KnobModel {
	/**
	 * Only one <code>ChangeEvent</code> is needed per model instance since the event's only
	 * (read-only) state is the source property.  The source of events generated here is always
	 * "this".
	 */
	protected transient ChangeEvent changeEvent = null;

	/** The listener list for this model. */
	protected EventListenerList listenerList = new EventListenerList();

	private double minimum;
	private double maximum;
	private double value;
	private double extend;
	private boolean isAdjusting = false;
	private Collection<NumberRange<Double>> prohibitedRanges = null;

	/**
	 * Constructs a new instance with the specified <code>minimum</code>, <code>maximum</code>,
	 * <code>value</code> and <code>extend</code> properties.
	 */
	public KnobModel(double minimum, double maximum, double value, double extend) {
		// Reversed bounds are swapped. No event is fired here and no prohibited range can exist
		// yet.
		this.minimum = Math.min(minimum, maximum);
		this.maximum = Math.max(minimum, maximum);
		this.value = Math.max(this.minimum, Math.min(this.maximum, value));
		this.extend = extend;
	}

	/**
	 * Constructs a new instance with a default <code>minimum</code>, <code>maximum</code>,
	 * <code>value</code> and <code>extend</code> properties of {@code 0}, {@code 100},
	 * {@code 0} and {@code 1}.
	 */
	public KnobModel() {
		this(0d, 100d, 0d, 1d);
	}

	/**
	 * Returnes the minimum of this instance.
	 *
	 * @return  the minimum of this instance
	 */
	public double getMinimum() {
		return minimum;
	}

	/**
	 * Sets the minimum value. This method recomputes the range's value, if
	 * necessary, so that it can remain an a legal state.
	 *
	 * @param minimum  the new minimum
	 */
	public void setMinimum(double minimum) {
		// Raising the minimum above the maximum lifts the maximum with it, and the value is pushed
		// up to stay in range.
		double newMax = Math.max(minimum, maximum);
		double newValue = Math.max(minimum, value);
		setRangeProperties(newValue, minimum, newMax, isAdjusting, extend);
	}

	/**
	 * Returns the maximum of this instance.
	 *
	 * @return  the maximum of this instance
	 */
	public double getMaximum() {
		return maximum;
	}

	/**
	 * Sets the maximum value. This method recomputes the range's value, if
	 * necessary, so that it can remain an a legal state.
	 *
	 * @param maximum  the new maximum
	 */
	public void setMaximum(double maximum) {
		// Lowering the maximum below the minimum drags the minimum down with it, and the value is
		// pulled down to stay in range.
		double newMin = Math.min(maximum, minimum);
		double newValue = Math.min(maximum, value);
		setRangeProperties(newValue, newMin, maximum, isAdjusting, extend);
	}

	/**
	 * Returns the value of this instance.
	 *
	 * @return  the value of this instance
	 */
	public double getValue() {
		return value;
	}

	/**
	 * Sets the value. This method recomputes the range's value, if
	 * necessary, so that it can remain an a legal state.
	 *
	 * @param value  the new value
	 */
	public void setValue(double value) {
		// Out-of-range values wrap around instead of clamping. With 0..360, 370 becomes 0 + 370 -
		// 360 = 10.
		while (value > maximum && maximum > minimum) {
			value = minimum + value - maximum;
		}
		// With 0..360, -10 becomes -10 + 360 - 0 = 350, and -370 takes two passes: -10, then 350.
		while (value < minimum && maximum > minimum) {
			value = value + maximum - minimum;
		}
		setRangeProperties(value, minimum, maximum, isAdjusting, extend);
	}

	/**
	 * Returns <code>isAdjusting</code> property.
	 *
	 * @return  the <code>isAdjusting</code> property.
	 */
	public boolean getValueIsAdjusting() {
		return isAdjusting;
	}

	/**
	 * Sets the <code>valueIsAdjusting</code> property.
	 *
	 * @param isAdjusting  <code>true</code> if the value is adjusting; otherwise <code>false</code>
	 */
	public void setValueIsAdjusting(boolean isAdjusting) {
		setRangeProperties(value, minimum, maximum, isAdjusting, extend);
	}

	/**
	 * Returns the extend of this instance (the dimension between to detent positions of
	 * <code>value</code>).
	 *
	 * @return  the extend of this instance
	 */
	public double getExtend() {
		return extend;
	}

	/**
	 * Sets extend of this instance. This method recomputes the range's value, if
	 * necessary, so that it can remain an a legal state.
	 *
	 * @param extend  the new extend
	 */
	public void setExtend(double extend) {
		setRangeProperties(value, minimum, maximum, isAdjusting, extend);
	}

	/**
	 * Adds a range [{@code min}, {@code max}] which's the {@code value} may not be in.
	 *
	 * @param min  a minimum value
	 * @param max  a maximum value
	 * @see #isProhibited
	 */
	public void addProhibitedRange(double min, double max) {
		// A null list means no range was ever added.
		if (prohibitedRanges == null) {
			prohibitedRanges = new ArrayList<>(2);
		}
		prohibitedRanges.add(new NumberRange<>(min, max, false));
	}

	/**
	 * Returnes the prohibited ranges v. {@code addProhibitedRange(double min, double max)}
	 * or an empty collection.
	 *
	 * @return the prohibited ranges
	 * @see #addProhibitedRange(double min, double max)
	 */
	public Collection<NumberRange<Double>> getProhibitedRanges() {
		// When no range was added, the returned list is a fresh one, so adding to it registers
		// nothing.
		return prohibitedRanges != null ? prohibitedRanges : new ArrayList<NumberRange<Double>>(2);
	}

	/**
	 * Resets this instance, i.e. removes all prohibited ranges.
	 */
	public void clearProhibitedRanges() {
		// The list instance is kept, so a collection returned earlier by getProhibitedRanges
		// empties as well.
		if (prohibitedRanges != null) {
			prohibitedRanges.clear();
		}
	}

	/**
	 * Returns {@code true} if {@code value} is in a prohibited range, {@code false} otherweise.
	 *
	 * @return {@code true} if {@code value} is in a prohibited range, {@code false} otherweise.
	 * @param value  a value
	 * @see #addProhibitedRange(double min, double max)
	 */
	public boolean isProhibited(double value) {
		boolean result = false;
		if (prohibitedRanges != null) {
			for (NumberRange<Double> range: prohibitedRanges) {
				if (range.inRange(value)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Sets the properties of a <code>KnobModel</code>: <code>minimum</code>,
	 * <code>maximum</code>, <code>value</code>, <code>valueIsAdjusting</code> and <code>extend</code>.
	 * The new properties are constrained so that
	 * <code>minimum</code> {@code <=} <code>value</code> {@code <=} <code>maximum</code>.
	 * Nothing is changed if the new value lies in a prohibited range.
	 *
	 * @param newValue  a <code>double</code> giving the current value
	 * @param newMin  a <code>double</code> giving the minimum allowed value
	 * @param newMax  a <code>double</code> giving the maximum allowed value
	 * @param adjusting  a boolean, true if a series of changes are in transition
	 * @param newExt  a <code>double</code> giving the extend
	 */
	protected void setRangeProperties(double newValue, double newMin, double newMax,
			boolean adjusting, double newExt) {
		// Inverted bounds are ignored silently: nothing changes and no event fires.
		if (newMin > newMax) {
			return;
		}
		if (newValue > newMax) {
			newValue = newMax;
		}
		if (newValue < newMin) {
			newValue = newMin;
		}
		// keep out of prohibited regions
		if (isProhibited(newValue)) {
			return;
		}
		// Now, change the state.
		boolean isChange = ((newValue != value)
				|| (newMin != minimum)
				|| (newMax != maximum)
				|| (adjusting != isAdjusting)
				|| (newExt != extend));
		// Values are compared with == and !=, so 0.0 and -0.0 count as equal and NaN always counts
		// as a change.
		if (isChange) {
			value = newValue;
			minimum = newMin;
			maximum = newMax;
			isAdjusting = adjusting;
			extend = newExt;
			fireStateChanged();
		}
	}

	/**
	 * Adds a change listener.
	 *
	 * @param l  the {@code ChangeListener} to add
	 */
	public void addChangeListener(ChangeListener l) {
		listenerList.add(ChangeListener.class, l);
	}

	/**
	 * Removes a <code>ChangeListener</code> from the model.
	 * @param l the <code>ChangeListener</code> to remove
	 */
	public void removeChangeListener(ChangeListener l) {
		listenerList.remove(ChangeListener.class, l);
	}

	/**
	 * Runs each <code>ChangeListener</code>'s <code>stateChanged</code> method.
	 * @see #setRangeProperties
	 * @see EventListenerList
	 */
	protected void fireStateChanged() {
		Object[] listeners = listenerList.getListenerList();
		// The listener array holds pairs of class and listener, so the loop steps by two. It walks
		// backwards, so the most recently added listener is notified first.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ChangeListener.class) {
				// One shared event is created lazily, only once a ChangeListener is actually
				// present.
				if (changeEvent == null) {
					changeEvent = new ChangeEvent(this);
				}
				((ChangeListener) listeners[i + 1]).stateChanged(changeEvent);
			}
		}
	}
}
