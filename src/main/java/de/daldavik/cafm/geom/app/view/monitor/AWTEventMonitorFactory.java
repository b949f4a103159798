package de.daldavik.cafm.geom.app.view.monitor;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.app.view.monitor.listener.SceneViewMouseMonitorListener;
import de.daldavik.cafm.geom.app.view.monitor.tools.paint.ui.PaintDialog;
import de.daldavik.cafm.geom.app.view.selection.config.GraphicOptions;

import java.awt.Window;
import java.util.Objects;

/**
 * Coordinates the various Mouse Monitors or Listeners.
 * <p>
 * The current {@code AWTEventMonitorFactory} is specific with a mouse monitor {@link SceneViewMouseMonitorListener}. There is constantly only one mouse monitor
 * in the system.
 */
public class AWTEventMonitorFactory {

	/**
	 * Read only when the PaintDialog is first built; set it before the first getAWTEventMonitor or
	 * getPaintDialog call, because later changes do not reach the dialog.
	 */
	private Window parentWindow;
	/**
	 * Volatile so the unsynchronized null check below sees a fully constructed dialog.
	 */
	private volatile PaintDialog paintDialog;
	private final MyLock myLock = new MyLock();

	private AWTEventMonitorFactory() {
		// THIS IS A SINGLETON
	}

	/**
	 * Factory Method. Gibt die Instanz der {@link AWTEventMonitorFactory} zurück.
	 *
	 * @return Singleton-Instanz
	 */
	public static AWTEventMonitorFactory getInstance() {
		return Holder.INSTANCE;
	}
	
	/*---- I N N E R --- C L A S S --------------------------------------------*/
	
	/**
	 * Helferklasse für Singleton
	 */
	private static class Holder {
		/**
		 * Built on the first getInstance call; class initialization makes this thread-safe without
		 * locking.
		 */
		private static final AWTEventMonitorFactory INSTANCE = new AWTEventMonitorFactory();
	}
	/*---- E N D ---- I N N E R -- C L A S S ------------------------------------*/

	public void setParentWindow(Window pParentWindow) {
		parentWindow = pParentWindow;
	}

	/**
	 * Startet die Überwachung von Mausereignissen in einem Szenenbild-Panel.
	 *
	 * @param pMouseMonitorListener neuer Listener
	 */
	public void startMonitoring(final SceneViewMouseMonitorListener pMouseMonitorListener) {
		myLock.tryLock(lock -> {
			// Listeners hear of the change before the monitor takes the new listener.
			AWTEventMonitorListenerSupport.getInstance().fireStartMonitoring();
			getAWTEventMonitor().startMonitoring(pMouseMonitorListener);
		});
	}

	/**
	 * Stoppt die Überwachung von Mausereignissen. Registrierter Listener wird abgemeldet.
	 */
	public void stopMonitoring() {
		myLock.tryLock(lock -> {
			AWTEventMonitorListenerSupport.getInstance().fireStopMonitoring();
			getAWTEventMonitor().stopMonitoring();
		});
	}

	/**
	 * Gibt an, ob ein Mausleser gesetzt ist.
	 */
	public static boolean isSceneViewMouseMonitorListenerActive() {
		// Like the instance methods below, this creates the monitor on first call.
		final var mouseMonitor = (AWTEventMonitorImpl) getInstance().getAWTEventMonitor();
		return mouseMonitor.getMouseMonitorListenerWrapper().getSceneViewMouseMonitorListener().isPresent();
	}

	/**
	 * Liefert den aktiven {@link SceneViewMouseMonitorListener} oder {@code null}, wenn kein Leser gesetzt ist.
	 *
	 * @return aktiven AWTEventMonitor oder {@code null}
	 */
	public SceneViewMouseMonitorListener getActiveMouseMonitorListener() {
		final var mouseMonitor = (AWTEventMonitorImpl) getAWTEventMonitor();
		return mouseMonitor.getMouseMonitorListenerWrapper().getSceneViewMouseMonitorListener().orElse(null);
	}

	/**
	 * Liefert den aktuellen {@link JSceneViewPanel}, wo sich der Maus-Cursor befindet. Wenn Maus nicht in einem Panel ist, wird {@code null} zurückgeliefert.
	 *
	 * @return aktueller {@link JSceneViewPanel} oder {@code null}
	 */
	public JSceneViewPanel<?, ?> getActiveJSceneViewPanel() {
		final AWTEventMonitorImpl mouseMonitor = (AWTEventMonitorImpl) getAWTEventMonitor();
		return mouseMonitor.getActiveSceneGraphViewPanel().orElse(null);
	}

	/**
	 * Factory Method. Gibt das singuläre Maus-Monitor-Objekt zurück. Es wird erzeugt, wenn es nicht vorhanden ist.
	 *
	 * @return {@link AWTEventMonitorImpl}
	 */
	public AWTEventMonitor getAWTEventMonitor() {
		/*
		 Diese Methode muß die Mouse-Monitor-Instanz zurückliefern, unabhängig davon,
		 in wessen Auftrag sie angefordert wird.
		 */
		AWTEventMonitor mouseMonitor = AWTEventMonitorHolder.getInstance().getAWTEventMonitor();
		if (Objects.isNull(mouseMonitor)) {
			// VALUE NICHT GESETZT, DOUBLE CHECK
			synchronized (AWTEventMonitor.class) {
				mouseMonitor = AWTEventMonitorHolder.getInstance().getAWTEventMonitor();
				if (Objects.isNull(mouseMonitor)) {
					mouseMonitor = createMouseMonitor();
					// Stored only after setAccuDraw has run, so unsynchronized readers never see a
					// monitor without its AccuDraw.
					AWTEventMonitorHolder.getInstance().setAWTEventMonitor(mouseMonitor);
				}
			}
		}
		return mouseMonitor;
	}

	private AWTEventMonitor createMouseMonitor() {
		final AWTEventMonitor mouseMonitor = new AWTEventMonitorImpl(
				() -> GraphicOptions.getHighlightAttributes2D().getColor());
		mouseMonitor.setAccuDraw(getPaintDialog());
		return mouseMonitor;
	}
	
	public PaintDialog getPaintDialog() {
		if (Objects.isNull(paintDialog)) {
			// Taken while AWTEventMonitor.class is held during monitor creation; never take these
			// two locks in the opposite order.
			synchronized (PaintDialog.class) {
				if (Objects.isNull(paintDialog)) {
					paintDialog = new PaintDialog(parentWindow);
				}
			}
		}
		return paintDialog;
	}
}
