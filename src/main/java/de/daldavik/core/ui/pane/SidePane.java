package de.daldavik.core.ui.pane;

import de.daldavik.core.ui.image.DefaultResizableIcon;
import de.daldavik.core.ui.image.ResizableIcon;
import de.daldavik.core.ui.layout.VerticalFlowLayout;
import de.daldavik.core.util.ImgSize;
import de.daldavik.core.util.ImgUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;

/**
 * the SidePane displays only one component at a time.
 * The component can be selected by buttons or tabs.
 * The buttons / tabs have an icon and a name and are placed on the UI
 * depending on the chosen state (North, South).
 * The SidePane works like a JTabbedPane but shows only one component.
 * If a button is clicked on the displayed component is changed.
 */
public class SidePane extends JPanel implements ActionListener {
  private static final long serialVersionUID = 5474648802886693172L;

  public static final String SIDEPANE = SidePane.class.getName();
  public static final String SIDEPANE_ICON = SidePane.SIDEPANE + ".icon";

  /**
   * setState accepts only these two values; anything else throws IllegalArgumentException.
   */
  public static final int STATE_CARD = 0;
  public static final int STATE_TAB = 1;

  /**
   * Passing this as the add constraint selects the added component; an Integer 1 matches it too,
   * since equals is used.
   */
  public static final Object SELECT = Integer.valueOf(1);

