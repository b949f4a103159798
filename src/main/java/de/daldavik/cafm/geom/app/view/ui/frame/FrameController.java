/*
 * Contract for an object that describes one kind of scene-view internal frame, builds instances of
 * it and supplies its menu text and icon.
 */
package de.daldavik.cafm.geom.app.view.ui.frame;

import de.daldavik.core.ui.image.ResizableIcon;

import javax.swing.JInternalFrame;

public interface FrameController<T extends JInternalFrame & SceneViewFrame> {

    public FrameType getFrameType();

    /**
     * autoLoadBounds is handed to frames such as JInternalSceneViewFrame, where false makes the
     * frame size itself to its parent when it is attached.
     */
    public T createFrame(Object frameObject, boolean autoLoadBounds);

    public String getMenuText();

    public ResizableIcon getMenuIcon();

}
