/*
 * Shows a drawing scene in a Swing panel rendered by JOGL's GLJPanel, and lets 2D paint listeners
 * draw into the same surface. The GL event handler comes from the subclass, is created on first
 * use, is attached when the panel joins a component hierarchy and is detached when it leaves.
 * Painting goes through one of two strategies held in a field. The simple strategy lets GL render
 * and then lets the listeners draw on top. The overlay strategy lets the listeners draw first,
 * renders GL, and then copies the listener pixels back wherever GL left only the canvas colour.
 * The parent container must be a JOdaSceneViewPanel.
 */
package de.daldavik.cafm.geom.oda.opengGL.ui;

import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLProfile;
import com.jogamp.opengl.awt.GLJPanel;
import com.opendesign.td.OdDbDatabase;

import de.daldavik.cafm.geom.oda.opengGL.event.OpenGLEventHandler;
import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanel;
import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanelWrapper;
import de.daldavik.cafm.geom.scene.view.painter.PaintListener;
import de.daldavik.cafm.geom.scene.view.painter.PaintListenerSupporting;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * OpenGLJPanel<br>
 * Is a lightweight GL component that respects the Z-order of lightweight Swing components.<br>
 * Can be added to a JFrame, JPanel, JApplet or JScrollPane.<br>
 * The 2D paint listener output can optionally be overlaid onto the GL rendering.
 */
