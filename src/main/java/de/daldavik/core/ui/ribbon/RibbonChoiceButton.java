package de.daldavik.core.ui.ribbon;

import java.awt.Dimension;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.io.Serial;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.IntStream;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A RibbonChoiceButton is a combination of a {@link RibbonButton} and a 
 * {@link RibbonDropDownButton}. If the {@link RibbonButton} is pressed, its
 * corresponding action is invoked, if the {@link RibbonDropDownButton} is
 * pressed, the popup opens. Pressing any item in this menu changes the
 * RibbonChoiceButton layout to the selected entry and pressing the main button
 * performs this action.
 * 
 */
public class RibbonChoiceButton extends RibbonPopupableButton {

  @Serial
  private static final long serialVersionUID = -4395635673070780015L;

  /**
   * Holds every non-Popupable component added, including ones that are not RibbonAbstractButtons.
   * Only RibbonAbstractButtons can become the current button.
   */
  private final List<JComponent> buttonComponents = new ArrayList<>(2);
  private final ChangeHandler changeHandler = new ChangeHandler();
  private RibbonPopupHandler popupHandler;
  private RibbonAbstractButton currentButton;
  private RibbonPopupWindowPosition ribbonPopupWindowPosition;

  /**
   * Create a RibbonChoiceButton with a popup. In the class UI
   * (the L&F class) the properties of this button are set.
   *
   * @param ribbonPopupWindowPosition The position of the popup.
   * @param buttonComponents The list of initial components. Popupable
   *        components are ignored.
   */
  public RibbonChoiceButton(
          RibbonPopupWindowPosition ribbonPopupWindowPosition, 
          JComponent...buttonComponents) {
    // Starts with an empty name; setCurrentButton later copies the name of the current button.
    super("");
    // this action handles the click on the choice button and opens the 
    // popup or performs the action of the current button
    getModel().addActionListener(new ActionHandler());
    this.ribbonPopupWindowPosition = ribbonPopupWindowPosition;
    addButtonComponents(buttonComponents);
  }

  /**
   * Adds further button components to the RibbonChoiceButton. Popupable
   * components are ignored.
   *
   * @param buttonComponents The list of components, usually
   * {@link RibbonAbstractButton}s.
   */
  public void addButtonComponents(JComponent... buttonComponents) {
    // Popupable components are dropped before they reach the list. Duplicates are not checked, so
    // the same component added twice is listed twice and gets its listeners twice.
    Arrays.stream(buttonComponents)
            // popupable buttons are not allowed
            .filter(buttonComponent -> ! (buttonComponent instanceof Popupable))
            .peek(buttonComponent -> this.buttonComponents.add(buttonComponent))
            .filter(RibbonAbstractButton.class::isInstance)
            .map(RibbonAbstractButton.class::cast)
            .peek(b -> b.getModel().addActionListener(changeHandler))
            .forEach(b -> b.getModel().addChangeListener(changeHandler));
    // set the ItemListener action to the RibbonAbstractButton    
    Arrays.stream(buttonComponents)
            .filter(buttonComponent -> ! (buttonComponent instanceof Popupable))
            .filter(RibbonAbstractButton.class::isInstance)
            .map(RibbonAbstractButton.class::cast)
            .filter(b -> b.getAction() != null && b.getAction() instanceof ItemListener)
            // the button of the ItemListener announces its state, but the 
            // state of this button is determined by the currently selected button
            .forEach(b -> b.getModel().addItemListener((evt) -> {
              if (currentButton != null) 
                getModel().setSelected(currentButton.getModel().isSelected());
            }));

    // Each call replaces the popup handler with a new one built from the whole list.
    popupHandler = new RibbonPopupHandler(this, ribbonPopupWindowPosition,
            this.buttonComponents.toArray(new JComponent[this.buttonComponents.size()]));
  }

  /**
   * @param index The position of the button component in the list.
   * @return The button component associated to the index. If there is no this
   * index in the list an {@link IndexOutOfBoundsException} is thrown.
   */
  public JComponent getButtonComponent(int index) {
    return buttonComponents.get(index);
  }

  /**
   * @return The number of buttons in the drop list
   */
  public int getButtonCount() {
    return buttonComponents.size();
  }

  /**
   * Set the button as current button and the main button with all properties to
   * the looks of the corresponding button. The components may have their
   * corresponding {@link ItemListener} set as actions. Without a call of
   * {@link #setSelected} the first button component becomes the current button.
   *
   * @param buttonComponent A {@link RibbonAbstractButton} that is associated to
   * one of this buttons button components.
   */
  public void setSelected(JComponent buttonComponent) {
    int index = indexOf(buttonComponent);
    if (index >= 0) {
      // Toggle buttons are selected first so that setCurrent copies their selected state into this
      // button's model. Unknown components are ignored.
      if (buttonComponent instanceof RibbonToggleButton) {
        // set the model of the toggle and radio buttons
        ((RibbonAbstractButton) buttonComponent).getModel().setSelected(true);
      }
      setCurrent(index);
    }
  }

  /**
   * @param button A button component.
   * @return -1 if the button is not found in the list.
   */
  public int indexOf(JComponent button) {
    // The first match by Objects.equals wins.
    return IntStream.range(0, buttonComponents.size())
            .filter(index -> Objects.equals(buttonComponents.get(index), button))
            .findFirst()
            .orElse(-1);
  }

  /**
   * @param index The Index of the {@link RibbonAbstractButton} in the list that
   * becomes the new current {@link RibbonAbstractButton}. An
   * {@link IndexOutOfBoundsException} is thrown if this is not a valid index.
   */
  public void setCurrent(int index) {
    setCurrentButton( buttonComponents.get(index));
  }

