/*
 * Modeless, undecorated, always-on-top dialog that shows a patience label at the top and one
 * ProgressPanel per running progress below it. addProgressPanel appends a panel, repacks, and
 * subscribes the dialog to that panel's events. When the panel reports done, the dialog
 * unsubscribes and queues removal of the panel and a repack on the event thread. isInProgress
 * tells whether any Progress panel is still in the content pane.
 */
package de.daldavik.core.ui.progress;

import de.daldavik.core.ui.layout.RiverLayout;
import de.daldavik.core.ui.pane.BePatient;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.util.Arrays;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * <p>
 * Nicht-modaler Dialog, der die Fortschrittsanzeigen ({@link ProgressPanel}) aufnimmt
 * und jede abgeschlossene Anzeige wieder entfernt.
 * </p>
 */
class ProgressDialog extends JDialog implements ProgressListener {

	private static final long serialVersionUID = 2263242057075746213L;

	private ContainerListener containerListener;

	ProgressDialog(Window ownerWindow) {
		super(ownerWindow, Dialog.ModalityType.MODELESS);
		initUi();
	}

	@Override
	protected void dialogInit() {
		super.dialogInit();
		// The root-pane-checking flag is true once super.dialogInit has run, so this makes the
		// dialog undecorated; it has to happen before the dialog becomes displayable.
		setUndecorated(this.rootPaneCheckingEnabled);
		// Closing only hides the dialog, so the same instance can be shown again.
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		setAlwaysOnTop(true);
	}

	private void initUi() {
		Container parent = getContentPane();
		parent.setLayout(new RiverLayout(5, 5));
		((JComponent) parent).setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		parent.add("hfill", createBePatientPanel());
		
		pack();
	}

	private JPanel createBePatientPanel() {
		JPanel bePatientPanel = new JPanel(new RiverLayout(5, 0));		
		bePatientPanel.add("hfill vfill", BePatient.createBePatientLabel());
		return bePatientPanel;
	}

	void addProgressPanel(ProgressPanel progressPanel) {
		getContentPane().add("br hfill", progressPanel);
		pack();
		
		progressPanel.addProgressListener(this);
		// Adding a component to the panel, such as its lazily created title or subtitle label,
		// triggers a repack so the dialog grows to fit.
		progressPanel.addContainerListener(getContainerListener());
	}
	
	@Override
	public void done(Progress source) {
		// Only panels passed to addProgressPanel register this listener, so the source is expected
		// to be a ProgressPanel; any other Progress would throw ClassCastException.
		ProgressPanel progressPanel = (ProgressPanel) source;
		progressPanel.removeContainerListener(getContainerListener());
		source.removeProgressListener(this);
		// Deferred to the event thread, because done is fired on whatever thread changed the
		// progress bar value.
		SwingUtilities.invokeLater(() -> {
			getContentPane().remove(progressPanel);
			pack();
		});
	}
	
	boolean isInProgress() {
		// The patience panel is not a Progress, so with only that left the result is false.
		return Arrays.stream(getContentPane().getComponents()).anyMatch(Progress.class::isInstance);
	}
	
	private ContainerListener getContainerListener() {
		// One adapter is created and reused, so done can remove the same instance that
		// addProgressPanel added.
		if (Objects.isNull(containerListener)) {
			containerListener = new ContainerAdapter() {
				@Override
				public void componentAdded(ContainerEvent evt) {
					pack();
				}
			};
		}
		return containerListener;
	}
	
}
