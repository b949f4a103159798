/*
 * Provides a small overview panel that draws the scene of another J2DView and lets the user steer
 * that view from it. setView attaches a BirdsEyeViewObserver to the watched view, its scene model,
 * its root node and its selection model, and copies the model, selection, rotation and background
 * into this panel. Observer callbacks then refit or repaint the panel when the watched view
 * changes. BirdsEyePainter shades everything outside the watched view's visible rectangle and
 * outlines that rectangle, which getViewSize computes, and BirdsEyeMouseHandler uses the same
 * rectangle to drag, wheel-zoom and click-center the watched view.
 */
package de.daldavik.cafm.geom.j2d.view.event;

import de.daldavik.cafm.geom.app.selection.SceneObjectSelectionModel;
import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.app.view.selection.config.BirdsEyeAttributes;
import de.daldavik.cafm.geom.app.view.selection.config.GraphicOptions;
import de.daldavik.cafm.geom.j2d.model.J2DModel;
import de.daldavik.cafm.geom.j2d.model.J2DNode;
import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.cafm.geom.j2d.view.painter.J2DCanvasType;
import de.daldavik.cafm.geom.j2d.view.rendering.StrokeRendering;
import de.daldavik.cafm.geom.scene.entity.SceneObject;
import de.daldavik.cafm.geom.scene.entity.SceneType;
import de.daldavik.cafm.geom.scene.model.SceneModel;
import de.daldavik.cafm.geom.scene.model.SceneModelListener;
import de.daldavik.cafm.geom.scene.selection.SceneSelectionModel;
import de.daldavik.cafm.geom.scene.selection.SceneSelectionModelListener;
import de.daldavik.cafm.geom.scene.view.painter.AbstractCanvasPaintListener;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Objects;
import java.util.Optional;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import javax.vecmath.Point3d;

/**
 * This view allows for observation of the original view from above ("bird's
 * eye"). It shows all components of a model (the selection only if enabled in
 * the bird's eye attributes). It also allows for centering and zooming the
 * original view.
 */
public class BirdsEyeView2D extends J2DView {

    /**
     * Holder idiom: the JVM initialises this nested class, and so creates the single instance,
     * only on the first call to getInstance, and class initialisation runs once even under
     * concurrent calls.
     */
    private static class BirdsEyeView2DHolder { 
        private static final BirdsEyeView2D INSTANCE = new BirdsEyeView2D();
   }

   public static BirdsEyeView2D getInstance() {
      return BirdsEyeView2DHolder.INSTANCE;
   }

	private static final long serialVersionUID = 1563884003290868346L;
	/**
	 * Fixed 150 by 150 pixel size, used both as the initial size and as the preferred size.
	 */
	private final Dimension                 dim = new Dimension(150, 150);
    private final BirdsEyePainter           birdsEyePainter = new BirdsEyePainter();
    private final BirdsEyeViewObserver      viewObserver = new BirdsEyeViewObserver();
    /**
     * The watched view; null until setView gets a view, and again after setView(null). The painter
     * checks it, but getViewSize and the mouse handler dereference it, so they rely on a view
     * having been set.
     */
    private J2DView                         view = null;

