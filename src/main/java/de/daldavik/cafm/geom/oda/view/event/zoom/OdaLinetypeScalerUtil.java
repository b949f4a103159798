/*
 * Derives a linetype scale from how much of the world the canvas shows, and writes it to lines
 * inside blocks referenced on the path-way, WLAN path-way and zone layers.
 * getLinetypeScaleMultiplier measures the visible world diagonal. setMultiplierAll passes that
 * value to the panel and triggers a redraw, while setLinetypeScale writes it into the database
 * lines. Layers that are off are skipped, and the static EXECUTED list ensures each block name is
 * handled once per run.
 */
package de.daldavik.cafm.geom.oda.view.event.zoom;

import com.opendesign.td.OdDbBlockReference;
import com.opendesign.td.OdDbBlockTableRecord;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbEntity;
import com.opendesign.td.OdDbLayerTable;
import com.opendesign.td.OdDbObject;
import com.opendesign.td.OdDbObjectId;
import com.opendesign.td.OdDbObjectIdArray;
import com.opendesign.td.OdDbObjectIterator;
import com.opendesign.td.OpenMode;

import de.daldavik.cafm.geom.oda.core.constants.OdaLayer;
import de.daldavik.cafm.geom.oda.opengGL.OpenGLPainted;
import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanel;
import de.daldavik.oda.core.db.util.OdDbBlockTableRecordUtil;
import de.daldavik.core.util.debug.LoggingHandler;
import de.daldavik.oda.memory.OdaMemoryTransaction;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.vecmath.Point3d;

public class OdaLinetypeScalerUtil {

    /**
     * The divisor for the visible diagonal: showing 25 world units across gives multiplier 1.
     */
    public static final double LINE_TYPE_SCALE_FACTOR_25M = 25d;

    public static final double LINE_TYPE_SCALE_OFF_LIMIT = 0.001;
    /**
     * Scales at or below this value are not written, although the lines are still counted.
     */
    static final double LINE_TYPE_SCALE_MINIMUM = 0.005;
    private static final OdaLayer[] ODA_LAYERS = {OdaLayer.PathWayLayer, OdaLayer.WlanPathWayLayer, OdaLayer.ZoneLayer};
    /**
     * Static state shared by every call; setLinetypeScale fills it during a run and clears it in
     * finally.
     */
    private static final List<String> EXECUTED = new ArrayList<>(2);

    private OdaLinetypeScalerUtil() {
    }
    
    public static void setMultiplierAll(final JOdaSceneViewPanel<?, ?> jOdaSceneViewPanel) {
        // The order matters: the panel stores the new multiplier, the cached main-view viewport
        // geometry is flagged for rebuilding, and only then is the display called, so the repaint
        // uses the new scale.
        jOdaSceneViewPanel.setLinetypeScaleMultiplier(getLinetypeScaleMultiplier(jOdaSceneViewPanel));
        jOdaSceneViewPanel.getOpenGLEventHandler().setInvalidateMainViewCachedViewportGeometry(true);        
        OpenGLPainted.display(jOdaSceneViewPanel.getOdDbDatabase());
    }
    

    public static int setLinetypeScale(JOdaSceneViewPanel<?, ?> jSceneViewPanel, OdDbDatabase odaDatabase) {
        return setLinetypeScale(getLinetypeScaleMultiplier(jSceneViewPanel), odaDatabase);
    }

    public static double getLinetypeScaleMultiplier(final JOdaSceneViewPanel<?, ?> jSceneViewPanel) {
        try (AutoCloseable autoCloseable = OdaMemoryTransaction.validateOdaMemoryTransaction()) {

            Dimension dim = jSceneViewPanel.getCanvas().getSize();

            // The view origin and the opposite canvas corner are mapped to world space and their
            // distance is divided by 25. For example, world points (0,0) and (30,40) give a
            // diagonal of 50 and a multiplier of 2. On any exception the error is logged and 1 is
            // returned.
            Point3d lowerLeft = jSceneViewPanel.cnvViewToWorld(new Point2D.Double());
            Point3d upperRight = jSceneViewPanel.cnvViewToWorld(new Point2D.Double(dim.getWidth(), dim.getHeight()));

            double diagonal = Math.sqrt(((upperRight.x - lowerLeft.x) * (upperRight.x - lowerLeft.x))
                    + ((upperRight.y - lowerLeft.y) * (upperRight.y - lowerLeft.y)));

            return diagonal / LINE_TYPE_SCALE_FACTOR_25M;
        } catch (Exception ex) {
            LoggingHandler.logThrowable(ex);
        }
        return 1d;
    }

