/*
 * Popup menu built afresh each time it is shown. It offers to bring a chosen frame forward, and to
 * maximize, cascade, tile, or place the visible internal frames side by side or one above the
 * other. Which items appear and whether they are enabled is fixed at construction from the frame
 * count, while each action re-reads the visible frames when clicked. The layout methods split the
 * desktop pane's bounds among the frames, taking each out of the maximized state first. Texts come
 * from DesktopResourceUtil by key, and each icon is loaded once per menu.
 */
package de.daldavik.core.ui.desktop.taskpane;

import de.daldavik.core.ui.desktop.Desktop;
import de.daldavik.core.ui.desktop.res.DesktopResourceUtil;
import de.daldavik.core.util.ImgSize;
import de.daldavik.core.util.ImgUtil;

import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Stream;

import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

class WindowArrangerPopupMenu extends JPopupMenu {

	private static final long serialVersionUID = 7012630741863338569L;

	private final Desktop desktop;

	private Icon fullscreenIcon;
	private Icon tilesIcon;
	private Icon cascadeIcon;
	private Icon oneAboveTheOtherIcon;
	private Icon sideBySideIcon;

	WindowArrangerPopupMenu(Desktop desktop) {
		this.desktop = desktop;
		init();
	}

	private void init() {
		// Counts only visible frames.
		int countFrames = (int) getFrames().count();
		// One visible frame gets a lone maximize item. Zero or two or more get the frame list plus
		// all arrange items, which are enabled only with at least two visible frames; with zero,
		// even maximize is disabled.
		if (countFrames == 1) {
			add(createMaximizeMenuItem("5b2e11e5-5340-4c8a-9560-bd16bb80d7ea", countFrames > 0));
		} else {
			addSelectMenuItem();
			add(createMaximizeMenuItem("331ce6ad-d558-41e2-8c17-8116c59ce7d5", countFrames > 1));
			add(createCascadeMenuItem(countFrames > 1));
			add(createTilesMenuItem(countFrames > 1));
			add(createSideBySideMenuItem(countFrames > 1));
			add(createOneAboveTheOtherMenuItem(countFrames > 1));
		}
	}

	private void addSelectMenuItem() {
		// Lists every frame on the desktop pane, including hidden ones, sorted by title with case
		// ignored.
		Arrays.stream(desktop.getDesktopPane().getAllFrames())
				.sorted((if1, if2) -> if1.getTitle().compareToIgnoreCase(if2.getTitle()))
				.map(this::createSelectMenuItem)
				.forEach(this::add);
		addSeparator();
	}

	private JMenuItem createSelectMenuItem(JInternalFrame internalFrame) {
		JMenuItem jMenuItem = new JMenuItem(internalFrame.getTitle());
		jMenuItem.addActionListener(evt -> {
			try {
				internalFrame.toFront();
				internalFrame.setSelected(true);
			} catch (PropertyVetoException e) {
				// nothing to be done;
				
			}
		});
		return jMenuItem;
	}

	private JMenuItem createMaximizeMenuItem(String propertyKey, boolean enabled) {
		// Maximizes every visible frame; frames that veto keep their size.
		return createJMenuItem(propertyKey, getFullscreenIcon(), evt -> getFrames().forEach(jInternalFrame -> {
			try {
				jInternalFrame.setMaximum(true);
			} catch (PropertyVetoException e) {
				// nothing to be done;
				
			}
		}), enabled);
	}

	private JMenuItem createCascadeMenuItem(boolean enabled) {
		return createJMenuItem("b5698f63-c703-425c-8dcc-2d93897decdf", getCascadeIcon(),
				evt -> cascade(desktop.getDesktopPane().getBounds(), getFrames().toArray(JInternalFrame[]::new)), enabled);
	}

	private JMenuItem createTilesMenuItem(boolean enabled) {
		return createJMenuItem("070db3ce-7bab-48d8-a04c-9a1bd5bb6794", getTilesIcon(),
				evt -> tile(desktop.getDesktopPane().getBounds(), getFrames().toArray(JInternalFrame[]::new)), enabled);
	}

	private JMenuItem createSideBySideMenuItem(boolean enabled) {
		return createJMenuItem("b8a0af4b-fd5c-45dd-95f2-63845611be6f", getSideBySideIcon(),
				evt -> tileHorizontal(desktop.getDesktopPane().getBounds(), getFrames().toArray(JInternalFrame[]::new)), enabled);
	}

	private JMenuItem createOneAboveTheOtherMenuItem(boolean enabled) {
		return createJMenuItem("780c0866-cedd-47a7-9960-d44b7e407599", getOneAboveTheOtherIcon(),
				evt -> tileVertical(desktop.getDesktopPane().getBounds(), getFrames().toArray(JInternalFrame[]::new)), enabled);
	}

	private JMenuItem createJMenuItem(String textResource, Icon icon, ActionListener actionListener, boolean enabled) {
		// The text is looked up by key in the desktop resource bundle.
		JMenuItem jMenuItem = new JMenuItem(DesktopResourceUtil.getString(textResource), icon);
		jMenuItem.addActionListener(actionListener);
		jMenuItem.setEnabled(enabled);
		return jMenuItem;
	}

	/**
	 * Cached on first use, so repeated calls in this menu reuse one icon.
	 */
	private Icon getFullscreenIcon() {
		if (Objects.isNull(fullscreenIcon)) {
			fullscreenIcon = ImgUtil.createIcon("fullscreen.svg", ImgSize.SMALL.getSize());
		}
		return fullscreenIcon;
	}

