/*
 * Pans the main view, and any additional view, while the middle mouse button is dragged. Each drag
 * event converts the pixel delta since the previous event into a world-unit dolly. Layers can be
 * switched off for the rest of a drag once two conditions hold: the main view's field width is at
 * least 250, and the pointer has moved at least 4 pixels from the press point. Switching off also
 * needs the panel's hideWhileMoving to allow it. The affected layers are those rejected by
 * predicateOdDbLayerTableRecordToToggle, and they are switched back on at release. Both layer
 * changes are queued through updateBeforeDisplay to run before the next display, and toggledLayers
 * records what to restore.
 */
package de.daldavik.cafm.geom.oda.view.event.transform;

import com.opendesign.core.OdGsViewImpl;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbLayerTable;
import com.opendesign.td.OdDbLayerTableRecord;
import com.opendesign.td.OdDbObject;
import com.opendesign.td.OdDbObjectId;
import com.opendesign.td.OdDbSymbolTableIterator;
import com.opendesign.td.OpenMode;

import de.daldavik.cafm.geom.app.view.event.awt.AwtEventControl;
import de.daldavik.cafm.geom.oda.core.constants.OdaLayer;
import de.daldavik.cafm.geom.oda.opengGL.event.OpenGLEventHandler;
import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanel;
import de.daldavik.cafm.geom.oda.view.event.OdaAwtEventListener;
import de.daldavik.core.util.debug.LoggingHandler;
import de.daldavik.oda.memory.OdaMemoryTransaction;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

public class OdaViewMouseTranslation extends OdaAwtEventListener {

	private static final Logger LOG = Logger.getLogger(OdaViewMouseTranslation.class.getName());
	/**
	 * Compared with the main view's fieldWidth; a narrower field never hides layers during a drag.
	 */
	private static final double DEFAULT_MAX_MODEL_SCREENWIDTH_METER = 250.0;
	/**
	 * Minimum straight-line distance from the press point before a drag counts.
	 */
	private static final double MIN_DRAGGING_DISTANCE_PIXEL = 4;
	/**
	 * Names of the layers this class switched off, so show turns only those back on.
	 */
	private final List<String> toggledLayers = new ArrayList<>(2);

	private Point lastDraggingPoint = new Point();
	private Point startDraggingPoint = new Point();

	/**
	 * Set once layers were hidden and cleared on middle-button release; while true, no further
	 * hide is attempted within the same drag.
	 */
	private boolean isSetLayerForDragging = false;

	static {
		LOG.addHandler(LoggingHandler.getInstance());
	}

	public OdaViewMouseTranslation(JOdaSceneViewPanel<?, ?> jOdaSceneViewPanel) {
		super(jOdaSceneViewPanel, AwtEventControl.MouseControl);
	}

	@Override
	public void mousePressed(MouseEvent evt) {
		if (SwingUtilities.isMiddleMouseButton(evt)) {
			// startDraggingPoint stays fixed for the distance threshold, while lastDraggingPoint
			// advances with each drag event.
			startDraggingPoint = new Point(evt.getPoint());
			lastDraggingPoint = evt.getPoint();
		}
	}

	@Override
	public void mouseDragged(MouseEvent evt) {
		if (SwingUtilities.isMiddleMouseButton(evt) && !getJComponent().isFrozen()) {
			translateDisplay(evt.getPoint());
			lastDraggingPoint = evt.getPoint();
			// The check repeats on each drag event until the threshold is reached once.
			if (!isSetLayerForDragging
					&& getMainOdGsView().fieldWidth() >= DEFAULT_MAX_MODEL_SCREENWIDTH_METER) {
				isSetLayerForDragging = isDragging(evt);
				if (isSetLayerForDragging) {
					hide();
				}
			}
		}
	}

	@Override
	public void mouseReleased(MouseEvent evt) {
		if (SwingUtilities.isMiddleMouseButton(evt) && isSetLayerForDragging) {
			isSetLayerForDragging = false;
			show(evt);
		}
	}

	private void translateDisplay(Point mousePosition) {
		int x = mousePosition.x - lastDraggingPoint.x;
		int y = mousePosition.y - lastDraggingPoint.y;
		translateView(x, y);
	}

	public void translateView(int dx, int dy) {
		try (OdaMemoryTransaction odaMemoryTransaction = new OdaMemoryTransaction()) {
		var odGsViewImpl = OdGsViewImpl.cast(getMainOdGsView());
		double fhei = odGsViewImpl.fieldHeight();
		double fWi = odGsViewImpl.fieldWidth();
		// Pixels become world units by scaling with field size over the screen matrix entry: with
		// fieldWidth 100 and entry 800, a 10-pixel move gives 10 * 100 / 800 = 1.25. Both dollies
		// below use the negated offsets.
		double x_scaled = (dx * (fWi / odGsViewImpl.screenMatrix().GetItem(0, 0)));
		double y_scaled = (dy * (fhei / odGsViewImpl.screenMatrix().GetItem(1, 1)));

		// move the main view and the additional view alike
		odGsViewImpl.dolly(-x_scaled, -y_scaled, 0.);

		getAdditionalOdGsView().map(OdGsViewImpl::cast).ifPresent(additionalOdGsViewImpl ->
			additionalOdGsViewImpl.dolly(-x_scaled, -y_scaled, 0.)
		);
		
		}
}

