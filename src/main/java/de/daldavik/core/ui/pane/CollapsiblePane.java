package de.daldavik.core.ui.pane;

import de.daldavik.core.ui.image.DisabledIcon;
import de.daldavik.core.util.ArrayUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * Panel which can be collapsed.
 */
public class CollapsiblePane extends JPanel implements Collapsible {
  /** Serial ID */
  private static final long serialVersionUID = -5586971675355665523L;
  
  /** Constraint for adding the title line to this panel. */
  private static final String TITLE_CONSTRAINT = CollapsiblePane.class.getName() + "#Title";
  
  /** Title of the headline. */
  private final JLabel title = new JLabel();
  
  /** Panel with all content. Can be collapse and expanded. */
  private final JComponent panel = createDefaultComponent();
  
  /** Layout manager of the collapsible pane. */
  private LayoutManager layoutManager;
  
  /** List with all collapse listeners. */
  private Collection<CollapseListener> listener = null;
  
  /** 
   * Create a new collapsible panel.
   * 
   * @param titleComponents {@link Component} Additional components at the 
   *  title line.
   */
  public CollapsiblePane(Component... titleComponents) {
    this(null, titleComponents);
  }
  
  /** 
   * Create a new collapsible panel.
   * 
   * @param title Title of the collapsible area.
   * @param titleComponents {@link Component} Additional components at the 
   *  title line.
   */
  public CollapsiblePane(String title, Component... titleComponents) {
    this(null, title, titleComponents);
  }

  /** 
   * Create a new collapsible panel.
   * 
   * @param icon Icon of the collapsible area.
   * @param title Title of the collapsible area.
   * @param titleComponents {@link Component} Additional components at the 
   *  title line.
   */
  public CollapsiblePane(Icon icon, String title, Component... titleComponents) {
    super(new BorderLayout());
    
    // The BorderLayout from super is kept as this pane's layout. Later setLayout calls with
    // another manager go to the content panel. During the superclass constructor this field is
    // still null, so that first call sets the pane's own layout.
    layoutManager = getLayout();
    
    init(icon, title, titleComponents);
  }