  private void setCurrentButton(JComponent jComponent) {
    if (jComponent instanceof RibbonAbstractButton) {
      RibbonAbstractButton ribbonAbstractButton = (RibbonAbstractButton) jComponent;
      // Name, large icon (used as both icon and large icon), tooltip and action defaults are
      // copied only when the button changes. The selected state is synced every time.
      if (getCurrentButton() != ribbonAbstractButton) { // new button
        currentButton = ribbonAbstractButton;
        setName(ribbonAbstractButton.getName());
        Icon largeIcon = ribbonAbstractButton.getLargeIcon();
        setIcon(largeIcon);
        setLargeIcon(largeIcon);
        setToolTipText(ribbonAbstractButton.getToolTipText());
        Action action = ribbonAbstractButton.getAction();
        if (action != null)
          configureDefaults(action);
      }
      getModel().setSelected(ribbonAbstractButton.getModel().isSelected());
    }
  }

  /**
   * @return The current RibbonAbstractButton shown by the main button set for
   * the RibbonChoiceButton.
   */
  public RibbonAbstractButton getCurrentButton() {
    return currentButton;
  }

  @Override
  public Dimension getPreferredSize() {
    // Each component's name is set in turn to find the widest and tallest layout, then the
    // original name is restored. The current icon is kept during measuring.
    Dimension size = super.getPreferredSize();
    // determine maximum prefered sizes
    String origName = getName();
    buttonComponents.stream().forEach(b -> {
      setName(b.getName());
      Dimension s = UI.getPreferredSize(this);
      size.width = Math.max(size.width, s.width);
      size.height = Math.max(size.height, s.height);
    });
    setName(origName);
    return size;
  }

  @Override
  public void addNotify() {
    super.addNotify();
    // Needs at least one component, or get(0) throws IndexOutOfBoundsException. A first component
    // that is not a RibbonAbstractButton leaves no current button.
    setCurrentButton(getCurrentButton() != null? getCurrentButton() : buttonComponents.get(0));
  }

  @Override
  public boolean isPopulated() {
    return popupHandler.isPopulated();
  }
  
  /**
   * @return Returns true, if at least one component is enabled.
   */
  boolean isAnyEnabled() {
    // An empty list gives false.
    boolean b = false;
    for (JComponent c : buttonComponents) {
      if (c.isEnabled()) {
        b = true;
        break;
      }
    }
    return b;
  }
  
  @Override
  public void closePopup() {
    popupHandler.closePopup();
  }

        
  private void openPopup() {
    popupHandler.openPopup();
  }

  ////////////////////////////////////////////////////////////////////////////
  //                                                                        //
  //  private classes                                                       //
  //                                                                        //
  ////////////////////////////////////////////////////////////////////////////

  /**
   * If the state of the current button is changed this is then also the state
   * of the main button. Only pressing another button in the popup menu changes
   * the current button.
   */
  private class ChangeHandler implements ActionListener, ChangeListener {

    @Override
    public void actionPerformed(ActionEvent e) {
      // The event source is either a RibbonButtonModel or an Action. The first button whose model
      // or action matches becomes current; other sources change nothing.
      Object src = e.getSource();
      // action from a RibbonButton?
      RibbonButtonModel model = src instanceof RibbonButtonModel ? (RibbonButtonModel) src : null;
      // button that fires from an Action or below e.g. JCheckBoxMenuItem
      Action action = (src instanceof Action ? (Action) src : null);

      for (JComponent comp : buttonComponents) {
        if (!(comp instanceof RibbonAbstractButton))
          continue;
        RibbonAbstractButton btn = (RibbonAbstractButton) comp;
        if (model != null) {
          if (btn.getModel() == model) {
            setCurrentButton(btn);
            break;
          }
        } else if (action != null) {
          if (btn.getAction() == action) {
            setCurrentButton(btn);
            break;
          }
        }
      }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
      // Only an "enabled" change of the current button's model triggers a relayout, since
      // isEnabled of the UI follows the current button.
      if (e instanceof RibbonButtonModel.RibbonButtonModelChangeEvent) {
        String prop = ((RibbonButtonModel.RibbonButtonModelChangeEvent) e).getProperty();
        if ("enabled".equals(prop)) {
          // relayout and repaint if the enabled state of the current button changes
          if (getCurrentButton() != null 
            && getCurrentButton().getModel() == e.getSource()) {
            revalidate();
            repaint();
          }
        }
      }
    }
  }

  private class ActionHandler implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
      // The pointer position decides the target, using the same 2 * gap + arrow width split as the
      // UI. If the pointer is outside the button, the action does nothing.
      Point p = MouseInfo.getPointerInfo().getLocation();
      SwingUtilities.convertPointFromScreen(p, RibbonChoiceButton.this);
      Dimension size = getSize();
      if (new Rectangle(size).contains(p)) {
        // mouse inside the choice button
        Dimension s = new Dimension(size);
        int aWidth = 2 * RibbonAbstractButton.UI.getGap() + RibbonAbstractButton.UI.getArrowIcon().getIconWidth();
        // area of the main button
        s.width -= aWidth;
        if (new Rectangle(s).contains(p)) {
          // mouse inside the main button
          if (getCurrentButton() != null)
            ((RibbonButtonModel) getCurrentButton().getModel()).fireActionListener(true);
        } else {
          // mouse inside the arrow button
          openPopup();
        }
      }
    }
  }

}
