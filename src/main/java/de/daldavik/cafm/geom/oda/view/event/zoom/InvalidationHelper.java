/*
 * Accumulates zoom steps and forces a full invalidation of the database's graphics model once
 * enough zooming in has built up. The invalidation runs under a weak lock on the database.
 */
package de.daldavik.cafm.geom.oda.view.event.zoom;

import com.opendesign.core.OdGsModel;
import com.opendesign.td.OdDbDatabase;

import de.daldavik.cafm.geom.oda.opengGL.lock.OdaLock;
import de.daldavik.core.util.debug.LoggingHandler;
import de.daldavik.oda.core.exception.OdaException;

public class InvalidationHelper {


    private final OdDbDatabase odDbDatabase;

    private double validationCounter = 0d;

    public InvalidationHelper(OdDbDatabase odDbDatabase) {
        this.odDbDatabase = odDbDatabase;
    }


    /**
     * Each call adds zoomfactor minus 1, so three calls with 1.8 give 0.8, 1.6 and 2.4; the third
     * call reaches 2.0, invalidates and resets to 0. Factors below 1 subtract from the counter.
     */
    public void scaleExecuted(double zoomfactor) {
        double difference = (zoomfactor - 1d);
        validationCounter += difference;
        if (validationCounter >= 2.0d) {
            invalidateOdGsModel();
            validationCounter = 0d;
        }

    }

    public void invalidateOdGsModel() {
        // An OdaException is dropped without logging, while any other exception is logged.
        try (AutoCloseable autoCloseable = OdaLock.weakLock(odDbDatabase)) {
            odDbDatabase.gsNode().model().invalidate(OdGsModel.InvalidationHint.kInvalidateAll);
        } catch (OdaException odaException) {
        } catch (Exception ex) {
            LoggingHandler.logThrowable(ex);
        }
    }
}