  private void init(Icon icon, String title, Component... titleComponents) {
    JComponent headline = new JPanel(new BorderLayout());
    // Right-aligned with no gaps; the spacing comes from the fillers added below.
    JComponent titleComponent = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
    
    CollapsibleButton collapsibleButton = new CollapsibleButton(this);
    
    this.title.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e) && 
            e.getClickCount() > 1 && 
            isEnabled()) {
          
          // A left double click on the title toggles the state while enabled.
          if (isExpanded()) collapse();
          else              expand();
        }
      }
    });
    
       
    setTitle(title);
    setIcon(icon);
    
    titleComponent.add(this.title);
    
    for (Component component : titleComponents) {
      // The title is added first, so every extra component is preceded by a 5 px filler: title,
      // filler, A, filler, B.
      if (titleComponent.getComponentCount() > 0) {
        Dimension dim = new Dimension(5, 0);
        
        titleComponent.add(new Box.Filler(dim, dim, dim));
      }
      
      titleComponent.add(component);
    }
        
    headline.add(titleComponent, BorderLayout.WEST);
    headline.add(new JToolBar.Separator(), BorderLayout.CENTER);
    headline.add(collapsibleButton, BorderLayout.EAST);
    
    // Disabling collapses an expanded pane and disables the title and button. Re-enabling does not
    // expand it again.
    addPropertyChangeListener(evt -> {
      if (evt.getPropertyName().equals("enabled")) {
        boolean enabled = (boolean) evt.getNewValue();
        
        if (!enabled && isExpanded()) collapse();
        
        this.title.setEnabled(enabled);
        collapsibleButton.setEnabled(enabled);
      }
    });
    
    // addImpl places TITLE_CONSTRAINT at NORTH and the content panel at CENTER. Any other add
    // lands inside the content panel.
    add(headline, TITLE_CONSTRAINT);
    add(panel);
  }
  
  public String getTitle() {
    return title != null ? title.getText() : "";
  }

  public void setTitle(String title) {
    this.title.setText(title);
  }
  
  public Icon getIcon() {
    return title != null ? title.getIcon() : null;
  }

  /**
   * The disabled variant is shown for the icon while the pane is disabled.
   */
  public void setIcon(Icon icon) {
    title.setIcon(icon);
    
    if (icon != null) {
      title.setDisabledIcon(new DisabledIcon(icon));
    }
  }

  /**
   * Called from a field initializer, before a subclass's own fields are set, so overrides must not
   * depend on them.
   */
  protected JComponent createDefaultComponent() {
    return new JPanel(); 
  }

  /** 
   * {@inheritDoc}
   */
  @Override
  public void collapse() {
    // The event fires on every call, even if the state does not change.
    panel.setVisible(false);

    fireCollapseEvent();
  }

  /** 
   * {@inheritDoc}
   */
  @Override
  public void expand() {
    panel.setVisible(true);

    fireCollapseEvent();
  }

  /** 
   * Is the element displayed uncollapsed?
   */
  @Override
  public boolean isExpanded() {
    return panel.isVisible();
  }
  
  /** 
   * {@inheritDoc}
   */
  @Override
  public void setLayout(LayoutManager mgr) {
    // Only the layout passed to the constructor is applied to the pane itself; any other manager
    // is meant for the content.
    if (layoutManager != null && !layoutManager.equals(mgr)) {
    
      // Content layout
      panel.setLayout(mgr);
    
    } else {
      // Layout management
      super.setLayout(mgr);
    }
  }
  
  /** 
   * {@inheritDoc}
   */
  @SuppressWarnings("unqualified-field-access")
  @Override
  protected void addImpl(Component comp, Object constraints, int index) {
    if (TITLE_CONSTRAINT.equals(constraints)) {
      super.addImpl(comp, BorderLayout.NORTH, index);
    } else if (panel.equals(comp)) {
      super.addImpl(comp, BorderLayout.CENTER, index);
    } else {
      // Add new component
      panel.add(comp, constraints, index);
    }
  }

  /** 
   * {@inheritDoc}
   */
  @SuppressWarnings("unqualified-field-access")
  @Override
  public void remove(Component comp) {
    // Direct children (header and content panel) are removed from the pane; anything else is
    // removed from the content panel.
    if (ArrayUtil.contains(getComponents(), comp)) {
      super.remove(comp);
    } else {
      panel.remove(comp);
    }
  }
  
  /** 
   * {@inheritDoc}
   */
  @Override
  public void removeAll() {
    // Clears only the content; the header and content panel stay.
    panel.removeAll();
  }
  
  /** 
   * Return whether the element has content.
   */
  public boolean hasContent() {
    return panel.getComponentCount() > 0;
  }

  /**
   * Add an collapse listener to the component.
   * 
   * @param l {@link CollapseListener} The listener to add.
   */
  @Override
  public void addCollapseListener(CollapseListener l) {
    if (listener == null) {
      listener = new ArrayList<>(2);
    }
    
    // The list is created on first use, and duplicate listeners are ignored.
    if (!listener.contains(l)) {
      listener.add(l);
    }
  }

  /**
   * Remove the listener from the component.
   * 
   * @param l {@link CollapseListener} The listener to remove.
   */
  @Override
  public void removeCollapseListener(CollapseListener l) {
    if (listener != null) {
      listener.remove(l);
    }
  }

  /**
   * Send the current state of the component to all listeners.
   */
  protected void fireCollapseEvent() {
    if (listener != null) {
      final CollapsibleState state = panel.isVisible() ? 
          CollapsibleState.Expanded : CollapsibleState.Collapsed;
          
      // Iterates over a copy, so a listener may add or remove listeners while being notified.
      for (CollapseListener l : listener.toArray(new CollapseListener[listener.size()])) {
        l.stateChanged(this, state);
      }
    }
  }
}
