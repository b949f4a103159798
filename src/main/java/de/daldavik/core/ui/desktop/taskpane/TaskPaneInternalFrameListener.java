/*
 * Turns internal-frame open and close events into calls of one callback, passing the frame with
 * true for opened or false for closed. TaskPane uses it to add and remove task buttons.
 */
package de.daldavik.core.ui.desktop.taskpane;

import java.util.Optional;
import java.util.function.BiConsumer;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

class TaskPaneInternalFrameListener extends InternalFrameAdapter {

	private final BiConsumer<JInternalFrame, Boolean> internalFrameConsumer;

	TaskPaneInternalFrameListener(BiConsumer<JInternalFrame, Boolean> biConsumer) {
		// A null callback becomes a no-op, so events never reach a null consumer.
		internalFrameConsumer = Optional.ofNullable(biConsumer)
				.orElse((frame, b) -> {});
	}

	@Override
	public void internalFrameOpened(InternalFrameEvent evt) {
		internalFrameConsumer.accept(evt.getInternalFrame(), Boolean.TRUE);
	}

	@Override
	public void internalFrameClosed(InternalFrameEvent evt) {
		internalFrameConsumer.accept(evt.getInternalFrame(), Boolean.FALSE);
	}
}
