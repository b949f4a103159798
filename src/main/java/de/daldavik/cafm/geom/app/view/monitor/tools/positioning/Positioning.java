/*
 * Two coordinate-entry modes, each with a display text and an SVG icon name. The text is looked up
 * by key in the positioning resource bundle when the constants are created. Each icon is built
 * from the icon name on its first request and then kept on the constant.
 */
package de.daldavik.cafm.geom.app.view.monitor.tools.positioning;

import de.daldavik.cafm.geom.app.view.monitor.tools.positioning.res.PositioningResourceUtil;
import de.daldavik.core.util.ImgSize;
import de.daldavik.core.util.ImgUtil;

import java.util.Objects;
import java.util.Optional;

import javax.swing.Icon;

public enum Positioning {
    Relative(PositioningResourceUtil.getString("892dab1c-8eb9-4329-92f3-8aa714cf2f6b"), "xy.svg"),
    Absolute(PositioningResourceUtil.getString("fed83825-c843-445d-bfad-41bda9b19260"), "xy2.svg");

    /**
     * Mode that PositioningPanel selects when it builds its buttons.
     */
    public static final Positioning DEFAULT = Relative;

    private final String uiText;
    private final String iconName;
    private Icon smallIcon;
    private Icon largeIcon;

    Positioning(String text, String icName) {
        // Falls back to the constant's own name if the lookup yields null.
        uiText = Optional.ofNullable(text).orElse(name());
        iconName = icName;
    }

    public String getText() {
        return uiText;
    }

    public Icon getSmallIcon() {
        if (Objects.isNull(smallIcon)) {
            smallIcon = ImgUtil.createIcon(iconName, ImgSize.SMALL.getSize());
        }

        return smallIcon;
    }

    public Icon getLargeIcon() {
        if (Objects.isNull(largeIcon)) {
            largeIcon = ImgUtil.createIcon(iconName, ImgSize.LARGE.getSize());
        }

        return largeIcon;
    }
}
