/*
 * Holds the item listeners for a snap point selector and sends them ITEM_STATE_CHANGED events when
 * its owner calls fireItemStateChanged with the snap point and the SELECTED or DESELECTED code.
 * The selected objects are not stored here but read through the supplied lookup on each call. The
 * listener list is created on first use.
 */
package de.daldavik.cafm.geom.app.view.monitor.tools.snappoint.ui;

import de.daldavik.cafm.geom.app.view.monitor.tools.snappoint.SnapPoint;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;

import javax.swing.event.EventListenerList;

class SnapPointItemSelectableWrapper implements ItemSelectable {

    private final ItemSelectable source;
    private final Supplier<Optional<SnapPoint>> snapPointSupplier;
    private EventListenerList eventListenerList;

    SnapPointItemSelectableWrapper(ItemSelectable itemSelectable, Supplier<Optional<SnapPoint>> supplier) {
        // A null source makes the wrapper itself the event source, so an ItemEvent is never built
        // with a null source, which its constructor rejects.
        this.source = Optional.ofNullable(itemSelectable).orElse(this);
        // A null supplier becomes one that always yields empty, so getSelectedObjects then returns
        // an empty array.
        this.snapPointSupplier = Optional.ofNullable(supplier).orElse(() -> Optional.empty());
    }

    @Override
    public Object[] getSelectedObjects() {
        return snapPointSupplier.get()
                .map(snapPoint -> new Object[]{snapPoint})
                .orElse(new Object[0]);
    }

    @Override
    public void addItemListener(ItemListener l) {

        // Listeners are compared by identity, so adding the same instance twice registers it once;
        // EventListenerList on its own would keep duplicates.
        if (Arrays.stream(getItemListeners()).noneMatch(itemListener -> itemListener == l)) {
            getEventListenerList().add(ItemListener.class, l);
        }
    }

    @Override
    public void removeItemListener(ItemListener l) {
        getEventListenerList().remove(ItemListener.class, l);
    }

    void fireItemStateChanged(SnapPoint snapPoint, int stateChanged) {
        ItemEvent itemEvent = new ItemEvent(source, ItemEvent.ITEM_STATE_CHANGED, snapPoint, stateChanged);
        // Loops over a fresh array from the listener list, so a listener that removes itself
        // during dispatch does not disturb the loop.
        for (ItemListener itemListener : getItemListeners()) {
            itemListener.itemStateChanged(itemEvent);
        }
    }

    private ItemListener[] getItemListeners() {
        return getEventListenerList().getListeners(ItemListener.class);
    }

    private EventListenerList getEventListenerList() {

        if (Objects.isNull(eventListenerList)) {
            eventListenerList = new EventListenerList();
        }

        return eventListenerList;
    }

}
