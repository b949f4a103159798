package de.daldavik.lang.cmd;

import de.daldavik.lang.app.LangAppData;
import de.daldavik.lang.app.LangApplication;
import de.daldavik.lang.app.LangLocaleUtil;
import de.daldavik.lang.ctrl.btn.LangCheckBox;
import de.daldavik.lang.ctrl.text.LangStatusText;
import de.daldavik.lang.ctrl.text.LangTooltipText;
import de.daldavik.lang.ctrl.wnd.LangDialog;
import de.daldavik.lang.util.LangUtil;

import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * The Command pattern allows you to define an action's name, short and long description, icon, accelerator and such only once and reuse these properties for all components again and again. All components and their functions will be synced.
 * <b>Usage</b><br>
 * <ol>
 * <li>Create a command using one of the constructors</li>
 * <li>Use the create...()-methods to create the various components (buttons, toggle buttons, check boxes, radio buttons or menu elements)</li>
 * </ol>
 * </br>
 */
@Deprecated
public class LangCommand extends AbstractAction implements ItemListener, LangTooltipText, LangStatusText, ItemSelectable {
	private static final long serialVersionUID = 3215961500750840951L;
	/**
	 * Key for storing a smaller icon for selected state.
	 */
    public static final String SMALL_SELECTED_ICON  = "Command.SmallSelectedIcon";
    /**
     * Key for storing a larger icon for selected state.
     */
    public static final String LARGE_SELECTED_ICON  =  "Command.LargeSelectedIcon";
    /**
     * Key for storing a smaller icon for rolled-over state.
     */
    public static final String SMALL_ROLLOVER_ICON = "Command.SmallRolloverIcon";
    /**
     * Key for storing a larger icon for rolled-over state.
     */
    public static final String LARGE_ROLLOVER_ICON = "Command.LargeRolloverIcon";
    /**
     * Key for storing a user-defined object.
     */
    public static final String USEROBJECT = "Command.UserObject";
    
    /**
     * Defaults used by the create...(true) toolbar methods, overwritten from app data in the
     * static block below.
     */
    static int defaultAlign=SwingConstants.BOTTOM;
    static boolean defaultHideText = true;
    private static LangCommand cmdTBButton,cmdNoText, cmdTextLeft, cmdTextBottom;
    
    static {
    	/* Register the resource bundle containing the necessary strings */
        LangLocaleUtil.register("de/daldavik/lang/cmd/cmd");
        // If the application or its app data is unavailable, any exception leaves the fallbacks
        // BOTTOM and true in place. This block runs once per class load. Values that BtnCommand
        // later saves reach these fields only when the class is loaded again.
        LangAppData appData = null;
        try {
        	appData = LangApplication.getInstance().getAppData();
            // Retrieve default values from app data
			defaultAlign = appData.getIntProperty("buttonTextAlign", SwingConstants.BOTTOM);
	        defaultHideText = appData.getBoolProperty("buttonTextHide", true);            	
        } catch (Exception e) {
	        // ignore
        }
    }
    
    /**
     * Create a command with name.
     * @param name
     */
    public LangCommand(String name) {
        super(name);
    }
    /**
     * Create a command with name and small icon.
     * @param name 
     * @param smallIcon
     */
    public LangCommand(String name, Icon smallIcon) {
        super(name, smallIcon);
    }
    /**
     * Create a command with name, small and large icon.
     * @param name 
     * @param smallIcon small icon used for menus
     * @param largeIcon large icon used for toolbars
     */
    public LangCommand(String name, Icon smallIcon, Icon largeIcon) {
        // Calls super directly, so no tooltip is set, unlike the four-argument constructor.
        super(name, smallIcon);
        setLargeIcon(largeIcon);
        
    }
    /**
     * Constructor.
     * 
     * @param name name of the command which is shown on buttons or menus
     * @param smallIcon Icon used for buttons and menu elements
     * @param tooltip tool tip shown in toolbars
     */
    public LangCommand(String name, Icon smallIcon, String tooltip) {
        this(name, smallIcon);
        setTooltipText(tooltip);
    }

