package de.daldavik.core.ui.ribbon;

import de.daldavik.core.util.ImgSize;
import de.daldavik.core.util.ImgUtil;
import de.daldavik.core.util.debug.DebugUtil;

import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/*
 * Action for ribbon buttons with a small and a large icon, which forwards
 * action and item events to its own listeners.
 */
public class RibbonAction extends AbstractAction implements ItemListener, ItemSelectable {

    private static final long serialVersionUID = 7676268502767431056L;

    private boolean  itemStateChangedLocked = false;
            
    /**
     * The listener lists are created on the first add and stay empty until then.
     */
    private transient Optional<Collection<ActionListener>> optionalActionListeners = Optional.empty();
    private transient Optional<Collection<ItemListener>> optionalItemListeners = Optional.empty();
    /**
     * Any object the owner of the action keeps with it, e.g. the J2DAction it starts.
     */
    private transient Object userData = null;
    /**
     * Creates a new {@code RibbonAction} with the given icons and description. 
     * @param name the name
     * @param smallIcon the small icon
     * @param largeIcon the large icon
     * @param shortDescription the short description
     */
    public RibbonAction(String name, Icon smallIcon, Icon largeIcon, String shortDescription) { 
        putValue(NAME, name);
        putValue(SMALL_ICON, smallIcon);
        putValue(LARGE_ICON_KEY, largeIcon);
        putValue(SHORT_DESCRIPTION, shortDescription);
    }
    
    public RibbonAction(String name, String iconName , String shortDescription) {         
        putValue(NAME, name);
        putValue(SHORT_DESCRIPTION, shortDescription);
        // With a null icon name, no icons are set at all.
        if (Objects.nonNull(iconName)) {
            putValue(SMALL_ICON, ImgUtil.createIcon(iconName,ImgSize.SMALL.getSize()));
            putValue(LARGE_ICON_KEY, ImgUtil.createIcon(iconName, ImgSize.LARGE.getSize()));
        }
        
    }
    
    public boolean isSelected() {
        // True only when SELECTED_KEY holds Boolean.TRUE; a missing value counts as not selected.
        return Boolean.TRUE.equals(getValue(SELECTED_KEY));
    }
    
    public void setSelected(boolean selected) {
        // Does nothing while the action is disabled or when the state does not change. The call to
        // itemStateChanged then re-enters setSelected under the lock as a no-op, so listeners are
        // told exactly once.
        if (this.isEnabled()) {
            boolean oldValue = isSelected();
            if (oldValue != selected) {
                putValue(SELECTED_KEY, Boolean.valueOf(selected));
                itemStateChanged(new ItemEvent(this,  ItemEvent.ITEM_STATE_CHANGED, this, selected ? ItemEvent.SELECTED : ItemEvent.DESELECTED)); 
            }
        }
    }
    
    /**
     * An action with item listeners is a toggle: its buttons switch its selection.
     * @return whether item listeners are registered
     */
    public boolean isSelectable() {
        return optionalItemListeners.map(c -> !c.isEmpty()).orElse(false);
    }

    public Object getUserData() {
        return userData;
    }

    public void addActionListener(ActionListener l) {
        if (!optionalActionListeners.isPresent()) {
            optionalActionListeners = Optional.of(new ArrayList<>(2));
        }
        // Duplicate listeners are kept and are notified once for each registration.
        optionalActionListeners.ifPresent(c -> c.add(l));
      
    }
    public void removeActionListener(ActionListener l) {
        optionalActionListeners.ifPresent(c -> c.remove(l));
    }
    
    public ActionListener[] getActionListener() {
        // Returns a new array, so changes to it do not affect the registered listeners.
        return optionalActionListeners.isPresent()? optionalActionListeners.get().stream().toArray(ActionListener[]::new) : new ActionListener[0];
    }
    
    @Override
    public void addItemListener(ItemListener l) {
        if (!optionalItemListeners.isPresent()) {
            optionalItemListeners = Optional.of(new ArrayList<>(2));
        }
        optionalItemListeners.ifPresent(c -> c.add(l));
    }
    
    @Override
    public void removeItemListener(ItemListener l) {
        optionalItemListeners.ifPresent(c -> c.remove(l));
    }
    
    public ItemListener[] getItemListeners() {
        return optionalItemListeners.isPresent()? optionalItemListeners.get().stream().toArray(ItemListener[]::new) : new ItemListener[0];
    }
    
    @Override
    public void actionPerformed(ActionEvent evt) {
        if (isEnabled()) {
            optionalActionListeners.ifPresent(actionListeners -> {
                // The event's source is replaced by this action. An exception in one listener is
                // logged, and the remaining listeners still run. Iterates over a copy, so a listener
                // may remove itself, as the popup menus do when an entry fires.
                evt.setSource(this);
                new ArrayList<>(actionListeners).forEach(actionListener -> {
                    try {
                        actionListener.actionPerformed(evt);
                    } catch(Throwable ex) {
                        Logger.getLogger(RibbonAction.class.getName()).log(Level.SEVERE, ex.getLocalizedMessage() ,ex);
                    } 
                });
            });    
        }
    }
    
    /**
     * Sets the selection state from the event and forwards the event to the item listeners.
     * @param e An <code>ItemEvent</code> object.
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        // The flag stops the setSelected and itemStateChanged cycle. An outside ItemEvent sets the
        // state, and the nested call from setSelected is skipped, so each change reaches the
        // listeners once.
        if (isEnabled() && !itemStateChangedLocked) {
            synchronized(this) {
                if (!itemStateChangedLocked) {
                    try {
                        itemStateChangedLocked = true;
                        setSelected(e.getStateChange() == ItemEvent.SELECTED);
                        optionalItemListeners.ifPresent(c -> {                        
                            e.setSource(this);
                            // Iterates over a copy, so listeners may add or remove listeners while
                            // the event is being delivered.
                            for ( ItemListener l : c.toArray(new ItemListener[c.size()])) {
                                l.itemStateChanged(e);
                            }

                        });
                    } catch(Throwable ex) {
                        // Listener exceptions are swallowed and logged only in debug mode; the
                        // finally block always releases the lock.
                        if (DebugUtil.isDebug()) {
                            Logger.getLogger(RibbonAction.class.getName()).log(Level.SEVERE, ex.getLocalizedMessage(), ex );
                        }    
                    } finally {
                        itemStateChangedLocked = false;
                    } 
                }
            
            }
        }
    }

    @Override
    public Object[] getSelectedObjects() {
        // Returns null when not selected and otherwise a one-element array holding this action, as
        // ItemSelectable expects.
        if (! isSelected()) {
            return null;
        }
        Object[] selectedObjects = new Object[1];
        selectedObjects[0] = this;
        return selectedObjects;
    } 
 
}
