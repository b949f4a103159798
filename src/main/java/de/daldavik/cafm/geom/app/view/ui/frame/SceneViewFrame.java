/*
 * Contract for a frame bound to a FrameType and a frame object, with access to its scene-view
 * panel and with closing and disposal. The default openFrame sets the type first and then the
 * object.
 */
package de.daldavik.cafm.geom.app.view.ui.frame;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;

public interface SceneViewFrame {

    /**
     * The boolean results of both setters are ignored, so opening with unchanged values is a
     * no-op.
     */
    public default void openFrame(FrameType frameType, Object frameObject) {
        setFrameType(frameType);
        setFrameObject(frameObject);
    }
    
    public boolean setFrameType(FrameType frameType);

    public FrameType getFrameType();

    public boolean setFrameObject(Object frameObject);

    public Object getFrameObject();

    public boolean containsFrameObject(Object frameObject);

    public void closeFrame();
    
    public JSceneViewPanel<?, ?> getJSceneViewPanel();
    
    public void disposeJSceneViewPanel();

}
