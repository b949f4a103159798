/*
 * Holds the ribbon's colours and corner radii in one shared instance that is created on the first
 * getInstance call. Setter changes are seen by every later reader; StatusBorder, for example,
 * reads the dark colour and the status-bar radius on each paint. Static helpers map each IconSize
 * to a fixed pixel size and to an Action property key, and load an icon at that size through
 * ImgUtil.
 */
package de.daldavik.core.ui.pane.ribbon;

import de.daldavik.core.ui.image.ResizableIcon;
import de.daldavik.core.util.ImgUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;

import javax.swing.Action;

/**
 * Sammelt Farb- und Größeneinstellungen für das Ribbon.
 */
@Deprecated
public class RibbonUtil {

	/**
	 * Private, so the only instance is the one that getInstance creates.
	 */
	private RibbonUtil() {
		// nothing to do
	}

	/**
	 * Platzierung des Textes: kein Text, unten oder rechts.
	 */
	public enum TextPosition {

		NO_TEXT, BOTTOM, RIGHT;
	}

	/**
	 * Platzierung des Pfeils: unten oder rechts.
	 */
	public enum ArrowPosition {

		BOTTOM, RIGHT;
	}

	/**
	 * Standardgrößen für Icons.
	 */
	public enum IconSize {

		/**
		 * 10x10 Pixel
		 */
		FINE,

		/**
		 * 16x16 Pixel
		 */
		TINY,

		/**
		 * 24x24 Pixel
		 */
		MINI,

		/**
		 * 32x32 Pixel
		 */
		SMALL,

		/**
		 * 48x48 Pixel
		 */
		LARGE,

		/**
		 * 64x64 Pixel
		 */
		HUGE;

		/**
		 * Delegates to getIconSize, so FINE.getSize() gives 10x10 and HUGE.getSize() gives 64x64.
		 * The returned Dimension is a shared static object, so callers must not modify it.
		 */
		public Dimension getSize() {
			return getIconSize(this);
		}
	}

	/**
	 * Derived at class load with Color.darker(), so its exact value depends on that library
	 * scaling.
	 */
	private static final Color DARK_COLOR = Color.ORANGE.darker();
	private static final Color COLOR = Color.ORANGE;
	private static final Color BRIGHT_COLOR = new Color(255, 244, 128);
	private static final Color PRESSED_DARK_COLOR = new Color(255, 210, 10);
	/**
	 * The pressed and selected defaults reuse the base colours, so by default a selected dark area
	 * looks the same as the normal colour.
	 */
	private static final Color PRESSED_LIGHT_COLOR = BRIGHT_COLOR;
	private static final Color SELECTED_DARK_COLOR = COLOR;
	private static final Color SELECTED_LIGHT_COLOR = BRIGHT_COLOR;
	/**
	 * Default for both the button and the status-bar radius; the band radius starts at 16 instead.
	 * With 8, StatusBorder draws an 8-pixel top strip and returns a top inset of 9.
	 */
	private static final int EDGE_RADIUS = 8;

	static final Dimension ICONSIZE_FINE = new Dimension(10, 10);
	static final Dimension ICONSIZE_TINY = new Dimension(16, 16);
	static final Dimension ICONSIZE_MINI = new Dimension(24, 24);
	static final Dimension ICONSIZE_SMALL = new Dimension(32, 32);
	static final Dimension ICONSIZE_LARGE = new Dimension(48, 48);
	static final Dimension ICONSIZE_HUGE = new Dimension(64, 64);

	/**
	 * Liefert die Abmessungen zu einer Icongröße.
	 * 
	 * @param iconSize
	 *            Icongröße, deren Abmessungen ermittelt werden sollen
	 * @return die Abmessungen des Icons
	 */
	public static Dimension getIconSize(IconSize iconSize) {
		// The null start value is returned only for a constant without a case, and each of the six
		// constants has one. A null iconSize throws NullPointerException at the switch.
		Dimension dim = null;
		switch (iconSize) {
		case FINE:
			dim = ICONSIZE_FINE;
			break;

		case TINY:
			dim = ICONSIZE_TINY;
			break;

		case MINI:
			dim = ICONSIZE_MINI;
			break;

		case SMALL:
			dim = ICONSIZE_SMALL;
			break;

		case LARGE:
			dim = ICONSIZE_LARGE;
			break;

		case HUGE:
			dim = ICONSIZE_HUGE;
			break;

		default:
			// nothing to do
		}
		return dim;
	}

