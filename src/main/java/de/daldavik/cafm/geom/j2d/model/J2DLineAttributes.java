/*
 * Holds a line width and a dash style code and turns them into a java.awt BasicStroke, scaling
 * only the width. Changes to width or style are reported to PropertyChangeListeners. Their support
 * object is created on the first registration, and until then the setters fire nothing. Two
 * instances are equal when their styles match and their widths differ by less than 0.001.
 */
package de.daldavik.cafm.geom.j2d.model;

import de.daldavik.core.util.ArrayUtil;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class J2DLineAttributes {

	public static final String PROPERTY_STYLE = J2DAttributes.class.getName() + ".STYLE";
	public static final String PROPERTY_WIDTH = J2DAttributes.class.getName() + ".WIDTH";

	/**
	 * Style codes read by getStroke; any other value is drawn as a solid line.
	 */
	public static final int STYLE_SOLID = 0;
	public static final int STYLE_SHORT_DASHES = 1;
	public static final int STYLE_MEDIUM_DASHES_1 = 2;
	public static final int STYLE_LONG_DASHES = 3;
	public static final int STYLE_MEDIUM_DASH_DOT = 4;
	public static final int STYLE_MEDIUM_DASHES_2 = 5;
	public static final int STYLE_MEDIUM_DASH1_DOUBLE_DOT = 6;
	public static final int STYLE_MEDIUM_DASH2_MEDIUM_DOT = 7;

	// stroke dimension constants
	public static final float MITERLIMIT = 100f * 10f;
	/**
	 * All lengths derive from DOT = 2000: short dash 4000, medium dash 1 8000, medium dash 2
	 * 10000, long dash 16000, and breaks of 2000, 4000 and 6000; MITERLIMIT is 1000.
	 */
	public static final float DOT = 200f * 10f;
	public static final float SHORT_DASH = 2f * DOT;
	public static final float MEDIUM_DASH_1 = 2f * SHORT_DASH;
	public static final float MEDIUM_DASH_2 = 5f * DOT;
	public static final float LONG_DASH = 8f * DOT;
	public static final float SHORT_BREAK = DOT;
	public static final float MEDIUM_BREAK = 2f * DOT;
	public static final float LONG_BREAK = 3f * DOT;

	/**
	 * Each dash array alternates drawn and blank lengths in user space, starting with a drawn
	 * dash; short dashes, for instance, are 4000 drawn, then 2000 blank.
	 */
	public static final float[] STROKE_SHORT_DASHES = new float[] { SHORT_DASH, SHORT_BREAK };
	public static final float[] STROKE_MEDIUM_DASHES_1 = new float[] { MEDIUM_DASH_1, MEDIUM_BREAK };
	public static final float[] STROKE_LONG_DASHES = new float[] { LONG_DASH, LONG_BREAK };
	public static final float[] STROKE_MEDIUM_DASH_DOT = new float[] { MEDIUM_DASH_2, MEDIUM_BREAK, DOT, MEDIUM_BREAK };
	public static final float[] STROKE_MEDIUM_DASHES_2 = new float[] { MEDIUM_DASH_2, MEDIUM_BREAK };
	public static final float[] STROKE_MEDIUM_DASH1_DOUBLE_DOT = new float[] { MEDIUM_DASH_1, MEDIUM_BREAK, DOT,
			MEDIUM_BREAK, DOT, MEDIUM_BREAK };
	public static final float[] STROKE_MEDIUM_DASH2_MEDIUM_DOT = new float[] { MEDIUM_DASH_2, MEDIUM_BREAK, DOT,
			MEDIUM_BREAK };

	/**
	 * Stays null until the first listener is registered.
	 */
	private PropertyChangeSupport propertyChangeSupport = null;
	private float width = 1f;
	private int style = STYLE_SOLID;

	public J2DLineAttributes() {
		this(1, STYLE_SOLID);
	}

	public J2DLineAttributes(final int lineWidth, final int lineStyle) {
		super();
		// The support is still null here, so construction fires no events.
		this.setWidth(lineWidth);
		this.setStyle(lineStyle);
	}

	public Stroke getStroke() {
		return this.getStroke(1d);
	}

	public Stroke getStroke(final double scale) {
		Stroke stroke = null;
		// The width is divided by the scale, for example width 2 at scale 4 gives 0.5; the dash
		// lengths are not scaled.
		float width = (float) (getWidth() / scale);

		switch (getStyle()) {
		case STYLE_SHORT_DASHES: {
			// Every dashed style uses butt caps, bevel joins, MITERLIMIT and a dash phase of 0.
			stroke = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, MITERLIMIT,
					STROKE_SHORT_DASHES, 0);
			break;
		}
		case STYLE_MEDIUM_DASHES_1: {
			stroke = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, MITERLIMIT,
					STROKE_MEDIUM_DASHES_1, 0);
			break;

		}
		case STYLE_LONG_DASHES: {
			stroke = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, MITERLIMIT, STROKE_LONG_DASHES,
					0);
			break;
		}
		case STYLE_MEDIUM_DASH_DOT: {
			stroke = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, MITERLIMIT,
					STROKE_MEDIUM_DASH_DOT, 0);
			break;
		}
		case STYLE_MEDIUM_DASHES_2: {
			stroke = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, MITERLIMIT,
					STROKE_MEDIUM_DASHES_2, 0);
			break;
		}
		case STYLE_MEDIUM_DASH1_DOUBLE_DOT: {
			stroke = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, MITERLIMIT,
					STROKE_MEDIUM_DASH1_DOUBLE_DOT, 0);
			break;
		}
		case STYLE_MEDIUM_DASH2_MEDIUM_DOT: {
			stroke = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, MITERLIMIT,
					STROKE_MEDIUM_DASH2_MEDIUM_DOT, 0);
			break;
		}

		default:
			// Solid line for STYLE_SOLID and for any unknown style code, using BasicStroke's
			// default miter limit.
			stroke = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
		}
		return stroke;
	}

	@Override
	public boolean equals(final Object obj) {
		// Object.equals is true only for the same instance; otherwise a width within 0.001 and an
		// equal style decide.
		boolean rc = super.equals(obj);
		if (!rc && obj instanceof J2DLineAttributes) {
			final J2DLineAttributes other = (J2DLineAttributes) obj;
			if (Math.abs(this.width - other.width) < 0.001) {
				rc = this.style == other.style;
			}
		}
		return rc;
	}

	@Override
	public int hashCode() {
		// Only the style is hashed, because equals compares widths within a tolerance.
		return this.style;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return this.getClass().getSimpleName() + " [width =" + this.width + "; style = " + this.style + "]";
	}

	/**
	 * @return the width
	 */
	public float getWidth() {
		return this.width;
	}

	/**
	 * @param width
	 *            the width to set
	 */
	public void setWidth(final float width) {
		final float oldWidth = this.width;
		this.width = width;
		// PropertyChangeSupport drops the event when the old and new values are equal, so setting
		// the same width again notifies nobody.
		this.firePropertyChanged(PROPERTY_WIDTH, oldWidth, width);
	}

	/**
	 * @return the style
	 */
	public int getStyle() {
		return this.style;
	}

	/**
	 * @param style
	 *            the style to set
	 */
	public void setStyle(final int style) {
		final int oldStyle = this.style;
		this.style = style;
		this.firePropertyChanged(PROPERTY_STYLE, oldStyle, style);
	}

	public void addPropertyChangeListener(final PropertyChangeListener listener) {
		if (this.propertyChangeSupport == null) {
			this.propertyChangeSupport = new PropertyChangeSupport(this);
		}
		// The ArrayUtil.contains check keeps the same listener from being registered twice; the
		// named variant checks only the listeners of that property.
		if (!ArrayUtil.contains(this.propertyChangeSupport.getPropertyChangeListeners(), listener)) {
			this.propertyChangeSupport.addPropertyChangeListener(listener);
		}
	}

	public void addPropertyChangeListener(final String propertyName, final PropertyChangeListener listener) {
		if (this.propertyChangeSupport == null) {
			this.propertyChangeSupport = new PropertyChangeSupport(this);
		}
		if (!ArrayUtil.contains(this.propertyChangeSupport.getPropertyChangeListeners(propertyName), listener)) {
			this.propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
		}
	}

	public void removePropertyChangeListener(final PropertyChangeListener listener) {
		// No-op when no listener was ever added.
		if (this.propertyChangeSupport != null) {
			this.propertyChangeSupport.removePropertyChangeListener(listener);
		}
	}

	public void removePropertyChangeListener(final String propertyName, final PropertyChangeListener listener) {
		if (this.propertyChangeSupport != null) {
			this.propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
		}
	}

	protected void firePropertyChanged(final String propertyName, final Object oldValue, final Object newValue) {
		if (this.propertyChangeSupport != null) {
			this.propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
		}
	}

}
