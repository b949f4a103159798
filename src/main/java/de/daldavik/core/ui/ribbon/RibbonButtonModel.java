package de.daldavik.core.ui.ribbon;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * ButtonModel for ribbon buttons. Listener lists are created on first add. Every fire method logs
 * a throwing listener at SEVERE and goes on with the next one. Mnemonics are not supported.
 */
public class RibbonButtonModel implements ButtonModel {

  private boolean armed = false;
  private boolean selected = false;
  private boolean enabled = true;
  private boolean pressed = false;
  private boolean rollover = false;
  private String actionCommand = null;
  private Optional<ButtonGroup> optionalButtonGroup = Optional.empty();
  private transient Optional<Collection<ChangeListener>> optionalChangeListeners = Optional.empty();
  private transient Optional<Collection<ActionListener>> optionalActionListeners = Optional.empty();
  private transient Optional<Collection<ItemListener>> optionalItemListeners = Optional.empty();
  
  /**
   * Not supported in this implementation.
   * 
   * @return always null
   */
  @Override
  public Object[] getSelectedObjects() {
    return null;
  }

  /**
   * Indicates partial commitment towards choosing/triggering the button.
   * 
   * @return true if the button is armed
   */
  @Override
  public boolean isArmed() {
    return armed;
  }
  
  /**
   * Returns the selection state of the button.
   * 
   * @return {@code true} if the button is selected (checked), otherwise false
   */
  @Override
  public boolean isSelected() {
    return selected;
  }
  
  /**
   * Indicates if the button can be selected, and have an action performed on it.
   * 
   * @return true if the button is enabled
   */
  @Override
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Indicates if the button has been activated.
   * 
   * @return true if the button is pressed
   */
  @Override
  public boolean isPressed() {
    return pressed;
  }
  
  /**
   * Indicates/marks the button as having "focus."
   * 
   * @return true if the button has focus
   */
  @Override
  public boolean isRollover() {
    return rollover;
  }

  @Override
  public void setArmed(boolean value) {
    if (armed != value) {
      armed = value;
      fireChangeListener("armed");
    }
  }

  @Override
  public void setSelected(boolean value) {
    if (selected != value) {
      selected = value;
      // Single-element array so the lambda below can clear the flag; false means the change was
      // undone and no events fire.
      final boolean[] weiter = {true};
      optionalButtonGroup.ifPresent(group -> {
        if (value) {
          // selected is set before this call, so when the group calls setSelected(true) back on
          // this model, that call returns at once without firing twice.
          group.setSelected(this, value);
        } else if (group.getSelection() == this){
          // The group's current selection cannot be deselected directly; the value is restored and
          // no listener is told. Deselecting a model that is not the group's selection goes
          // through.
          selected = !value;
          weiter[0] = false;
        }
      });
      if (weiter[0]) {
        // Item listeners are notified before change listeners.
        fireItemListener();
        fireChangeListener("selected");
      }
    }
  }

  @Override
  public void setEnabled(boolean value) {
    if (enabled != value) {
      enabled = value;
      fireChangeListener("enabled");
    }
  }

  @Override
  public void setPressed(boolean value) {
    if (pressed != value) {
      pressed = value;
      // An action fires only on release: pressed goes from true to false while enabled and armed.
      // Pressing fires nothing, and neither does releasing after being disarmed.
      fireActionListener();
      fireChangeListener("pressed");
    }
  }

  @Override
  public void setRollover(boolean value) {
    if (rollover != value) {
      rollover = value;
      fireChangeListener("rollover");
    }
  }
  
  /**
   * Does nothing but required by the interface.
   * 
   * @param key 
   */
  @Override
  public void setMnemonic(int key) {
  }
  
  /**
   * Does nothing but required by the interface.
   * 
   * @return always 0
   */
  @Override
  public int getMnemonic() {
    return 0;
  }

  /**
   * Sets the action command for this button.
   *
   * @param command the action command for this button
   */
  @Override
  public void setActionCommand(String command) {
    // Equal strings fire nothing; setting null while already null still fires a change.
    if (this.actionCommand == null || !this.actionCommand.equals(command)) {
      this.actionCommand = command;
      fireChangeListener("actionCommand");
    }
  }

  /**
   * Returns the action command for this button.
   * 
   * @return the action command for this button
   */
  @Override
  public String getActionCommand() {
    return actionCommand;
  }
  
  /**
   * Identifies the group used by the button.
   * 
   * @param group the {@link ButtonGroup} this button belongs to
   */
  @Override
  public void setGroup(ButtonGroup group) {
    // Null leaves the model ungrouped.
    optionalButtonGroup = Optional.ofNullable(group);
  }
  
  /**
   * Identifies the group used by the button.
   * 
   * @return the button group that this button belongs to
   */
  public ButtonGroup getGroup() {
    return optionalButtonGroup.orElse(null);
  }

  /**
   * Adds an {@code ActionListener} to the model.
   * 
   * @param l the listener to add
   */
  @Override
  public void addActionListener(ActionListener l) {
    // Null is ignored; the same listener may be added twice and is then notified twice.
    if (l != null) {
      if (!optionalActionListeners.isPresent()) {
        optionalActionListeners = Optional.of(new ArrayList<>(2));
      }
      optionalActionListeners.ifPresent(c -> c.add(l));
    }

  }
  
  /**
   * Removes an {@code ActionListener} from the model.
   * 
   * @param l the listener to remove
   */
  @Override
  public void removeActionListener(ActionListener l) {
    // Removes one occurrence; does nothing if no listener was ever added.
    optionalActionListeners.ifPresent(c -> c.remove(l));
  }

