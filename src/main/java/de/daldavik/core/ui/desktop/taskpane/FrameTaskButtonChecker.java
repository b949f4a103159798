/*
 * Watches the task pane for resizes and for added or removed children. On each event it first
 * resets every task button's text to its frame's full title. Then, if the container's preferred
 * width has reached or passed its actual width, it cuts every title to three characters plus
 * "...". Shortening is all-or-nothing rather than per button.
 */
package de.daldavik.core.ui.desktop.taskpane;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.util.Arrays;
import java.util.Optional;

class FrameTaskButtonChecker extends ComponentAdapter implements ContainerListener {

	@Override
	public void componentResized(ComponentEvent evt) {
		// The cast assumes this listener is registered only on containers, as TaskPane does with
		// itself.
		checkButtons((Container) evt.getComponent());
	}

	@Override
	public void componentAdded(ContainerEvent evt) {
		checkButtons(evt.getContainer());
	}

	@Override
	public void componentRemoved(ContainerEvent evt) {
		checkButtons(evt.getContainer());
	}

	private void checkButtons(Container container) {
		FrameTaskButton[] frameTaskButtons = getFrameTaskButtons(container);
		// Restoring full titles first means the width test below measures the untruncated layout,
		// so titles grow back once space is free.
		Arrays.stream(frameTaskButtons).forEach(taskButton -> taskButton.setText(taskButton.getInternalFrame().getTitle()));
		Dimension preferredSizeSize = container.getPreferredSize();
		Dimension size = container.getSize();
		// Example: with a panel 400 wide and buttons preferring 450 together, every title is
		// shortened, even the short ones.
		if (preferredSizeSize.width >= size.width) {
			Arrays.stream(frameTaskButtons).forEach(taskButton -> setShortTitle(taskButton));
		}
	}

	private FrameTaskButton[] getFrameTaskButtons(Container container) {
		return Optional.ofNullable(container.getComponents())
				.map(cc -> Arrays.stream(cc)
						.filter(c -> c instanceof FrameTaskButton)
						.map(FrameTaskButton.class::cast)
						.toArray(FrameTaskButton[]::new))
				.orElseGet(() -> new FrameTaskButton[0]);
	}

	private void setShortTitle(FrameTaskButton taskButton) {
		String title = taskButton.getInternalFrame().getTitle();
		// Null titles and titles of three characters or fewer stay unchanged: "Editor" becomes
		// "Edi...", while "Log" stays "Log".
		taskButton.setText(Optional.ofNullable(title)
				.filter(t -> t.length() > 3)
				.map(t -> t.substring(0, 3) + "...")
				.orElse(title));
	}
}