	/**
	 *
	 * @param iconSize
	 *            Icongröße, für die der Actionkey gesucht wird
	 * @return der bevorzugte ActionKey für das Icon der übergebenen Größe
	 */
	public static String getActionKey(IconSize iconSize) {
		// SMALL and LARGE map to Swing's own Action keys, so standard Swing buttons pick up those
		// icons. The other sizes use this class's own string keys.
		String key = null;
		switch (iconSize) {
		case FINE:
			key = "RibbonAction.FineIcon10x10";
			break;

		case TINY:
			key = "RibbonAction.TinyIcon16x16";
			break;

		case MINI:
			key = "RibbonAction.MiniIcon24x24";
			break;

		case SMALL:
			key = Action.SMALL_ICON;
			break;

		case LARGE:
			key = Action.LARGE_ICON_KEY;
			break;

		case HUGE:
			key = "RibbonAction.HugeIcon64x64";
			break;

		default:
			// nothing to do
		}
		return key;
	}

	/**
	 * Liefert ein Icon für die Größe
	 * 
	 * @param iconName
	 *            Name des Icons
	 * @param iconSize
	 *            gewünschte Icongröße
	 * @return das Icon
	 */
	public static ResizableIcon createIcon(String iconName, IconSize iconSize) {
		// The cast throws ClassCastException if ImgUtil returns an icon that is not a
		// ResizableIcon.
		return (ResizableIcon) ImgUtil.createIcon(iconName, getIconSize(iconSize));
	}

	/**
	 * Instance values start from the static defaults. Because the instance is shared, a setter
	 * changes the look of every component that reads it afterwards.
	 */
	private Color darkColor = DARK_COLOR;
	private Color color = COLOR;
	private Color brightColor = BRIGHT_COLOR;

	private Color pressedDark = PRESSED_DARK_COLOR;
	private Color pressedLightColor = PRESSED_LIGHT_COLOR;

	private Color selectedDark = SELECTED_DARK_COLOR;
	private Color selectedLightColor = SELECTED_LIGHT_COLOR;

	/**
	 * Typed as Paint rather than Color, so band text can also take a gradient or texture.
	 */
	private Paint bandTextPaint = BRIGHT_COLOR;

	private Color separatorDarkColor = DARK_COLOR;
	private Color separatorBrightColor = COLOR;

	private int bandEdgeRadius = 16;
	private int buttonEdgeRadius = EDGE_RADIUS;
	private int statusBarEdgeRadius = EDGE_RADIUS;

	private static RibbonUtil instance;

	/**
	 * Created lazily on first use and reused afterwards.
	 */
	public static RibbonUtil getInstance() {
		if (instance == null) {
			instance = new RibbonUtil();
		}
		return instance;
	}

	public Color getDarkColor() {
		return darkColor;
	}

	public void setDarkColor(Color darkColor) {
		this.darkColor = darkColor;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public Color getBrightColor() {
		return brightColor;
	}

	public void setBrightColor(Color brightColor) {
		this.brightColor = brightColor;
	}

	public Color getPressedDark() {
		return pressedDark;
	}

	public void setPressedDark(Color pressedDark) {
		this.pressedDark = pressedDark;
	}

	public Color getPressedLightColor() {
		return pressedLightColor;
	}

	public void setPressedLightColor(Color pressedLightColor) {
		this.pressedLightColor = pressedLightColor;
	}

	public Color getSelectedDark() {
		return selectedDark;
	}

	public void setSelectedDark(Color selectedDark) {
		this.selectedDark = selectedDark;
	}

	public Color getSelectedLightColor() {
		return selectedLightColor;
	}

	public void setSelectedLightColor(Color selectedLightColor) {
		this.selectedLightColor = selectedLightColor;
	}

	public Paint getBandTextPaint() {
		return bandTextPaint;
	}

	public void setBandTextPaint(Paint bandTextPaint) {
		this.bandTextPaint = bandTextPaint;
	}

	public Color getSeparatorDarkColor() {
		return separatorDarkColor;
	}

	public void setSeparatorDarkColor(Color separatorDarkPaint) {
		this.separatorDarkColor = separatorDarkPaint;
	}

	public Color getSeparatorBrightColor() {
		return separatorBrightColor;
	}

	public void setSeparatorBrightColor(Color separatorBrightPaint) {
		this.separatorBrightColor = separatorBrightPaint;
	}

	public int getBandEdgeRadius() {
		return bandEdgeRadius;
	}

	public void setBandEdgeRadius(int bandEdgeRadius) {
		this.bandEdgeRadius = bandEdgeRadius;
	}

	public int getButtonEdgeRadius() {
		return buttonEdgeRadius;
	}

	public void setButtonEdgeRadius(int buttonEdgeRadius) {
		this.buttonEdgeRadius = buttonEdgeRadius;
	}

	/**
	 * StatusBorder uses this value as the arc of its rounded outline and as the height of its
	 * filled top strip. It also adds one to it for the top inset.
	 */
	public int getStatusBarEdgeRadius() {
		return statusBarEdgeRadius;
	}

	public void setStatusBarEdgeRadius(int statusBarEdgeRadius) {
		this.statusBarEdgeRadius = statusBarEdgeRadius;
	}
	
}
