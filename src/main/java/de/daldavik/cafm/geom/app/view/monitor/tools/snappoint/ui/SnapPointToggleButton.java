/*
 * A toggle button bound to one non-null snap point. It shows the snap point's icon sized to
 * ICONSIZE when there is one, and otherwise its name as text. The name is used as the tooltip in
 * both cases.
 */
package de.daldavik.cafm.geom.app.view.monitor.tools.snappoint.ui;

import de.daldavik.cafm.geom.app.view.monitor.tools.snappoint.SnapPoint;
import de.daldavik.core.ui.image.DefaultResizableIcon;
import de.daldavik.core.ui.image.ResizableIcon;

import java.util.Objects;
import java.util.Optional;

import javax.swing.Icon;
import javax.swing.JToggleButton;

public class SnapPointToggleButton extends JToggleButton {

    private static final long serialVersionUID = -8301203533290843918L;

    private final transient SnapPoint snapPoint;

    SnapPointToggleButton(SnapPoint sp) {
        // A null snap point throws NullPointerException at construction.
        snapPoint = Objects.requireNonNull(sp);

        initUi();
    }

    private void initUi() {
        
        Icon snapPointIcon = getSnapPointIcon();
        // The text is empty when there is an icon, so the button shows the icon alone.
        setText(Optional.ofNullable(snapPointIcon)
                        .map(ic -> "")
                        .orElse(snapPoint.getName()));

        setIcon(snapPointIcon);

        setToolTipText(snapPoint.getName());
    }

    public SnapPoint getSnapPoint() {
        return snapPoint;
    }

    private Icon getSnapPointIcon() {
        return Optional.ofNullable(snapPoint.getIcon())
                .map(icon -> {

                    // Icons already 16x16 are used unchanged. A ResizableIcon of another size is
                    // resized in place, and any other icon is wrapped in a DefaultResizableIcon at
                    // 16x16; a plain 32x24 icon, for example, is wrapped. Without an icon, null is
                    // returned.
                    if (icon.getIconHeight() != SnapPointTitledPane.ICONSIZE.getHeight()
                            || icon.getIconWidth() != SnapPointTitledPane.ICONSIZE.getWidth()) {

                        if (icon instanceof ResizableIcon) {
                            ((ResizableIcon) icon).setSize(SnapPointTitledPane.ICONSIZE);
                        } else {
                            icon = new DefaultResizableIcon(icon, SnapPointTitledPane.ICONSIZE);
                        }
                    }

                    return icon;
                })
                .orElse(null);

    }

}
