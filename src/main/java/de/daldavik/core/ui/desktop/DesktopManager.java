package de.daldavik.core.ui.desktop;

import de.daldavik.cafm.math.Maths;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.DefaultDesktopManager;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

/**
 * Keeps internal frames inside the desktop when it is resized or a frame is dragged, either by
 * scaling them with the desktop or by clamping them.
 */
class DesktopManager extends DefaultDesktopManager {

	private static final long serialVersionUID = -936331690196567769L;
	private final JDesktopPane desktopPane;
	private boolean resizeProportional = false;
	
	/**
	 * @param desktopPane desktop for which the current {@link DesktopManager} is used
	 */
	DesktopManager(final JDesktopPane desktopPane) {
		this.desktopPane = desktopPane;
		desktopPane.addComponentListener(new DesktopResizeHandler());
		desktopPane.addContainerListener(new DesktopFrameHandler());
	}

	public boolean isResizeProportional() {
		return resizeProportional;
	}

	public void setResizeProportional(boolean resizeProportional) {
		this.resizeProportional = resizeProportional;
	}
	
	protected void resized(Dimension oldSize) {
		if (resizeProportional)
			proportionalResize(oldSize);
		else
			windowResize();
	}
	
	protected void proportionalResize(Dimension oldSize) {
		final Dimension newSize = desktopPane.getSize();
		final double xRatio = newSize.getWidth() / oldSize.getWidth();
		final double yRatio = newSize.getHeight() / oldSize.getHeight();

		JInternalFrame[] frames = desktopPane.getAllFrames();
		for (JInternalFrame f : frames) {
			// read stored desktop size from client property
			final Dimension dSize = (Dimension) f.getClientProperty("DesktopManager.Resizing.dSize");
			
			// read stored frame bounds from client property
			final Rectangle fBounds = (Rectangle) f.getClientProperty("DesktopManager.Resizing.fBounds");

			// These pane-wide ratios are used only when a frame has no stored desktop size and
			// bounds.
			double xR = xRatio;
			double yR = yRatio;
			Rectangle fB = f.getBounds();

			// use the stored sizes if available
			if (dSize != null && fBounds != null) {
				// Scaling from the last stored desktop size and bounds, rather than the current
				// bounds, stops rounding from building up over repeated resizes. Example: stored
				// desktop width 1000, frame x=100 w=300; at width 1500 it becomes x=150 w=450.
				xR = newSize.getWidth() / dSize.getWidth();
				yR = newSize.getHeight() / dSize.getHeight();
				fB = fBounds;
			}

			final int minHeight = this.getMinimumHeight(f);
			final int minWidth = this.getMinimumWidth(f);
			int newX = (int) Maths.round(fB.getX() * xR);
			int newW = (int) Maths.round(fB.getWidth() * xR);
			int newY = (int) Maths.round(fB.getY() * yR);
			int newH = (int) Maths.round(fB.getHeight() * yR);

			if (newH < minHeight) {
				newH = minHeight;
			}
			if (newW < minWidth) {
				newW = minWidth;
			}

			f.setBounds(newX, newY, newW, newH);
			this.checkFrame(f);
					
			// setBounds posts move and resize events that overwrite these properties with the
			// scaled bounds. Queuing the restore behind them keeps the stored reference.
			SwingUtilities.invokeLater(() -> {
				// restore the stored desktop size as client property
				f.putClientProperty("DesktopManager.Resizing.dSize", dSize);
				// restore the stored frame bounds as client property
				f.putClientProperty("DesktopManager.Resizing.fBounds", fBounds);
			});
			
		}
	}

	protected void windowResize() {
		
		final Dimension dSize = desktopPane.getSize();
		for (JInternalFrame f : desktopPane.getAllFrames()) {
			
			// The bounds are captured before checkFrame. The queued write runs after the events
			// that checkFrame causes, so the pre-clamp bounds remain stored.
			final Rectangle fBounds = f.getBounds();
			this.checkFrame(f);
			SwingUtilities.invokeLater(() -> {
				// set desktop size as client property
				f.putClientProperty("DesktopManager.Resizing.dSize", dSize);
				// set frame bounds as client property
				f.putClientProperty("DesktopManager.Resizing.fBounds", fBounds);
			});
		}
	}

