/*
 * Maps selection and highlighting onto one SelectableStatus, read and written through the two
 * abstract accessors. Selection wins over highlight: highlighting is ignored while selected, and
 * clearing either one resets to DEFAULT.
 */
package de.daldavik.cafm.geom.scene.properties;

public interface Selectable {

    /**
     * SELECTED_OFF also counts as selected, although setSelected never writes it.
     */
    default boolean isSelected() {
        return getSelectableStatus() == SelectableStatus.SELECTED_ON
                || getSelectableStatus() == SelectableStatus.SELECTED_OFF;
    }

    /**
     * Passing false resets to DEFAULT, which also clears any highlight.
     */
    default void setSelected(boolean selected) {
        if (selected) {
            setSelectableStatus(SelectableStatus.SELECTED_ON);
        } else {
            setSelectableStatus(SelectableStatus.DEFAULT);
        }
    }

    default boolean isHighlighted() {
        return getSelectableStatus() == SelectableStatus.HIGHLIGHTED_ON
                || getSelectableStatus() == SelectableStatus.HIGHLIGHTED_OFF;
    }

    default void setHighlighted(boolean highlighted) {
        if (!isSelected()) {
            if (highlighted) {
                setSelectableStatus(SelectableStatus.HIGHLIGHTED_ON);
            } else {
                setSelectableStatus(SelectableStatus.DEFAULT);
            }
        }

    }

    void setSelectableStatus(SelectableStatus selectableStatus);

    SelectableStatus getSelectableStatus();

}
