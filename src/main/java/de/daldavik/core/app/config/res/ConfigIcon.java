package de.daldavik.core.app.config.res;

import de.daldavik.core.util.ImgSize;
import de.daldavik.core.util.ImgUtil;

import java.util.Objects;
import java.util.stream.Stream;

import javax.swing.Icon;

/**
 * This is an enumeration providing the Icons of this package.
 *
 */
public enum ConfigIcon {
    Apply("apply.svg"),
    Not("not.svg"),
    De("de.svg"),
    En("en.svg");

    private final String svgFileName;

    static {
        // Registers this package's resource directory with ImgUtil before any constant creates its
        // icon.
        ImgUtil.addURL(ConfigIcon.class.getResource(""));
    }

    private ConfigIcon(final String svgFile) {
        this.svgFileName = svgFile;
    }

    /**
     * Returns the icon.
     *
     * @param size the icon side length
     * @return the svg icon
     */
    public Icon getIcon(final ImgSize size) {
        return ImgUtil.createIcon(svgFileName, size.getSize());
    }

    /**
     * Returns the icon.
     *
     * @param svgFile the icon file name
     * @param size the icon side length
     * @return the svg icon
     */
    public static Icon getIcon(final String svgFile, final ImgSize size) {
        // File names are matched case-insensitively, so "DE.SVG" finds De. A name that matches no
        // constant is loaded directly by ImgUtil.
        return Stream.of(ConfigIcon.values())
                .filter(v -> Objects.compare(v.svgFileName, svgFile, String.CASE_INSENSITIVE_ORDER) == 0)
                .findFirst().map(v -> v.getIcon(size))
                .orElse(ImgUtil.createIcon(svgFile, ImgSize.SMALL.getSize()));
    }

}
