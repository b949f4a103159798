package de.daldavik.core.ui.ribbon;

import de.daldavik.core.app.AppData;
import de.daldavik.core.app.DefaultAppData;
import de.daldavik.core.app.config.ConfigOptionPane;
import de.daldavik.core.ui.Statusbar;
import de.daldavik.core.ui.image.ResizableIcon;
import de.daldavik.core.ui.layout.RiverLayout;
import de.daldavik.core.util.FileUtil;
import de.daldavik.core.util.ImgSize;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Status bar with two areas: statusPanel shows at most one status component at a time, and
 * labelPanel holds the permanent label sections. Whether the bar is visible is stored in APPDATA
 * and restored on construction.
 */
public class RibbonStatusbar extends JPanel implements Statusbar {

    private static final long serialVersionUID = -5537836212222880911L; 
    private static final ResourceBundle RESOURCE = ResourceBundle.getBundle(FileUtil.getPackagePath(RibbonStatusbar.class.getName()) + "/statusbar");
    private static final AppData APPDATA = new DefaultAppData("statusbar");
    private static final Dimension ICON_SIZE = new Dimension(ImgSize.SMALL.getSize());
    private static final Font LABEL_FONT;
    static {
        // Adds 3 pixels to the small icon width and height, so resizable status icons come out a
        // little larger than the standard small size.
        ICON_SIZE.setSize(ICON_SIZE.getWidth() + 3, ICON_SIZE.getHeight() + 3);
        Font uiLabelFont = UIManager.getFont("Label.font");
        // Status labels use the look-and-feel label font, 3 points larger. This needs "Label.font"
        // to be defined when the class loads.
        LABEL_FONT = new Font(uiLabelFont.getName(), uiLabelFont.getStyle(), uiLabelFont.getSize() + 3);
    }
    private final JPanel statusPanel = new JPanel(new RiverLayout(3,2)); 
    private final JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 2));
    private transient Timer timer;
    /**
     * Used only to measure the height of a one-line label in getPreferredSize.
     */
    private static JLabel dummy = new JLabel("Dummy"); 
    

    public RibbonStatusbar() {
        super(new BorderLayout(1,1));
        init(false);
    }
    
    /**
     * 
     * @param statusEast statusbar in the east
     */
    public RibbonStatusbar(boolean statusEast) {
        super(new BorderLayout(1, 1));
        init(statusEast);
    }
    

    private void init(boolean statusEast) {
        this.setBorder(BorderFactory.createEmptyBorder());
        this.add(labelPanel, statusEast ? BorderLayout.WEST : BorderLayout.EAST);
        this.add(statusPanel, statusEast ? BorderLayout.EAST : BorderLayout.WEST);
        // Restores the saved visibility, defaulting to true. The overridden setVisible saves the
        // value again.
        this.setVisible(APPDATA.getBoolean("visible", true));
    }



    @Override
    public void setStatusTextAndIcon(String statusText, Icon statusIcon) {
        this.setStatusbarComponent(new JLabel(statusText, statusIcon, JLabel.LEFT));
    }
    

    @Override
    public void setStatusbarComponent(JComponent statusComponent) {
        // The timer thread calls this too, so removeAll and add are guarded on statusPanel to keep
        // two callers from interleaving.
        synchronized (statusPanel) {
            boolean alreadySet = false;
            if (statusPanel.getComponentCount() > 0) {
                // If the same component is already shown, nothing is rebuilt or relaid out.
                alreadySet = Objects.equals(statusPanel.getComponent(0), statusComponent);
            }
            if (!alreadySet) {
                statusPanel.removeAll();
                // A null component only clears the status area.
                if (statusComponent != null) {
                    increaseFontAndIcon(statusComponent);
                    statusPanel.add("vfill", statusComponent);
                }
                // Relayout is queued on the event dispatch thread because this method may be
                // running on the timer thread.
                SwingUtilities.invokeLater(()->{
                    revalidate();
                    repaint();
                });
            }
        }
    }
    

    /**
     * Walks the component and all of its descendants breadth-first. The list grows during the
     * loop, so it must be an index loop; an iterator would throw ConcurrentModificationException.
     */
    private void increaseFontAndIcon(JComponent statusComponent) {
        List<Component> components = new ArrayList<>(2);
        components.add(statusComponent);
        for (int i = 0; i < components.size(); i++) {
            if (components.get(i) instanceof JLabel) {
                increaseLabelFontAndIcon((JLabel)components.get(i));
            }
            if (components.get(i) instanceof Container) {
                components.addAll(Arrays.asList(((Container)components.get(i)).getComponents()));
            }
        }
    }
    

    /**
     * Only ResizableIcon icons are resized; any other icon keeps its size.
     */
    private void increaseLabelFontAndIcon(JLabel jLabel) {
        jLabel.setFont(LABEL_FONT);
        Optional.ofNullable(jLabel.getIcon()).filter(ResizableIcon.class::isInstance).map(ResizableIcon.class::cast)
            .ifPresent(resizableIcon->resizableIcon.setSize(ICON_SIZE));
    }
    
    /**
     * Adds a component to the label area of the statusbar.
     * These components are not set to invisible, if a new status is set, e.g. progress or message.
     * @param c component to be added
     */
    @Override
    public void addLabel(JComponent c) {
        this.addStatusbarComponent(c, null);
    }     
    


    
    /**
     * add a component to the statusbar, which is only shown for a given time
     * after the time has expired the status is cleared
     * @param statusComponent message, progress etc. which will be set for a given time
     * @param duraction duration in milliseconds
     */
    @Override
    public void setScheduledStatus(JComponent statusComponent, int duraction) {
        // Cancels any earlier pending clear, so an older timer cannot wipe this new status before
        // its own duration is up.
        synchronized (statusPanel) {
            setStatusbarComponent(statusComponent);
            if (timer != null) {
                timer.cancel();
            }
            // A new Timer is needed each time because a cancelled Timer cannot schedule again.
            timer = new Timer("RibbonStatusbar.setScheduledStatus");
            timer.schedule(new StatusbarTimer(timer), duraction);
        }
    }
    
    /**
     * Adds a component to the label area of the statusbar. 
     * Each component can have own border and backgroundcolor.
     * The section containing the component is shown or hidden together with the component.
     * @param labelComponent component to be added 
     * @param statusBorder part of the signalization of the statusbar, border etc. can be {@code null}
     * @return returns the section which was added. This panel is set visible/invisible if the {@code labelComponent} was set visible/invisible.
     */
    public JPanel addStatusbarComponent(JComponent labelComponent, RibbonStatusbarBorder statusBorder) {
        JPanel jPanel = createStatusbarPanel(labelComponent, statusBorder);
        labelPanel.add(jPanel);
        return jPanel;
    }
    

    private JPanel createStatusbarPanel(Component component, Border border) {
        JPanel pa = new JPanel(new FlowLayout(FlowLayout.LEFT,5,5));
        // A null border falls back to a RibbonStatusbarBorder without a signal, which draws its
        // stripe in the outline color.
        pa.setBorder(Optional.ofNullable(border).orElseGet(()->new RibbonStatusbarBorder()));
        pa.add(component);
        // The section starts with the component's visibility and then follows its shown and hidden
        // events.
        pa.setVisible(component.isVisible());
        component.addComponentListener(new ComponentListener() {

            @Override
            public void componentResized(ComponentEvent e) {
                // nothing to do
            }

            @Override
            public void componentMoved(ComponentEvent e) {
                // nothing to do
            }

            @Override
            public void componentShown(ComponentEvent e) {
                pa.setVisible(true);
            }

            @Override
            public void componentHidden(ComponentEvent e) {
                pa.setVisible(false);
            }
            
        });
        return pa;
    }

    @Override
    public void setVisible(boolean aFlag) {
        super.setVisible(aFlag);
        // Saves isVisible() after the call, so the persisted value matches the actual state.
        APPDATA.setBoolean("visible", this.isVisible());
    }
    
    @Override
    public void addNotify() {
        super.addNotify();
        // The parent must be a JComponent. Ctrl+F10 then toggles the bar while focus is anywhere
        // inside that parent. Repeated addNotify calls replace the same key and action.
        InputMap inputMap = ((JComponent)getParent()).getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap actionMap = ((JComponent)getParent()).getActionMap();
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F10, KeyEvent.CTRL_DOWN_MASK), "status");
        actionMap.put("status", new AbstractAction() {

            private static final long serialVersionUID = -8074795621479844375L;

            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(!isVisible());
            }
            
        });
    }
    
    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        // Only the two internal panels may be added; the add calls in init pass through this check
        // as well.
        if (comp != statusPanel && comp != labelPanel) {
            throw new IllegalArgumentException("Can not add component to statusbar. "
                    + "Use setStatus() or addLabel() to add the component.");
        }
        super.addImpl(comp, constraints, index);
    }
    
    @Override
    public Dimension getPreferredSize() {
        Dimension pSize = super.getPreferredSize();
        // Keeps the bar at least one label line plus 3 pixels tall, even when both areas are
        // empty.
        pSize.height = Math.max(pSize.height, dummy.getPreferredSize().height + 3);
        return pSize;
    }
            
