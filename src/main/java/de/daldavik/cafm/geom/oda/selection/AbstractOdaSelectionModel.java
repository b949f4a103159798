/*
 * Base class for selection models over a drawing database. The database is read through the
 * compound passed to the constructor. The class keeps the selection mode and creates, on first
 * use, the listener support and the OdaSelectionFactory. changeColorAndLineWitdh hands either the
 * selected or the highlighted objects to the factory, which rebuilds their marker copies on the
 * matching layer.
 */
package de.daldavik.cafm.geom.oda.selection;

import com.opendesign.td.OdDbDatabase;

import de.daldavik.cafm.geom.oda.core.constants.OdaLayer;
import de.daldavik.cafm.geom.scene.entity.SceneObject;
import de.daldavik.cafm.geom.scene.selection.SceneSelectionMode;
import de.daldavik.cafm.geom.scene.selection.SceneSelectionModel;
import de.daldavik.cafm.geom.scene.selection.SceneSelectionModelListener;
import de.daldavik.cafm.geom.scene.selection.SceneSelectionModelListenerSupport;
import de.daldavik.oda.core.OdDbDatabaseCompound;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;
import java.util.function.Predicate;

public abstract class AbstractOdaSelectionModel
        implements SceneSelectionModel, OdDbDatabaseCompound {
    /**
     * Must not be null; getOdDbDatabase always reads through it, so it returns whatever database
     * the compound holds at that moment.
     */
    private final OdDbDatabaseCompound delegate;
    private SceneSelectionModelListenerSupport selectionModelListenerSupport;
    /**
     * New models start in FENCE mode.
     */
    private SceneSelectionMode selectionMode = SceneSelectionMode.FENCE;
    private OdaSelectionFactory odaSelectionFactory;

    protected AbstractOdaSelectionModel(OdDbDatabaseCompound odDbDatabaseCompound) {
        this.delegate = Objects.requireNonNull(odDbDatabaseCompound);
    }

    /**
     * @param sceneObjectArray       array of {@link SceneObject}
     * @param predicateSceneObject   {@link Predicate}
     * @return Collection<SceneObject>
     */
    static Collection<SceneObject> filterSceneObjects(SceneObject[] sceneObjectArray, final Predicate<SceneObject> predicateSceneObject) {
        // A null array gives an empty list, null elements are skipped, and order is kept. For [a,
        // null, b] with a predicate that accepts only b, the result is [b].
        Collection<SceneObject> sceneObjects = new ArrayList<>(2);
        if (Objects.nonNull(sceneObjectArray)) {
            Arrays.stream(sceneObjectArray)
                    .filter(sceneObject -> Objects.nonNull(sceneObject) &&
                            predicateSceneObject.test(sceneObject))
                    .forEach(sceneObjects::add);
        }
        return sceneObjects;
    }


    @Override
    public SceneSelectionMode getSelectionMode() {
        return selectionMode;
    }

    @Override
    public void setSelectionMode(SceneSelectionMode newSelectionMode) {
        // A null mode is ignored and the current mode stays; no listener is told about the change
        // here.
        if (Objects.nonNull(newSelectionMode) &&
                !Objects.equals(selectionMode, newSelectionMode)) {
            this.selectionMode = newSelectionMode;
        }
    }

    @Override
    public void changeColorAndLineWitdh(OdaLayer odaLayer) {
        // Any layer other than the selection and highlight layers does nothing.
        if (odaLayer == OdaLayer.SelectionLayer) {
            getOdaSelectionFactory().update(getOdDbDatabase(), odaLayer, getSelectedObjects());
        }
        else if (odaLayer == OdaLayer.HighlightLayer) {
            getOdaSelectionFactory().update(getOdDbDatabase(), odaLayer, getHighlightedObjects());
        }
    }

    /**
     * @return {@link OdaSelectionFactory}
     */
    protected OdaSelectionFactory getOdaSelectionFactory() {
        // Created once; subclasses can override createOdaSelectionFactory to supply a different
        // factory.
        if (Objects.isNull(odaSelectionFactory)) {
            odaSelectionFactory = createOdaSelectionFactory();
        }
        return odaSelectionFactory;
    }

    /**
     * @return {@link OdaSelectionFactory}
     */
    protected OdaSelectionFactory createOdaSelectionFactory() {
        return new OdaSelectionFactory();
    }


    @Override
    public OdDbDatabase getOdDbDatabase() {
        return delegate.getOdDbDatabase();
    }

    @Override
    public void addSelectionModelListener(SceneSelectionModelListener selectionModelListener) {
        getSelectionModelListenerSupport().addSelectionModelListener(selectionModelListener);
    }

    @Override
    public boolean removeSelectionModelListener(SceneSelectionModelListener selectionModelListener) {
        return getSelectionModelListenerSupport().removeSelectionModelListener(selectionModelListener);
    }

    @Override
    public SceneSelectionModelListener[] getSelectionModelListeners() {
        return getSelectionModelListenerSupport().getSelectionModelListeners();
    }

    /**
     * @return {@link SceneSelectionModelListenerSupport}
     */
    protected SceneSelectionModelListenerSupport getSelectionModelListenerSupport() {
        if (Objects.isNull(selectionModelListenerSupport)) {
            // Created with this model on first use; the add, remove and get methods all share this
            // one instance.
            selectionModelListenerSupport = new SceneSelectionModelListenerSupport(this);
        }
        return selectionModelListenerSupport;
    }
}