	private boolean isDragging(MouseEvent evt) {
		// Euclidean distance from the press point; a move of 3 right and 3 down gives about 4.24,
		// which reaches the threshold.
		return Math.sqrt(
				(startDraggingPoint.x - evt.getPoint().x) * (startDraggingPoint.x - evt.getPoint().x)
						+ (startDraggingPoint.y - evt.getPoint().y)
								* (startDraggingPoint.y - evt.getPoint().y)) >= MIN_DRAGGING_DISTANCE_PIXEL;
	}

	private void hide() {
		if (getJOdaSceneViewPanel().hideWhileMoving()) {
			// Cleared before the hide is queued, so only layers switched off during this drag are
			// restored.
			toggledLayers.clear();
			updateBeforeDisplay((jOdaSceneViewPanel, odaGLEventHandler) -> {
				try (OdaMemoryTransaction odaMemoryTransaction = new OdaMemoryTransaction()) {
					toggleLayerVisibilityForDragging(jOdaSceneViewPanel.getOdDbDatabase(), false);
				}
			});
		}
	}

	private void show(MouseEvent evt) {
		if (getJOdaSceneViewPanel().hideWhileMoving()) {
			updateBeforeDisplay((jOdaSceneViewPanel, odaGLEventHandler) -> {
				try (OdaMemoryTransaction odaMemoryTransaction = new OdaMemoryTransaction()) {
					toggleLayerVisibilityForDragging(jOdaSceneViewPanel.getOdDbDatabase(), true);
				} catch (Throwable ex) {
					LoggingHandler.logThrowable(ex);
				}
			});
		}
	}

	private void updateBeforeDisplay(
			BiConsumer<JOdaSceneViewPanel<?, ?>, OpenGLEventHandler> consumer) {
		OpenGLEventHandler openGLEventHandler = getJOdaSceneViewPanel()
				.getOpenGLEventHandler();
		openGLEventHandler.updateBeforeDisplay(consumer);
	}

	private void toggleLayerVisibilityForDragging(OdDbDatabase dbDatabase, boolean visible) {
		Instant instant = Instant.now();
		OdDbObjectId odDbObjectId = dbDatabase.getLayerTableId();
		// The table is opened for read, while each record is opened for write inside the loop.
		OdDbObject odDbObject = odDbObjectId.safeOpenObject(OpenMode.kForRead);
		OdDbLayerTable odDbLayerTable = OdDbLayerTable.cast(odDbObject);

		OdDbSymbolTableIterator odDbSymbolTableIterator = odDbLayerTable.newIterator();
		odDbSymbolTableIterator.start();
		while (!odDbSymbolTableIterator.done()) {
			OdDbLayerTableRecord odDbLayerTableRecord = OdDbLayerTableRecord
					.cast(odDbSymbolTableIterator.getRecord(OpenMode.kForWrite));

			// Only records for which the predicate returns false are switched.
			if (!predicateOdDbLayerTableRecordToToggle().test(odDbLayerTableRecord)) {
				if (visible) {
					// remove returns true only for a recorded name, so layers that were already
					// off before the drag stay off.
					if (toggledLayers.remove(odDbLayerTableRecord.getName())) {
						odDbLayerTableRecord.setIsOff(false);
					}
				} else {
					// Layers that are already off are neither switched nor recorded.
					if (!odDbLayerTableRecord.isOff()) {
						odDbLayerTableRecord.setIsOff(true);
						toggledLayers.add(odDbLayerTableRecord.getName());
					}
				}
			}
			odDbSymbolTableIterator.step();
		}

		logTimeDelay("toggleLayerVisibilityForDragging " + visible, instant);
	}

	/**
	 * Returns true for every layer except the one named OdaLayer.ZoneLayer, so by default the zone
	 * layer is the only one the toggle loop switches. Subclasses can override this.
	 */
	protected Predicate<OdDbLayerTableRecord> predicateOdDbLayerTableRecordToToggle() {
		return odDbLayerTableRecord -> !Objects.equals(odDbLayerTableRecord.getName(),
				OdaLayer.ZoneLayer.name());
	}

	private void logTimeDelay(String title, Instant instant) {
		// Elapsed milliseconds become seconds, logged at INFO with two decimals, for example
		// 0.35[s].
		double seconds = Duration.between(instant, Instant.now()).toMillis() / 1000.;
		LOG.log(Level.INFO, String.format("%s %.2f[s]", title, seconds));
	}

}
