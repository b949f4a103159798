package de.daldavik.core.ui.progress;

import de.daldavik.core.app.Application;
import de.daldavik.core.util.SwingUtil;

import java.awt.Window;
import java.util.Objects;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>
 * Die Klasse stellt eine globale Instanz dar, die in der JVM nur einmal existiert.
 * Sie erzeugt Fortschrittsobjekte und zeigt diese in einem gemeinsamen Dialog an.
 * </p>
 */
public class ProgressObserver {
	
	private ProgressListener progressListener;
	private ProgressDialog progressDialog;
	private final AtomicInteger activeProgressCount = new AtomicInteger();
	
	private ProgressObserver() {
		super();
	}
	
	public static ProgressObserver getInstance() {
		return ProgressObserverHolder.INSTANCE;
	}
	
	private static class ProgressObserverHolder {
		
		/**
		 * Holder idiom: the instance is created on the first getInstance call, and class
		 * initialisation makes that creation thread-safe.
		 */
		private static final ProgressObserver INSTANCE = new ProgressObserver();
		
	}
	
	public Progress createSimpleProgress() {
		return createProgress(null, false);
	}
	
	/**
	 * <p>
	 * Ein neues Fortschrittsobjekt mit der u.U. unbekannten Anzahl an Arbeitsschritten wird
	 * angelegt. Ein Dialog mit einem angeschlossenen Progress wird gezeigt.
	 * </p>
	 * 
	 * @param title Funktionsbeschreibung, die angibt, welche Arbeitsoperation gerade 
	 * 			durchgeführt wird.
	 * @return Objekt, das über das Interface {@link ProgressListener} seine Operationen abwickelt.
	 */
	public Progress createProgress(String title, boolean indeterminate) {
		ProgressPanel progressPanel = new ProgressPanel();
		Optional.ofNullable(title).ifPresent(progressPanel::setTitle);
		progressPanel.setIndeterminate(indeterminate);		
		getProgressDialog().addProgressPanel(progressPanel);
		// Added after the dialog's own listener, so on done the panel is removed first and the
		// hide is scheduled afterwards.
		activeProgressCount.incrementAndGet();
		progressPanel.addProgressListener(getProgressListener());
		setProgressDialogVisible(true);
		return progressPanel;
	}

	private ProgressListener getProgressListener() {
		if (Objects.isNull(progressListener)) {
			progressListener = new ProgressObserverProgressListener();
		}
		return progressListener;
	}
	
	/**
	 * <p>
	 * Blendet den Fortschrittsdialog ein oder verzögert aus.
	 * </p>
	 * 
	 * @param show
	 */
	private void setProgressDialogVisible(boolean show) {
		if (show) {
			showProgressDialog();
		} else {
			hideProgressDialog();
		}
	}
	
	private void showProgressDialog() {
		// The dialog is positioned only when it becomes visible, so it keeps its place while other
		// progresses are still shown.
		if ( ! getProgressDialog().isVisible()) {
			Optional.ofNullable(getMainWindow()).ifPresent(mainWindow -> getProgressDialog().setLocationRelativeTo(mainWindow));
			getProgressDialog().setVisible(true);
		}
	}
	
	private void hideProgressDialog() {
		// Hiding happens 750 ms after a progress finishes, if no progress is still active, and runs on the timer thread.
		Timer timer = new Timer(true);
		timer.schedule(new TimerTask() {			
			@Override
			public void run() {
				if (activeProgressCount.get() == 0) {
					getProgressDialog().setVisible(false);
				}
				timer.cancel();
			}
		}, 750);
	}
	
	private ProgressDialog getProgressDialog() {
		if (Objects.isNull(progressDialog)) {
			// The owner is fixed when the dialog is first created. It is the main frame, else the
			// active window, else none.
			progressDialog = Optional.ofNullable(getMainWindow())
					.map(mainWindow -> new ProgressDialog(mainWindow))
					.orElseGet(() -> new ProgressDialog(null));
		}
		return progressDialog;
	}
	
	private Window getMainWindow() {
		// Uses the application's main frame only if it is a Window. Otherwise it falls back to the
		// currently active window.
		return Optional.ofNullable(Application.getInstance())
				.map(application -> application.getMainFrame())
				.filter(optinalJFrame -> optinalJFrame.isPresent())
				.map(optinalJFrame -> optinalJFrame.get())
				.filter(Window.class::isInstance)
				.map(Window.class::cast)
				.orElseGet(SwingUtil::getActiveWindow);
	}
	
	private class ProgressObserverProgressListener implements ProgressListener {

		@Override
		public void done(Progress source) {
			// Detaches itself so the finished panel keeps no reference to the observer.
			source.removeProgressListener(this);
			activeProgressCount.decrementAndGet();
			setProgressDialogVisible(false);
		}

	}
	
}
