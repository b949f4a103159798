/*
 * Tabbed pane that accepts only RibbonTask components, titles each tab with its task's component
 * name and finds tasks by that name. addImpl rejects other types, null, empty or duplicate names
 * and any constraint; insertTab swaps the given title for the name, and TitleHandler copies a
 * title set later back into the name, so title and name stay equal. addNotify binds Alt+F10 on the
 * root pane to toggle the frame's menu bar.
 */
package de.daldavik.core.ui.ribbon;

import de.daldavik.core.ui.image.ArrowIcon;
import de.daldavik.core.ui.image.RotatedIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * A ribbon as replacement of menus and toolbars.
 * <p>Only {@code RibbonTask}s can be added; each task is a tab whose title is the
 * name of the task.</p>
 * <p>Alt+F10 toggles the visibility of the menu bar of the frame.</p>
 */
public class Ribbon extends JTabbedPane {

    private static final long serialVersionUID = -6478163483269397826L;

    /**
     * {@code UIManager} defaults for {@code RibbonButton}, {@code RibbonBand}
     * and {@code RibbonPopupWindow}.
     */
    static {
        
        // Runs once at class initialization. RibbonButton.background and RibbonBand.borderPaint
        // read back the border paint put just above, so these puts must stay in this order.
        UIManager.put("RibbonButton.textPaint", UIManager.getColor("Button.foreground"));
        UIManager.put("RibbonButton.textPaintDisabled", UIManager.getColor("Button.disabledForeground"));
        // Dark gray is used when the look and feel has no activeCaption color, so brighter() on
        // the next line gets a color.
        UIManager.put("RibbonButton.borderPaint", Optional.ofNullable(UIManager.getColor("activeCaption")).orElse(Color.DARK_GRAY));
        UIManager.put("RibbonButton.background" ,UIManager.getColor("RibbonButton.borderPaint").brighter());
        UIManager.put("RibbonButton.font" , UIManager.getFont("Button.font"));
        UIManager.put("RibbonButton.arrowIcon" , new RotatedIcon(new ArrowIcon(),0.0));
        UIManager.put("RibbonButton.edge" , 8);

        UIManager.put("RibbonBand.borderPaint" ,UIManager.getColor("RibbonButton.borderPaint"));
        UIManager.put("RibbonBand.textPaint"  ,UIManager.getColor("activeCaptionText"));
        UIManager.put("RibbonBand.font" , UIManager.getFont("Panel.font"));
        UIManager.put("RibbonBand.edge" , 13);

        UIManager.put("RibbonPopupWindow.border" , BorderFactory.createLineBorder(UIManager.getColor("activeCaption")));
        
    }

    public Ribbon() {
        setFocusable(false); 
        // The handler registers itself with this pane in its constructor, so no reference needs to
        // be kept.
        new TitleHandler();
    }

    @Override
    public void addNotify() {
        super.addNotify();
        InputMap inputMap = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap actionMap = getRootPane().getActionMap();
        // Each addNotify puts the same key and action name again, so re-adding the ribbon replaces
        // the binding rather than stacking one.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F10, InputEvent.ALT_DOWN_MASK), "ribbon");
        actionMap.put("ribbon", new AbstractAction() {
            private static final long serialVersionUID = -2958136745949221431L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // Only a JFrame's menu bar is toggled; in any other window the key does nothing.
                Window win = SwingUtilities.getWindowAncestor(Ribbon.this);
                if (win instanceof JFrame) {
                    JMenuBar mb = ((JFrame) win).getRootPane().getJMenuBar();
                    if (mb != null) {
                        mb.setVisible(!mb.isVisible());
                        // Children follow the bar's new visibility, so its menus hide and show
                        // with it.
                        for (int i = 0; i < mb.getComponentCount(); i++) {
                            mb.getComponent(i).setVisible(mb.isVisible());
                        }
                    }
                }
            }
        });
    }

    public RibbonTask getTask(String name) {
        return getTask(name, false);
    }

    /**
     * Returns the first component whose name equals name, or null; with create true a missing task
     * is made and added through addImpl's checks.
     */
    public RibbonTask getTask(String name, boolean create) {
        RibbonTask rt = null;
        for (int i = 0; i < getComponentCount(); i++) {
            Component c = this.getComponent(i);
            if (c.getName().equals(name)) {
                rt = (RibbonTask) c;
                break;
            }
        }
        if (rt == null && create == true) {
            rt = new RibbonTask(name);
            add(rt);
        }
        return rt;
    }

    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        if (comp instanceof RibbonTask) {
            String name = comp.getName();
            if (name == null) {
                throw new IllegalArgumentException("Name of component can not be null");
            }
            if (name.isEmpty()) {
                throw new IllegalArgumentException("Name of component can not be empty");
            }
            if (this.getTask(name) != null) {
                throw new IllegalArgumentException("There is already a component with name " + name);
            }
            if (constraints != null) {
                throw new IllegalArgumentException("There are no constraints are needed for RibbonTask");
            }
            // The component's name goes to the superclass as the constraint in place of the null
            // checked above.
            super.addImpl(comp, comp.getName(), index);
        } else {
            throw new IllegalArgumentException("Component must be of type RibbonTask, not " + comp.getClass().getSimpleName());
        }
    }

    @Override
    public void insertTab(String title, Icon icon, Component component, String tip, int index) {
        // The title argument is ignored; the component's name is used, which keeps title and name
        // equal for getTask.
        super.insertTab(component.getName(), icon, component, tip, index);
    }

    @Override
    public void setTitleAt(int index, String title) {
        if (title == null) {
            throw new IllegalArgumentException("Title can not be null");
        }
        if (title.isEmpty()) {
            throw new IllegalArgumentException("Title can not be empty");
        }

        // Checks against task names, so a title equal to any task's name, including the tab's own,
        // is refused.
        if (this.getTask(title) != null) {
            throw new IllegalArgumentException("Title is not unique");
        }
        super.setTitleAt(index, title);
    }

    /**
     * Handle a change from a title of a tab
     */
    private class TitleHandler implements PropertyChangeListener {

        public TitleHandler() {
            // JTabbedPane fires indexForTitle with the tab index as new value when setTitleAt
            // changes a title.
            addPropertyChangeListener("indexForTitle", this);
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            int index = (Integer) evt.getNewValue();
            RibbonTask rt = (RibbonTask) getComponentAt(index);
            // Renaming the task lets getTask find it under the new title.
            rt.setName(getTitleAt(index));
        }
        
        
    
    
    }
    
    
}
