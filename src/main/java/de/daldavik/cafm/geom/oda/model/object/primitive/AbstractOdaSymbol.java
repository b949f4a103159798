/*
 * Base symbol that holds its category, a main database handle, optional selection and highlight
 * handles, its instance, user data and flags for visible and pickable. A symbol counts as pickable
 * only when its flag is set and at least one of its three handles is non-null. It matches a handle
 * when any of its non-null handles equals that handle. Flag changes are sent to listeners kept in
 * a lazily created support object, and a newly added listener is told the current state at once.
 * Visibility changes are written to the block reference and announced to the graphics model.
 */
package de.daldavik.cafm.geom.oda.model.object.primitive;

import com.opendesign.core.OdDbHandle;
import com.opendesign.td.OdDbBlockReference;
import com.opendesign.td.OpenMode;
import com.opendesign.td.Visibility;

import de.daldavik.cafm.geom.oda.model.object.core.OdaSceneCategory;
import de.daldavik.cafm.geom.oda.model.object.core.OdaSceneSymbol;
import de.daldavik.cafm.geom.oda.model.object.properties.OdaPickableListener;
import de.daldavik.oda.core.db.util.OdGsModelNotification;

import java.util.Objects;
import java.util.stream.Stream;

public abstract class AbstractOdaSymbol<T> implements OdaSceneSymbol<T> {

    private final OdaSceneCategory odaSceneCategory;
    private OdDbHandle odDbHandle;
    private OdDbHandle selectedOdDbHandle;
    private OdDbHandle highlightOdDbHandle;
    private T instance;
    private boolean visible = true;
    private Object userData;
    private OdaPickableListenerSupport odaPickableListenerSupport;
    private boolean pickable = true;

    protected AbstractOdaSymbol(OdaSceneCategory odaSceneCategory, OdDbHandle symbolOdDbHandle, T instance) {
        // The category is not checked, so with null the context getters inherited from
        // OdaSceneSymbol return their defaults.
        this.odaSceneCategory = odaSceneCategory;
        odDbHandle = Objects.requireNonNull(symbolOdDbHandle);
        this.instance = Objects.requireNonNull(instance);
        setUserData(instance);
    }

    @Override
    public OdaSceneCategory getOdaSceneCategory() {
        return odaSceneCategory;
    }

    @Override
    public boolean isEqual(OdDbHandle otherOdDbHandle) {
        // The argument must be non-null because its ToUInt64 is read; a handle equal to the
        // highlight handle matches even when the main handle differs.
        return Stream.of(odDbHandle, selectedOdDbHandle, highlightOdDbHandle).filter(Objects::nonNull).anyMatch(odDbHandle -> odDbHandle.isEqual(otherOdDbHandle.ToUInt64()));
    }

    @Override
    public void setOdDbHandle(OdDbHandle newOdDbHandle) {
        // Clearing first resets the flag to true whenever a handle was set, so the new handle, or
        // null, starts out pickable.
        setOdDbHandleNull();
        odDbHandle = newOdDbHandle;
    }

    protected void setOdDbHandleNull() {
        if (Objects.nonNull(odDbHandle)) {
            // If the flag had been false, listeners are notified here while the old handle is
            // still set.
            setPickable(true);
            odDbHandle = null;
        }
    }

    @Override
    public OdDbHandle getOdDbHandle() {
        return odDbHandle;
    }

    @Override
    public void setInstance(final T obj) {
        this.instance = obj;
    }

    @Override
    public T getInstance() {
        return instance;
    }

    @Override
    public void setPickable(boolean pickable) {
        if (this.pickable != pickable) {
            // Only a real change notifies; the listeners are copied to an array first, so one may
            // add or remove listeners during the loop.
            this.pickable = pickable;
            for (OdaPickableListener odaPickableListener : getOdaPickableListeners()) {
                odaPickableListener.pickabilityChanged(this);
            }
        }
    }

    @Override
    public boolean isPickable() {
        // With the flag true but all three handles null, the result is still false.
        return Stream.of(odDbHandle, selectedOdDbHandle, highlightOdDbHandle).anyMatch(Objects::nonNull) && pickable;
    }

    private OdaPickableListener[] getOdaPickableListeners() {
        return getOdaPickableListenerSupport().getOdaPickableListeners();
    }

    @Override
    public void addOdaPickableListener(OdaPickableListener odaPickableListener) {
        if (getOdaPickableListenerSupport().addOdaPickableListener(odaPickableListener)) {
            // A new listener learns the current state at once, so a root records a symbol that is
            // already pickable; adding a listener a second time sends nothing.
            odaPickableListener.pickabilityChanged(this);
        }
    }

    @Override
    public void removeOdaPickableListener(OdaPickableListener odaPickableListener) {
        getOdaPickableListenerSupport().removeOdaPickableListener(odaPickableListener);
    }

    private OdaPickableListenerSupport getOdaPickableListenerSupport() {
        if (Objects.isNull(odaPickableListenerSupport)) {
            odaPickableListenerSupport = new OdaPickableListenerSupport();
        }
        return odaPickableListenerSupport;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            // Without a handle only the flag changes and no database object is opened.
            if (Objects.nonNull(getOdDbHandle())) {
                setVisibility();
            }
        }
    }

    protected void setVisibility() {
        OdDbBlockReference odDbBlockReference = getOdDbBlockReference(OpenMode.kForWrite).orElse(null);
        // Writes and notifies only when the stored visibility differs from the flag.
        if (Objects.nonNull(odDbBlockReference) && odDbBlockReference.visibility() != getVisibility()) {
            odDbBlockReference.setVisibility(getVisibility());
            OdGsModelNotification.onModified(odDbBlockReference);
        }
    }

    protected Visibility getVisibility() {
        return isVisible() ? Visibility.kVisible : Visibility.kInvisible;
    }

    @Override
    public Object getUserData() {
        return userData;
    }

    @Override
    public void setUserData(Object userData) {
        this.userData = userData;
    }

    @Override
    public void setSelectionOdDbHandle(OdDbHandle selectedOdDbHandle) {
        this.selectedOdDbHandle = selectedOdDbHandle;
    }

    @Override
    public OdDbHandle getSelectedOdDbHandle() {
        return selectedOdDbHandle;
    }

    @Override
    public void setHighlightOdDbHandle(OdDbHandle highlightOdDbHandle) {
        this.highlightOdDbHandle = highlightOdDbHandle;
    }

    @Override
    public OdDbHandle getHighlightOdDbHandle() {
        return highlightOdDbHandle;
    }
}
