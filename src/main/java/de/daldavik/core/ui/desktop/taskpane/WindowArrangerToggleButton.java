/*
 * Toggle button on the task pane's toolbar. Selecting it shows a new WindowArrangerPopupMenu, and
 * deselecting it hides and drops that menu. Whenever the popup closes, its listener deselects the
 * button later on the event thread, which runs the hide path. Item changes are handled through
 * invokeLater, so the popup opens only after the click's own event handling has finished.
 */
package de.daldavik.core.ui.desktop.taskpane;

import de.daldavik.core.ui.desktop.res.DesktopResourceUtil;
import de.daldavik.core.ui.ribbon.RibbonAbstractButton;
import de.daldavik.core.ui.ribbon.RibbonToggleButton;
import de.daldavik.core.util.ImgSize;
import de.daldavik.core.util.ImgUtil;

import java.awt.Point;
import java.awt.event.ItemEvent;
import java.util.Objects;

import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class WindowArrangerToggleButton extends RibbonToggleButton {

	private static final long serialVersionUID = -968992719144046520L;

	private final TaskPane taskPane;

	private WindowArrangerPopupMenu windowArrangerPopupMenu;

	WindowArrangerToggleButton(TaskPane pane) {
		super(ImgUtil.createIcon("cascade.svg", ImgSize.SMALL.getSize()));
		taskPane = pane;
	}

	@Override
	protected void init() {
		super.init();

		// Shows only the icon; the text lives in the tooltip, taken from the resource bundle.
		setTextPosition(RibbonAbstractButton.TextPosition.NONE);
		setToolTipText(DesktopResourceUtil.getString("3b9ade77-d6ee-4488-b8b7-960adbe6636e"));

		// Selected opens the menu, and any other state change closes it.
		addItemListener(evt -> SwingUtilities.invokeLater(() -> showWindowArrangerPopupMenu(evt.getStateChange() == ItemEvent.SELECTED)));
	}

	private void showWindowArrangerPopupMenu(boolean show) {
		if (show) {
			windowArrangerPopupMenu = createWindowArrangerPopupMenu();
		} else if (Objects.nonNull(windowArrangerPopupMenu)) {
			windowArrangerPopupMenu.setVisible(false);
			windowArrangerPopupMenu = null;
		}
	}

	private WindowArrangerPopupMenu createWindowArrangerPopupMenu() {
		// A zero point places the popup's top-left corner at the button's top-left corner.
		Point point = new Point();
		// A fresh menu is built on each open, so its items reflect the current frames.
		windowArrangerPopupMenu = new WindowArrangerPopupMenu(taskPane.getDesktop());
		windowArrangerPopupMenu.addPopupMenuListener(new WindowArrangerPopupMenuListener());
		windowArrangerPopupMenu.show(this, point.x, point.y);
		return windowArrangerPopupMenu;
	}

	private class WindowArrangerPopupMenuListener implements PopupMenuListener {

		@Override
		public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
			// nothing to be done;
			
		}

		@Override
		public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
			// Deselecting fires a DESELECTED item event, which clears windowArrangerPopupMenu;
			// deferring it keeps the toggle from flipping while the popup is still closing.
			SwingUtilities.invokeLater(() -> setSelected(false));
		}

		@Override
		public void popupMenuCanceled(PopupMenuEvent evt) {
			// nothing to be done;
			
		}
	}
}
