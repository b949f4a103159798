package de.daldavik.core.ui.progress;

import java.awt.Window;
import java.util.Optional;

import javax.swing.SwingUtilities;

/**
 * <p>
 * Der ProgressAdapter zeigt einen eigenen Fortschrittsdialog an, unabhängig
 * vom {@link ProgressObserver}. Der Dialog wird ausgeblendet, sobald der
 * Fortschritt abgeschlossen ist.
 * </p>
 */
public class ProgressAdapter implements Progress {
	
	private final ProgressPanel delegate;
	private final ProgressDialog progressDialog;
	
	/**
	 * 
	 * @param ownerWindow Das {@link Window}, zu dem der Dialog angezeigt wird.
	 * @param title Text der als Überschrift eingeblendet werden soll.
	 * @param indeterminate Der Fortschrittbalken zeigt, dass gearbeitet wird, nicht aber, 
	 * 		wo man sich beim Fortschritt befindet.
	 */
	public ProgressAdapter(Window ownerWindow, String title, boolean indeterminate) {
		// The title is also used as the subtitle.
		this(ownerWindow, title, title, indeterminate);
	}
	
	/**
	 * 
	 * @param ownerWindow Das {@link Window}, zu dem der Dialog angezeigt wird.
	 * @param title Text der als Überschrift eingeblendet werden soll.
	 * @param subTitle Text, der ergänzend angezeigt wird.
	 * @param indeterminate Der Fortschrittbalken zeigt, dass gearbeitet wird, nicht aber, 
	 * 		wo man sich beim Fortschritt befindet.
	 */
	public ProgressAdapter(Window ownerWindow, String title, String subTitle, boolean indeterminate) {
		super();
		this.delegate = new ProgressPanel();
		this.progressDialog = new ProgressDialog(ownerWindow);
		// The dialog registers itself as a listener here, before the adapter's listener below. On
		// done the dialog therefore queues removal of the panel first, and then the adapter queues
		// the disposal of the dialog.
		progressDialog.addProgressPanel(delegate);
		// Null titles are skipped. ProgressPanel also ignores blank text.
		Optional.ofNullable(title).ifPresent(this::setTitle);
		Optional.ofNullable(subTitle).ifPresent(this::setSubTitle);
		setIndeterminate(indeterminate);
		addProgressListener(createProgressListener());
		progressDialog.setLocationRelativeTo(ownerWindow);
		// The dialog is modeless, so this returns at once and the constructor does not block.
		progressDialog.setVisible(true);
	}

	private ProgressListener createProgressListener() {
		return new ProgressListener() {
			
			@Override
			public void done(Progress source) {
				// Queued after the dialog's removal and pack, which would make a disposed dialog
				// displayable again.
				SwingUtilities.invokeLater(progressDialog::dispose);
				// Removing itself during done works because notification loops over an array copy.
				removeProgressListener(this);
			}
		};
	}

	@Override
	public void show(int percent) {
		delegate.show(percent);
	}

	@Override
	public void setIndeterminate(boolean newValue) {
		delegate.setIndeterminate(newValue);
	}

	@Override
	public String getTitle() {
		return delegate.getTitle();
	}

	@Override
	public void setTitle(String newTitle) {
		delegate.setTitle(newTitle);
	}

	@Override
	public String getSubTitle() {
		return delegate.getSubTitle();
	}

	@Override
	public void setSubTitle(String newSubTilte) {
		delegate.setSubTitle(newSubTilte);
	}

	@Override
	public void addProgressListener(ProgressListener progressListener) {
		delegate.addProgressListener(progressListener);
	}

	@Override
	public void removeProgressListener(ProgressListener progressListener) {
		delegate.removeProgressListener(progressListener);
	}

	@Override
	public Integer get() {
		return delegate.get();
	}	

}
