/*
 * Holds the drawing database behind one scene type, together with lazily built helpers: a
 * rendering context, a selection model, the scene root and two listener supports. The database is
 * replaced only when its USERR1 value differs, and the swap is broadcast as a property change
 * under PROPERTY_OD_DB_DATABASE. The scene root is likewise replaced only when unequal, and scene
 * model listeners are notified. Subclasses supply the root through createOdaSceneRoot, which
 * getSceneRoot calls on first access. Two models are equal when they share class, scene type and
 * database USERR1.
 */
package de.daldavik.cafm.geom.oda.model;

import com.opendesign.core.MultiThreadedMode;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdGiContextForDbDatabase;

import de.daldavik.cafm.geom.oda.model.object.core.OdaSceneRoot;
import de.daldavik.cafm.geom.oda.selection.OdaSelectionModel;
import de.daldavik.cafm.geom.scene.entity.SceneType;
import de.daldavik.cafm.geom.scene.model.SceneModel;
import de.daldavik.cafm.geom.scene.model.SceneModelListener;
import de.daldavik.cafm.geom.scene.model.SceneModelListenerSupport;
import de.daldavik.oda.core.OdDbDatabaseCompound;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;
import java.util.Objects;

public abstract class OdaSceneModel<
        T extends OdaSceneRoot> implements SceneModel<T>, OdDbDatabaseCompound {

    /**
     * The value is the class's toString, which carries a "class " prefix, followed by a suffix;
     * listeners should register with this constant rather than retyping the string.
     */
    public static final String PROPERTY_OD_DB_DATABASE = OdaSceneModel.class + "#" + "PROPERTY_OD_DB_DATABASE";
    private SceneModelListenerSupport sceneModelListenerSupport;
    private OdDbDatabase odDbDatabase;
    private OdGiContextForDbDatabase odGiContextForDbDatabase;
    private final SceneType sceneType;
    private OdaSelectionModel odaSelectionModel;
    private T odaSceneRoot;
    private PropertyChangeSupport propertyChangeSupport;

    @Deprecated
    private boolean bypassLinetypeOdGsCacheErrors;

    /**
     * A null database throws NullPointerException. The initial property change fires here, before
     * any listener can be registered, so nobody receives it.
     */
    public OdaSceneModel(SceneType sceneType, OdDbDatabase odDbDatabase) {
        this.sceneType = sceneType;
        setOdDbDatabase(odDbDatabase);
    }

    /**
     * Created on first call; subclasses can supply another selection model by overriding
     * createOdaSelectionModel.
     */
    public OdaSelectionModel getOdaSelectionModel() {
        if (Objects.isNull(odaSelectionModel)) {
            odaSelectionModel = createOdaSelectionModel();
        }
        return odaSelectionModel;
    }

    protected OdaSelectionModel createOdaSelectionModel() {
        return new OdaSelectionModel(this);
    }

    /**
     * Final, so no subclass override runs during construction. Example: with current USERR1 1.0, a
     * new database also at 1.0 is ignored and the old object stays; a new database at 2.0 replaces
     * the field and listeners receive (old, new).
     */
    public final void setOdDbDatabase(OdDbDatabase newOdDbDatabase) {
        Objects.requireNonNull(newOdDbDatabase);

        // Databases are told apart by their USERR1 value
        if (Objects.isNull(odDbDatabase) || odDbDatabase.getUSERR1() != newOdDbDatabase.getUSERR1()) {
            OdDbDatabase oldOdDbDatabase = this.odDbDatabase;
            this.odDbDatabase = newOdDbDatabase;
            getPropertyChangeSupport().firePropertyChange(PROPERTY_OD_DB_DATABASE, oldOdDbDatabase, newOdDbDatabase);
        }
    }

    /**
     * Built on first call: enables the GS model, switches the database to multithreaded rendering
     * and binds the context to the database current at that moment. Later calls return the same
     * context.
     */
    public OdGiContextForDbDatabase getOdGiContextForDbDatabase() {
        if (Objects.isNull(odGiContextForDbDatabase)) {
            odGiContextForDbDatabase = OdGiContextForDbDatabase.createObject();
            odGiContextForDbDatabase.enableGsModel(true);
            getOdDbDatabase().setMultiThreadedMode(MultiThreadedMode.kMTRendering);
            odGiContextForDbDatabase.setDatabase(getOdDbDatabase());
        }
        return odGiContextForDbDatabase;
    }

    @Override
    public OdDbDatabase getOdDbDatabase() {
        return odDbDatabase;
    }

    @Override
    public SceneType getSceneType() {
        return sceneType;
    }

    @Override
    public T getSceneRoot() {
        // The first root goes through setSceneRoot, so listeners receive a root change from null.
        // If createOdaSceneRoot returns null, nothing fires and the next call tries again.
        if (Objects.isNull(odaSceneRoot)) {
            setSceneRoot(createOdaSceneRoot());
        }
        return odaSceneRoot;
    }

    protected abstract T createOdaSceneRoot();

    @Override
    public void setSceneRoot(T newRoot) {
        // Compared with equals, so an equal but distinct root is neither stored nor announced.
        if (!Objects.equals(odaSceneRoot, newRoot)) {
            T oldRoot = odaSceneRoot;

            odaSceneRoot = newRoot;

            getSceneModelListenerSupport().fireRootChanged(oldRoot, newRoot);
        }
    }

    @Override
    public void addModelListener(SceneModelListener sceneModelListener) {
        getSceneModelListenerSupport().addSceneModelListener(sceneModelListener);
    }

    @Override
    public void removeModelListener(SceneModelListener sceneModelListener) {
        getSceneModelListenerSupport().removeSceneModelListener(sceneModelListener);
    }

    private SceneModelListenerSupport getSceneModelListenerSupport() {
        if (Objects.isNull(sceneModelListenerSupport)) {
            sceneModelListenerSupport = new SceneModelListenerSupport(this);
        }
        return sceneModelListenerSupport;
    }

    /**
     * Checks identity among listeners already registered for this property, because
     * PropertyChangeSupport would otherwise add a duplicate and notify it twice.
     */
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener propertyChangeListener) {
        PropertyChangeListener[] propertyChangeListeners = getPropertyChangeSupport().getPropertyChangeListeners(propertyName);

        if (Arrays.stream(propertyChangeListeners).noneMatch(listener -> listener == propertyChangeListener)) {
            getPropertyChangeSupport().addPropertyChangeListener(propertyName, propertyChangeListener);
        }
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener propertyChangeListener) {
        getPropertyChangeSupport().removePropertyChangeListener(propertyName, propertyChangeListener);
    }

    private PropertyChangeSupport getPropertyChangeSupport() {
        if (Objects.isNull(propertyChangeSupport)) {
            propertyChangeSupport = new PropertyChangeSupport(this);
        }
        return propertyChangeSupport;
    }

    @Deprecated
    public boolean isBypassLinetypeOdGsCacheErrors() {
        return bypassLinetypeOdGsCacheErrors;
    }

    @Deprecated
    public void setBypassLinetypeOdGsCacheErrors(boolean bypassLinetypeOdGsCacheErrors) {
        this.bypassLinetypeOdGsCacheErrors = bypassLinetypeOdGsCacheErrors;
    }

    /**
     * Must stay consistent with hashCode: both use only the scene type and the database USERR1,
     * never the database objects themselves.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        if (getClass() != other.getClass()) {
            return false;
        }
        return this.getSceneType() == ((OdaSceneModel)other).getSceneType() &&
                this.getOdDbDatabase().getUSERR1() == ((OdaSceneModel)other).getOdDbDatabase().getUSERR1();
    }

    @Override
    public int hashCode() {
        int hash = 7;
        double userR1 = getOdDbDatabase().getUSERR1();
        hash = 97 * hash + Objects.hashCode(this.sceneType);
        // Maps -0.0 to 0.0, because equals compares USERR1 with ==, where -0.0 == 0.0, but
        // Double.hashCode gives different values for the two.
        hash = 97 * hash + Double.hashCode(userR1 == 0.0 ? 0.0 : userR1);
        return hash;
    }
}
