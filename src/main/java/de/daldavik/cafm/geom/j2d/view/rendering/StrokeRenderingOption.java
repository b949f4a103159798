/*
 * Process-wide stroke rendering switch that also acts as an ItemSelectable, so UI code can read
 * and change it and be told when it changes. setStrokeRendering maps the boolean to a
 * StrokeRendering constant and notifies the registered ItemListeners only when the value actually
 * changes. The listener list is the only shared mutable collection, and every access to it is
 * synchronized on the list itself.
 */
package de.daldavik.cafm.geom.j2d.view.rendering;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Objects;

import javax.swing.event.EventListenerList;

public class StrokeRenderingOption implements ItemSelectable {
    /**
     * Starts as ON; it changes only through setStrokeRendering.
     */
    private StrokeRendering strokeRendering = StrokeRendering.RENDER_STROKE_ON;
    private final EventListenerList eventListenerList = new EventListenerList();

    private StrokeRenderingOption() {
        // single Object Constructor initialized to 'ON'
    }

    public static StrokeRenderingOption getInstance() {
        return StrokeRenderingOptionHolder.INSTANCE;
    }

    /**
     * Holder class: INSTANCE is built when getInstance first touches this class, and the JVM's
     * class initialization makes that creation happen once.
     */
    private static class StrokeRenderingOptionHolder {
        private static final StrokeRenderingOption INSTANCE = new StrokeRenderingOption();
    }

    public StrokeRendering getStrokeRendering() {
        return strokeRendering;
    }

    public void setStrokeRendering(boolean isStrokeRendering) {
        StrokeRendering newValue = StrokeRendering.getStrokeRendering(isStrokeRendering);
        // Setting the current value again fires nothing, so listeners see only real transitions.
        if (strokeRendering != newValue) {
            strokeRendering = newValue;
            fireItemStateChanged();
        }
    }

    public boolean isStrokeRendering() {
        return strokeRendering == StrokeRendering.RENDER_STROKE_ON;
    }

    @Override
    public Object[] getSelectedObjects() {
        return new Object[] { getStrokeRendering() };
    }

    @Override
    public void addItemListener(ItemListener l) {
        ItemListener[] itemListeners = getItemListeners();
        // A listener equal to one already registered is ignored, so repeated add calls do not
        // cause double notifications.
        if (Arrays.stream(itemListeners).noneMatch(itemListener -> Objects.equals(itemListener, l))) {
            synchronized (eventListenerList) {
                eventListenerList.add(ItemListener.class, l);
            }
        }
    }

    @Override
    public void removeItemListener(ItemListener l) {
        synchronized (eventListenerList) {
            eventListenerList.remove(ItemListener.class, l);
        }
    }

    /**
     * The event's item is the new StrokeRendering value; its state change is SELECTED for ON and
     * DESELECTED for OFF.
     */
    private void fireItemStateChanged() {
        ItemEvent itemEvent = new ItemEvent( //
                this, //
                ItemEvent.ITEM_STATE_CHANGED, //
                getStrokeRendering(), //
                getStateChange());

        // Listeners are taken from getItemListeners under the lock and called after it is
        // released, so a listener may add or remove listeners during the callback.
        for (ItemListener itemListener : getItemListeners()) {
            itemListener.itemStateChanged(itemEvent);
        }
    }

    private int getStateChange() {
        if (getStrokeRendering() == StrokeRendering.RENDER_STROKE_ON) {
            return ItemEvent.SELECTED;
        } else {
            return ItemEvent.DESELECTED;
        }
    }

    private ItemListener[] getItemListeners() {
        // get the ItemListener list
        synchronized (eventListenerList) {
            return eventListenerList.getListeners(ItemListener.class);
        }
    }
}
