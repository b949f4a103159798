/*
 * Button model that keeps the rollover highlight on while its internal frame is selected, so the
 * task button marks the active frame. It listens for the frame's activation and deactivation and
 * updates rollover itself.
 */
package de.daldavik.core.ui.desktop.taskpane;

import javax.swing.DefaultButtonModel;
import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

class FrameTaskButtonModel extends DefaultButtonModel {

	private static final long serialVersionUID = 3541080721001778226L;

	private final JInternalFrame jInternalFrame;

	FrameTaskButtonModel(JInternalFrame frame) {
		jInternalFrame = frame;
		jInternalFrame.addInternalFrameListener(createInternalFrameListener());
	}

	@Override
	public void setRollover(boolean b) {
		// A mouse exit passes false, but rollover stays on as long as the frame is selected.
		super.setRollover(b || jInternalFrame.isSelected());
	}

	private InternalFrameListener createInternalFrameListener() {
		return new InternalFrameAdapter() {

			@Override
			public void internalFrameActivated(InternalFrameEvent e) {
				setRollover(true);
			}

			@Override
			public void internalFrameDeactivated(InternalFrameEvent e) {
				setRollover(false);
			}
		};
	}
}
