/*
 * A task-bar button tied to one internal frame. It stores itself on the frame as a client property
 * so the frame's button can be found later. It follows the frame's title changes and shows the
 * frame's icon. Pressing it brings the frame to the front and selects it. Its model tracks the
 * frame's activation, and a JInternalFramePopupMouseListener built from the desktop pane and the
 * frame receives its mouse events.
 */
package de.daldavik.core.ui.desktop.taskpane;

import de.daldavik.core.ui.desktop.DesktopPane;
import de.daldavik.core.ui.desktop.JInternalFramePopupMouseListener;

import java.awt.event.MouseListener;
import java.beans.PropertyVetoException;
import java.util.Objects;
import java.util.Optional;

import javax.swing.JButton;
import javax.swing.JInternalFrame;

class FrameTaskButton extends JButton {

	private static final long serialVersionUID = 125770331823218454L;

	static final String TASK_BUTTON_CLIENT_PROPERTY = "Desktop.TaskButton";

	private final JInternalFrame jInternalFrame;
	private final MouseListener mouseListener;

	FrameTaskButton(DesktopPane desktop, JInternalFrame internalFrame) {
		// Blank text is only a placeholder until the title listener or FrameTaskButtonChecker sets
		// the frame's title.
		super("  ");
		jInternalFrame = Objects.requireNonNull(internalFrame);
		// TaskPane.showTaskButton reads this property to find and remove the button once the frame
		// closes.
		jInternalFrame.putClientProperty(TASK_BUTTON_CLIENT_PROPERTY, this);
		jInternalFrame.addPropertyChangeListener("title", evt -> setText((String) evt.getNewValue()));
		// The desktop is null-checked inside the supplier, so a null desktop fails only when the
		// listener asks for it.
		mouseListener = new JInternalFramePopupMouseListener(() -> Objects.requireNonNull(desktop), () -> jInternalFrame);
		initTaskButton(jInternalFrame);
	}

	private void initTaskButton(JInternalFrame internalFrame) {
		setModel(new FrameTaskButtonModel(internalFrame));
		setFocusable(false);
		addActionListener(evt -> activate());
		addMouseListener(mouseListener);
		setToolTipText(internalFrame.getTitle());
		Optional.ofNullable(internalFrame.getFrameIcon()).ifPresent(this::setIcon);
	}

	JInternalFrame getInternalFrame() {
		return jInternalFrame;
	}

	private void activate() {
		try {
			jInternalFrame.toFront();
			// If selection is vetoed, the frame stays in front but unselected.
			jInternalFrame.setSelected(true);
		} catch (PropertyVetoException e) {
			// nothing to be done;
			
		}
	}
}
