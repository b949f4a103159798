/*
 * Supplies ItemSelectable listener handling on behalf of another ItemSelectable. Listeners are
 * kept in a lazily created EventListenerList, and fireItemStateChanged sends them an ItemEvent
 * whose source is the wrapped object rather than this helper.
 */
package de.daldavik.core.util.function;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Objects;

import javax.swing.event.EventListenerList;

public class ItemSelectableSupport implements ItemSelectable {

    /**
     * Used only as the source of fired events.
     */
    private final ItemSelectable itemSelectable;

    /**
     * Stays null until getEventListenerList first runs.
     */
    private EventListenerList eventListenerList;

    public ItemSelectableSupport(ItemSelectable source) {
        this.itemSelectable = source;
    }

    @Override
    public Object[] getSelectedObjects() {
        // Reports no selection at all; it returns a new empty array on every call.
        return new Object[0];
    }

    @Override
    public void addItemListener(ItemListener l) {
        // EventListenerList itself accepts duplicate entries, so this equality check is what keeps
        // the same listener from being registered and notified twice.
        if (Arrays.stream(getItemListeners()).noneMatch(itemListener -> Objects.equals(itemListener, l))) {
            getEventListenerList().add(ItemListener.class, l);
        }
    }

    @Override
    public void removeItemListener(ItemListener l) {
        getEventListenerList().remove(ItemListener.class, l);
    }

    /**
     * The event carries the wrapped source, id ITEM_STATE_CHANGED, a null item and the given
     * state change, for example ItemEvent.SELECTED.
     */
    public void fireItemStateChanged(int itemEventStateChange) {
        final ItemEvent evt = new ItemEvent(itemSelectable, ItemEvent.ITEM_STATE_CHANGED, null, itemEventStateChange);
        // getListeners returns an array copy, so listeners that change the registrations during
        // firing do not disturb this loop.
        for (ItemListener itemListener : getItemListeners()) {
            itemListener.itemStateChanged(evt);
        }
    }

    private ItemListener[] getItemListeners() {
        return getEventListenerList().getListeners(ItemListener.class);
    }

    /**
     * Creates the list on first use and returns that same instance on every later call.
     */
    public EventListenerList getEventListenerList() {
        if (Objects.isNull(eventListenerList)) {
            eventListenerList = new EventListenerList();
        }
        return eventListenerList;
    }

}