public abstract class OpenGLJPanel
        extends GLJPanel
        implements JOdaSceneViewPanelWrapper, PaintListenerSupporting<OdaCanvasType> {
    private static final long serialVersionUID = -458364596365495326L;
    /**
     * Built with this panel; stopAnimating and isAnimating both go through it.
     */
    private final transient AnimatorWrapper animatorWrapper = new AnimatorWrapper(this);
    /**
     * Created on the first getOpenGLEventHandler call and then kept, so addNotify and removeNotify
     * add and remove the same listener instance.
     */
    private transient OpenGLEventHandler openGLEventHandler;
    /**
     * Null until the first paint or listener call, then created once by
     * getOdaPaintListenerSupport.
     */
    private transient OdaPaintListenerSupport odaPaintListenerSupport;
    /**
     * Fill colour for overlay mode, and also the colour the overlay merge treats as empty
     * background; black unless setCanvasColor changes it.
     */
    private Color canvasColor = Color.BLACK;
    private boolean overlayGraphics;
    /**
     * GL output is drawn first, so whatever the paint listeners draw lies on top of the rendered
     * scene.
     */
    private final transient Consumer<Graphics2D> paintSimple = graphics2D -> {
        super.paintComponent(graphics2D);
        getOdaPaintListenerSupport().firePaint2D(getJOdaSceneViewPanel(), OdaCanvasType.GLJPanel, graphics2D);
    };
    /**
     * The steps must stay in this order: fill with the canvas colour, let the listeners draw,
     * snapshot the pixels, render GL, then merge the snapshot back in.
     */
    private final transient Consumer<Graphics2D> paintOverlay = graphics2D -> {
        graphics2D.setColor(canvasColor);
        graphics2D.fillRect(0,0, getWidth(), getHeight());
        getOdaPaintListenerSupport().firePaint2D(getJOdaSceneViewPanel(), OdaCanvasType.GLJPanel, graphics2D);
        // The helper copies the pixels when it is constructed, so it has to be created after the
        // listeners draw and before GL renders over them.
        OverlayGraphicsHelper helper = new OverlayGraphicsHelper(graphics2D, canvasColor);
        super.paintComponent(graphics2D);
        helper.overlayGraphics();
    };
    /**
     * The active strategy; only setOverlayGraphics switches it between the two lambdas above.
     */
    private transient Consumer<Graphics2D> paint = paintSimple;

    public OpenGLJPanel() {
        super(createGLCapabilities());
    }

    /**
     * create OpenGL capabilities
     * @return GLCapabilities
     */
    private static GLCapabilities createGLCapabilities() {
        // Uses the default GL profile and turns double buffering off.
        final GLCapabilities gLCapabilities = new GLCapabilities(GLProfile.getDefault());
        gLCapabilities.setDoubleBuffered(false);
        return gLCapabilities;
    }
    /**
     * stop display loop
     */
    public void stopAnimating() {
        // Removes the handler only if it already exists; unlike addNotify, this never creates one.
        Optional.ofNullable(openGLEventHandler).ifPresent(this::removeGLEventListener);
        animatorWrapper.stopAnimation();
    }

    public boolean isAnimating() {
        return animatorWrapper.isAnimating();
    }
    /**
     * @return {@link OdDbDatabase}
     */
    @Override
    public OdDbDatabase getOdDbDatabase() {
        return JOdaSceneViewPanelWrapper.super.getOdDbDatabase();
    }
    /**
     * add opengl event handler
     */
    @Override
    public void addNotify() {
        super.addNotify();
        // The first attach creates the handler through the subclass's createOpenGLEventHandler.
        addGLEventListener(getOpenGLEventHandler());
    }
    /**
     * remove opengl event handler
     */
    @Override
    public void removeNotify() {
        // The listener is removed before the superclass tears the component down.
        removeGLEventListener(getOpenGLEventHandler());
        super.removeNotify();
    }
    /**
     * @return {@link OpenGLEventHandler}
     */
    public OpenGLEventHandler getOpenGLEventHandler() {
        if (Objects.isNull(openGLEventHandler)) {
            openGLEventHandler = createOpenGLEventHandler();
        }
        return openGLEventHandler;
    }

    /**
     * @param canvasColor {@link Color}
     */
    public void setCanvasColor(Color canvasColor) {
        this.canvasColor = canvasColor;
    }

    /**
     * create opengl event handler
     * @return OpenGLEventHandler
     */
    protected abstract OpenGLEventHandler createOpenGLEventHandler();


    /**
     * paint with the current (simple or overlay) paint strategy
     * @param graphics {@link Graphics}
     */
    @Override
    protected void paintComponent(Graphics graphics) {
        // The strategy paints into a copy, so colour and other state it sets do not reach the
        // caller's Graphics; the copy is disposed in the finally block.
        Graphics graphicsCopy = graphics.create();
        try {
            paint.accept((Graphics2D) graphicsCopy);
        }
        catch (Throwable ex) {
            // Any error from the strategy is printed rather than rethrown, so Swing goes on
            // painting the rest of the window.
            ex.printStackTrace();
        }
        finally {
            graphicsCopy.dispose();
        }
    }

    public void setOverlayGraphics(boolean overlayGraphics) {
        // Reassigns the strategy only when the flag actually changes.
        if (this.overlayGraphics != overlayGraphics) {
            this.overlayGraphics = overlayGraphics;
            if (overlayGraphics) {
                paint = paintOverlay;
            }
            else {
                paint = paintSimple;
            }
        }
    }

    /**
     * @return {@link JOdaSceneViewPanel}
     */
    @Override
    public JOdaSceneViewPanel<?,?> getJOdaSceneViewPanel() {
        // Throws ClassCastException if the parent is another kind of container, and returns null
        // while the panel has no parent.
        return (JOdaSceneViewPanel<?, ?>) getParent();
    }

    @Override
    public void addPaintListener(PaintListener<OdaCanvasType> paintListener) {
        getOdaPaintListenerSupport().addPaintListener(paintListener);
    }

    @Override
    public void removePaintListener(PaintListener<OdaCanvasType> paintListener) {
        getOdaPaintListenerSupport().removePaintListener(paintListener);
    }

    /**
     * @return {@link OdaPaintListenerSupport}
     */
    private OdaPaintListenerSupport getOdaPaintListenerSupport() {
        if (Objects.isNull(odaPaintListenerSupport)) {
            odaPaintListenerSupport = new OdaPaintListenerSupport(this);
        }
        return odaPaintListenerSupport;
    }
}
