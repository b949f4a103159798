/*
 * Keeps one application-wide switch for whether tooltips are shown and tells registered
 * ItemListeners whenever it flips. The default showTooltip of Tooltip reads this flag, so every
 * Tooltip implementation sees the same current value.
 */
package de.daldavik.core.tooltip;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.EventListenerList;

public class TooltipOption implements ItemSelectable {
    
    private static final Logger LOG = Logger.getLogger(TooltipOption.class.getName());
    
    private boolean showTooltip;
    private final EventListenerList eventListenerList;
    
    private TooltipOption() {
        this.eventListenerList = new EventListenerList();
    }
    
    public static TooltipOption getInstance() {
        return TooltipOptionHolder.INSTANCE;
    }
    
    /**
     * The nested holder class creates the single instance when getInstance first loads it, and the
     * JVM's class initialisation makes sure only one instance is built.
     */
    private static class TooltipOptionHolder {
        private static final TooltipOption INSTANCE = new TooltipOption();
    }
    
    public boolean isShowTooltip() {
        return showTooltip;
    }
    
    public void setShowTooltip(boolean show) {
        // Only a real change is logged and announced, so setting the current value again sends no
        // event.
        if (showTooltip != show) {
            LOG.log(Level.INFO, "setShowTooltip {0}", Objects.toString(show));
            showTooltip = show;
            fireItemStateChanged();
        }
    }

    @Override
    public Object[] getSelectedObjects() {
        // Returns a one-element array holding the boxed flag, even when the flag is false.
        return new Object[]{showTooltip};
    }

    @Override
    public void addItemListener(ItemListener l) {
        ItemListener[] il = getItemListeners();
        // A listener that is already registered (by equals) is not added again, so it gets each
        // event only once.
        if (Arrays.stream(il).noneMatch(itemListener -> Objects.equals(itemListener, l))) {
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
    
    private void fireItemStateChanged() {
        // The event's item is the new boolean value; its state is SELECTED when tooltips are now
        // on and DESELECTED when they are off.
        ItemEvent itemEvent = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, this.showTooltip, getStateChange());
        for (ItemListener itemListener : getItemListeners()) {
            itemListener.itemStateChanged(itemEvent);
        }
    }
    
    private int getStateChange() {
        return (isShowTooltip() ? ItemEvent.SELECTED : ItemEvent.DESELECTED);
    }
    
    /**
     * The listener array is read under the lock, and the returned array is a fresh copy, so
     * listeners may unregister while they are being notified.
     */
    private ItemListener[] getItemListeners() {
        ItemListener[] il;
        synchronized (eventListenerList) {
            il = eventListenerList.getListeners(ItemListener.class);
        }
        return il;
    }
}
