package de.daldavik.cafm.geom.oda.view.event.zoom;

import com.opendesign.core.OdGsViewImpl;

import de.daldavik.cafm.geom.app.view.event.awt.AwtEventControl;
import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanel;
import de.daldavik.cafm.geom.oda.view.event.OdaAwtEventListener;
import de.daldavik.cafm.geom.oda.view.event.OdaMouseZoomEventHandlerListenerSupport;
import de.daldavik.cafm.geom.scene.view.SceneViewConstants;
import de.daldavik.oda.memory.OdaMemoryTransaction;

import java.awt.Dimension;
import java.awt.event.MouseWheelEvent;
import java.util.Optional;

/**
 * {@link MouseWheelEvent} event handler for {@link JOdaSceneViewPanel} zooming.
 */
public class OdaMouseWheelZoom extends OdaAwtEventListener {

	/** Dolly direction towards the mouse coordinates */
	private static final int SIGNUM_POSITIVE = 1;

	/** Dolly direction towards the view center */
	private static final int SIGNUM_NEGATIVE = -1;

	public OdaMouseWheelZoom(JOdaSceneViewPanel<?, ?> jOdaSceneViewPanel) {
		super(jOdaSceneViewPanel, AwtEventControl.MouseControl);
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent evt) {
		// While the model loads or the panel is frozen, the event is not consumed, so other
		// listeners still receive it.
		if (!getJComponent().getUserModelLoader().isLoading() //
				&& !getJComponent().isFrozen()) {
			float zoomFactor = getWheelZoomFactor(evt);
			// Rotation of zero or more counts as zoom out. The factor is mirrored around 1, so 1.2
			// becomes 0.8 and 1.025 becomes 0.975; negative rotation keeps the factor above 1.
			if (evt.getWheelRotation() >= 0) {
				zoomFactor = 2.0F - zoomFactor;
			}
			// Only zoom in while the model diagonal is above the minimum length
			if (zoomFactor < 1.0 //
					|| getJComponent().diagonal() > SceneViewConstants.MIN_ODA_MODEL_DIAGONAL_LENGTH) {
				// Consume awt event
				evt.consume();

				// Notify listeners before zooming
				OdaMouseZoomEventHandlerListenerSupport.getInstance()
						.beforeMouseZoomEventHandling(getJOdaSceneViewPanel(), evt);

				// Now do the view zooming (OdGsViewImpl.zoom)
				zoomByFactor(zoomFactor, evt);

				// Data is already changed (OdGsViewImpl, OdDbObject)
				OdaMouseZoomEventHandlerListenerSupport.getInstance()
						.afterMouseZoomEventHandling(getJOdaSceneViewPanel(), evt);
			}
		}
	}

	/**
	 * Calculates the zoom factor that represents the {@link MouseWheelEvent}
	 *
	 * @param evt the {@link MouseWheelEvent} that comes from
	 * @return the zoom factor
	 */
	private float getWheelZoomFactor(MouseWheelEvent evt) {
		if (evt.isControlDown()) {
			return 1.025F; // Add only 2.5 percent as zoom factor
		}
		return 1.2F; // 1.2 as zoom factor
	}

	/**
	 * Zooms the {@link #getMainOdGsView()} by the given factor.<br>
	 * <br>
	 * Afterwards the view point is dollyied to the mouse coordinates.
	 * 
	 * @param zoomFactor the factor to zoom
	 */
	private void zoomByFactor(double zoomFactor, MouseWheelEvent evt) {
		// If there is no main view, nothing is zoomed, but the listeners are still notified.
		try (OdaMemoryTransaction odaMemory = new OdaMemoryTransaction()) {
			// zoom odGsView to given factor
			Optional.ofNullable(getMainOdGsView()).map(OdGsViewImpl::cast).ifPresent(mainOdGsViewImpl -> {
				// The order keeps the point under the cursor in place. Example: canvas 800 wide,
				// mouse at x=600, field width 40 gives an offset of 10. After zoom(1.2) the field
				// width is 33.33, so the second dolly uses an offset of 8.33.
				dollyToCenter(mainOdGsViewImpl, evt);
				mainOdGsViewImpl.zoom(zoomFactor);
				// This must run after zoom because it reads the field size the zoom produced. The
				// two dollies do not cancel each other.
				dollyToMouse(mainOdGsViewImpl, evt);
			});
		}
	}

	/**
	 * Dollys the {@link #getMainOdGsView()}} into the center of the view.
	 *
	 * @param odGsViewImpl the view to dolly
	 * @param evt          the awt event ({@link MouseWheelEvent})
	 */
	private void dollyToCenter(OdGsViewImpl odGsViewImpl, MouseWheelEvent evt) {
		/**
		 * Dollys the {@link #getMainOdGsView()}} with the factor
		 * {@link #SIGNUM_NEGATIVE}.
		 */
		dollyWithFactor(odGsViewImpl, evt, SIGNUM_NEGATIVE);
	}

	/**
	 * Dollys the {@link #getMainOdGsView()}} to <b>into</b> the
	 * {@link MouseWheelEvent} coordinates via a factor
	 *
	 * @param odGsViewImpl the view to dolly
	 * @param evt          the awt event ({@link MouseWheelEvent})
	 */
	private void dollyToMouse(OdGsViewImpl odGsViewImpl, MouseWheelEvent evt) {
		/**
		 * Dollys the {@link #getMainOdGsView()}} with the factor
		 * {@link #SIGNUM_POSITIVE}.
		 */
		dollyWithFactor(odGsViewImpl, evt, SIGNUM_POSITIVE);
	}

	/**
	 * Dollys the {@link #getMainOdGsView()} with the given factor.
	 *
	 * @param odGsViewImpl tne view that get dollied
	 * @param evt          the awt event ({@link MouseWheelEvent})
	 * @param signum       the factor for dollying
	 */
	private void dollyWithFactor(OdGsViewImpl odGsViewImpl, MouseWheelEvent evt, int signum) {
		Dimension dimension = getJOdaSceneViewPanel().getCanvas().getSize();
		double panelWidth = dimension.getWidth();
		double panelHeight = dimension.getHeight();
		// A canvas of zero width or height yields Infinity or NaN here.
		double xFactor = evt.getX() / panelWidth;
		double yFactor = evt.getY() / panelHeight;
		double odaWidth = odGsViewImpl.fieldWidth();
		double odaHeight = odGsViewImpl.fieldHeight();
		// This is the mouse offset from the view center in view units, ranging from -odaWidth/2 at
		// the left edge to +odaWidth/2 at the right edge.
		double dollyX = odaWidth * xFactor - odaWidth / 2D;
		double dollyY = odaHeight * yFactor - odaHeight / 2D;
		// The sign of y is opposite to x because AWT y grows downward on screen.
		odGsViewImpl.dolly(-signum * dollyX, signum * dollyY, 0D);
	}
}
