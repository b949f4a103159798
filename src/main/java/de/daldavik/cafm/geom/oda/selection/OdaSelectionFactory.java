/*
 * Marks selected or highlighted scene symbols by drawing coloured copies of them. For each
 * OdaSceneSymbol, add clones the symbol's block definition with the layer's colour and line width,
 * inserts a block reference with the original's position, rotation and scale on the selection or
 * highlight layer, and stores the new handle on the symbol. remove erases the handles stored for a
 * layer and clears them on the symbols. update runs remove and then add, so current GraphicOptions
 * settings are applied again. Each call that does work ends by asking OpenGLPainted to display the
 * database. Two static helpers switch those layers on or off.
 */
package de.daldavik.cafm.geom.oda.selection;

import com.opendesign.core.OdDbHandle;
import com.opendesign.td.OdCmColor;
import com.opendesign.td.OdDbBlockReference;
import com.opendesign.td.OdDbBlockTableRecord;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbObjectId;
import com.opendesign.td.OpenMode;

import de.daldavik.cafm.geom.app.view.selection.config.GraphicOptions;
import de.daldavik.cafm.geom.oda.core.constants.OdCmColorFactory;
import de.daldavik.cafm.geom.oda.core.constants.OdaLayer;
import de.daldavik.cafm.geom.oda.model.object.core.OdDbObjectEreaser;
import de.daldavik.cafm.geom.oda.model.object.core.OdaSceneSymbol;
import de.daldavik.cafm.geom.oda.opengGL.OpenGLPainted;
import de.daldavik.cafm.geom.oda.opengGL.lock.OdaLock;
import de.daldavik.cafm.geom.scene.entity.SceneObject;
import de.daldavik.oda.core.db.util.OdDbBlockReferenceUtil;
import de.daldavik.oda.core.db.util.OdDbBlockTableRecordUtil;
import de.daldavik.oda.core.db.util.OdaConverter;
import de.daldavik.oda.core.db.util.OdaLayerUtil;
import de.daldavik.core.util.debug.LoggingHandler;
import de.daldavik.oda.memory.OdaMemoryTransaction;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.vecmath.Point3d;

public class OdaSelectionFactory {

    protected OdaSelectionFactory() {
    }

    public void update(OdDbDatabase odDbDatabase, OdaLayer odaLayer, Collection<SceneObject> sceneObjects) {
        // A null or empty collection leaves existing markers untouched.
        if (Objects.nonNull(sceneObjects) && !sceneObjects.isEmpty()) {
            remove(odDbDatabase, odaLayer, sceneObjects);
            add(odDbDatabase, odaLayer, sceneObjects);
        }
    }

    public void remove(OdDbDatabase odDbDatabase, OdaLayer odaLayer, Collection<SceneObject> sceneObjects) {
        // Handles are gathered and cleared on the symbols first, then erased together under a
        // single write lock.
        List<OdDbHandle> odDbHandles = new ArrayList<>(2);

        // Every element must be an OdaSceneSymbol; any other kind throws ClassCastException.
        sceneObjects.stream()
                .map(sceneObject -> (OdaSceneSymbol) sceneObject)
                .forEach(odaSceneSymbol -> {
                    // In this method every layer except the selection layer is treated as the
                    // highlight layer.
                    if (odaLayer == OdaLayer.SelectionLayer) {
                        Optional.ofNullable(odaSceneSymbol.getSelectedOdDbHandle())
                                .ifPresent(odDbHandles::add);
                        odaSceneSymbol.setSelectionOdDbHandle(null);
                    }
                    else {
                        Optional.ofNullable(odaSceneSymbol.getHighlightOdDbHandle())
                                .ifPresent(odDbHandles::add);
                        odaSceneSymbol.setHighlightOdDbHandle(null);
                    }
                });


        // With no stored handles there is no lock, no erase and no redisplay.
        if (!odDbHandles.isEmpty()) {
            // Try-with-resources closes the memory transaction first and releases the lock after
            // it.
            try (AutoCloseable autoCloseable = OdaLock.writeLock(odDbDatabase);
                 OdaMemoryTransaction odaMemoryTransaction = new OdaMemoryTransaction()) {
                // Erases the collected marker copies and notifies the graphics model about the
                // erased objects.
                OdDbObjectEreaser.eraseOdDbHandlesWithOdGsModelNotification(odaMemoryTransaction, odDbDatabase, true, odDbHandles);
            }
            catch (final Exception ex) {
                // Failures are logged and not rethrown; the finally block still triggers a
                // redisplay.
                LoggingHandler.logThrowable(ex);
            }
            finally {
                OpenGLPainted.display(odDbDatabase);
            }
        }
    }

