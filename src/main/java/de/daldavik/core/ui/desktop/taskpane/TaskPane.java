/*
 * Panel holding one FrameTaskButton for each open internal frame, plus a toolbar with the
 * window-arranger button. DesktopListener attaches frameListener to each internal frame added to
 * the desktop pane. Opening a frame then adds its button, and closing it removes the button found
 * through the frame's client property. The toolbar is shown only while the desktop pane holds at
 * least one frame, checked later on the event thread. FrameTaskButtonChecker watches this panel to
 * shorten titles when space runs out.
 */
package de.daldavik.core.ui.desktop.taskpane;

import de.daldavik.core.ui.desktop.Desktop;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.util.Objects;
import java.util.Optional;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public class TaskPane extends JPanel {

	private static final long serialVersionUID = -3427029738704271663L;

	private final Desktop desktop;
	/**
	 * Created as a field initializer, so it exists before init registers DesktopListener, which
	 * hands it to every added frame.
	 */
	private final TaskPaneInternalFrameListener frameListener = new TaskPaneInternalFrameListener(this::showTaskButton);

	private JToolBar jToolBar;

	public TaskPane(Desktop desktop) {
		// Left-aligned flow with zero gaps, so the toolbar and buttons sit packed from the left
		// edge.
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		this.desktop = Objects.requireNonNull(desktop);
		init();
	}

	private void init() {
		FrameTaskButtonChecker frameTaskButtonChecker = new FrameTaskButtonChecker();
		desktop.getDesktopPane().addContainerListener(new DesktopListener());
		addComponentListener(frameTaskButtonChecker);
		addContainerListener(frameTaskButtonChecker);
		add(getToolBar());
	}

	/**
	 * Built lazily; the first call comes from init, which adds it as the panel's first child.
	 */
	public JToolBar getToolBar() {
		if (Objects.isNull(jToolBar)) {
			jToolBar = new JToolBar();
			// Hidden until DesktopListener sees a frame on the desktop pane.
			jToolBar.setVisible(false);
			jToolBar.setFloatable(false);
			jToolBar.add(new WindowArrangerToggleButton(this));
		}
		return jToolBar;
	}

	public Desktop getDesktop() {
		return desktop;
	}

	private void showTaskButton(JInternalFrame internalFrame, boolean show) {
		if (show) {
			add(new FrameTaskButton(desktop.getDesktopPane(), internalFrame));
		} else {
			Optional.ofNullable((FrameTaskButton) internalFrame.getClientProperty(FrameTaskButton.TASK_BUTTON_CLIENT_PROPERTY))
					.ifPresent(this::remove);
			// Revalidating later lets the layout reclaim the removed button's space.
			SwingUtilities.invokeLater(() -> {
				revalidate();
				repaint();
			});
		}
	}

	private class DesktopListener implements ContainerListener {

		@Override
		public void componentAdded(ContainerEvent evt) {
			Component component = evt.getChild();
			if (component instanceof JInternalFrame) {
				((JInternalFrame) component).addInternalFrameListener(frameListener);
				// Deferred so getAllFrames is counted after the add has finished.
				SwingUtilities.invokeLater(this::showToolBar);
			}
		}

		@Override
		public void componentRemoved(ContainerEvent evt) {
			Component component = evt.getChild();
			if (component instanceof JInternalFrame) {
				((JInternalFrame) component).removeInternalFrameListener(frameListener);
				SwingUtilities.invokeLater(() -> {
					showToolBar();
					// If the closed event already removed the button, this second removal does
					// nothing, because Container.remove ignores a component that is not its child.
					showTaskButton((JInternalFrame) evt.getChild(), false);
				});
			}
		}

		private void showToolBar() {
			// The toolbar is visible only while at least one frame, visible or not, remains in the
			// desktop pane.
			getToolBar().setVisible(desktop.getDesktopPane().getAllFrames().length > 0);
		}
	}
}
