/*
 * Pairs a message kind with the icon shown for it. The two constants load their icons through
 * ImgUtil at the small size, and the Icon constructor takes an icon supplied directly.
 */
package de.daldavik.core.ui.message;

import de.daldavik.core.util.ImgSize;
import de.daldavik.core.util.ImgUtil;

import javax.swing.Icon;

public class MessageType {

    public static final MessageType INFOMATION = new MessageType("standard/info.svg");

    public static final MessageType WARNING = new MessageType("standard/warning.svg");

    private final Icon icon;

    public MessageType(String iconName) {
        this(ImgUtil.createIcon(iconName, ImgSize.SMALL.getSize()));
    }

    public MessageType(Icon icon) {
        this.icon = icon;
    }

    public Icon getIcon() {
        return icon;
    }

}