  private JPanel north = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP, 0, 0)); // buttons up to the selected component (state==STATE_CARD)
  private JPanel south = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP, 0, 0)); // buttons after the selected component, all tabs (state==STATE_TAB)
  private JPanel center = new JPanel(new BorderLayout()); // Panel for the selected component
  private List<SidePaneComponent> components = new ArrayList<>(); // all components in SidePane
  private JComponent selectedComponent = null; // The selected component
  private List<SelectionListener> selectionListener = null;
  private int state = STATE_CARD;
  private Dimension iconDimension = ImgSize.LARGE.getSize();

  /**
   * Constructor.
   */
  public SidePane() {
    super(new BorderLayout());
    this.center.setBorder(BorderFactory.createEmptyBorder());
    add(this.north, BorderLayout.NORTH);
    add(this.south, BorderLayout.SOUTH);
    add(this.center, BorderLayout.CENTER);
  }

  /**
   * Set the SidePane in the desired state.
   * 
   * @param state the state (STATE_CARD, STATE_TAB) to set
   */
  public void setState(int state) {
    if(state >= STATE_CARD && state <= STATE_TAB) {
      this.state = state;
      // Card mode stacks the buttons vertically below the open page; tab mode lines up all toggle
      // buttons in a row in south.
      if(state == STATE_CARD) this.south.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP, 0, 0));
      else if(state == STATE_TAB) this.south.setLayout(new BoxLayout(this.south, BoxLayout.X_AXIS));
      rearrange();
    } else {
      throw new IllegalArgumentException("state can only be " + "STATE_CARD or STATE_TAB");
    }
  }

  public int getState() {
    return this.state;
  }

  /**
   * Set the button-Dimension of the pane.
   * The icon is also resized to this dimension.
   * 
   * @param dimension to set
   */
  public void setIconDimension(Dimension dimension) {
    this.iconDimension = dimension;
    // The icon is re-read from the SIDEPANE_ICON client property and resized; components without
    // that property lose their icon.
    for(SidePaneComponent spc : this.components) {
      ResizableIcon icon = getIcon(spc.component);
      setIcon(spc.component, icon);
    }
    rearrange();
  }

  public Dimension getIconDimension() {
    return this.iconDimension;
  }

  /**
   * Set the text.
   * For the searched component a display is expected.
   * Use indexOf() of the component to get the pane-index.
   * 
   * @param component
   * @param text
   * @see #setText(int, String)
   * @see #indexOf(JComponent)
   */
  public void setText(JComponent component, String text) {
    int idx = indexOf(component);
    if(idx >= 0) setText(idx, text);
  }

  /**
   * Set the text.
   * The text is set at the index in components.
   * 
   * @param index The index in the pane-components to set the text.
   * @param text The text to set
   */
  public void setText(int index, String text) {
    SidePaneComponent myComp = this.components.get(index);
    myComp.cmd.setText(text);
    if(myComp.tBtn != null) myComp.tBtn.setToolTipText(text);
  }

  /**
   * Set the icon.
   * For the searched component a display is expected.
   * The icon gets resized to the iconsize.
   * 
   * @param component
   * @param icon
   */
  public void setIcon(JComponent component, ResizableIcon icon) {
    int idx = indexOf(component);
    if(idx >= 0) setIcon(idx, icon);
  }

  /**
   * Set the icon.
   * The icon is set at the index in components.
   * The icon gets resized to the iconsize.
   * 
   * @param index The index in the pane-components to set the icon.
   * @param icon the icon to display in the buttons of the SidePane
   */
  public void setIcon(int index, ResizableIcon icon) {
    SidePaneComponent myComp = this.components.get(index);
    if(icon != null) icon.setSize(this.iconDimension);
    myComp.cmd.setIcon(icon); // command-icon is set
    if(myComp.btn != null) myComp.btn.setIcon(icon); // button-icon is set
    if(myComp.tBtn != null) myComp.tBtn.setIcon(icon); // toggled button-icon is set
  }

  public JComponent getSelectedComponent() {
    return this.selectedComponent;
  }

  public int getSelectedIndex() {
    return indexOf(getSelectedComponent());
  }

  public void setSelectedIndex(int index) {
    JComponent oldSelectedComponent = getSelectedComponent();
    // A negative index clears the selection; an index past the end throws
    // IndexOutOfBoundsException.
    this.selectedComponent = index < 0 ? null : this.components.get(index).component;
    rearrange();
    // Listeners are notified here after the panels are rebuilt; they are not called if the
    // selection did not change.
    fireSelectionChanged(oldSelectedComponent, this.selectedComponent);
  }

  public void setSelectedComponent(JComponent component) {
    int idx = indexOf(component);
    if(idx >= 0) setSelectedIndex(idx);
  }

  /**
   * Returns component at given index.
   * 
   * @param index
   * @return pane-component
   */
  public JComponent getPaneComponent(int index) {
    return this.components.get(index).component;
  }

  public int getPaneComponentCount() {
    return this.components.size();
  }

  /**
   * Removes given component.
   */
  @Override
  public void remove(Component comp) {
    // A component that is not a JComponent throws ClassCastException here.
    int idx = indexOf((JComponent) comp);
    if(idx >= 0) {
      remove(idx);
    }
  }

  /**
   * Removes component at given location.
   */
  @Override
  public void remove(int index) {
    SidePaneComponent spc = this.components.remove(index);
    spc.cmd.removeActionListener(this);
    // Clears the SIDEPANE property so the component no longer refers to this pane.
    setClientProperty(spc.component, false);
    // Removing the selected page selects the first remaining one, or none when the list is empty.
    if(spc.component.equals(getSelectedComponent())) setSelectedIndex(this.components.size() > 0 ? 0 : -1);
    else rearrange();
  }

  /**
   * Removes all components.
   */
  @Override
  public void removeAll() {
    for(SidePaneComponent spc : this.components) {
      spc.cmd.removeActionListener(this);
      setClientProperty(spc.component, false);
    }
    this.components.clear();
    setSelectedIndex(-1);
  }

  /**
   * ActionPerformed on a button.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    Object object = e.getSource();
    // The source is the MyAction, because MyAction replaces the button as source before
    // forwarding.
    if(object instanceof Action) {
      Action cmd = (Action) object;
      int idx = indexOf(cmd); // Index in this.components
      setSelectedIndex(idx);
    }
  }

  /**
   * Adds the specified component as a pane component. Only the north, south and center panels of the SidePane
   * itself are passed to the super class. A String constraint is used as the name displayed on the button of the
   * component. The component becomes the selected component if no component is selected yet or if the constraint
   * is SELECT.
   */
  @Override
  protected void addImpl(Component comp, Object constraints, int index) {
    // Only this pane's own three panels under matching BorderLayout constraints go into the real
    // container; every other component becomes a page.
    if((BorderLayout.NORTH.equals(constraints) || BorderLayout.SOUTH.equals(constraints) || BorderLayout.CENTER.equals(constraints))
        && (this.north.equals(comp) || this.south.equals(comp) || this.center.equals(comp))) {
      super.addImpl(comp, constraints, index);
    } else {
      if(comp instanceof JComponent == false) {
        throw new IllegalArgumentException("Component must be of class JComponent");
      }
      // A String constraint becomes the component name and thus the button text.
      if(constraints instanceof String) {
        comp.setName((String) constraints);
      }
      setClientProperty((JComponent) comp, true);
      ResizableIcon icon = getIcon(comp);
      SidePaneComponent myComp = new SidePaneComponent((JComponent) comp, new MyAction(icon, comp.getName()));
      myComp.cmd.addActionListener(this);
      if(index < 0) this.components.add(myComp);
      else this.components.add(index, myComp);
      // The first page added, or one added with SELECT, becomes selected with a full rebuild; any
      // other gets a full rebuild too, so its button lands at its place in the list.
      if(getSelectedComponent() == null || (constraints != null && constraints.equals(SELECT))) setSelectedIndex(indexOf((JComponent) comp));
      else rearrange();
    }
  }

  private ResizableIcon getIcon(Component component) {
    ResizableIcon icon = null;

    Object obj = null;
    if(component instanceof JComponent) {
      obj = ((JComponent) component).getClientProperty(SIDEPANE_ICON);
    }
    // A JScrollPane without its own icon falls back to the icon of its view.
    if(obj == null && component instanceof JScrollPane) {
      // If no icon is set for a JScrollPane check if the view-component has an icon.
      icon = getIcon(((JScrollPane) component).getViewport().getView());
      if(icon != null) icon.setSize(this.iconDimension);
    } else if(obj instanceof ResizableIcon) {
      icon = (ResizableIcon) obj;
      icon.setSize(this.iconDimension);
    } else if(obj instanceof Icon) {
      icon = new DefaultResizableIcon((Icon) obj);
      icon.setSize(this.iconDimension);
    } else if(obj instanceof URL) {
      URL url = (URL) obj;
      // The extension check ignores case, so ".SVG" is loaded as SVG too.
      boolean svg = url.toExternalForm().toLowerCase().endsWith(".svg");
      // If loading fails the icon stays null and the button shows text only.
      try {
        icon = (ResizableIcon) (svg ? ImgUtil.createSvgIcon(new BufferedInputStream(url.openStream()), this.iconDimension)
            : new DefaultResizableIcon(ImgUtil.createIcon(url, this.iconDimension)));
      } catch(Exception ex) {
        // nix
      }
    }
    return icon;
  }

  protected int indexOf(Action cmd) {
    int iRet = -1; // not found
    for(int j = 0; j < this.components.size(); j++) {
      SidePaneComponent myComp = this.components.get(j);
      if(myComp.cmd.equals(cmd)) {
        iRet = j;
        break;
      }
    }
    return iRet;
  }

  public int indexOf(JComponent component) {
    int iRet = -1; // not found
    for(int j = 0; j < this.components.size(); j++) {
      SidePaneComponent myComp = this.components.get(j);
      if(myComp.component.equals(component)) {
        iRet = j;
        break;
      }
      // Callers may pass either a JScrollPane page or the component inside it.
      if(myComp.component instanceof JScrollPane) {
        JScrollPane scroll = (JScrollPane) myComp.component;
        Component comp = scroll.getViewport().getView();
        if(comp != null && comp.equals(component)) {
          iRet = j;
          break;
        }
      }
    }
    return iRet;
  }

  public void rearrange() {
    // Full rebuild: placement follows the order of the components list relative to the selected
    // page.
    this.north.removeAll();
    this.south.removeAll();
    this.center.removeAll();
    for(SidePaneComponent spc : this.components) addComponent(spc);
    revalidate();
    repaint();
  }

  protected void addComponent(SidePaneComponent spc) {
    // Add the button of the component to the button panel.
    // Add the selected component to the center panel.
    JComponent oldComponent = getSelectedComponent();
    int selectedIndex = indexOf(oldComponent); // Index of selected component in components
    int index = this.components.indexOf(spc); // Index of component in components
    if(index < selectedIndex) { // before the selected component
      // Invisible pages get no button, except the selected one, which is made visible.
      if(spc.component.isVisible()) {
        if(this.state == STATE_CARD) this.north.add(spc.getButton());
        else if(this.state == STATE_TAB) this.south.add(spc.getToggleButton());
      }
    } else if(index == selectedIndex) {
      if(spc.component.isVisible() == false) spc.component.setVisible(true);
      this.center.add(spc.component);
      if(this.state == STATE_CARD) this.north.add(spc.getButton());
      else if(this.state == STATE_TAB) {
        this.south.add(spc.getToggleButton());
        // Must come after getToggleButton, which resets the selection to false.
        spc.tBtn.setSelected(true);
      }
      // When spc holds the selected component itself, old and new are equal and no listener is
      // called.
      fireSelectionChanged(oldComponent, spc.component);
    } else if(spc.component.isVisible()) { // after the selected component
      if(this.state == STATE_CARD) this.south.add(spc.getButton());
      else if(this.state == STATE_TAB) this.south.add(spc.getToggleButton());
    }
  }

  private void setClientProperty(JComponent comp, boolean add) {
    Object value = add ? this : null;
    // Set on both the scroll pane and its view, so either can find this pane through the SIDEPANE
    // property.
    comp.putClientProperty(SIDEPANE, value);
    if(comp instanceof JScrollPane) {
      Component component = ((JScrollPane) comp).getViewport().getView();
      if(component instanceof JComponent) {
        ((JComponent) component).putClientProperty(SIDEPANE, value);
      }
    }
  }

  public void fireSelectionChanged(JComponent oldComponent, JComponent newComponent) {
    // Compared by reference; selecting the same component again notifies nobody.
    if(this.selectionListener != null && oldComponent != newComponent) {
      for(SelectionListener l : this.selectionListener) l.selectionChanged(oldComponent, newComponent);
    }
  }

  public void addSelectionListener(SelectionListener l) {
    if(this.selectionListener == null) this.selectionListener = new ArrayList<>();
    if(!this.selectionListener.contains(l)) this.selectionListener.add(l);
  }

  public void removeSelectionListener(SelectionListener l) {
    if(this.selectionListener != null) this.selectionListener.remove(l);
  }

  private class MyAction extends AbstractAction {
    private static final long serialVersionUID = -4543841146477035526L;

    private Collection<ActionListener> actionListener = null;

    public MyAction(ResizableIcon icon, String name) {
      setText(name);
      setIcon(icon);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      if(isEnabled() && this.actionListener != null) {
        // SidePane.actionPerformed relies on the source being this action to find the page.
        e.setSource(this);
        // Iterating a copy lets listeners add or remove listeners while being called.
        ActionListener[] ll = this.actionListener.toArray(new ActionListener[this.actionListener.size()]);
        for(ActionListener l : ll) l.actionPerformed(e);
      }
    }

    public void addActionListener(ActionListener l) {
      if(this.actionListener == null) this.actionListener = new ArrayList<>();
      if(!this.actionListener.contains(l)) this.actionListener.add(l);
    }

    public void removeActionListener(ActionListener l) {
      if(this.actionListener != null) this.actionListener.remove(l);
    }

    public void setIcon(ResizableIcon icon) {
      if(icon != null) icon.setSize(SidePane.this.iconDimension);
      putValue(Action.SMALL_ICON, icon);
    }

    public void setText(String txt) {
      putValue(Action.NAME, txt);
    }
  } // end inner class MyAction

  protected class SidePaneComponent {
    JComponent component;
    MyAction cmd;
    JButton btn = null;
    JToggleButton tBtn = null;

    SidePaneComponent(JComponent comp, MyAction cmd) {
      this.component = comp;
      this.cmd = cmd;
    }

    public JComponent getComponent() {
      return this.component;
    }

    JButton getButton() {
      // Created once and reused on every rebuild, so rearrange does not create new buttons.
      if(this.btn == null) this.btn = new JButton(this.cmd);
      return this.btn;
    }

    JToggleButton getToggleButton() {
      if(this.tBtn == null) {
        this.tBtn = new JToggleButton(this.cmd);
        // Tab buttons show only the icon; the name moves to the tooltip.
        this.tBtn.setHideActionText(true);
        this.tBtn.setToolTipText((String) this.cmd.getValue(Action.NAME));
        // The shared ButtonGroup keeps at most one tab button selected.
        bg.add(this.tBtn);
      }
      this.tBtn.setSelected(false);
      return this.tBtn;
    }
  } // end class SidePaneComponent

  /**
   * Initialized with the other instance fields before the constructor runs, so it already exists
   * when getToggleButton uses it.
   */
  private ButtonGroup bg = new ButtonGroup();

  public interface SelectionListener {
    void selectionChanged(JComponent oldComponent, JComponent newComponent);
  } // end interface SelectionListener

} // end class SidePane
