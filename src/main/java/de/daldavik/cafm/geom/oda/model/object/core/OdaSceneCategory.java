/*
 * Presents a group of scene symbols as a scene category backed by a drawing database. Identifier
 * and order come from the wrapped SceneCategory instance. Scene type, database and model come from
 * the owning OdaSceneRoot, with defaults when there is no root. Lookup, size and contains work
 * over getOdaSceneSymbols. clear and eraseOdaSceneSymbol both go through eraseOdaSceneSymbols and
 * log failures instead of throwing. Name and user data cannot be set.
 */
package de.daldavik.cafm.geom.oda.model.object.core;

import com.opendesign.core.OdDbHandle;
import com.opendesign.td.OdDbDatabase;

import de.daldavik.cafm.geom.oda.model.OdaSceneModel;
import de.daldavik.cafm.geom.scene.entity.SceneObject;
import de.daldavik.cafm.geom.scene.entity.SceneType;
import de.daldavik.cafm.geom.scene.model.mediator.SceneCategory;
import de.daldavik.cafm.geom.scene.properties.InstanceSupplier;
import de.daldavik.oda.core.OdDbDatabaseCompound;
import de.daldavik.core.util.debug.LoggingHandler;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;

public interface OdaSceneCategory extends SceneObject, OdDbDatabaseCompound, SceneCategory, InstanceSupplier<SceneCategory> {

    @Override
    public default String identifier() {
        // Calls the instance directly, so unlike getName it has no null guard.
        return getInstance().identifier();
    }

    @Override
    public default int order() {
        return getInstance().order();
    }

    @Override
    public default SceneType getSceneType() {
        // Falls back to SceneType.Default when there is no scene root.
        return Optional.ofNullable(getOdaSceneRoot())
            .map(OdaSceneRoot::getSceneType)
            .orElse(SceneType.Default);
    }

    @Override
    public default OdDbDatabase getOdDbDatabase() {
        // Null when there is no scene root, and clear then does nothing.
        return Optional.ofNullable(getOdaSceneRoot())
            .map(OdaSceneRoot::getOdDbDatabase)
            .orElse(null);
    }

    @Override
    public default OdaSceneModel<?> getSceneModel() {
        return Optional.ofNullable(getOdaSceneRoot())
            .map(OdaSceneRoot::getSceneModel)
            .orElse(null);
    }

    public OdaSceneRoot getOdaSceneRoot();

    @Override
    public default String getName() {
        // Null when no wrapped category is present.
        return Optional.ofNullable(getInstance())
            .map(SceneCategory::identifier)
            .orElse(null);
    }

    @Override
    public default void setUserData(Object userData) {
        // Setting user data always throws.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public default Object getUserData() {
        // The user data is the wrapped category itself.
        return getInstance();
    }

    @Override
    public default void setName(String name) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void addAll(Collection<OdaSceneSymbol<?>> odaSceneSraphicGroupables);

    public List<OdaSceneSymbol<?>> removeAll();

    public default void clear(boolean deleteRecords) {
        // Without a database nothing is erased, even when symbols are present.
        if(Objects.nonNull(getOdDbDatabase())) {
            try {
                // Collected into an array for the varargs erase call. An empty category skips the
                // call.
                OdaSceneSymbol<?>[] odaSceneSymbols = getOdaSceneSymbols().stream().toArray(OdaSceneSymbol[]::new);
                if(odaSceneSymbols.length >0) {
                    // Always removes text and file attachments, and passes false for removing the
                    // symbols from the category.
                    eraseOdaSceneSymbols(deleteRecords, true, false, odaSceneSymbols);
                }
            } catch (Exception ex) {
                LoggingHandler.logThrowable(ex);
            }
        }
    }

    public void addOdaSceneSymbol(OdaSceneSymbol<?> odaSceneSymbolDefinition);

    public boolean removeOdaSceneSymbol(OdaSceneSymbol<?> odaSceneSymbolDefinition);

    /**
     * Always removes the symbol from the category. Returns false and logs when the erase throws.
     */
    public default boolean eraseOdaSceneSymbol(final OdaSceneSymbol<?> object, boolean deleteBlockTableRecord, boolean removeTextAndFileAttachments) {
        try {
            eraseOdaSceneSymbols(deleteBlockTableRecord, removeTextAndFileAttachments, true, object);
            return true;
        } catch (Exception ex) {
            LoggingHandler.logThrowable(ex);
            return false;
        }
    }

    /**
     * Erases the given OdaSceneSymbols.
     *
     * @param deleteBlockTableRecord
     * @param removeTextAndFileAttachments
     * @param removeFromCategory
     * @param odaSceneGraphicGroupables the symbols to erase
     * @throws java.lang.Exception
     */
    public void eraseOdaSceneSymbols(boolean deleteBlockTableRecord, boolean removeTextAndFileAttachments,
            boolean removeFromCategory, OdaSceneSymbol<?>... odaSceneGraphicGroupables) throws Exception;

    /**
     * Returns a handle group with the removed symbols' handles split into symbol handles and
     * text/attachment handles.
     */
    public OdaSceneCategoryHandles removeOdaSceneSymbolsFromOdaSceneCategory(boolean removeTextAndFileAttachments,
            OdaSceneSymbol<?>... odaSceneSymbols);

    public OdaSceneSymbol<?> get(final OdDbHandle odDbHandle);

    public void updateOdDbHandle(final OdDbHandle oldOdDbHandle, final OdDbHandle newOdDbHandle);

    public default OdaSceneSymbol<?> getOdaSceneSymbol(final Object instanceObject) {
        // Matches by equality of the wrapped instance, not of the symbol object.
        Predicate<OdaSceneSymbol<?>> predicate = sceneSymbol -> Objects.equals(instanceObject, sceneSymbol.getInstance());
        return getOdaSceneSymbol(predicate);
    }

    public default OdaSceneSymbol<?> getOdaSceneSymbol(Predicate<OdaSceneSymbol<?>> predicateOdaSceneSymbol) {
        // Returns the first match in the collection's order, or null when nothing matches.
        return getOdaSceneSymbols().stream()
            .filter(predicateOdaSceneSymbol)
            .findFirst()
            .orElse(null);
    }

    public default OdaSceneSymbol<?>[] getAllOdaSceneSymbols(Predicate<OdaSceneSymbol<?>> predicateOdaSceneSymbol) {
        // Returns an empty array when nothing matches.
        return getOdaSceneSymbols().stream()
            .filter(predicateOdaSceneSymbol)
            .toArray(OdaSceneSymbol[]::new);
    }

    public default boolean isEmpty() {
        return size() == 0;
    }

    public default int size() {
        // A null symbol collection counts as size 0.
        return Optional.ofNullable(getOdaSceneSymbols()).map(Collection::size).orElse(0);
    }

    public default <T> boolean contains(final T t) {
        // Compares against each symbol's wrapped instance, so t must be the instance object, not
        // the symbol.
        return getOdaSceneSymbols().stream().map(InstanceSupplier::getInstance).anyMatch(i -> Objects.equals(t, i));
    }

    public Collection<OdaSceneSymbol<?>> getOdaSceneSymbols();

}
