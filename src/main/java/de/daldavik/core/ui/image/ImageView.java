/*
 * Component that paints one image scaled by a zoom factor, centring it in the parent when it is
 * smaller, and drawing a placeholder message when there is no image. The zoom is either a positive
 * fixed factor or one of three negative mode constants, and getZoom resolves a mode against the
 * parent's current size each time it is called. setImage and setZoom fire property changes that
 * the view listens to itself, so every change triggers revalidate and repaint. Through this, the
 * preferred size follows the zoomed image. An inner handler zooms by 1.125 on Ctrl plus mouse
 * wheel and pans an enclosing JViewport by dragging with the left button.
 */
package de.daldavik.core.ui.image;

import de.daldavik.core.ui.pane.SidePane;
import de.daldavik.core.util.SwingUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.Transient;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * <p>
 * Image component with zoom support.
 * </p>
 *
 */
public class ImageView extends JComponent implements PropertyChangeListener {

	private static final long serialVersionUID = -1165931962842783793L;

	public static final String PROPERTY_IMAGE_CHANGED = "ImageView.ImageChanged";

	public static final String PROPERTY_ZOOM_CHANGED = "ImageView.ZoomChanged";

	/**
	 * Zoom factor: image fits display.
	 */
	public static final int ZOOM_FIT = -1;

	/**
	 * Zoom factor: image width fits.
	 */
	public static final int ZOOM_FIT_HORIZONTAL = -2;

	/**
	 * Zoom factor: image height fits.
	 */
	public static final int ZOOM_FIT_VERTICAL = -3;

	/**
	 * Stored zoom: positive values are fixed factors, negative values are mode constants. Read the
	 * effective factor through getZoom.
	 */
	private double zoom = ZOOM_FIT;

	private Image image = null;

	/**
	 * <p>
	 * Creates a new instance of {@code ImageView}
	 * </p>
	 */
	public ImageView() {

		// The handler registers itself as mouse, motion and wheel listener in its constructor, so
		// no reference to it needs to be kept.
		new ImageViewHandler();

		// Listening to its own properties turns every image or zoom change into a relayout and
		// repaint through propertyChange.
		addPropertyChangeListener(PROPERTY_IMAGE_CHANGED, this);
		addPropertyChangeListener(PROPERTY_ZOOM_CHANGED, this);

	}

	/**
	 * <p>
	 * Set image.
	 * </p>
	 * 
	 * @param image the image to set
	 */
	public synchronized void setImage(Image image) {
		Image oldImage = this.image;
		this.image = image;

		firePropertyChange(PROPERTY_IMAGE_CHANGED, oldImage, image);
	}

	/**
	 * <p>
	 * Returns the image size.
	 * </p>
	 * 
	 * @param zoom the zoom to apply
	 * @return a {@code Dimension} instance
	 */
	protected Dimension getImageSize(double zoom) {
		Dimension dim = new Dimension();

		if (this.image != null) {
			// Dimension.setSize with doubles rounds up; for example, 801 by 600 at zoom 0.5 gives
			// 401 by 300.
			dim.setSize(this.image.getWidth(null) * zoom, this.image.getHeight(null) * zoom);
		}

		return dim;
	}

	@Override
	@Transient
	public Dimension getPreferredSize() {
		Dimension dim;
		if (this.image != null) {
			dim = getImageSize(getZoom());
			// A zoomed size of 0 on either axis falls back to 600 by 400 for that axis.
			dim.width = dim.width == 0 ? 600 : dim.width;
			dim.height = dim.height == 0 ? 400 : dim.height;
		} else {
			dim = super.getPreferredSize();
		}
		return dim;
	}

	public void setZoom(double zoom) {
		double oldZoom = this.zoom;
		this.zoom = zoom;
		firePropertyChange(PROPERTY_ZOOM_CHANGED, oldZoom, zoom);
	}

	public double getZoom() {

		double zoom = 1.0;

		if (this.zoom > 0) {
			zoom = this.zoom;
		} else {

			Container parent = getParent();

			// Without a parent, a fit mode resolves to 1.0.
			if (parent != null) {
				Dimension dim = parent.getSize();
				Dimension imgDim = getImageSize(1);

				if (this.zoom == ZOOM_FIT) {
					// Example: a parent of 400 by 300 and an image of 800 by 400 give min(0.5,
					// 0.75) = 0.5, so the whole image fits.
					zoom = Math.min(dim.getWidth() / imgDim.getWidth(), dim.getHeight() / imgDim.getHeight());
				} else if (this.zoom == ZOOM_FIT_HORIZONTAL) {
					zoom = dim.getWidth() / imgDim.getWidth();
				} else if (this.zoom == ZOOM_FIT_VERTICAL) {
					zoom = dim.getHeight() / imgDim.getHeight();
				}
			}
		}

		return zoom;
	}

