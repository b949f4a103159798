/*
 * Shows an undecorated window just below a parent component, optionally resizable from its right
 * and bottom edges, and hides it automatically when the user interacts elsewhere. setOver places
 * the window and shows or hides it. For resizable popups, setOver also adds or removes a
 * toolkit-wide AWT event listener on a later event-queue turn. That listener closes the popup on
 * outside clicks, on window events from another popup, when the owning window closes or when the
 * parent moves. It also carries a drag-resize gesture from press to release. Closings through
 * setOver(false, true) notify the registered PopupWindowListeners.
 */
package de.daldavik.core.ui;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class PopupWindow extends JWindow {

	private static final long serialVersionUID = 8564586981071657691L;

	/**
	 * Created lazily by the first addPopupWindowListener call; while empty, firing and removing do
	 * nothing.
	 */
	private Optional<Collection<PopupWindowListener>> listener = Optional.empty();

	/**
	 * Hit-test sizes in pixels: a 10-pixel square in the bottom-right corner starts a diagonal
	 * resize, and 6-pixel strips along the right and bottom edges start one-axis resizes. The DOT
	 * and EDGE values shape the insets and grip painted by PopupBorder.
	 */
	public static final int REZSIZE_SPOT_SIZE = 10;
	public static final int REZSIZE_EDGE_SIZE = 6;
	public static final int DOT_SIZE = 2;
	public static final int DOT_START = 2;
	public static final int DOT_STEP = 4;
	public static final int EDGE_SIZE = 3;

	private boolean resizable = true;
	private boolean autoClosable = true;
	/**
	 * The component the popup is anchored under; distinct from getParent(), which returns this
	 * window's AWT parent.
	 */
	private Component parent;
	/**
	 * A single instance per popup, so the exact object registered with the toolkit can be removed
	 * again later.
	 */
	private PopupEventListener peListener = new PopupEventListener();

	public PopupWindow(final Component comp) {
		this(comp, true);
	}

	/**
	 * The popup is owned by the window containing parent. A resizable popup gets PopupBorder,
	 * whose wider right and bottom insets hold the resize zones and grip; otherwise the inner
	 * border is a uniform 3-pixel empty border.
	 */
	public PopupWindow(final Component parent, final boolean resizable) {
		super(SwingUtilities.getWindowAncestor(parent));
		this.parent = parent;
		this.resizable = resizable;

		this.setLayout(new BorderLayout());
		final Border outsideBorder = UIManager.getBorder("RibbonPopupWindow.border");
		final Border insideBorder = resizable ? new PopupBorder() : BorderFactory.createEmptyBorder(EDGE_SIZE, EDGE_SIZE, EDGE_SIZE, EDGE_SIZE);
		this.getRootPane().setBorder(BorderFactory.createCompoundBorder(outsideBorder, insideBorder));
	}

	public void setAutoClosable(final boolean autoClosable) {
		this.autoClosable = autoClosable;

	}

	public boolean isAutoClosable() {
		return this.autoClosable;
	}

	public void setOver(final boolean over) {
		this.setOver(over, false);
	}
	
	/**
	 * The point (0, parent height) in the parent's own coordinates is its bottom-left corner, so a
	 * 24-pixel-high parent puts the popup's top-left 24 pixels below the parent's screen origin.
	 * Listeners are told only when fireClosed is true, even for a call that shows the window.
	 */
	public void setOver(final boolean over, final boolean fireClosed) {
		final Rectangle rect = this.parent.getBounds();
		final Point p = new Point(0, rect.height);
		SwingUtilities.convertPointToScreen(p, this.parent);
		this.setLocation(p);
		this.setVisible(over);
                if(fireClosed){
                    this.firePopupWindowClosed();
                }

		// Only resizable popups manage the global listener, so a non-resizable popup neither
		// auto-closes nor resizes. Showing with auto-close on registers the listener; any other
		// call removes it.
		if (this.resizable) {
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					if (over && PopupWindow.this.isAutoClosable()) {
						Toolkit.getDefaultToolkit().addAWTEventListener(PopupWindow.this.peListener, (AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.WINDOW_EVENT_MASK | AWTEvent.HIERARCHY_BOUNDS_EVENT_MASK));
					} else {
						Toolkit.getDefaultToolkit().removeAWTEventListener(PopupWindow.this.peListener);
					}
				}
			});
		}
	}

	/**
	 * While registered, this receives every mouse, mouse-motion, window and hierarchy-bounds event
	 * in the application, not just the popup's own. mouseStart, startSize and the three flags hold
	 * one resize gesture from MOUSE_PRESSED through MOUSE_DRAGGED until MOUSE_RELEASED resets
	 * them.
	 */
	class PopupEventListener implements AWTEventListener {

		/**
		 * Integer.MIN_VALUE in both coordinates marks that no press is in progress.
		 */
		private Point mouseStart = new Point(Integer.MIN_VALUE, Integer.MIN_VALUE);
		private Dimension startSize;
		private boolean isResizingS = false;
		private boolean isResizingSE = false;
		private boolean isResizingE = false;

		@Override
		public void eventDispatched(final AWTEvent event) {
			final Object src = event.getSource();
			if (src instanceof Component)
				if (event instanceof MouseEvent) {
					// AutoClose
					final MouseEvent me = (MouseEvent) event;
					if (me.getID() == MouseEvent.MOUSE_CLICKED) {
						// close PopupWindow if the click was outside of it
						final Rectangle rect = PopupWindow.this.getBounds();
						// A top-level window's bounds are in screen coordinates, so the click is
						// converted from the clicked component's coordinates before the test.
						// Clicks inside the popup leave it open.
						final Point p = new Point(me.getPoint());
						SwingUtilities.convertPointToScreen(p, (Component) src);
						if (!rect.contains(p)) {
							PopupWindow.this.setOver(false, true);
						}
					}

					// Resizing
					else if (me.getID() == MouseEvent.MOUSE_MOVED) {
						int cursor = Cursor.DEFAULT_CURSOR;

						// The corner is tested first because its square overlaps the east strip; a
						// point at (195, 145) in a 200x150 popup lies in both and gets the
						// diagonal cursor.
						if (this.isInResizeSpot(me.getPoint()))
							cursor = Cursor.SE_RESIZE_CURSOR;
						else if (this.isAtEastEdge(me.getPoint()))
							cursor = Cursor.E_RESIZE_CURSOR;
						else if (this.isAtSouthEdge(me.getPoint()))
							cursor = Cursor.S_RESIZE_CURSOR;
						PopupWindow.this.setCursor(Cursor.getPredefinedCursor(cursor));
					} else if (me.getID() == MouseEvent.MOUSE_PRESSED) {
						// A corner press also sets isResizingE because the zones overlap, but the
						// drag branch checks isResizingSE first, so the diagonal resize wins.
						this.mouseStart = me.getLocationOnScreen();
						this.startSize = PopupWindow.this.getSize();
						this.isResizingSE = this.isInResizeSpot(me.getPoint());
						this.isResizingE = this.isAtEastEdge(me.getPoint());
						this.isResizingS = this.isAtSouthEdge(me.getPoint());
					} else if (me.getID() == MouseEvent.MOUSE_RELEASED) {
						this.mouseStart = new Point(Integer.MIN_VALUE, Integer.MIN_VALUE);
						this.isResizingE = this.isResizingS = this.isResizingSE = false;
					} else if (me.getID() == MouseEvent.MOUSE_DRAGGED) {
						// Only left-button drags resize; other buttons leave the size untouched.
						if (!SwingUtilities.isLeftMouseButton(me))
							return;
						else if (this.isResizingE || this.isResizingS || this.isResizingSE) {
							final Point p = me.getLocationOnScreen();
							final int dx = p.x - this.mouseStart.x;
							final int dy = p.y - this.mouseStart.y;
							final Dimension minDim = PopupWindow.this.getMinimumSize();
							// Example: start 200x150, corner drag with dx=30 and dy=-10 gives
							// 230x140, while an east drag would give 230x150. A size below
							// getMinimumSize on either axis is skipped, so the previous size
							// stays. setPreferredSize plus pack applies the size through the
							// layout.
							Dimension newDim = this.startSize;
							if (this.isResizingSE)
								newDim = new Dimension(this.startSize.width + dx, this.startSize.height + dy);
							else if (this.isResizingE)
								newDim = new Dimension(this.startSize.width + dx, this.startSize.height);
							else if (this.isResizingS)
								newDim = new Dimension(this.startSize.width, this.startSize.height + dy);
							if (newDim.width >= minDim.width && newDim.height >= minDim.height) {
								PopupWindow.this.setPreferredSize(newDim);
								PopupWindow.this.pack();
							}
						}
					}
				} else if (event instanceof WindowEvent) {
					// A window event from inside another PopupWindow closes this one. Otherwise
					// only WINDOW_CLOSING from this window's AWT parent closes it.
					final PopupWindow pop = this.getPopupWindow((Component) src);
					if (pop != null && !pop.equals(PopupWindow.this)) {
						PopupWindow.this.setOver(false, true);
					} else if (event.getID() == WindowEvent.WINDOW_CLOSING && PopupWindow.this.getParent().equals(src)) {
						PopupWindow.this.setOver(false, true);
					}
				} else if (event instanceof HierarchyEvent)
					if (event.getID() == HierarchyEvent.ANCESTOR_MOVED && src.equals(PopupWindow.this.parent)) {
						PopupWindow.this.setOver(false, true);
					}
		}

		/**
		 * Walks up from comp, including comp itself, and returns the nearest PopupWindow, or null
		 * once the root has been passed.
		 */
		private PopupWindow getPopupWindow(Component comp) {
			PopupWindow popup = null;
			do {
				if (comp instanceof PopupWindow) {
					popup = (PopupWindow) comp;
					return popup;
				}
				comp = comp.getParent();
			} while (comp != null);
			return popup;
		}

		/**
		 * @param point The point to check.
		 * @return true if the mouse position is in the resizing spot in the
		 *         south east corner.
		 */
		private boolean isInResizeSpot(final Point point) {
			if (point == null)
				return false;
			// For a 200x150 popup the square covers x 190 to 199 and y 140 to 149.
			final Rectangle resizeSpot = new Rectangle(PopupWindow.this.getWidth() - PopupWindow.REZSIZE_SPOT_SIZE, PopupWindow.this.getHeight() - PopupWindow.REZSIZE_SPOT_SIZE, PopupWindow.REZSIZE_SPOT_SIZE, PopupWindow.REZSIZE_SPOT_SIZE);
			return resizeSpot.contains(point);

		}

		/**
		 * @param point The point to check.
		 * @return true if the mouse position is at the border on the right side.
		 */
		private boolean isAtEastEdge(final Point point) {
			if (point == null)
				return false;
			// For a 200x150 popup the strip covers x 194 to 199 and y 6 to 149, leaving the top 6
			// pixels out.
			final Rectangle resizeEdge = new Rectangle(PopupWindow.this.getWidth() - PopupWindow.REZSIZE_EDGE_SIZE, PopupWindow.REZSIZE_EDGE_SIZE, PopupWindow.REZSIZE_EDGE_SIZE, PopupWindow.this.getHeight() - PopupWindow.REZSIZE_EDGE_SIZE);
			return resizeEdge.contains(point);
		}

		/**
		 * @param point The point to check.
		 * @return true if the mouse position is at the border on the bottom side.
		 */
		private boolean isAtSouthEdge(final Point point) {
			if (point == null)
				return false;
			// For a 200x150 popup the strip covers x 6 to 199 and y 144 to 149.
			final Rectangle resizeEdge = new Rectangle(PopupWindow.REZSIZE_EDGE_SIZE, PopupWindow.this.getHeight() - PopupWindow.REZSIZE_EDGE_SIZE, PopupWindow.this.getWidth() - PopupWindow.REZSIZE_EDGE_SIZE, PopupWindow.REZSIZE_EDGE_SIZE);
			return resizeEdge.contains(point);
		}
	}

	/**
	 * Reports insets of 3 at the top and left and 6 at the bottom and right (constructor order
	 * top, left, bottom, right). It paints the corner dots and the two edge lines and declares
	 * itself non-opaque.
	 */
	private class PopupBorder implements Border {
		private int left;
		private int right;
		private int top;
		private int bottom;

		public PopupBorder() {
			this(PopupWindow.EDGE_SIZE, PopupWindow.EDGE_SIZE, PopupWindow.REZSIZE_EDGE_SIZE, PopupWindow.REZSIZE_EDGE_SIZE);
		}

		public PopupBorder(int top, int left, int bottom, int right) {
			this.top = top;
			this.right = right;
			this.bottom = bottom;
			this.left = left;
		}

		@Override
		public void paintBorder(final Component c, final Graphics g, final int x, final int y, final int width, final int height) {
			this.drawResizer(g, x, y, width, height);
		}

		@Override
		public Insets getBorderInsets(final Component c) {
			return new Insets(this.top, this.left, this.bottom, this.right);
		}

		@Override
		public boolean isBorderOpaque() {
			return false;
		}

		private void drawResizer(final Graphics g, final int x, final int y, final int width, final int height) {
			// With DOT_START 2 and DOT_STEP 4, row j=2 draws dots at x0-2 and x0-6 on y0-2, and
			// row j=1 draws one dot at x0-2 on y0-6, forming a three-dot triangle in the corner.
			final int x0 = this.left - x + width - 2;
			final int y0 = this.top - y + height - 2;
			// Painting goes to a copy so colour changes don't leak into the caller's Graphics;
			// finally disposes it even if drawing throws.
			final Graphics g2 = g.create();
			try {
				int dy = PopupWindow.DOT_START;
				for (int j = PopupWindow.DOT_START; j > 0; j--) {
					int i = 0;
					int dx = PopupWindow.DOT_START;
					while (i < j) {
						this.drawDot(g2, x0 - dx, y0 - dy);
						i++;
						dx += PopupWindow.DOT_STEP;
					}
					dy += PopupWindow.DOT_STEP;
				}
				// The third argument is used as the line's end coordinate, not a length. Each line
				// stops 12 pixels (4 plus 2 times 4) short of the corner, before the dots.
				this.drawEastEdge(g2, x0 - 2 + 1, 4, y0 - 4 - (PopupWindow.DOT_START * PopupWindow.DOT_STEP));
				this.drawSouthEdge(g2, 4, y0 - 2 + 1, x0 - 4 - (PopupWindow.DOT_START * PopupWindow.DOT_STEP));
			} finally {
				g2.dispose();
			}
		}

		/**
		 * A white square with a light-gray square of the same size drawn over it, shifted one
		 * pixel up and left.
		 */
		private void drawDot(final Graphics g, final int x, final int y) {
			g.setColor(Color.WHITE);
			g.fillRect(x, y, PopupWindow.DOT_SIZE, PopupWindow.DOT_SIZE);
			g.setColor(Color.LIGHT_GRAY);
			g.fillRect(x - 1, y - 1, PopupWindow.DOT_SIZE, PopupWindow.DOT_SIZE);
		}

		private void drawEastEdge(final Graphics g, final int x, final int y, final int length) {
			g.setColor(Color.WHITE);
			g.drawLine(x, y, x, length);
			g.setColor(Color.LIGHT_GRAY);
			g.drawLine(x - 1, y, x - 1, length);
		}

		private void drawSouthEdge(final Graphics g, final int x, final int y, final int length) {
			g.setColor(Color.WHITE);
			g.drawLine(x, y, length, y);
			g.setColor(Color.LIGHT_GRAY);
			g.drawLine(x, y - 1, length, y - 1);
		}
	}

	/**
	 * Called whenever setOver runs with fireClosed true, which includes every auto-close path in
	 * PopupEventListener.
	 */
	public interface PopupWindowListener {

		public void windowClosed();
	}

	/**
	 * Creates the list with capacity 2 on first use; a listener already present by equals is not
	 * added twice.
	 */
	public void addPopupWindowListener(final PopupWindowListener l) {
		if (!this.listener.isPresent())
			this.listener = Optional.of(new ArrayList<>(2));
		this.listener.ifPresent(ll -> {
			if (!ll.contains(l))
				ll.add(l);
		});

	}

	public void removePopupWindowListener(final PopupWindowListener l) {
		this.listener.ifPresent(ll -> ll.remove(l));
	}

	/**
	 * Iterates over an array snapshot, so a listener can add or remove listeners inside
	 * windowClosed without disturbing the loop.
	 */
	protected void firePopupWindowClosed() {
		this.listener.ifPresent(ll -> {
			final PopupWindowListener[] copy = ll.toArray(new PopupWindowListener[ll.size()]);
			for (final PopupWindowListener l : copy)
				l.windowClosed();
		});
	}
}
