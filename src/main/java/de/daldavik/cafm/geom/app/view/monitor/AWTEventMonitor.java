package de.daldavik.cafm.geom.app.view.monitor;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.app.view.monitor.listener.SceneViewMouseMonitorListener;
import de.daldavik.cafm.geom.app.view.monitor.tentativ.Tentativ;
import de.daldavik.cafm.geom.app.view.monitor.tools.accudraw.AccuDraw;
import de.daldavik.cafm.geom.app.view.monitor.tools.snappoint.SnapPoint;

import java.awt.AWTEvent;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Objects;
import java.util.Optional;

import javax.vecmath.Point3d;

/**
 * Only one instance exists, created by AWTEventMonitorFactory, which casts it to
 * AWTEventMonitorImpl, so the instance in use must be of that class.
 */
public interface AWTEventMonitor extends FenceSelectionSupport {
	/**
	 * Wird zur Laufzeit die AWTEventMonitorListener gesetzt?
	 *
	 * @return true, wenn Listener gesetzt, sonst false
	 */
	static boolean isAWTEventMonitorActive() {
		// Goes through the factory, so the first call creates the monitor and its PaintDialog.
		return Objects.nonNull(AWTEventMonitorFactory.getInstance().getActiveMouseMonitorListener());
	}
	
	AWTEventMonitorSupport getAWTEventMonitorSupport();

	/**
	 * Hier wird das aktuelle {@link AWTEvent} ermittelt (zum Beispiel {@link java.awt.event.MouseEvent}).
	 *
	 * @return aktuelles {@link AWTEvent}
	 */
	AWTEvent getCurrentAWTEvent();
	
	Optional<Tentativ> getTentativ(JSceneViewPanel<?, ?> jSceneViewPanel);
	
	/**
	 * Normally reached via AWTEventMonitorFactory, which fires the start event first under its
	 * lock; a direct call skips that event.
	 */
	void startMonitoring(SceneViewMouseMonitorListener mouseMonitorListener);
	
	void stopMonitoring();
	
	/**
	 * No snap point unless an implementation overrides this.
	 */
	default Optional<SnapPoint> getSnapPoint() {
		return Optional.empty();
	}

	/**
	 * Verarbeitet Event in ODA-Form.
	 *
	 * @param event AWT-Event
	 */
	void processAWTEventOda(AWTEvent event);
	
	void setAccuDraw(AccuDraw accuDraw);

	/**
	 * Liefert die aktuelle Bildschirmfläche, auf die der Cursor gerade zeigt.
	 * Wenn keine vorhanden ist, ist {@link Optional} leer.
	 *
	 * @return Optional des aktuellen Oberflächeneditors, oder leeres Optional
	 */
	Optional<JSceneViewPanel<?, ?>> getActiveSceneGraphViewPanel();

	/*---- O D A ----------------------------------------------------------*/

	/**
	 * Wird aufgerufen, wenn die Maus in ein {@link JSceneViewPanel} eintritt.
	 *
	 * @param jSceneViewPanel Panel
	 * @param p               Maus-Position
	 * @param mouseEvent      Mausereignis-Objekt
	 */
	boolean mouseEntered(JSceneViewPanel<?, ?> jSceneViewPanel, Point p, java.awt.event.MouseEvent mouseEvent);
	
	void mouseExited(JSceneViewPanel<?, ?> jSceneViewPanel);
	
	/**
	 * The default click and move handlers do nothing, so an implementation overrides only the
	 * events it handles.
	 */
	default void leftMouseButtonClicked(JSceneViewPanel<?, ?> jSceneViewPanel, Point p, final int pBtn) {
		// DO NOTHING HERE
	}
	
	default void rightMouseButtonClicked(JSceneViewPanel<?, ?> jSceneViewPanel, Point p, final int pBtn) {
		// DO NOTHING HERE
	}

	/**
	 * Unlike left and right clicks, this receives the position already in 3D coordinates.
	 */
	default void middleMouseButtonClicked(JSceneViewPanel<?, ?> jSceneViewPanel, Point3d pMousePosition3d, final int pButton) {
		// DO NOTHING HERE
	}

	void setTentativPrecisionPoint(JSceneViewPanel<?, ?> jSceneViewPanel, Point3d pMousePosition3d, final int pButton);
	
	/*--- E N D - O D A --------------------------------------------------*/
	default void mouseWheelMoved(JSceneViewPanel<?, ?> jSceneViewPanel, Point pPoint, MouseWheelEvent event) {
		// DO NOTHING HERE
	}
	
	default void mouseMoved(JSceneViewPanel<?, ?> jSceneViewPanel, Point pPoint, MouseEvent event) {
		// DO NOTHING HERE
	}
	
	default void mousePressed(JSceneViewPanel<?, ?> jSceneViewPanel, Point pPoint, MouseEvent event) {
		// DO NOTHING HERE
	}
	
	default void mouseDragged(JSceneViewPanel<?, ?> jSceneViewPanel, Point pPoint, MouseEvent event) {
		// DO NOTHING HERE
	}
	
	default void mouseReleased(JSceneViewPanel<?, ?> jSceneViewPanel, Point pPoint, MouseEvent event) {
		// DO NOTHING HERE
	}
}