	@Override
	protected void paintComponent(Graphics g) {

		Graphics2D g2d = (Graphics2D) g;

		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);

		super.paintComponent(g);

		if (this.image != null) {

			Container parent = getParent();

			if (parent != null) {
				Dimension dim = parent.getSize();
				Dimension imgDim = getImageSize(getZoom());

				// Centres vertically when there is spare room; for example, a parent 300 high and
				// an image 200 high translate by 50.
				if (dim.height > imgDim.height) {
					g2d.translate(0, (dim.getHeight() - imgDim.getHeight()) / 2.0);
				}

				if (dim.width > imgDim.width) {
					g2d.translate((dim.getWidth() - imgDim.getWidth()) / 2.0, 0);
				}
			}

			double zoom = getZoom();
			// Scaling comes after the translation, so the centring offset stays in unscaled pixels
			// while the image is drawn at the zoom factor.
			g2d.scale(zoom, zoom);

			g2d.drawImage(this.image, 0, 0, null);
		} else {

			String str = "Kein Bild ausgewählt.";

			Container parent = getParent();
			Dimension dim = parent != null ? parent.getSize() : new Dimension();

			// Centres the message horizontally and puts its baseline half a font size below the
			// vertical middle.
			g2d.drawString(str, (dim.width - g2d.getFontMetrics().stringWidth(str)) / 2,
					dim.height / 2 + g2d.getFont().getSize2D() / 2);
		}

	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// revalidate lets an enclosing scroll pane pick up the new preferred size before the
		// repaint.
		revalidate();
		repaint();
	}

	/**
	 * <p>
	 * Handles zooming with Ctrl + mouse wheel and panning by dragging.
	 * </p>
	 *
	 */
	class ImageViewHandler extends MouseInputAdapter {

		/**
		 * Point of the last left-button press, in this view's coordinates, used as the drag
		 * anchor.
		 */
		private Point diff = new Point();

		private Component parent;

		public ImageViewHandler() {
			addMouseMotionListener(this);
			addMouseListener(this);
			addMouseWheelListener(this);
		}

		@Override
		public void mouseWheelMoved(MouseWheelEvent evt) {

			if (SwingUtil.isEvent(evt, InputEvent.CTRL_DOWN_MASK)) {
				double zoom;
				if (evt.getWheelRotation() < 0) {
					// Wheel up (negative rotation) zooms in: a fit mode resolving to 0.8 becomes a
					// fixed 0.9. Wheel down divides instead, so 1.0 becomes about 0.889.
					zoom = getZoom() * 1.125;
				} else {
					zoom = getZoom() / 1.125;
				}
				setZoom(zoom);
			}
		}

		@Override
		public void mouseDragged(MouseEvent e) {

			if (SwingUtilities.isLeftMouseButton(e)) {

				// Dragging only pans when SwingUtil finds an enclosing JViewport.
				this.parent = SwingUtil.getParentComponent(JViewport.class, ImageView.this, SidePane.class);

				if (this.parent != null) {

					JViewport viewport = (JViewport) this.parent;
					Point p = viewport.getViewPosition();

					// Moves the view position against the mouse offset from the press point.
					// Example: position (100,50), press at (300,200), mouse now at (310,195) gives
					// (90,55).
					int newX = p.x - (e.getX() - diff.x);
					int newY = p.y - (e.getY() - diff.y);

					int maxX = getWidth() - viewport.getWidth();
					int maxY = getHeight() - viewport.getHeight();

					// Clamps so the view position stays between 0 and the largest offset the view
					// and viewport sizes allow.
					if (newX < 0) {
						newX = 0;
					}
					if (newX > maxX) {
						newX = maxX;
					}
					if (newY < 0) {
						newY = 0;
					}
					if (newY > maxY) {
						newY = maxY;
					}

					viewport.setViewPosition(new Point(newX, newY));
				}
			}
		}

		@Override
		public void mousePressed(MouseEvent e) {
			if (SwingUtilities.isLeftMouseButton(e)) {
				// Shows a move cursor while the left button is held; the release handler restores
				// the default one.
				setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
				this.diff.setLocation(e.getX(), e.getY());
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			if (SwingUtilities.isLeftMouseButton(e)) {
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}

	}

}