    /**
     * Constructor.
     * 
     * @param name name of the command which is shown on buttons or menus
     * @param smallIcon Icon used for menu elements
     * @param largeIcon Icon used for toolbar buttons 
     * @param tooltip tool tip shown in toolbars
     */
    public LangCommand(String name, Icon smallIcon, Icon largeIcon, String tooltip) {
        this(name, smallIcon);
        setLargeIcon(largeIcon);
        setTooltipText(tooltip);
    }
    
    /**
     * Constructor.
     * 
     * @param name name of the command which is shown on buttons or menus
     * @param tooltip Text which is shown as tooltip if the command is used for toolbar buttons.
     */
    public LangCommand(String name, String tooltip) {
        this(name);
        setTooltipText(tooltip);
    }
    /**
     * Constructor.
     * 
     * @param name name of the command which is shown on buttons or menus
     * @param smallIcon Icon used for buttons and menu elements
     * @param tooltip tool tip shown in toolbars
     * @param description text shown in LangStatusBar or similar components
     */
    public LangCommand(String name, Icon smallIcon, String tooltip, String description) {
        this(name, smallIcon, tooltip);
        setStatusText(description);
    }
    /**
     * Constructor.
     * 
     * @param name name of the command which is shown on buttons or menus
     * @param smallIcon Icon used for buttons and menu elements
     * @param largeIcon Icon used for toolbar buttons
     * @param tooltip tool tip shown in toolbars
     * @param description text shown in LangStatusBar or similar components
     * @param actionListener further action listeners if you don't want to implement an own command implementing the LangCommand methods
     */
    public LangCommand(String name, Icon smallIcon, Icon largeIcon, String tooltip, String description, ActionListener... actionListener) {
        this(name, smallIcon, largeIcon, tooltip);
        setStatusText(description);
        // Each listener goes through addActionListener, so a listener passed twice is registered
        // only once.
        for (ActionListener al: actionListener) {
            addActionListener(al);
        }
    }
    /**
     * Constructor.
     * 
     * @param name name of the command which is shown on buttons or menus
     * @param tooltip Text which is shown as tooltip if the command is used for toolbar buttons.
     * @param description Text which is shown in status bar
     */
    public LangCommand(String name, String tooltip, String description) {
        this(name, tooltip);
        setStatusText(description);
    }
    /**
     * Constructor.
     * 
     * @param name name of the command which is shown on buttons or menus
     * @param tooltip Text which is shown as tooltip if the command is used for toolbar buttons.
     * @param description Text which is shown in status bar
     * @param actionListener a further action listener if you don't want to implement an own command implementing the LangCommand methods
     */
    public LangCommand(String name, String tooltip, String description, ActionListener actionListener) {
        this(name, tooltip, description);
        addActionListener(actionListener);
    }
    /**
     * Returns the name of the command which is shown on buttons or menus.
     * @return Returns the text.
     */
    public String getText() {
        // The cast fails with ClassCastException if NAME was stored as a non-String via putValue.
        return(String)getValue(NAME);
    }
    /**
     * Sets the name or text of the command.
     * @param text The text to set.
     * @see javax.swing.AbstractButton#setText(java.lang.String)
     */
    public void setText(String text) {
        putValue(NAME,text);
    }
    /**
     * Returns the tool tip shown by buttons (but not by menu elements)
     * @see javax.swing.JComponent#getToolTipText()
     */
    @Override
    public String getTooltipText() {
        return (String) getValue(SHORT_DESCRIPTION);
    }
    /**
     * Sets the tool tip of the command.
     * @param tooltip The tool tip to set.
     * @see javax.swing.JComponent#setToolTipText(java.lang.String)
     */
    public void setTooltipText(String tooltip) {
        putValue(SHORT_DESCRIPTION, tooltip);
    }
    /**
     * The text used by statusbars and similar components.
     * @return
     */
    @Override
    public String getStatusText() {
        return (String) getValue(LONG_DESCRIPTION);
    }
    /**
     * The text used by statusbars and similar components.
     * @param statusText
     */
    @Override
    public void setStatusText(String statusText) {
        putValue(LONG_DESCRIPTION, statusText);
    }
    /**
     * Returns the user object stored previously in the command.
     * @return
     */
    public Object getUserObject() {
        return getValue(USEROBJECT);
    }
    /**
     * You can store a user object in the command so you have no other reason to store the data elsewhere.
     * @param userObject
     */
    public void setUserObject(Object userObject) {
        putValue(USEROBJECT, userObject);
    }
    /**
     * Returns true if the command is selected.
     * @return
     */
    public boolean isSelected() {
        // A missing SELECTED_KEY value (null) counts as not selected.
        return Boolean.TRUE.equals(getValue(SELECTED_KEY));
    }
    /**
     * Sets the selected state of the command. see {@link #isSelected()}
     * @param selected
     */
    public void setSelected(boolean selected) {
        // Buttons built on this action that support SELECTED_KEY follow the change through the
        // action's property change event.
        putValue(SELECTED_KEY,selected);
    }