    private BirdsEyeView2D() {
        super();
        addPaintListener(birdsEyePainter);
        addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(final ComponentEvent e) {
                // Refits the whole model into the panel whenever this panel's own size changes.
                fitView();
            }

        });
        // One handler instance serves press, release, drag, wheel and click, so the drag start
        // point it keeps is shared across these events.
        final BirdsEyeMouseHandler h = new BirdsEyeMouseHandler();
        addMouseListener(h);
        addMouseMotionListener(h);
        addMouseWheelListener(h);
        setSize(dim);
    }

    @Override
    public boolean supportsViewControl() {
        return false;
    }

    @Override
    protected StrokeRendering getStrokeRendering() {
        return StrokeRendering.RENDER_STROKE_OFF;
    }

    /** add some {@code j2DView} to look at */
    public void setView(final J2DView newView) {
        // Detaches the observer from the previous view first, so switching views stops listening
        // to the old one. A null view leaves the observer unattached and installs an empty
        // default-type model, and the painter then draws no frame.
        Optional.ofNullable(this.view)
            .ifPresent(viewObserver::removeListener);
        this.view = newView;
        if (Objects.nonNull(view)) {
            viewObserver.addListener(newView);
            setSceneModel(newView.getSceneModel());
            if (GraphicOptions.getBirdsEyeAttributes().isShowSelection()) {
                setSceneSelectionModel(newView.getSceneSelectionModel());
            } else { // dummy selection and highlight model, so BirdsEyePainter shows no selection
                setSceneSelectionModel(new SceneObjectSelectionModel());
            }
            setRotation(newView.getRotation());
            setBackground(newView.getBackground());
            // Runs after the model and rotation are set, so the fit uses them.
            fitView();
        } else {
            setSceneModel(new J2DModel(SceneType.Default));
        }
    }

    /**
     * No default awt event listeners; the bird's eye view registers its own
     * mouse handler in the constructor.
     */
    @Override
    protected void addAddDefaultAwtEventListeners() {
    }

    @Override
    public Dimension getPreferredSize() {
        return dim;
    }

    /**
     * Computes the watched view's visible area in this panel's pixels: the watched view's pixel
     * bounds go to model coordinates with its viewToModel, then into this panel with modelToView.
     * For an 800 by 600 view the rectangle passed in is (0, 0, 799, 599). Requires view to be set.
     */
    private Rectangle2D getViewSize() {
        final Dimension size = view.getSize();
        Rectangle2D viewSize = new Rectangle2D.Double(0, 0, size.width - 1, size.height - 1);
        viewSize = view.viewToModel(viewSize);
        viewSize = modelToView(viewSize);
        return viewSize;
    }

    private class BirdsEyeMouseHandler extends MouseInputAdapter {

        /**
         * Last mouse position of an active drag, in this panel's pixels; null when no drag is
         * active.
         */
        private Point startDragging = null;

        @Override
        public void mousePressed(final MouseEvent e) {
            // A drag only starts when pressed inside the frame of the watched view; presses
            // elsewhere leave startDragging null, so later drag events are ignored.
            if (SwingUtilities.isLeftMouseButton(e) && getViewSize().contains(e.getPoint())) {
                startDragging = e.getPoint();
            }
        }

        @Override
        public void mouseReleased(final MouseEvent e) {
            if (SwingUtilities.isLeftMouseButton(e)) {
                // Restores the cursor that mouseDragged switched to the move cursor.
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                startDragging = null;
            }
        }

        @Override
        public void mouseDragged(final MouseEvent e) {
            if (SwingUtilities.isLeftMouseButton(e) && startDragging != null) {
                setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));

                final Point p = e.getPoint();

                // t = start - current, the inverse of the mouse movement; e.g. start (50, 40) and
                // current (60, 40) give t = (-10, 0).
                final Point t = new Point(startDragging);
                t.translate(-p.x, -p.y);

                // Keeping the current point as the new start makes each step move by the delta
                // since the previous event, not since the press.
                startDragging = p;

                // Converts the delta from panel pixels to watched-view pixels by dividing by this
                // panel's scale and multiplying by the watched view's scale: with scales 0.5 and
                // 2, t = (-10, 0) becomes (-40, 0). Because t is a Point, setLocation rounds to
                // whole pixels.
                t.setLocation(
                    t.getX() / getScale() * view.getScale(),
                    t.getY() / getScale() * view.getScale());

                final Point3d translationPoint3d = view.getTranslation();
                // The delta is added to the current translation; z is always reset to 0.
                view.setTranslation(new Point3d(
                    translationPoint3d.getX() + t.getX(),
                    translationPoint3d.getY() + t.getY(),
                    0));
            }
        }

        @Override
        public void mouseWheelMoved(final MouseWheelEvent evt) {
            // Zooms only when the wheel turns inside the frame. The point goes to model
            // coordinates through this panel and back to pixels of the watched view, so the zoom
            // is anchored at the model point under the cursor; the shift flag is passed through.
            if (getViewSize().contains(evt.getPoint())) {
                final Point3d point3d = cnvViewToWorld(evt.getPoint());
                MouseViewControlScale.mouseWheelZoom(
                    view,
                    evt.getWheelRotation(),
                    view.cnvWorldToView(point3d),
                    evt.isShiftDown());
            }
        }

        @Override
        public void mouseClicked(final MouseEvent evt) {
            if (SwingUtilities.isLeftMouseButton(evt)) {
                // Centers the watched view on the model point under the click; unlike a drag this
                // also works outside the frame.
                view.center(cnvViewToWorld(evt.getPoint()));
            }
        }

    }

    private class BirdsEyeViewObserver extends ComponentAdapter implements PropertyChangeListener, SceneModelListener, SceneSelectionModelListener {

        /**
         * Registers on the view for resize and property changes, on the model for root
         * replacements, on the current root for its property changes, and on the selection model
         * for selection and highlight changes; a null model, root or selection model is skipped.
         */
        public void addListener(final J2DView j2DView) {
            j2DView.addComponentListener(this);
            j2DView.addPropertyChangeListener(this);
            final SceneModel<J2DNode> j2DModel = j2DView.getSceneModel();
            if (j2DModel != null) {
                j2DView.addPropertyChangeListener(this);
                j2DModel.addModelListener(this);
                final J2DNode root = j2DModel.getSceneRoot();
                if (root != null) {
                    root.addPropertyChangeListener(this);
                }
            }
            Optional.ofNullable(j2DView.getSceneSelectionModel())
                .ifPresent(selectionModel -> selectionModel.addSelectionModelListener(this));
        }

        /**
         * Mirrors addListener, reading the model, root and selection model from the view at the
         * moment of removal.
         */
        public void removeListener(final J2DView view) {
            Optional.ofNullable(view.getSceneSelectionModel())
                .ifPresent(selectionModel -> selectionModel.removeSelectionModelListener(this));
            view.removePropertyChangeListener(this);
            view.removeComponentListener(this);
            final SceneModel<J2DNode> model = view.getSceneModel();
            if (model != null) {
                view.removePropertyChangeListener(this);
                model.removeModelListener(this);
                final J2DNode root = model.getSceneRoot();
                if (root != null) {
                    root.removePropertyChangeListener(this);
                }
            }
        }

        @Override
        public void componentResized(final ComponentEvent e) {
            // The frame depends on the watched view's size, so a resize repaints this panel.
            BirdsEyeView2D.this.revalidate();
            BirdsEyeView2D.this.repaint();
        }

        @Override
        public void propertyChange(final PropertyChangeEvent evt) {
            // Property changes from the watched view refit this panel, and a rotation change first
            // copies the new rotation so both views stay aligned; changes from the root node only
            // repaint.
            if (evt.getSource() instanceof J2DView) {
                if (evt.getPropertyName().equals("rotation")) {
                    BirdsEyeView2D.this.setRotation(view.getRotation());
                }
                fitView();
            } else {
                BirdsEyeView2D.this.revalidate();
                BirdsEyeView2D.this.repaint();
            }
        }

        @Override
        public void sceneRootChanged(final SceneModel<?> sceneGraphModel, final SceneObject oldRoot, final SceneObject newRoot) {
            // Moves the property listener from the old root to the new one, so node changes keep
            // triggering repaints after the root is replaced; each present root must be a J2DNode
            // for the casts.
            Optional.ofNullable(oldRoot)
                .ifPresent(root -> ((J2DNode) root).removePropertyChangeListener(this));
            Optional.ofNullable(newRoot)
                .ifPresent(root -> ((J2DNode) root).addPropertyChangeListener(this));
        }

        @Override
        public void selectionAdded(
                final SceneSelectionModel selectionModel,
                final Collection<SceneObject> sceneObjects,
                final boolean ctrlDownMask) {
            // Every selection and highlight change repaints, so a shared selection model shows up
            // here at once.
            BirdsEyeView2D.this.revalidateRepaint();
        }

        @Override
        public void selectionRemoved(
                final SceneSelectionModel selectionModel,
                final Collection<SceneObject> sceneObjects,
                final boolean ctrlDownMask) {
            BirdsEyeView2D.this.revalidateRepaint();
        }

        @Override
        public void highlightAdded(final SceneSelectionModel selectionModel,
                final Collection<SceneObject> sceneObjects,
                final boolean ctrlDownMask) {
            BirdsEyeView2D.this.revalidateRepaint();
        }

        @Override
        public void highlightRemoved(
                final SceneSelectionModel selectionModel,
                final Collection<SceneObject> sceneObjects,
                final boolean ctrlDownMask) {
            BirdsEyeView2D.this.revalidateRepaint();
        }

    }

    /**
     * Draws in the VIEW_FOREGROUND canvas: shades the part of this panel outside the watched
     * view's visible area and outlines that area.
     */
    private class BirdsEyePainter extends AbstractCanvasPaintListener<J2DCanvasType> {

        private BirdsEyePainter() {
            super(J2DCanvasType.VIEW_FOREGROUND);
        }

        @Override
        public void paint2D(final JSceneViewPanel<?, ?> jSceneGraphViewPanel, final J2DCanvasType j2DCanvasType, final Graphics2D graphics2D) {
            super.paint2D(jSceneGraphViewPanel, j2DCanvasType, graphics2D);
            if (view!=null) {
               final Dimension size = getSize();
               // Whole panel in pixels, with the same width-1 and height-1 bounds as getViewSize
               // so both rectangles line up.
               final Rectangle2D thisSize = new Rectangle2D.Double(0, 0, size.width - 1, size.height - 1);
               final Rectangle2D viewSize = getViewSize();
               final Area area = new Area(thisSize);
               // Subtracting the frame from the panel leaves only the area outside the watched
               // view for shading.
               area.subtract(new Area(viewSize));

               // A copy of the graphics context takes the colour and stroke changes, so they don't
               // carry over to later painting; it is disposed at the end.
               final Graphics2D clonedGraphics2D = (Graphics2D) graphics2D.create();
               final BirdsEyeAttributes birdsEyeAttributes = GraphicOptions.getBirdsEyeAttributes();

               // draw area
               clonedGraphics2D.setColor(birdsEyeAttributes.getAreaAttributes().getColor());
               clonedGraphics2D.fill(area);

               // draw frame
               clonedGraphics2D.setColor(birdsEyeAttributes.getFrameAttributes().getColor());
               clonedGraphics2D.setStroke(birdsEyeAttributes.getFrameAttributes().getLineAttributes().getStroke());
               clonedGraphics2D.draw(viewSize);
               clonedGraphics2D.dispose();
            }
        }

    }

}
