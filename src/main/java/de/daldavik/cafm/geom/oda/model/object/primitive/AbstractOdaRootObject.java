/*
 * Base root that owns a scene model, an instance, a lazily created category container and a list
 * of symbols that are currently pickable, fed through pickabilityChanged. Visibility changes are
 * pushed to every category. Removing a category clears its symbols, passing false only for the
 * category named INSTANCES. eraseAll empties the selection and the pickable list, then detaches
 * every category and erases the handles of each non-empty one from the database. Afterwards it
 * sets each symbol's handle to null. Equality and hash code depend only on the exact class and the
 * instance.
 */
package de.daldavik.cafm.geom.oda.model.object.primitive;

import com.opendesign.core.OdDbHandle;

import de.daldavik.cafm.geom.oda.model.OdaSceneModel;
import de.daldavik.cafm.geom.oda.model.object.core.OdDbObjectEreaser;
import de.daldavik.cafm.geom.oda.model.object.core.OdaSceneCategory;
import de.daldavik.cafm.geom.oda.model.object.core.OdaSceneRoot;
import de.daldavik.cafm.geom.oda.model.object.core.OdaSceneSymbol;
import de.daldavik.cafm.geom.oda.model.object.properties.OdaPickable;
import de.daldavik.cafm.geom.scene.model.mediator.SceneCategory;
import de.daldavik.cafm.geom.scene.properties.InstanceSupplier;
import de.daldavik.oda.memory.OdaMemoryTransaction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public abstract class AbstractOdaRootObject<T> implements OdaSceneRoot,
        InstanceSupplier<T>, OdDbObjectEreaser {

    private final OdaSceneModel<?> odaSceneModel;
    private final T instance;
    /**
     * Symbols that last reported themselves pickable; every read and write in the pickable methods
     * locks on this list.
     */
    private final List<OdaPickable> odaPickables = new ArrayList<>(2);
    /**
     * Created on first use by getOdaSceneCategorySupport, so it must be read only through that
     * getter.
     */
    private OdaSceneCategorySupport odaSceneCategorySupport;
    /**
     * Starts false, so setVisible(false) on a new root reaches no category.
     */
    private boolean visible;
    private Object userData;
    /**
     * Compared with category names to single out the category whose symbols are cleared with
     * false.
     */
    private final String OdaInstanceNetCategory = "INSTANCES";

    protected AbstractOdaRootObject(OdaSceneModel<?> odaSceneModel, final T instance) {
        this.odaSceneModel = Objects.requireNonNull(odaSceneModel);
        this.instance = Objects.requireNonNull(instance);
        // User data starts out as the instance itself.
        setUserData(instance);
    }

    @Override
    public OdaSceneModel<?> getSceneModel() {
        return odaSceneModel;
    }

    @Override
    public T getInstance() {
        return instance;
    }

    @Override
    public Object getUserData() {
        return userData;
    }

    @Override
    public void setUserData(Object newUserData) {
        if (!Objects.equals(userData, newUserData)) {
            userData = newUserData;
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // Only a real change reaches the categories; setting the same value again does nothing.
        if (this.visible != visible) {
            this.visible = visible;
            forEach(odaSceneCategory -> odaSceneCategory.setVisible(visible));
        }
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void addOdaSceneCategory(OdaSceneCategory odaSceneCategory) {
        getOdaSceneCategorySupport().addOdaSceneCategory(odaSceneCategory);
    }

    @Override
    public OdaSceneCategory getOdaSceneCategory(SceneCategory sceneCategory) {
        return getOdaSceneCategorySupport().getOdaSceneCategory(sceneCategory);
    }

    @Override
    public boolean removeOdaSceneCategory(OdaSceneCategory odaSceneCategory) {
        if (getOdaSceneCategorySupport().removeOdaSceneCategory(odaSceneCategory)) {
            // Only a category that was actually removed and still holds symbols is cleared; the
            // flag is false for the INSTANCES category and true for all others.
            if (odaSceneCategory.size() > 0) {
                odaSceneCategory.clear(!isInstanceOdaNetCategory(odaSceneCategory));
            }
            return true;
        }
        return false;
    }

    @Override
    public void eraseAll(OdaMemoryTransaction memoryTransaction) {
        // The selection and the pickable list are cleared before any handle is erased.
        getSceneModel().getOdaSelectionModel().clearAll();
        odaPickables.clear();
        // Every category is detached from the root; only the non-empty ones need their symbols
        // erased.
        getOdaSceneCategorySupport().removeAll().stream().filter(odaSceneCategory -> !odaSceneCategory.isEmpty()).forEach(odaSceneCategory -> {
            List<OdaSceneSymbol<?>> odaSceneSymbols = odaSceneCategory.removeAll();
            // All handles of one category go to the database in a single erase call.
            eraseOdDbHandles(memoryTransaction, getOdDbDatabase(), true,
                    odaSceneSymbols.stream().map(OdaPickable::getOdDbHandle).collect(Collectors.toCollection(ArrayList::new)));
            // Afterwards the symbols no longer point at the erased objects.
            odaSceneSymbols.forEach(odaSceneSymbol -> odaSceneSymbol.setOdDbHandle(null));
        });
    }

    @Override
    public Iterator<OdaSceneCategory> iterator() {
        return getOdaSceneCategorySupport().iterator();
    }

    private OdaSceneCategorySupport getOdaSceneCategorySupport() {
        if (Objects.isNull(odaSceneCategorySupport)) {
            odaSceneCategorySupport = new OdaSceneCategorySupport();
        }
        return odaSceneCategorySupport;
    }

    @Override
    public boolean isPickableOdDbHandle(OdDbHandle odDbHandle) {
        synchronized (odaPickables) {
            // Matching uses each symbol's isEqual, which in AbstractOdaSymbol also accepts its
            // selection or highlight handle.
            for (OdaPickable pickable : odaPickables.toArray(new OdaPickable[odaPickables.size()])) {
                if (pickable.isEqual(odDbHandle)) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public OdaPickable getOdaPickable(OdDbHandle odDbHandle) {
        synchronized (odaPickables) {
            // Returns the first match in the order symbols became pickable, or null when none
            // matches.
            for (OdaPickable pickable : odaPickables.toArray(new OdaPickable[odaPickables.size()])) {
                if (pickable.isEqual(odDbHandle)) {
                    return pickable;
                }
            }
        }
        return null;
    }

    @Override
    public void pickabilityChanged(OdaPickable odaPickable) {
        synchronized (odaPickables) {
            // Symbols call this whenever their pickable flag flips, and once when this root is
            // registered as their listener.
            if (odaPickable.isPickable()) {
                odaPickables.add(odaPickable);
            } else {
                odaPickables.remove(odaPickable);
            }
        }
    }

    private boolean isInstanceOdaNetCategory(OdaSceneCategory odaSceneCategory) {
        // Exact, case-sensitive match against INSTANCES.
        return odaSceneCategory.getName().equals(OdaInstanceNetCategory);
    }

    @Override
    public boolean equals(Object otherObject) {
        if (this == otherObject) {
            return true;
        }
        if (otherObject == null) {
            return false;
        }
        // An exact class match is required, so a subclass holding the same instance is not equal.
        if (getClass() != otherObject.getClass()) {
            return false;
        }
        final AbstractOdaRootObject<?> otherOdaRootObject = getClass().cast(otherObject);
        return Objects.equals(getInstance(), otherOdaRootObject.getInstance());
    }

    @Override
    public int hashCode() {
        int hash = 3;
        // Depends only on the instance, as equals does: for an instance hash h the result is
        // 37*3+h = 111+h.
        hash = 37 * hash + Objects.hashCode(this.instance);
        return hash;
    }
}
