/*
 * Base for a Swing internal frame that shows one scene-view panel and remembers the FrameType and
 * the frame object it was opened for. Subclasses supply the panel through createJSceneViewPanel.
 * getJSceneViewPanel builds it and adds it to the content pane on first call. When autoLoadBounds
 * is false, attaching the frame to a parent sizes it to nearly fill that parent. closeFrame queues
 * the panel's removal and disposal on the event thread and then disposes the frame.
 */
package de.daldavik.cafm.geom.app.view.ui.frame;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.util.Objects;
import java.util.Optional;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

public abstract class JInternalSceneViewFrame extends JInternalFrame implements SceneViewFrame {

    private static final long serialVersionUID = 934975012649264598L;

    private JSceneViewPanel<?, ?> jSceneViewPanel;

    private Object frameObject = null;

    private FrameType frameType = null;
    private final boolean autoLoadBounds;

    protected JInternalSceneViewFrame(String title, FrameType frameType, boolean autoLoadBounds) {
        // The four flags make the frame resizable, closable, maximizable and iconifiable.
        super(title, true, true, true);

        this.autoLoadBounds = autoLoadBounds;
        sceneViewFrameInit(frameType);

    }

    private void sceneViewFrameInit(FrameType frameType) {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setFrameType(frameType);
    }

    @Override
    public void addNotify() {
        // addNotify runs once the frame has a parent, so getDefaultBounds can read the parent's
        // size. For example, an 800x600 parent gives Rectangle(0,0,800,600), which grow(-1,-1)
        // turns into (1,1,798,598).
        super.addNotify();

        if (!autoLoadBounds) {

            // fill the parent, inset by one pixel on each side
            getDefaultBounds()                    
                    .map(r -> {
                        r.grow(-1, -1);
                        return r;
                    })
                    .ifPresent(this::setBounds);
        }

    }

    /**
     * Empty when the frame has no parent yet. Otherwise the rectangle starts at 0,0 with the
     * parent's size.
     */
    protected Optional<Rectangle> getDefaultBounds() {
        return Optional.ofNullable(getParent())
                .map(Component::getSize)
                .map(Rectangle::new);
    }

    protected void addJSceneViewPanel(JSceneViewPanel<?, ?> sceneViewPanel) {
        getContentPane().add(BorderLayout.CENTER, sceneViewPanel);
    }

    @Override
    public JSceneViewPanel<?, ?> getJSceneViewPanel() {
        // Lazy creation: the panel is built and added to the CENTER of the content pane exactly
        // once, until disposeJSceneViewPanel clears it.
        if (Objects.isNull(jSceneViewPanel)) {
            jSceneViewPanel = createJSceneViewPanel();
            addJSceneViewPanel(jSceneViewPanel);
        }
        return jSceneViewPanel;
    }

    protected abstract JSceneViewPanel<?, ?> createJSceneViewPanel();

    @Override
    public Object getFrameObject() {
        return frameObject;
    }

    @Override
    public boolean setFrameObject(Object frameObject) {
        // Returns false and changes nothing when the new object equals the current one by
        // Objects.equals, nulls included.
        if (!containsFrameObject(frameObject)) {
            resetFrameObject(frameObject);
            return true;
        }
        return false;
    }

    @Override
    public boolean containsFrameObject(Object frameObject) {
        return Objects.equals(this.frameObject, frameObject);
    }

    public void resetFrameObject(Object frameObject) {
        this.frameObject = frameObject;
    }

    @Override
    public boolean setFrameType(FrameType frameType) {
        // Identity check, matching how FrameControllerFactory compares types; the return value
        // tells whether the type actually changed.
        if (this.frameType != frameType) {
            this.frameType = frameType;
            return true;
        }
        return false;
    }

    @Override
    public FrameType getFrameType() {
        return frameType;
    }

    @Override
    public void openFrame(FrameType frameType, Object frameObject) {
        setFrameType(frameType);
        setFrameObject(frameObject);
    }

    @Override
    public void closeFrame() {
        // Panel removal is only queued while dispose runs at once, so the panel is taken down
        // after the frame has already been disposed.
        disposeJSceneViewPanel();
        dispose();
    }

    @Override
    public void disposeJSceneViewPanel() {
        if (Objects.nonNull(jSceneViewPanel)) {
            // The work is deferred to the Swing event thread. The null check is repeated inside
            // because an earlier queued call may already have cleared the field.
            SwingUtilities.invokeLater(() -> {
                if (Objects.nonNull(jSceneViewPanel)) {
                    remove(jSceneViewPanel);
                    jSceneViewPanel.dispose();
                    jSceneViewPanel = null;
                }
            });
        }
    }

}