    public void add(OdDbDatabase odDbDatabase, OdaLayer odaLayer, Collection<SceneObject> sceneObjects) {
        // An empty collection returns at once, without locking or redisplaying.
        if (!sceneObjects.isEmpty()) {
            try (AutoCloseable autoCloseable = OdaLock.weakLock(odDbDatabase);
                 AutoCloseable odaTransaction = OdaMemoryTransaction.validateOdaMemoryTransaction()) {
                // Colour and line width are looked up once per call and shared by all symbols.
                final Color color = getColor(odaLayer);
                final int javaLineWidth = getJavaLineWith(odaLayer);
                for (SceneObject sceneObject : sceneObjects) {
                    // An exception from one symbol ends the loop, so the remaining symbols get no
                    // marker; the error is logged below.
                    setSelectionOrHighlightHandle((OdaSceneSymbol) sceneObject, odaLayer, color, javaLineWidth);
                }
            }
            catch (final Exception ex) {
                LoggingHandler.logThrowable(ex);
            }
            finally {
                OpenGLPainted.display(odDbDatabase);
            }
        }
    }

    /**
     * @param odaSceneSymbol {@link OdaSceneSymbol}
     * @param odaLayer       {@link OdaLayer}
     * @param color          {@link Color}
     * @param javaLineWidth  line width
     */
    protected void setSelectionOrHighlightHandle(OdaSceneSymbol<?> odaSceneSymbol, OdaLayer odaLayer, Color color, int javaLineWidth) {
        final OdDbHandle originOdDbHandle = odaSceneSymbol.getOdDbHandle();
        final OdDbHandle clonedOdDbHandle = addOdDbSelectBlockReference(odaSceneSymbol.getOdDbDatabase(), odaLayer, originOdDbHandle, color, javaLineWidth);
        // When no copy is returned, the symbol keeps its previous handle, which is null after
        // update's remove.
        if (Objects.nonNull(clonedOdDbHandle)) {
            // For any other layer nothing is stored on the symbol.
            if (odaLayer == OdaLayer.SelectionLayer) {
                odaSceneSymbol.setSelectionOdDbHandle(clonedOdDbHandle);
            }
            else if (odaLayer == OdaLayer.HighlightLayer) {
                odaSceneSymbol.setHighlightOdDbHandle(clonedOdDbHandle);
            }
        }
    }

    /**
     * Returns null for layers other than the selection and highlight layers.
     */
    private Color getColor(OdaLayer odaLayer) {
        if (odaLayer == OdaLayer.SelectionLayer) {
            return GraphicOptions.getSelectionAttributes2D().getColor();
        }
        else if (odaLayer == OdaLayer.HighlightLayer) {
            return GraphicOptions.getHighlightAttributes2D().getColor();
        }
        return null;
    }

    private int getJavaLineWith(OdaLayer odaLayer) {
        if (odaLayer == OdaLayer.SelectionLayer) {
            // The configured width is cast to int, which drops the fraction: 2.7 becomes 2.
            return (int) GraphicOptions.getSelectionAttributes2D().getLineAttributes().getWidth();
        }
        else if (odaLayer == OdaLayer.HighlightLayer) {
            return (int) GraphicOptions.getHighlightAttributes2D().getLineAttributes().getWidth();
        }
        // Any other layer gets a line width of 0.
        return 0;
    }

    /**
     * In order to show a specific block reference in another color, add selection BlockReference
     *
     * @param odDbDatabase      {@link OdDbDatabase}
     * @param odaSelectionLayer {@link OdaLayer}
     * @param odaOriginHandle   {@link OdDbHandle}
     * @param selectionColor    {@link Color}
     * @return OdDbHandle
     */
    private OdDbHandle addOdDbSelectBlockReference(OdDbDatabase odDbDatabase, OdaLayer odaSelectionLayer, OdDbHandle odaOriginHandle, Color selectionColor, int javaLineWitdh) {
        // The original handle must refer to a block reference, which is opened read-only here.
        final OdDbObjectId objectId = odDbDatabase.getOdDbObjectId(odaOriginHandle);
        final OdDbBlockReference odDbBlockReferenceOrigin = OdDbBlockReference.cast(objectId.safeOpenObject(OpenMode.kForRead));
        final OdDbBlockTableRecord odDbBlockTableRecordOrigin = OdDbBlockTableRecordUtil.getBlockTableRecord(odDbBlockReferenceOrigin, OpenMode.kForRead);
        // The layer is found by the enum constant's name, so the database layer must be named
        // exactly like the constant.
        final OdDbObjectId layerObjectId = OdaLayerUtil.getLayerObjectId(odDbDatabase, odaSelectionLayer.name());
        final OdDbBlockTableRecord clonedBlockTableRecord = cloneOdDbBlockTableRecord(odDbBlockTableRecordOrigin, layerObjectId, OdCmColorFactory.createOdCmColor(selectionColor), javaLineWitdh);
        // The copy gets the original's position, rotation and scale, so it sits exactly over the
        // original object.
        return OdDbBlockReferenceUtil.addOdDbSelectEntity(odDbDatabase, clonedBlockTableRecord,
                OdaLayerUtil.getLayerObjectId(odDbDatabase, odaSelectionLayer.name()), getTranslationPoint3d(odDbBlockReferenceOrigin),
                getRotation(odDbBlockReferenceOrigin), getScaleFactors(odDbBlockReferenceOrigin), odDbDatabase.gsNode());
    }

