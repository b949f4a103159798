/*
 * Moves the UCS symbol block reference to the orbit pivot just before the graphics device updates.
 * OdaOrbitBehavior.setRotationCenter adds it as a display listener. It removes itself in the
 * finally block, so each registration runs once, even when an exception is thrown.
 */
package de.daldavik.cafm.geom.oda.view.event.orbit;

import com.opendesign.core.OdGePoint3d;
import com.opendesign.td.OdDbBlockReference;
import com.opendesign.td.OdDbDatabase;

import de.daldavik.cafm.geom.oda.opengGL.event.OdGsDeviceUpdateListener;
import de.daldavik.cafm.geom.oda.opengGL.event.OpenGLEventHandler;
import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanel;
import de.daldavik.cafm.geom.oda.view.ucs.OdaUCSSymbol;
import de.daldavik.oda.core.db.util.OdGsModelNotification;
import de.daldavik.core.util.debug.LoggingHandler;
import de.daldavik.oda.memory.OdaMemoryTransaction;

class OdaUcsTranslateListener implements OdGsDeviceUpdateListener {

	@Override
	public void beforeUpdateOdGsDevice(
			JOdaSceneViewPanel<?, ?> jOdaSceneViewPanel,
			OpenGLEventHandler openGLEventHandler) {
		try (OdaMemoryTransaction odaMemoryTransaction = new OdaMemoryTransaction()) {
			OdDbDatabase odDbDatabase = jOdaSceneViewPanel.getOdDbDatabase();
			OdDbBlockReference odDbBlockReference = OdaUCSSymbol
					.getBlockReference(odDbDatabase);
			OdGePoint3d worldPoint = jOdaSceneViewPanel.getOdaOrbitBehavior()
					.getRotationPoint();
			// Only X and Y are compared, and the new position always takes the panel's Z height
			// rather than the pivot's Z.
			if (worldPoint.getX() != odDbBlockReference.position().getX()
					|| worldPoint.getY() != odDbBlockReference.position().getY()) {
				odDbBlockReference.setPosition(new OdGePoint3d(worldPoint.getX(),
						worldPoint.getY(), jOdaSceneViewPanel.getZHeight()));
				// Notifies the graphics model of the change and flags the cached viewport geometry
				// for invalidation, so the moved symbol is redrawn.
				OdGsModelNotification.onModified(odDbBlockReference);
				jOdaSceneViewPanel.getOpenGLEventHandler()
						.setInvalidateMainViewCachedViewportGeometry(true);
			}
		} catch (Throwable ex) {
			LoggingHandler.logThrowable(ex);
		} finally {
			jOdaSceneViewPanel.getOpenGLEventHandler().removeOdaDisplayListener(this);
		}
	}

}
