/*
 * Base class for frame controllers that keeps a fixed frame type plus a menu text and icon that
 * can be replaced later. Subclasses still have to supply createFrame. The values are read back
 * through the FrameController getters, for example when the factory looks up a controller by its
 * type.
 */
package de.daldavik.cafm.geom.app.view.ui.frame;

import de.daldavik.core.ui.image.ResizableIcon;

import java.util.Optional;

import javax.swing.JInternalFrame;

public abstract class AbstractFrameController<T extends JInternalFrame & SceneViewFrame> implements FrameController<T> {

    private final FrameType frameType;

    private String menuText;
    private ResizableIcon menuIcon;

    public AbstractFrameController(FrameType frameType, String menuText, ResizableIcon menuIcon) {
        // A null type is replaced by a lambda FrameType whose getName returns "DEFAULT_FRAME" and
        // whose other methods keep the interface defaults, so getFrameType never returns null.
        this.frameType = Optional.ofNullable(frameType).orElse(() -> "DEFAULT_FRAME");
        setMenuText(menuText);
        setMenuIcon(menuIcon);
    }

    @Override
    public FrameType getFrameType() {
        return frameType;
    }

    @Override
    public String getMenuText() {
        return this.menuText;
    }

    public void setMenuText(String text) {
        this.menuText = text;
    }

    @Override
    public ResizableIcon getMenuIcon() {
        return this.menuIcon;
    }

    public void setMenuIcon(ResizableIcon icon) {
        this.menuIcon = icon;
    }

}
