package de.daldavik.cafm.ui.clock.dial.res;

import de.daldavik.core.util.ImgUtil;

import java.awt.Dimension;

import javax.swing.Icon;

/**
 * Enumeration for static or varying clock icons.
 *
 */
public enum ClockIcon {
    /**
     * Rendering dial.
     */
    Dial("dial.svg"),
    /**
     * redering a busy dial.
     */
    DialWait("dial_wait.svg"),
    /**
     * Redering the second hand.
     */
    Second("second_hand.svg"),
    /**
     * Rendering the minute hand.
     */
    Minute("minute_hand.svg"),
    /**
     * Rendering the hour hand.
     */
    Hour("hour_hand.svg"),
    /**
     * Rendering the clock center.
     */
    Center("clock_center.svg");

    static {
        // ensure the clock images are availabe on a fresh instance
        ImgUtil.addURL(ClockIcon.class.getResource(""));
    }

    /**
     * Name of the icon svg file.
     */
    private final String svgName;

    /**
     * Constructor. Defines the icon.
     * @param name The icons file name.
     */
    private ClockIcon(String name) {
        // Plain file name, looked up among the resources of this package, which the static block
        // registers.
        this.svgName = name;
    }

    /**
     * Creates an icon for a clock icon type.
     *
     * @param clockIcon The type of the clock icon (hand, dial...).
     * @param iconDimension The target dimension of the icon.
     *
     * @return The instance icon.
     */
    public static Icon getIcon(ClockIcon clockIcon, Dimension iconDimension) {
        // Each part calls this again whenever its cached icon is discarded, so the size always
        // follows the current clock.
        return ImgUtil.createIcon(clockIcon.svgName, iconDimension);
    }

}