	/**
	 * Check the given {@link JInternalFrame}, if the frame hangs off the Desktop on y- or x-axis, the frame is
	 * moved to the edge of the desktop.
	 * If the frame is moved and its dimension is less than the minimum dimension, the width or/and height of the
	 * frame will be changed accordingly.
	 *
	 * @param f frame to check
	 */
	protected void checkFrame(JInternalFrame f) {
		final Dimension dSize = desktopPane.getSize();

		final int minHeight = this.getMinimumHeight(f);
		final int minWidth = this.getMinimumWidth(f);
		boolean changed = false;
		final Rectangle fBounds = f.getBounds();

		// Shift left to fit. If the frame is wider than the desktop, it is pinned at 0 and shrunk.
		// Example: desktop 800, x=700 w=300 gives x=500; w=900 gives x=0 w=800.
		if (dSize.width < fBounds.x + fBounds.width) {
			fBounds.x = dSize.width - fBounds.width;
			if (fBounds.x < 0) {
				fBounds.width += fBounds.x;
				fBounds.x = 0;
			}
			changed = true;
		}
		if (dSize.height < fBounds.y + fBounds.height) {
			fBounds.y = dSize.height - fBounds.height;
			if (fBounds.y < 0) {
				fBounds.height += fBounds.y;
				fBounds.y = 0;
			}
			changed = true;
		}
		// The minimums win even if the frame then overhangs again. They are applied only when an
		// overhang was found.
		if (fBounds.height < minHeight) {
			fBounds.height = minHeight;
		}
		if (fBounds.width < minWidth) {
			fBounds.width = minWidth;
		}
		if (changed)
			f.setBounds(fBounds);
	}

	@Override
	public void dragFrame(JComponent f, int newX, int newY) {
		if (f instanceof JInternalFrame) {
			JInternalFrame frame = (JInternalFrame) f;
			JDesktopPane desk = frame.getDesktopPane();
			Dimension d = desk.getSize();
			if (newX < 0) {
				newX = 0;
			} else if (newX + frame.getWidth() > d.width) {
				newX = d.width - frame.getWidth();
			}
			if (newY < 0) {
				newY = 0;
			} else if (newY + frame.getHeight() > d.height) {
				newY = d.height - frame.getHeight();
			}
		}
		super.dragFrame(f, newX, newY);
	}

	/**
	 * Calculates the minimal height of the {@link JInternalFrame}.
	 *
	 * @param frame to calculate minimal height
	 * @return minimal height of the given {@link JInternalFrame}
	 */
	private int getMinimumHeight(JInternalFrame frame) {

		// Height of the frame's second child plus the vertical border insets. Any exception keeps
		// 35.
		int minHeight = 35;
		try {
			Insets fInsets = frame.getBorder().getBorderInsets(frame);
			Component c = frame.getComponent(1);
			minHeight = c.getHeight() + fInsets.top + fInsets.bottom;
		} catch (Exception e) {

		}
		return minHeight;
	}

	/**
	 * Returns the minimal width of the {@link JInternalFrame}.
	 *
	 * @param frame to calculate minimal width
	 * @return minimal width of the given {@link JInternalFrame}
	 */
	private int getMinimumWidth(JInternalFrame frame) {
		int minWidth = 30;

		return minWidth;
	}

	/**
	 * {@link ComponentAdapter} to handle resizing around the desktop. Saves the old size of the {@link DesktopPane}.
	 */
	private class DesktopResizeHandler extends ComponentAdapter {

		private Dimension oldSize = null;

		@Override
		public void componentResized(ComponentEvent e) {
			// The first event has no previous size, so the ratio is 1.
			if (oldSize == null) {
				oldSize = e.getComponent().getSize();
			}
			DesktopManager.this.resized(oldSize);
			oldSize = e.getComponent().getSize();
		}
	}

	private class DesktopFrameHandler implements ContainerListener, ComponentListener {

		@Override
		public void componentAdded(ContainerEvent e) {
			final Component c = e.getChild();
			if (c instanceof JInternalFrame) {
				final JInternalFrame f = (JInternalFrame) c;
				final Dimension dSize = desktopPane.getSize();
				final Rectangle fBounds = f.getBounds();

				// A frame's reference size and bounds are stored as soon as it is added.
				f.putClientProperty("DesktopManager.Resizing.dSize", dSize);
				f.putClientProperty("DesktopManager.Resizing.fBounds", fBounds);

				f.addComponentListener(this);
			}
		}

		@Override
		public void componentRemoved(ContainerEvent e) {

			final Component c = e.getChild();
			if (c instanceof JInternalFrame) {
				final JInternalFrame f = (JInternalFrame) c;
				f.removeComponentListener(this);
			}

		}

		@Override
		public void componentResized(ComponentEvent e) {
			// Only internal frames are registered, in componentAdded, so the cast holds.
			final JInternalFrame f = (JInternalFrame) e.getComponent();
			final Dimension dSize = desktopPane.getSize();
			final Rectangle fBounds = f.getBounds();
			f.putClientProperty("DesktopManager.Resizing.dSize", dSize);
			f.putClientProperty("DesktopManager.Resizing.fBounds", fBounds);
		}

		@Override
		public void componentMoved(ComponentEvent e) {
			final JInternalFrame f = (JInternalFrame) e.getComponent();
			final Dimension dSize = desktopPane.getSize();
			final Rectangle fBounds = f.getBounds();
			f.putClientProperty("DesktopManager.Resizing.dSize", dSize);
			f.putClientProperty("DesktopManager.Resizing.fBounds", fBounds);
		}

		@Override
		public void componentShown(ComponentEvent e) {
		}

		@Override
		public void componentHidden(ComponentEvent e) {
		}

	}
}
