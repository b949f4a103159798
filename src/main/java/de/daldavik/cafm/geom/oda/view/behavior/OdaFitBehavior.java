/*
 * Fits the drawing to the window by running zoom-extents on the active viewport of the panel's
 * database, under a database write lock and a memory transaction, with a wait cursor on the
 * canvas. Net scenes take a longer path: first the layers returned by OdaLayerUtil.freezeOffLayers
 * and the OpenStreetMap layer are frozen, and the UCS symbol is removed. Then the zoom runs, and
 * nested finally blocks restore the symbol and unfreeze those layers. The canvas is always redrawn
 * and the cursor reset, even when the fit throws.
 */
package de.daldavik.cafm.geom.oda.view.behavior;

import com.opendesign.td.OdDbLayerTable;
import com.opendesign.td.OdDbLayerTableRecord;
import com.opendesign.td.OdDbObjectId;
import com.opendesign.td.OdDbViewportTable;
import com.opendesign.td.OdDbViewportTableRecord;
import com.opendesign.td.OpenMode;

import de.daldavik.cafm.geom.oda.core.constants.OdaLayer;
import de.daldavik.cafm.geom.oda.opengGL.lock.OdaLock;
import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanel;
import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanelWrapper;
import de.daldavik.cafm.geom.oda.view.ucs.OdaUCSSymbol;
import de.daldavik.cafm.geom.scene.entity.SceneType;
import de.daldavik.core.util.debug.LoggingHandler;
import de.daldavik.oda.core.db.util.OdaLayerUtil;
import de.daldavik.oda.core.exception.OdaException;
import de.daldavik.oda.memory.OdaMemoryTransaction;

import java.awt.Cursor;
import java.util.List;
import java.util.Objects;
import java.util.logging.Logger;

/**
 * Used for fit and zoom extents.<br>
 * <br>
 * 
 * The zoom extents of the active viewport are applied to the drawing.<br>
 * <br>
 * 
 * This class provides you the reusable stand-alone algorithm to
 * <code>zoomextents</code> your drawing.<br>
 * <br>
 * 
 * <b><i>Example:</i></b> <br>
 * <br>
 * <code>
 * new OdaFitBehavior&lt;&gt;((JOdaSceneViewPanel)~).fitView();
 * </code>
 * 
 *
 * @param <T> the generic type {@linkplain JOdaSceneViewPanel}
 */
public class OdaFitBehavior<T extends JOdaSceneViewPanel<?, ?>> implements JOdaSceneViewPanelWrapper {

    private final static Logger LOG = Logger.getLogger(OdaFitBehavior.class.getName());

    static {
        // The shared LoggingHandler is attached once, when the class is loaded, so every instance
        // uses the same handler.
        LOG.addHandler(LoggingHandler.getInstance());
    }

    private final T jOdaSceneViewPanel;

    /**
     * 
     * @param jOdaSceneViewPanel the {@linkplain JOdaSceneViewPanel}
     *                           ({@linkplain JOdaSceneViewPanelWrapper})
     */
    public OdaFitBehavior(T jOdaSceneViewPanel) {
        // A null panel fails here at construction rather than later inside fitView.
        this.jOdaSceneViewPanel = Objects.requireNonNull(jOdaSceneViewPanel);
    }

    /**
     * Execute fit and zoom extents
     */
    public void fitView() {
        // Try-with-resources closes the transaction and then the lock before the catch and finally
        // blocks run, so the redraw below happens after the lock is released.
        try (AutoCloseable autoCloseable = OdaLock.writeLock(getOdDbDatabase());
                OdaMemoryTransaction odaMemoryTransaction = new OdaMemoryTransaction()) {
            getJOdaSceneViewPanel().getCanvas().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            if (getJOdaSceneViewPanel().getSceneType() == SceneType.Net) {
                fitNetView();
            } else {
                // all other scene types
                odDbViewportTableRecordZoomExtents();
            }

        } catch (OdaException e) {
            // OdaException is logged here
            LoggingHandler.logThrowable(e);
        } catch (Exception ex) {
            // Exceptions are only logged and not rethrown, so a failed fit is invisible to the
            // caller.
            LoggingHandler.logThrowable(ex);
        } finally {
            // Redrawing and resetting the cursor here means a failed fit never leaves the wait
            // cursor or a stale picture behind.
            getJOdaSceneViewPanel().getCanvas().display();
            getJOdaSceneViewPanel().getCanvas().setCursor(Cursor.getDefaultCursor());
        }
    }

    private void fitNetView() {
        // Visibility is captured before the removal so the symbol is restored only if it was
        // showing.
        final boolean isOdaUCSSymbolVisible = (getJOdaSceneViewPanel().getSceneType() == SceneType.Net
                ? OdaUCSSymbol.isVisible(getOdDbDatabase())
                : false);

        // The list gathers every layer frozen by this method, so the outer finally can unfreeze
        // exactly those and no others.
        final List<OdDbLayerTableRecord> frozenLayers = OdaLayerUtil.freezeOffLayers(getOdDbDatabase());
        try {
            // freeze OSM Layer
            final OdDbLayerTable odDbLayerTable = OdDbLayerTable.cast(getOdDbDatabase().getLayerTableId().safeOpenObject(OpenMode.kForWrite));
            // The layer is added to the list only when this code freezes it, so a layer that was
            // already frozen stays frozen after the unfreeze.
            if(OdaLayer.OpenStreetMapLayer.isFrozen(odDbLayerTable)==false) {
                OdaLayer.OpenStreetMapLayer.setIsFrozen(odDbLayerTable, true);
                frozenLayers.add(OdaLayer.OpenStreetMapLayer.getOdDbLayerTableRecord(odDbLayerTable, OpenMode.kForWrite));
            }
            if (isOdaUCSSymbolVisible) {
                OdaUCSSymbol.remove(getOdDbDatabase());
            }
            // The inner finally restores the UCS symbol even if the zoom throws, and the outer
            // finally then unfreezes the layers.
            try {
                odDbViewportTableRecordZoomExtents();
            } finally {
                if (isOdaUCSSymbolVisible) {
                    OdaUCSSymbol.revertRemove(getOdDbDatabase());
                }
            }
        } finally {
            OdaLayerUtil.unFreezeLayers(getOdDbDatabase(), frozenLayers);
        }
    }


    /**
     * Opens the viewport table for reading, then the active viewport record for writing, because
     * zoomExtents changes that record.
     */
    private void odDbViewportTableRecordZoomExtents() {
        final OdDbObjectId viewportTableId = getOdDbDatabase().getViewportTableId();
        final OdDbViewportTable odDbViewportTable = OdDbViewportTable.cast(viewportTableId.safeOpenObject(OpenMode.kForRead));
        final OdDbObjectId activeViewportId = odDbViewportTable.getActiveViewportId();
        final OdDbViewportTableRecord odDbViewportTableRecord = OdDbViewportTableRecord.cast(activeViewportId.safeOpenObject(OpenMode.kForWrite));
        // Fast zooms are switched on only if they are off, and they stay on after the zoom.
        if (!odDbViewportTableRecord.fastZoomsEnabled()) {
            odDbViewportTableRecord.setFastZoomsEnabled(true);
        }
        odDbViewportTableRecord.zoomExtents();
    }

    @Override
    public JOdaSceneViewPanel<?, ?> getJOdaSceneViewPanel() {
        return this.jOdaSceneViewPanel;
    }

}