  /**
   * Fire {@link #fireActionListener(boolean)} with 'false' as value.
   */
  protected void fireActionListener() {
      fireActionListener(false);
  }

  /**
   * Notifies all listeners that have registered interest for notification on this event type.
   * The event instance is lazily created using the parameters passed into the fire method.
   * The listener is notified ONLY if the button is enabled, not pressed AND 
   * armed (unless the event is explicitly requested). 
   * 
   * @param definitely true: fire the event even if the button is pressed or unarmed
   */
  protected void fireActionListener(final boolean definitely) {
    if (this.isEnabled()) {
      if (definitely || (!this.isPressed() && this.isArmed())) {
        optionalActionListeners.ifPresent(actionListeners -> {
          // Modifiers come from the event being dispatched, or 0 when there is none or it is
          // neither an input nor an action event.
          int modifiers = 0;
          // Is this a key event?
          AWTEvent currentEvent = EventQueue.getCurrentEvent();
          if (currentEvent instanceof InputEvent) {
            modifiers = ((InputEvent)currentEvent).getModifiers();
          } else if (currentEvent instanceof ActionEvent) {
            modifiers = ((ActionEvent)currentEvent).getModifiers();
          }
          long when = EventQueue.getMostRecentEventTime();
          final ActionEvent evt = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand(), when, modifiers);
          // Listeners are called on a copy, so one may add or remove action listeners while being
          // notified.
          ActionListener[] listeners = actionListeners.toArray(new ActionListener[actionListeners.size()]);
          Arrays.stream(listeners).forEach(actionListener -> {
            try {
              actionListener.actionPerformed(evt);
            } catch (Throwable ex) {
              Logger.getLogger(RibbonButtonModel.class.getName()).log(Level.SEVERE, ex.getLocalizedMessage(), ex);
            }
          });
        });
      }
    }
  }
  
  /**
   * Adds an {@code ItemListener} to the model.
   * 
   * @param l the listener to add
   */
  @Override
  public void addItemListener(ItemListener l) {
    if (l != null) {
      if (!optionalItemListeners.isPresent()) {
        optionalItemListeners = Optional.of(new ArrayList<>(2));
      }
      optionalItemListeners.ifPresent(c -> c.add(l));
    }
  }
  
  /**
   * Removes an {@code ItemListener} from the model.
   * 
   * @param l the listener to remove
   */
  @Override
  public void removeItemListener(ItemListener l) {
    optionalItemListeners.ifPresent(c -> c.remove(l));
  }

  /**
   * Notifies all listeners that have registered interest for notification on this event type.
   * The event instance is lazily created using the parameters passed into
   * the fire method.
   */
  protected void fireItemListener() {
    optionalItemListeners.ifPresent(itemListenerCollection -> {
      // The model itself is the item; the state follows the selection just set.
      ItemEvent evt = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, this, getStateChanged());
      ItemListener[] itemListeners = itemListenerCollection.toArray(new ItemListener[itemListenerCollection.size()]);
      for (ItemListener itemListener : itemListeners) {
        try {
          itemListener.itemStateChanged(evt);
        } catch (Throwable ex) {
          Logger.getLogger(RibbonButtonModel.class.getName()).log(Level.SEVERE, ex.getLocalizedMessage(), ex);
        }
      }
    });
  }
  
  private int getStateChanged() {
    if (isSelected()) {
      return ItemEvent.SELECTED;
    } else {
      return ItemEvent.DESELECTED;
    }
  }

  /**
   * Adds a {@code ChangeListener} to the button model.
   * 
   * @param l the {@code ChangeListener} to add
   */
  @Override
  public void addChangeListener(ChangeListener l) {
    if (l != null) {
      if (!optionalChangeListeners.isPresent()) {
        optionalChangeListeners = Optional.of(new ArrayList<>(2));
      }
      optionalChangeListeners.ifPresent(c -> c.add(l));
    }
  }
  
  /**
   * Removes a {@code ChangeListener} from the button model.
   * 
   * @param l the {@code ChangeListener} to remove
   */
  @Override
  public void removeChangeListener(ChangeListener l) {
    optionalChangeListeners.ifPresent(c -> c.remove(l));
  }

  /**
   * Notifies all listeners that have registered interest for
   * notification on this event type.  The event instance
   * is lazily created using the parameters passed into
   * the fire method.
   *
   * @param property the name of the changed property
   */
  protected void fireChangeListener(String property) {
    optionalChangeListeners.ifPresent(changeListeners -> {
      // Each event names the changed property: armed, selected, enabled, pressed, rollover or
      // actionCommand.
      ChangeEvent evt = new RibbonButtonModelChangeEvent(this, property);
      // Unlike the other fire methods, this walks the live list. A listener must not add or remove
      // change listeners during notification; ArrayList.forEach would then throw
      // ConcurrentModificationException outside the try block.
      changeListeners.forEach(changeListener -> {
        try {
          changeListener.stateChanged(evt);
        } catch (Throwable ex) {
          Logger.getLogger(RibbonButtonModel.class.getName()).log(Level.SEVERE, ex.getLocalizedMessage(), ex);
        }
      });
    });
  }
  
  /**
   * ChangeEvent carrying the property name; listeners can cast to read it.
   */
  static class RibbonButtonModelChangeEvent extends ChangeEvent {
    private static final long serialVersionUID = -7186392003741902755L;
    
    private final String property;
    
    RibbonButtonModelChangeEvent(Object source, String property) {
      super(source);
      this.property = property;
    }
    
    public String getProperty() {
      return property;
    }
  }

}
