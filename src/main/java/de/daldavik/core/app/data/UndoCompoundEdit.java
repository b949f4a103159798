package de.daldavik.core.app.data;

import java.util.Optional;

import javax.swing.UIManager;
import javax.swing.undo.CompoundEdit;

/**
 * A compound edit that carries the DataChangeManager of one data change. Undo listeners reach the
 * change's event through it, and its presentation names come from that event.
 */
class UndoCompoundEdit<T extends Data<?>> extends CompoundEdit {

    private static final long serialVersionUID = 83676796890540709L;
    /**
     * Null until postCompoundEdits sets it. The getters treat null as absent.
     */
    private DataChangeManager<T> changeManager;

    /**
     * Sets the DataChangeManager of this edit.
     *
     * @param changeManager the DataChangeManager
     */
    void setChangeManager(final DataChangeManager<T> changeManager) {
        this.changeManager = changeManager;
    }

    /**
     * Returns the DataChangeManager of this edit.
     *
     * @return the DataChangeManager as an optional
     */
    Optional<DataChangeManager<T>> getChangeManager() {
        return Optional.ofNullable(changeManager);
    }

    /**
     * The presentation name to be presented to the user.
     *
     * @return the presentation name
     */
    @Override
    public String getPresentationName() {
        // The name is empty when no manager is set.
        return getChangeManager().map(DataChangeManager::getPresentationName).orElse("");
    }

    /**
     * Returns the UndoPresentationName of this compound edit.
     * 
     * @return the UndoPresentationName
     */
    @Override
    public String getUndoPresentationName() {
        // The localized undo text and the presentation name, joined by a space. An empty name
        // leaves a trailing space.
        return String.format("%s %s", UIManager.getString("AbstractUndoableEdit.undoText"), getPresentationName());
    }

    /**
     * Returns the RedoPresentationName of this compound edit.
     * 
     * @return the RedoPresentationName
     */
    @Override
    public String getRedoPresentationName() {
        // The localized redo text and the presentation name, joined by a space. An empty name
        // leaves a trailing space.
        return String.format("%s %s", UIManager.getString("AbstractUndoableEdit.redoText"), getPresentationName());
    }

}
