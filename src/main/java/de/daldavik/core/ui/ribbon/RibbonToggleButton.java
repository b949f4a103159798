package de.daldavik.core.ui.ribbon;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * Button for navigation within the ribbon.
 * A selected icon can be set. This icon will be used, if the button is hovered or clicked.
 * Additionally, the icon will be used in a "selected" state.
 */
public class RibbonToggleButton extends RibbonAbstractButton {

    private static final long serialVersionUID = 7460292633230822953L;
    private Icon selectedIcon = null;

    public RibbonToggleButton(Action action) {
        super(action);
        initRibbonToggleButton(action);
    }

    private void initRibbonToggleButton(Action action) {
        // The two checks are independent, so an action may be both an ItemListener and a
        // RibbonAction.
        if(action instanceof ItemListener) {
            this.getModel().addItemListener((ItemListener)action);
        } if ( action instanceof RibbonAction) {
            // Starts with the action's selection and follows later changes from the action.
            this.setSelected(((RibbonAction)action).isSelected());
            ((RibbonAction)action).addItemListener((evt)->{
                this.setSelected(evt.getStateChange() == ItemEvent.SELECTED);
            });
        }
    }  

    public RibbonToggleButton(Icon icon) {
        super(icon);
    }

    public RibbonToggleButton(String text, Icon icon) {
        super(text, icon);
    }

    public RibbonToggleButton(String text) {
        super(text);
    }

    public RibbonToggleButton(Action action, boolean selected) {
        this(action);
        // Applied after the action's state, so this argument wins.
        this.setSelected(selected);
    }

    public RibbonToggleButton(Icon icon, boolean selected) {
        super(icon);
        this.setSelected(selected);
    }

    public RibbonToggleButton(String text, Icon icon, boolean selected) {
        super(text, icon);
        this.setSelected(selected);
    }

    public RibbonToggleButton(String text, boolean selected) {
        super(text);
        this.setSelected(selected);
    }

    @Override
    protected void init() {
        super.init();
        // Every action event inverts the model selection, which makes the button toggle.
        this.getModel().addActionListener((evt)->{
            this.getModel().setSelected(!this.getModel().isSelected());
        });
    }

    @Override
    public Icon getIcon() {
        // The selected icon is used only while the button is enabled and is selected, armed or
        // hovered.
        if (selectedIcon != null && isEnabled() &&
                (isSelected() || getModel().isArmed() || getModel().isRollover())) {
            return selectedIcon;
        }
        return super.getIcon();
    }

    public void setSelectedIcon(Icon selectedIcon) {
        this.selectedIcon = selectedIcon;
    }
    
    /**
     * Sets the button to {@code selected}
     * @param selected if {@code true}, button is not armed, but set to selected
     */
    public void setSelected(boolean selected) {
        boolean oldValue = this.isSelected();
        // Setting the same value neither touches the model nor fires a property change.
        if(oldValue != selected) {
            this.getModel().setSelected(selected);
            this.firePropertyChange("selected", oldValue, selected);
        }
    }    
    
    /**
     * Determines whether the button is selected or not
     * @return {@code true} if the button is selected.
     */
    public boolean isSelected() {
        return this.getModel().isSelected();
    }
    
    public void addItemListener(ItemListener l) {
        this.getModel().addItemListener(l);
    }   
    
    public void removeItemListener(ItemListener l) {
        this.getModel().removeItemListener(l);
    }  
}
