/*
 * Lays out an MDI area with a DesktopPane in the centre and a TaskPane at the bottom, then locks
 * the panel against further adds and layout changes. Each internal frame mirrors the visibility of
 * its first content component through a shared component listener. Frames are torn down in one
 * dispose routine. That routine runs for remove(JComponent) and when the pane drops a frame that
 * is not iconified. A client-property flag stops a frame from being disposed twice.
 */
package de.daldavik.core.ui.desktop;

import de.daldavik.core.ui.desktop.taskpane.TaskPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.beans.PropertyVetoException;
import java.util.Optional;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * <code>Desktop</code> is an UI element which shows an MDI interface with a {@link DesktopPane} in the middle of the
 * application.
 * Contained components of this class can not be added manually, the {@link Desktop} itself manages the components added
 * to {@link DesktopPane} and it's own {@link TaskPane}.
 * These components are added to {@link DesktopPane}, wrapped by objects of {@link JInternalFrame}.
 * To remove a Window it's enough to just close it via its action button or invoke {@link #remove(JComponent)}
 * with the contained {@link JComponent}.
 * 
 * @see DesktopPane
 * @see DesktopManager
 * @see TaskPane
 */
public class Desktop extends JPanel {

	private static final long serialVersionUID = 5741644028026826737L;

	private final DesktopPane desktopPane = new DesktopPane();
	private final TaskPane taskPane = new TaskPane(this);
	private final ComponentListener componentListener = new ComponentListener();
	/**
	 * Set at the end of initUI; once true, addImpl and setLayout throw.
	 */
	private boolean initialized = false;

	public Desktop() {
		super(new BorderLayout());
		initUI();
	}

	private void initUI() {
		this.add(desktopPane, BorderLayout.CENTER);
		this.add(taskPane, BorderLayout.SOUTH);

		// The flag is set only after the two adds, since addImpl would reject them otherwise.
		initialized = true;
		desktopPane.addContainerListener(new ContainerListener());
		// When a frame opens, its first content component gets the visibility-mirroring listener;
		// a frame with empty content gets none.
		desktopPane.addInternalFrameListener(new JInternalFrameListener() {
			@Override
			public void internalFrameOpened(JInternalFrame f) {
				if (f.getContentPane().getComponentCount() > 0) {
					f.getContentPane().getComponent(0).addComponentListener(componentListener);
				}

			}
		});

		taskPane.setMinimumSize(new Dimension(32, 32));
	}

	public DesktopPane getDesktopPane() {
		return desktopPane;
	}

	public TaskPane getTaskPane() {
		return taskPane;
	}

	/**
	 * Finds the nearest enclosing JInternalFrame. If the component is in none, a null frame
	 * reaches dispose and nothing happens.
	 */
	public void remove(JComponent component) {
		final JInternalFrame f = (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, component);
		this.dispose(f);
	}

	protected void dispose(JInternalFrame frame) {
		this.dispose(frame, null);
	}

	private void dispose(JInternalFrame frame, JComponent component) {

		// With no component given, the frame's first content component is used, so its listener is
		// removed and it is detached too.
		if (component == null && frame != null && frame.getContentPane().getComponentCount() > 0) {
			component = (JComponent) frame.getContentPane().getComponent(0);
		}

		Optional.ofNullable(component).ifPresent(c -> c.removeComponentListener(this.componentListener));

		if (frame != null) {
			// desktopPane.remove below triggers ContainerListener, which calls dispose again for
			// the same frame; the flag turns that second call into a no-op.
			final Boolean b = (Boolean) frame.getClientProperty("Desktop.FrameDisposed");
			if (b == null || !b) {
				frame.putClientProperty("Desktop.FrameDisposed", true);
				frame.removeComponentListener(this.componentListener);
				frame.setVisible(false);
				// A vetoed deselection is ignored, so disposal continues.
				try {
					frame.setSelected(false);
				} catch (PropertyVetoException e1) {

				}

				desktopPane.remove(frame);

				Optional.ofNullable(component).ifPresent(frame.getContentPane()::remove);
				frame.dispose();
			}
		}

	}

	@Override
	protected void addImpl(Component comp, Object constraints, int index) {
		if (initialized)
			throw new IllegalStateException("You can not add component after init.");
		super.addImpl(comp, constraints, index);
	}

	@Override
	public void setLayout(LayoutManager mgr) {
		if (initialized)
			throw new IllegalStateException("You can not change layout manager after init.");
		super.setLayout(mgr);
	}

	private class ContainerListener extends ContainerAdapter {

		@Override
		public void componentRemoved(ContainerEvent e) {
			if (e.getChild() instanceof JInternalFrame) {
				final JInternalFrame f = (JInternalFrame) e.getChild();
				// An iconified frame is skipped because Swing's desktop manager removes a frame
				// from the pane when iconifying it, and that removal must not dispose the frame.
				if (!f.isIcon()) {
					Desktop.this.dispose(f);
				}

			}
		}

	}

	/**
	 * Hiding the content component hides and deselects its enclosing frame; showing it shows the
	 * frame again.
	 */
	private class ComponentListener extends ComponentAdapter {

		@Override
		public void componentShown(ComponentEvent e) {
			final Object src = e.getSource();
			if (src instanceof Component) {
				final JInternalFrame f = (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, (Component) src);
				if (f != null) {
					f.setVisible(true);
				}
			}
		}

		@Override
		public void componentHidden(ComponentEvent e) {

			final Object src = e.getSource();
			if (src instanceof Component) {
				final JInternalFrame f = (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, (Component) src);
				if (f != null) {
					f.setVisible(false);
					try {
						f.setSelected(false);
					} catch (PropertyVetoException e1) {

					}
				}
			}
		}
	}

	public JInternalFrame getSelectedFrame() {
		return desktopPane.getSelectedFrame();
	}

	public JInternalFrame[] getFrames() {
		return desktopPane.getAllFrames();
	}

}