    public static int setLinetypeScale(double linetypeScale, OdDbDatabase odaDatabase) {
        // Runs outside the try below, so an exception from getLayerNames reaches the caller. If
        // the list is empty, 0 is returned without opening model space.
        final Collection<String> layerNames = getLayerNames(odaDatabase);
        final int[] countLines = {0};
        if (layerNames.isEmpty()) {
            return countLines[0];
        }
        try {
            try (AutoCloseable autoCloseable = OdaMemoryTransaction.validateOdaMemoryTransaction()) {

                OdDbBlockTableRecord record = OdDbBlockTableRecordUtil.getModelSpaceBlockTableRecord(odaDatabase, OpenMode.kForRead);
                OdDbObjectIterator odDbObjectIterator = record.newIterator();
                odDbObjectIterator.start();
                while (!odDbObjectIterator.done()) {

                    //Nur Block-Verweise auswählen, deren assigned Layer in die gewünschten Layer-Kategorien für die Linien-Typen (Ways, Zones,...) gehören.
                    OdDbEntity odDbEntity = odDbObjectIterator.entity(OpenMode.kForRead);
                    if (layerNames.contains(odDbEntity.layer())) {
                        OdDbObject odDbObject = odDbObjectIterator.objectId().safeOpenObject(OpenMode.kForRead);
                        //Block-Verweise durchlaufen
                        if (odDbObject.isKindOf(OdDbBlockReference.desc())) {
                            OdDbBlockReference blockReference = OdDbBlockReference.cast(odDbObject);
                            //Den zugehörigen Block auswählen, in dem sich die Linien-Typen befinden.
                            OdDbBlockTableRecord blockTableRecord = OdDbBlockTableRecordUtil.getBlockTableRecord(blockReference, OpenMode.kForRead);
                            //Jeden Block nur einmal bearbeiten
                            if (EXECUTED.isEmpty() || !EXECUTED.contains(blockTableRecord.getName())) {
                                EXECUTED.add(blockTableRecord.getName());
                                //Id jedes Block-Record-Verweises
                                OdDbObjectIdArray blockreferenceIds = new OdDbObjectIdArray();
                                blockTableRecord.getBlockReferenceIds(blockreferenceIds);
                                for (OdDbObjectId objectId : blockreferenceIds) {

                                    //OdDbObject aus der Id auswählen, um LineType-Settings herauszufiltern
                                    odDbObject = objectId.safeOpenObject(OpenMode.kForRead);
                                    //OdDbLine-Instanzen aus dem OdDbObject auswählen
                                    //und die ODA-Lib als Kontext zum Ändern der LineType-Scale-Werte verwenden.
                                    OdDbBlockTableRecordUtil.getOdDbLinesCollection(odaDatabase, odDbObject.getDbHandle(), OpenMode.kForWrite)
                                            .stream()
                                            .forEach(odDbLine -> {
                                                odDbLine.linetypeScale();
                                                // With a multiplier of 0.004 the lines keep their
                                                // current scale but are still counted, while 0.01 is
                                                // written.
                                                if (linetypeScale > LINE_TYPE_SCALE_MINIMUM) {
                                                    odDbLine.setLinetypeScale(linetypeScale);
                                                }
                                                countLines[0]++;
                                            });
                                }
                            }

                        }
                    }
                    odDbObjectIterator.step();
                }
            }
        } catch (Throwable ex) {
            LoggingHandler.logThrowable(ex);
        } finally {
            // Clearing in finally lets the next call start with no recorded blocks, even after an
            // error.
            EXECUTED.clear();
        }
        return countLines[0];
    }

    private static Collection<String> getLayerNames(OdDbDatabase odDbDatabase) {
        Collection<String> layerNames = new ArrayList<>(2);
        // Opens its own OdaMemoryTransaction, separate from the validated transaction that
        // setLinetypeScale uses afterwards.
        try (OdaMemoryTransaction odaMemoryTransaction = new OdaMemoryTransaction()) {
            final OdDbObjectId odDbObjectId = odDbDatabase.getLayerTableId();
            final OdDbObject odDbObject = odDbObjectId.safeOpenObject(OpenMode.kForRead);
            final OdDbLayerTable odDbLayerTable = OdDbLayerTable.cast(odDbObject);
            // Only layers that are on contribute names; when all three are off the list stays
            // empty and setLinetypeScale stops early.
            Arrays.stream(ODA_LAYERS).filter(odaLayer -> !odaLayer.isOff(odDbLayerTable))
                    .forEach(odaLayer -> {
                        layerNames.add(odaLayer.name());
                    });

        }

        return layerNames;
    }

}