// static methods
    /**
     * Determines whether the statusbar has conspicuous colors or not.
     * The default value is {@code false}.
     * @return {@code true} if conspicuous colors should be used in statusbar
     */
    public static boolean conspicuousColors() {
        return APPDATA.getBoolean("conspicuousColors", false);
    }
    
    /**
     * Sets the visual state concerning conspicuous colors. The state is registered to APPDATA
     * i.e. it is automatically ready, if statusbar is set up again.
     * @see #conspicuousColors 
     * @param b conspicuous colors  or not
     */
    public static void conspicuousColors(boolean b) {
        APPDATA.setBoolean("conspicuousColors", b);
    }

// inner classes
    public static class StatusbarOptions extends JPanel implements ConfigOptionPane {

        private static final long serialVersionUID = -1098408746372931252L;
        private JPanel contentPanel = null;
        private final JCheckBox cbxVisible = new JCheckBox(RESOURCE.getString("9dda6e6e-68f8-4e8f-9068-448072f0b7ac"));
        private final JCheckBox cbxColors = new JCheckBox(RESOURCE.getString("d959f7ad-a569-48ab-9070-c1cb128c85fe"));
        private final RibbonStatusbar statusbar;
        
        public StatusbarOptions(RibbonStatusbar statusbar) {
            super();
            this.statusbar = statusbar;
            init();
        }
        
        private void init() {
            this.setName(RESOURCE.getString("befe6c4e-659e-4986-a2a6-b0b3dc784a96"));
        }
        
        @Override
        public JComponent getPane() {
            // The pane is built on the first call. Until then apply changes nothing.
            if (contentPanel == null) {
                this.setLayout(new BorderLayout());
                contentPanel = new JPanel(new RiverLayout());
                contentPanel.add("br", cbxVisible);
                cbxVisible.setSelected(statusbar.isVisible());
                contentPanel.add("br", cbxColors);
                cbxColors.setSelected(conspicuousColors());
                this.add(contentPanel, BorderLayout.CENTER);
            }
            return this;
        }

        @Override
        public boolean isOptionValid() {
            return true;
        }

        @Override
        public void apply() {
            if (contentPanel != null) {
                conspicuousColors(cbxColors.isSelected());
                // If the bar stays visible, setVisible(true) changes nothing, so a relayout and
                // repaint are queued explicitly to show the applied settings.
                if (statusbar.isVisible() && cbxVisible.isSelected()) {
                    SwingUtilities.invokeLater(()->{
                        statusbar.revalidate();
                        statusbar.repaint();
                    });
                }
                statusbar.setVisible(cbxVisible.isSelected());
            }
        }

        @Override
        public void cancel() {
            // cancel do nothing
        }
        
    }
    
    private class StatusbarTimer extends TimerTask {
        
        private final Timer owner;
        
        StatusbarTimer(Timer owner) {
            this.owner = owner;
        }
        
        @Override
        public void run() {
            // Cancels its own timer so its thread ends, then clears the status on the event
            // dispatch thread unless a newer status has been scheduled meanwhile.
            owner.cancel();
            SwingUtilities.invokeLater(()->{
                synchronized (statusPanel) {
                    if (RibbonStatusbar.this.timer == owner) {
                        RibbonStatusbar.this.setStatusbarComponent(null);
                        RibbonStatusbar.this.timer = null;
                    }
                }
            });
        }
    } 
}