	private Icon getTilesIcon() {
		if (Objects.isNull(tilesIcon)) {
			tilesIcon = ImgUtil.createIcon("tiles.svg", ImgSize.SMALL.getSize());
		}
		return tilesIcon;
	}

	private Icon getCascadeIcon() {
		if (Objects.isNull(cascadeIcon)) {
			cascadeIcon = ImgUtil.createIcon("cascade.svg", ImgSize.SMALL.getSize());
		}
		return cascadeIcon;
	}

	private Icon getOneAboveTheOtherIcon() {
		if (Objects.isNull(oneAboveTheOtherIcon)) {
			oneAboveTheOtherIcon = ImgUtil.createIcon("one-above-the-other.svg", ImgSize.SMALL.getSize());
		}
		return oneAboveTheOtherIcon;
	}

	private Icon getSideBySideIcon() {
		if (Objects.isNull(sideBySideIcon)) {
			sideBySideIcon = ImgUtil.createIcon("side-by-side.svg", ImgSize.SMALL.getSize());
		}
		return sideBySideIcon;
	}

	/**
	 * A new stream is built on each call, because a stream can be consumed only once.
	 */
	private Stream<JInternalFrame> getFrames() {
		JInternalFrame[] internalFrames = desktop.getDesktopPane().getAllFrames();
		return Arrays.stream(internalFrames).filter(internalFrame -> internalFrame.isVisible());
	}

	private void cascade(Rectangle bounds, JInternalFrame[] frames) {
		long count = frames.length;
		if (count > 0) {
			int xDiff = 30;
			int yDiff = 30;
			// Each frame is shrunk by the total offset so the last one ends at the far edge.
			// Example: width 800 with 3 frames gives w = 800 - 90 + 30 = 740; the last frame
			// starts 60 in and ends at 800.
			int w = (int) (bounds.width - (count * xDiff) + xDiff);
			int h = (int) (bounds.height - (count * yDiff) + yDiff);
			// Start one step before the origin so the first pre-increment places a frame exactly
			// at bounds.x and bounds.y. The one-element arrays let the lambdas advance the
			// position.
			int[] x = {bounds.x - xDiff};
			int[] y = {bounds.y - yDiff};
			// The selected frame is remembered so it can be selected again after the toFront calls
			// restack the frames.
			JInternalFrame sFrame = desktop.getDesktopPane().getSelectedFrame();
			Arrays.stream(frames)
					.sorted((f1, f2) -> -1)
					.peek(f -> {
						try {
							f.setMaximum(false);
						} catch (PropertyVetoException e) {
							// nothing to be done;
							
						}
					})
					.peek(f -> f.setBounds(x[0] += xDiff, y[0] += yDiff, w, h))
					.forEach(f -> f.toFront());
			// Only frames already processed by the stream are affected by the reselection.
			if (sFrame != null) {
				try {
					sFrame.setSelected(true);
				} catch (PropertyVetoException e) {
					// nothing to be done;
					
				}
			}
		}
	}

	private void tile(Rectangle bounds, JInternalFrame[] frames) {
		long count = frames.length;
		if (count > 0) {
			// Grid starts square at floor(sqrt), then grows columns, then rows. Example: 5 frames
			// give sqrt 2; 2x2 is less than 5, so 3 columns; 2x3 covers 5, so 2 rows. For 10
			// frames: 3, then 4 columns, then 3 rows.
			int sqrt = (int) Math.sqrt(count);
			int rows = sqrt;
			int cols = sqrt;
			if (rows * cols < count) {
				cols++;
				if (rows * cols < count) {
					rows++;
				}
			}

			// Integer division drops the remainder: 1000 wide over 3 columns gives 333 each,
			// leaving 1 pixel unused.
			int w = bounds.width / cols;
			int h = bounds.height / rows;
			int x = bounds.x;
			int y = bounds.y;
			for (int i = 0; i < rows; i++) {
				// The index check stops inside a partly filled last row.
				for (int j = 0; j < cols && i * cols + j < count; j++) {
					JInternalFrame f = frames[i * cols + j];
					try {
						f.setMaximum(false);
					} catch (PropertyVetoException e) {
						// nothing to be done;
						
					}
					f.setBounds(x, y, w, h);
					x += w;
				}
				y += h;
				x = bounds.x;
			}
		}
	}

	private void tileHorizontal(Rectangle bounds, JInternalFrame[] frames) {
		long count = frames.length;
		if (count > 0) {
			// Integer division splits the width: 900 over 3 frames gives 300. Starting x at minus
			// w makes the first frame land on bounds.x.
			int w = (int) (bounds.width / count);
			int h = bounds.height;
			int[] x = {bounds.x - w};
			int y = bounds.y;
			Arrays.stream(frames)
					.peek(f -> {
						try {
							f.setMaximum(false);
						} catch (PropertyVetoException e) {
							// nothing to be done;
							
						}
					})
					.forEach(f -> f.setBounds(x[0] += w, y, w, h));
		}
	}

	private void tileVertical(Rectangle bounds, JInternalFrame[] frames) {
		long count = frames.length;
		if (count > 0) {
			int w = bounds.width;
			// Same split as tileHorizontal, but over the height, stacking frames from bounds.y
			// downward.
			int h = (int) (bounds.height / count);
			int x = bounds.x;
			int[] y = {bounds.y - h};
			Arrays.stream(frames)
					.peek(f -> {
						try {
							f.setMaximum(false);
						} catch (PropertyVetoException e) {
							// nothing to be done;
							
						}
					})
					.forEach(f -> f.setBounds(x, y[0] += h, w, h));
		}
	}
}