    /**
     * Returns an icon use for buttons in toolbars and similar.
     * @return
     */
    public Icon getSmallIcon() {
        return(Icon)getValue(SMALL_ICON);
    }
    
    /**
     * Set a icon used for buttons in toolbars and similar.
     * @param smallIcon
     */
    public void setSmallIcon(Icon smallIcon) {
        putValue(SMALL_ICON, smallIcon);        
    }

    /**
     * Sets a larger icon which is normally used in toolbars.
     * @param largeIcon
     */
    public void setLargeIcon(Icon largeIcon) {
        putValue(LARGE_ICON_KEY, largeIcon);                
    }
    
    /**
     * Returns an larger icon used in toolbars if smaller icons are used in menus.
     * @return
     */
    public Icon getLargeIcon() {
        return(Icon) getValue(LARGE_ICON_KEY);
    }
    /**
     * Sets the icons used for selected buttons or menu elements of toggle buttons, check boxes and radio buttons.
     * 
     *
     * @param smallIcon
     * @param largeIcon
     */
    public void setSelectedIcon(Icon smallIcon, Icon largeIcon) {
        putValue(SMALL_SELECTED_ICON, smallIcon);
        putValue(LARGE_SELECTED_ICON, largeIcon);
    }
    
    /**
     * Executes the action of the LangCommand. Same as actionPerformed(null);
     */
    public void doIt() {
        // actionPerformed replaces the null event with an ActionEvent of id 1 whose command is
        // getText().
        actionPerformed(null);
    }
    
    /**
     * Created lazily. It stays null until the first add or getActionListener call.
     */
    private Collection<ActionListener> actionListener = null;
    /**
     * Add an action listener if you don't want to implement an own command implementing the needed command methods.
     * @param al
     */
    public void addActionListener(ActionListener al) {
        if (actionListener == null) {
            actionListener = createActionListener();
        }
        // Duplicates are detected with equals, so an equal listener is never added twice.
        if (!actionListener.contains(al)) {
            actionListener.add(al);
        }
    }
    /**
     * Remove an action listener.
     * @param al
     */
    public void removeActionListener(ActionListener al) {
        if (actionListener != null) {
            actionListener.remove(al);
        }
    }

    /**
     * Creates the collection to hold the action listener. By default a ArrayList is created.
     * @return ArrayList
     */
    protected Collection<ActionListener> createActionListener() {
        return new ArrayList<ActionListener>();
    }

    /**
     * Returns the currently registered actionListener
     * @return an unmodifiable view of the action listeners
     */
    public Collection<ActionListener> getActionListener() {
    	// Creates the empty collection first, so the returned view is never null. Later adds show
    	// up in it because it is a view.
    	if (actionListener == null) {
    		actionListener = createActionListener();
    	}
        return Collections.unmodifiableCollection(actionListener);
    }
    
