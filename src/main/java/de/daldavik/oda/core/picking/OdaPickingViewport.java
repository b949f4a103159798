package de.daldavik.oda.core.picking;

import com.opendesign.core.OdGeMatrix3d;
import com.opendesign.core.OdGePoint2d;
import com.opendesign.core.OdGeVector3d;
import com.opendesign.core.OdGsView;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbViewportTable;
import com.opendesign.td.OdDbViewportTableRecord;
import com.opendesign.td.OpenMode;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A temporary viewport of the database around a device point of a view, as large as the pixel
 * tolerances on each side: it looks like the view, centred on the point. It is added to the
 * viewport table and erased again on close.
 */
public class OdaPickingViewport implements AutoCloseable {

    private static final String NAME = OdaPickingViewport.class.getSimpleName();
    private static final AtomicLong COUNTER = new AtomicLong();

    private final OdDbViewportTableRecord pickingViewPort;

    /**
     * @param centerDevicePoint device point (pixels, y down) of the view
     */
    public OdaPickingViewport(OdDbDatabase odDbDatabase, OdGsView odGsView, OdGePoint2d centerDevicePoint,
            int pxToleranceX, int pxToleranceY) {
        OdGeMatrix3d screenMatrix = odGsView.screenMatrix();
        double worldPerPixelX = odGsView.fieldWidth() / Math.abs(screenMatrix.GetItem(0, 0));
        double worldPerPixelY = odGsView.fieldHeight() / Math.abs(screenMatrix.GetItem(1, 1));
        // device to eye coordinates relative to the view's target
        double eyeX = (centerDevicePoint.getX() - screenMatrix.GetItem(0, 3)) / screenMatrix.GetItem(0, 0) * odGsView.fieldWidth();
        double eyeY = (centerDevicePoint.getY() - screenMatrix.GetItem(1, 3)) / screenMatrix.GetItem(1, 1) * odGsView.fieldHeight();

        pickingViewPort = OdDbViewportTableRecord.createObject();
        pickingViewPort.setName(NAME + COUNTER.incrementAndGet());
        pickingViewPort.setTarget(odGsView.target());
        OdGeVector3d viewDirection = odGsView.position().subtract(odGsView.target());
        pickingViewPort.setViewDirection(viewDirection);
        pickingViewPort.setCenterPoint(new OdGePoint2d(eyeX, eyeY));
        pickingViewPort.setWidth(2d * pxToleranceX * worldPerPixelX);
        pickingViewPort.setHeight(2d * pxToleranceY * worldPerPixelY);
        OdDbViewportTable.cast(odDbDatabase.getViewportTableId().safeOpenObject(OpenMode.kForWrite)).add(pickingViewPort);
    }

    public OdDbViewportTableRecord getPickingViewPort() {
        return pickingViewPort;
    }

    @Override
    public void close() {
        if (!pickingViewPort.isErased()) {
            pickingViewPort.erase();
        }
    }
}