    private Point3d getScaleFactors(OdDbBlockReference odDbBlockReference) {
        // Only the X and Y scale are taken and Z is set to 1; scale (2, 3, 5) gives (2, 3, 1), and
        // a null reference gives (1, 1, 1).
        return Optional.ofNullable(odDbBlockReference)
                .map(OdDbBlockReference::scaleFactors)
                .map(odGeScale3d -> new Point3d(odGeScale3d.getSx(), odGeScale3d.getSy(), 1))
                .orElseGet(() -> new Point3d(1, 1, 1));
    }

    /**
     * clone OdDbBlockTableRecord
     *
     * @return OdDbBlockTableRecord
     */
    protected OdDbBlockTableRecord cloneOdDbBlockTableRecord(final OdDbBlockTableRecord odDbBlockTableRecordOrigin,
                                                             final OdDbObjectId layerObjectId, final OdCmColor odCmColor, int javaLineWitdh) {
        return OdDbBlockTableRecordUtil.cloneOdDbBlockTableRecord(odDbBlockTableRecordOrigin, layerObjectId, odCmColor, javaLineWitdh);
    }

    /**
     * translation of the block reference, the origin if there is none
     *
     * @param odDbBlockReference {@link OdDbBlockReference}
     * @return {@link Point3d}
     */
    protected Point3d getTranslationPoint3d(OdDbBlockReference odDbBlockReference) {
        // A null reference or position gives the default Point3d, which is (0, 0, 0).
        return Optional.ofNullable(odDbBlockReference)
                .map(OdDbBlockReference::position)
                .map(OdaConverter::cnvTo)
                .orElseGet(Point3d::new);
    }

    /**
     * @param odDbBlockReference {@link OdDbBlockReference}
     * @return double
     */
    protected double getRotation(OdDbBlockReference odDbBlockReference) {
        // A null reference gives a rotation of 0.
        return Optional.ofNullable(odDbBlockReference)
                .map(OdDbBlockReference::rotation)
                .orElse(0d);
    }

    /**
     * @param odDbDatabase {@link OdDbDatabase}
     * @param odaLayer     {@link OdaLayer}
     */
    public static void toggleOdaLayerVisibility(final OdDbDatabase odDbDatabase, final OdaLayer odaLayer) {
        // A layer that is not found leaves the database unchanged; every error is logged and not
        // rethrown.
        try (AutoCloseable autoCloseableTransaction = OdaMemoryTransaction.validateOdaMemoryTransaction()) {
            OdaLayerUtil.getOdDbLayerTableRecord(odDbDatabase, odaLayer.name(), OpenMode.kForWrite)
                    .ifPresent(odDbLayerTableRecord -> {
                        // Holds the negated current state, so a layer that is off is switched on
                        // and a layer that is on is switched off.
                        final boolean isOff = !odDbLayerTableRecord.isOff();
                        OdaLayerUtil.setIsOff(odDbDatabase, odDbLayerTableRecord.getName(), isOff);
                    });
        }
        catch (final Throwable ex) {
            LoggingHandler.logThrowable(ex);
        }
    }

    /**
     * @param odDbDatabase {@link OdDbDatabase}
     * @param odaLayer     {@link OdaLayer}
     */
    public static void setOdaLayerVisible(final OdDbDatabase odDbDatabase, final OdaLayer odaLayer) {
        try (AutoCloseable autoCloseableTransaction = OdaMemoryTransaction.validateOdaMemoryTransaction()) {
            // Writes straight to the opened record, whereas the toggle goes through
            // OdaLayerUtil.setIsOff by layer name.
            OdaLayerUtil.getOdDbLayerTableRecord(odDbDatabase, odaLayer.name(), OpenMode.kForWrite)
                    .ifPresent(odDbLayerTableRecord -> odDbLayerTableRecord.setIsOff(false));
        }
        catch (final Throwable ex) {
            LoggingHandler.logThrowable(ex);
        }
    }
}