    private boolean actionPerformed = false;
    /**
     * Notifies all ActionListeners. You should call the super implementation if you implement an own command.<br>
     * e.g.
     * <pre>
     * public void actionPerformed(e) {
     * 		// Do your action
     * 		super.actionPerformed(e);
     * }
     * </pre>
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Set while listeners are being notified. A listener that triggers this command again
        // returns here without recursing. Java monitors are reentrant, so the synchronized block
        // alone would not stop a nested call on the same thread.
        if (!actionPerformed) {
            /* Prevent nested executions of the same command while its listeners are notified. */
        	synchronized(this) {
		        // With no listeners registered nothing happens, not even the creation of a
		        // replacement event.
		        if (actionListener != null && !actionPerformed) {
		        	if (e == null) {
		        		// If the event is null (LangCommand.doIt()) then create one to avoid the null exception in the listener's implementation
		        		e = new ActionEvent(this, 1, getText());
		        	}
		        	actionPerformed = true;
		        	// The source is overwritten with this command even for events that come from a
		        	// button. Listeners therefore see the command, not the component.
		        	e.setSource(this);
			        // Notifies a snapshot, so listeners may add or remove listeners during
			        // notification. Such changes apply from the next call.
			        ActionListener[] listener = actionListener.toArray(new ActionListener[actionListener.size()]);
			        for (ActionListener al : listener) {
			            al.actionPerformed(e);
			        }
			        actionPerformed = false;
			        // Don't reset the source attribute to guarantee that the listening methods read the real command.
		        }
        	}
        }
    }
    /**
     * Returns null or a one element array of this if the command is selected.
     */
    @Override
    public Object[] getSelectedObjects() {
    	// Returns null, not an empty array, when the command is not selected.
    	return isSelected() ? new Object[]{this} : null;
    }
    
    private Collection<ItemListener> itemListener = null;
    /**
     * Add an item listener if you don't want to implement an own command implementing the needed command methods.
     * @param il
     */
    @Override
    public void addItemListener(ItemListener il) {
        if (itemListener == null) {
            itemListener = createItemListener();
        }
        if (!itemListener.contains(il)) {
            itemListener.add(il);
        }
    }
    /**
     * Remove an item listener.
     * @param il
     */
    @Override
    public void removeItemListener(ItemListener il) {
        if (itemListener != null) {
            itemListener.remove(il);
        }
    }

    /**
     * Creates the collection to hold the item listener. By default a ArrayList is created.
     * @return ArrayList
     */
    protected Collection<ItemListener> createItemListener() {
        return new ArrayList<ItemListener>();
    }

    /**
     * Returns the currently registered item listener.
     * @return an unmodifiable view of the item listeners
     */
    public Collection<ItemListener> getItemListener() {
    	if (itemListener == null) {
    		itemListener = createItemListener();
    	}
        return Collections.unmodifiableCollection(itemListener);
    }
    
    private boolean itemStateChanged = false;
    /**
     * Notifies all ItemListeners. You should call the super implementation if you implement an own command.<br>
     * e.g.
     * <pre>
     * public void itemStateChanged(ItemEvent e) {
     * 		// Do your action
     * 		super.itemStateChanged(e);
     * }
     * </pre>
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
    	if (!itemStateChanged) {
    		synchronized (this) {
    			boolean selected = isSelected();
    			// e is called twice if a radio button is selected. One from the old selection whose state is false
    			// and one from the new selection whose state is true. Events not changing the state are ignored.
    			boolean newSelected = e.getStateChange() == ItemEvent.SELECTED;
    			// Events whose state equals the current selection are dropped. Buttons created
    			// here follow SELECTED_KEY, so setSelected can make them fire further item events
    			// back into this method. Those arrive with the new state already stored and stop
    			// here.
    			if (selected != newSelected && !itemStateChanged) {
    				setSelected(newSelected); // Mitsingen!
    				// Listeners and LangCommandGroup compare the source against the command, so it
    				// must be this command and not the button.
    				e.setSource(this);
    				// The selection is stored even when no item listeners are registered.
    				if (itemListener != null) {
    					itemStateChanged = true;
    					ItemListener[] listener = itemListener.toArray(new ItemListener[itemListener.size()]);
    					for (ItemListener il : listener) {
    						il.itemStateChanged(e);
    					}
    					itemStateChanged = false;
    				}
    			}
    		}
    	}
    }
    /**
     * Returns getText() followed by getStatusText() for debugging purposes
     */
    @Override
    public String toString() {
        return getText()+" ["+getStatusText()+"]";
    }
    /**
     * BOTTOM and CENTER put the text centered below the icon. Every other value, e.g. TRAILING,
     * puts it after the icon, vertically centered.
     */
    protected void adjustButton(AbstractButton btn, int align, boolean hideText) {
    	if (align == SwingConstants.BOTTOM || align == SwingConstants.CENTER) {
            btn.setHorizontalTextPosition(SwingConstants.CENTER);
            btn.setVerticalTextPosition(SwingConstants.BOTTOM);        		
    	} else {
            btn.setHorizontalTextPosition(SwingConstants.TRAILING);
            btn.setVerticalTextPosition(SwingConstants.CENTER);        		
    	}
        // Text is hidden only when there is an icon, so a button without an icon keeps its text
        // even with hideText true.
        if (btn.getIcon() != null) {
            btn.setHideActionText(hideText);
        }
    }
    
	/**
	 * Sets the proper icon (small or large) to the specified button.
	 * 
     * @param ab the button to which the icon is assigned to
     * @param smallIcon if true, use the small icon, else the large one
     */
    public void setIcon(AbstractButton ab, boolean smallIcon) {
        // Either icon may be null, which leaves the button without an icon.
        ab.setIcon(smallIcon ? getSmallIcon() : getLargeIcon() ); 
    }
    
    /**
     * Creates a button associated with this command
     * @return JButton
     * @see #createButton(boolean)
     */
    
    public AbstractButton createButton() {
    	// Plain buttons use TRAILING and show their text, independent of the app data defaults.
    	return createButton(SwingConstants.TRAILING);
    }
    /**
     * Creates a button whose text alignment and visibility depend on the forToolbar argument value.
     * 
     * @param forToolbar if {@code true} then use defaults read from local app data settings
     */
    public AbstractButton createButton(boolean forToolbar) {
    	AbstractButton btn;;
    	if (forToolbar) {
    		// If tool bar then use application default for align and text
    		btn = createButton(defaultAlign, defaultHideText);
    		// Toolbar buttons don't take the focus
            btn.setFocusable(false);    		
    	}
    	else {
    		btn = createButton();
    	}
    	return btn;
    }
    /**
     * Create a new JButton with text below the icon if align is BOTTOM or CENTER, else beside it.
     * @param align
     * @see #createButton(boolean)
     */
    public AbstractButton createButton(int align) {
    	return createButton(align, false);
    }
    /**
     * Create a new JButton with text below the icon if align is BOTTOM or CENTER, else beside it. The text is optionally hidden depending on hideText.
     * @param align
     * @see #createButton(boolean)
     */
    public AbstractButton createButton(int align, boolean hideText) {
    	JButton btn = new JButton(this);
    	btn.setEnabled(isEnabled());
   		adjustButton(btn, align, hideText);
    	return btn;
    }
    /**
     * Creates a new toggle button. Selected and rollover icons stored in the command are used if given.
     */
    public AbstractButton createToggleButton() {
    	return createToggleButton(SwingConstants.TRAILING);
    }
    /**
     * Creates a new toggle button. Selected and rollover icons stored in the command are used if given.
     * 
     * @param forToolbar if {@code true} then use defaults read from local app data settings
     */
    public AbstractButton createToggleButton(boolean forToolbar) {
    	AbstractButton btn;;
    	if (forToolbar) {
    		// If tool bar then use application default for align and text
    		btn = createToggleButton(defaultAlign, defaultHideText);
    		// Toolbar buttons don't take the focus
            btn.setFocusable(false);
    	}
    	else {
    		btn = createToggleButton();
    	}
    	return btn;
    }
    /**
     * Create a new toggle button with text below the icon if align is BOTTOM or CENTER, else beside it.
     * @param align
     * @see #createToggleButton(boolean)
     */
    public AbstractButton createToggleButton(int align) {
    	return createToggleButton(align, false);
    }
    /**
     * For the selected icon the large one wins over the small one; with neither, the button keeps
     * its own. Rollover falls back to the normal icon and is set only when rollover is enabled.
     */
    private void setIcons(AbstractButton btn) {
        // Use the large icon if existing...
        Icon icon = (Icon) getValue(LARGE_SELECTED_ICON);
        // ... else the small one
        if (icon == null) {
        	icon = (Icon) getValue(SMALL_SELECTED_ICON);
        }
        // If a selected icon is given then use it
        if (icon != null) {
        	btn.setSelectedIcon(icon);        	
        }

        // Now the icon to be shown if the mouse is over the button
        icon = (Icon) getValue(LARGE_ROLLOVER_ICON);
        if (icon == null) {
        	icon = (Icon) getValue(SMALL_ROLLOVER_ICON);
        }
        if (icon == null) {
        	// If no user defined rollover icon then use icon used for "normal state"
        	icon = btn.getIcon();
        }
        if (btn.isRolloverEnabled()) {
        	btn.setRolloverIcon(icon);
        }
    }
    /**
     * Create a new toggle button with text below the icon if align is BOTTOM or CENTER, else beside it. The text is optionally hidden depending on hideText.
     * @param align
     * @param hideText if true the text is hidden if the button has an icon
     */
    public AbstractButton createToggleButton(int align, boolean hideText) {
    	JToggleButton btn = new JToggleButton(this);
        // Icons must be in place before adjustButton, which checks btn.getIcon() to decide on
        // hideText.
        setIcons(btn);
        btn.setSelected(isSelected());
        btn.setEnabled(isEnabled());
        // Item changes of the button reach this command, which stores them in SELECTED_KEY and
        // forwards them to its item listeners.
        btn.addItemListener(this);
   		adjustButton(btn, align, hideText);
    	return btn;
    }
    /**
     * Creates a new LangCheckBox.
     */
    public AbstractButton createCheckBox() {
    	return createCheckBox(SwingConstants.TRAILING);
    }
    /**
     * Creates a new LangCheckBox.
     * 
     * @param forToolbar if {@code true} then use defaults read from local app data settings
     */
    public AbstractButton createCheckBox(boolean forToolbar) {
    	AbstractButton btn;;
    	if (forToolbar) {
    		// If tool bar then use application default for align and text
    		btn = createCheckBox(defaultAlign, defaultHideText);
    		// Toolbar buttons don't take the focus
            btn.setFocusable(false);
    	}
    	else {
    		btn = createCheckBox();
    	}
    	return btn;
    }
    /**
     * Creates a new LangCheckBox.
     * @param align
     */
    public AbstractButton createCheckBox(int align) {
    	return createCheckBox(align, false);
    }
    
    /**
     * Create a new check box with text below the icon if align is BOTTOM or CENTER, else beside it. The text is optionally hidden depending on hideText.
     * @param align
     * @param hideText if true the text is hidden if the check box has an icon
     */
    public AbstractButton createCheckBox(int align, boolean hideText) {
    	LangCheckBox btn = new LangCheckBox(this);
        btn.setSelected(isSelected());
        btn.setEnabled(isEnabled());
        btn.addItemListener(this);
   		adjustButton(btn, align, hideText);
    	return btn;
    }
    /**
     * Creates a new radio button.
     */
    public AbstractButton createRadioButton() {
    	return createRadioButton(SwingConstants.TRAILING);
    }
    /**
     * Creates a new radio button.
     * 
     * @param forToolbar if {@code true} then use defaults read from local app data settings
     */
    public AbstractButton createRadioButton(boolean forToolbar) {
    	AbstractButton btn;;
    	if (forToolbar) {
    		// If tool bar then use application default for align and text
    		btn = createRadioButton(defaultAlign, defaultHideText);
    		// Toolbar buttons don't take the focus
            btn.setFocusable(false);
    	}
    	else {
    		btn = createRadioButton();
    	}
    	return btn;
    }
    /**
     * Creates a new radio button.
     * @param align
     */
    public AbstractButton createRadioButton(int align) {
    	return createRadioButton(align, false);
    }
    
    /**
     * Create a new radio button with text below the icon if align is BOTTOM or CENTER, else beside it. The text is optionally hidden depending on hideText.
     * @param align
     * @param hideText if true the text is hidden if the radio button has an icon
     */
    public AbstractButton createRadioButton(int align, boolean hideText) {
    	JRadioButton btn = new JRadioButton(this);
        btn.setSelected(isSelected());
        btn.setEnabled(isEnabled());
        btn.addItemListener(this);
   		adjustButton(btn, align, hideText);
    	return btn;
    }
    
    /**
     * Create a new radio button and put it into a button group.
     * @param buttonGroup
     */
    public AbstractButton createRadioButton(ButtonGroup buttonGroup) {
    	return createRadioButton(buttonGroup, SwingConstants.TRAILING);
    }
    
    /**
     * Create a new radio button with text below the icon if align is BOTTOM or CENTER, else beside it, and add it to a button group.
     * @param buttonGroup
     * @param align
     */
    public AbstractButton createRadioButton(ButtonGroup buttonGroup, int align) {
    	return createRadioButton(buttonGroup, align, false);
    }

    /**
     * Create a new radio button with text below the icon if align is BOTTOM or CENTER, else beside it, and add it to a button group. The text is optionally hidden depending on hideText.
     * @param buttonGroup
     * @param align
     * @param hideText if true the text is hidden if the radio button has an icon
     */
    public AbstractButton createRadioButton(ButtonGroup buttonGroup, int align, boolean hideText) {
    	AbstractButton ab = createRadioButton(align, hideText);
    	// The group keeps at most one member selected. The deselected button's item event reaches
    	// its own command's itemStateChanged.
    	buttonGroup.add(ab);
    	return ab;
    }
    /**
     * Creates a new menu
     * @return JMenu
     * @see #createMenuItem()
     */
    public AbstractButton createMenu() {
        JMenu menu = new JMenu(this);
        menu.setEnabled(isEnabled());
        // Menu elements show no tool tip
        menu.setToolTipText(null);
        // An ImageIcon lets Swing derive a greyed disabled icon. Any other Icon type is reused
        // as-is for the disabled state.
        if (!(getSmallIcon() instanceof ImageIcon)) {
            menu.setDisabledIcon(getSmallIcon());
        }        
        return menu;
    }
    /**
     * Creates a new menu item
     * @return JMenuItem
     * @see #createMenu()
     */
    public AbstractButton createMenuItem() {
        JMenuItem menuItem = new JMenuItem(this);
        menuItem.setEnabled(isEnabled());
        // Menu elements show no tool tip
        menuItem.setToolTipText(null);
        if (!(getSmallIcon() instanceof ImageIcon)) {
            menuItem.setDisabledIcon(getSmallIcon());
        }
        return menuItem;
    }
    /**
     * Creates a new check box menu item
     * @return JCheckBoxMenuItem
     */
    public AbstractButton createCheckBoxMenuItem() {
        JCheckBoxMenuItem m = new JCheckBoxMenuItem(this);
        m.setSelected(isSelected());
        m.setEnabled(isEnabled());
        m.addItemListener(this);
        // Menu elements show no tool tip
        m.setToolTipText(null);
        if (!(getSmallIcon() instanceof ImageIcon)) {
            m.setDisabledIcon(getSmallIcon());
        }        
        return m;
    }
    /**
     * Creates a new radio button menu item
     * @return JRadioButtonMenuItem
     */
    public AbstractButton createRadioButtonMenuItem() {
        JRadioButtonMenuItem m = new JRadioButtonMenuItem(this);
        m.setSelected(isSelected());
        m.setEnabled(isEnabled());
        m.addItemListener(this);
        // Menu elements show no tool tip
        m.setToolTipText(null);
        if (!(getSmallIcon() instanceof ImageIcon)) {
            m.setDisabledIcon(getSmallIcon());
        }        
        return m;
    }

    /**
     * Creates a new radio button menu item and attaches it to the given ButtonGroup
     * @return JRadioButtonMenuItem
     */
    public AbstractButton createRadioButtonMenuItem(ButtonGroup buttonGroup) {
    	AbstractButton ab = createRadioButtonMenuItem();
    	buttonGroup.add(ab);
    	return ab;
    }
    /**
     * The default position of text relative to icon.
     * @return Returns the defaultAlign.
     * @see javax.swing.SwingConstants
     */
    public static int defaultAlign() {
        return defaultAlign;
    }
    /**
     * If true only the icon is shown (standard) else the text might be shown besides the icon
     * @return Returns the defaultHideText.
     * @see javax.swing.Action#SHORT_DESCRIPTION
     */
    public static boolean defaultHideText() {
        return defaultHideText;
    }
    
    /**
     * Create a menu for the user to allow him/her to set the default (application-wide) settings for button alignment<br>
     * Example:
     * <pre>
     * Toolbar toolbar = new LangToolbar();
     * toolbar.add(getMenu());
     * </pre>
     * @return AbstractButton with the menu to set the default toolbar button settings
     * @see #createButton()
     */
	public static AbstractButton getMenu() {
		// The four commands are built once and shared. Each call builds a new menu and
		// ButtonGroup, but all menus share the same selection state.
		createCommandsIfNeeded();
		ButtonGroup bg = new ButtonGroup();
		JMenu m = (JMenu) cmdTBButton.createMenu();
		m.add(cmdNoText.createRadioButtonMenuItem(bg));
		m.add(cmdTextLeft.createRadioButtonMenuItem(bg));
		m.add(cmdTextBottom.createRadioButtonMenuItem(bg));
		return m;
	}
	private static void createCommandsIfNeeded() {
	    if (cmdTBButton == null) {
	    	cmdTBButton = new LangCommand(LangLocaleUtil.getText("Command.cmdTBButton.name"), LangLocaleUtil.getText("Command.cmdTBButton.tt"), LangLocaleUtil.getText("Command.cmdTBButton.desc")); // $NON-NLS-1$ $NON-NLS-2$ $NON-NLS-3$
	    			
	    	cmdNoText = new BtnCommand(LangLocaleUtil.getText("Command.cmdNoText.name"), LangLocaleUtil.getText("Command.cmdNoText.tt"), LangLocaleUtil.getText("Command.cmdNoText.desc"), SwingConstants.TRAILING, true); // $NON-NLS-1$ $NON-NLS-2$ $NON-NLS-3$
	    	cmdTextLeft = new BtnCommand(LangLocaleUtil.getText("Command.cmdTextLeft.name"), LangLocaleUtil.getText("Command.cmdTextLeft.tt"), LangLocaleUtil.getText("Command.cmdTextLeft.desc"), SwingConstants.TRAILING, false); // $NON-NLS-1$ $NON-NLS-2$ $NON-NLS-3$
	    	cmdTextBottom = new BtnCommand(LangLocaleUtil.getText("Command.cmdTextBottom.name"), LangLocaleUtil.getText("Command.cmdTextBottom.tt"), LangLocaleUtil.getText("Command.cmdTextBottom.desc"), SwingConstants.BOTTOM, false); // $NON-NLS-1$ $NON-NLS-2$ $NON-NLS-3$
	    	
	    	// cmdNoText follows defaultHideText. The two text options follow defaultAlign, with
	    	// CENTER counting as bottom, as in adjustButton.
	    	cmdNoText.setSelected(defaultHideText);
	    	cmdTextLeft.setSelected(defaultAlign != SwingConstants.BOTTOM && defaultAlign != SwingConstants.CENTER);	    	
	    	cmdTextBottom.setSelected(defaultAlign == SwingConstants.BOTTOM || defaultAlign == SwingConstants.CENTER);	    	
	    }
	}
	/**
	 * Each menu option carries a fixed pair: NoText is TRAILING/true, TextLeft is TRAILING/false,
	 * TextBottom is BOTTOM/false.
	 */
	protected static class BtnCommand extends LangCommand {
		private static final long serialVersionUID = 1L;
		private int align;
		
		private boolean hideText;

		/**
		 * @param name: Action.NAME
		 * @param tooltip: Action.SHORT_DESCRIPTION
		 * @param desc: Action.LONG_DESCRIPTION
		 * @param align: "buttonTextAlign"
		 * @param hideText: "buttonTextHide"
		 */
		public BtnCommand(String name, String tooltip, String desc, int align, boolean hideText) {
			super(name, tooltip, desc);
			this.align = align;
			this.hideText = hideText;
		}
		/**
		 * Saves the current settings to the local app data and informs the user
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			// Writes the pair to app data only. defaultAlign, defaultHideText and existing buttons
			// are left unchanged.
			LangAppData appData = LangApplication.getInstance().getAppData();
			appData.setIntProperty("buttonTextAlign", align); // $NON-NLS-1$
            // Save settings to local app data.
			appData.setBoolProperty("buttonTextHide", hideText); // $NON-NLS-1$
            LangDialog.showInformationDialog(LangUtil.getActiveWindow(), LangLocaleUtil.getText("Command.INFO")); // $NON-NLS-1$
			// Listeners are notified only after the settings are written and the dialog call
			// returns.
			super.actionPerformed(e);
		}
		
	}
}
