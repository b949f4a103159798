package de.daldavik.core.ui.ribbon;

import java.io.Serial;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * A RibbonDropDownButton is a button that shows a popup with its components.
 * 
 */
public class RibbonDropDownButton extends RibbonPopupableButton {

  @Serial
  private static final long serialVersionUID = -2864148903792192767L;

  /**
   * Created once per button; every popup operation below delegates to it.
   */
  private RibbonPopupHandler ribbonPopupHandler;
  
  public RibbonDropDownButton(Action action, RibbonPopupWindowPosition ribbonPopupWindowPosition, JComponent...components) {
    super(action);
    initRibbonDropDownButton(ribbonPopupWindowPosition, components);
  }

  public RibbonDropDownButton(String text, RibbonPopupWindowPosition ribbonPopupWindowPosition, JComponent... components) {
    super(text);
    initRibbonDropDownButton(ribbonPopupWindowPosition, components);
  }

  public RibbonDropDownButton(Icon icon, RibbonPopupWindowPosition ribbonPopupWindowPosition, JComponent... components) {
    super(icon);
    initRibbonDropDownButton(ribbonPopupWindowPosition, components);
  }

  public RibbonDropDownButton(String text, Icon icon, RibbonPopupWindowPosition ribbonPopupWindowPosition, JComponent... components) {
    super(text, icon);
    initRibbonDropDownButton(ribbonPopupWindowPosition, components);
  }

  private void initRibbonDropDownButton(RibbonPopupWindowPosition ribbonPopupWindowPosition, JComponent...components) {
    // Only the first call creates the handler, so a second initialisation keeps the first
    // components.
    if (ribbonPopupHandler == null)
    ribbonPopupHandler = new RibbonPopupHandler(this, ribbonPopupWindowPosition, components);
  }

  @Override
  public boolean isPopulated() {
    return ribbonPopupHandler.isPopulated();
  }
  
  @Override
  public void closePopup() {
    ribbonPopupHandler.closePopup();
  }
  
  /**
   * This method closes the popup and sets the new components of the popup
   * that is associated with this drop down button.
   *
   * @param components The new components of the popup.
   */
  public void setComponents(JComponent... components) {
    // The popup is closed before the components are swapped, so an open popup never shows the old
    // components.
    closePopup();
    ribbonPopupHandler.setComponents(components);
  }
  
  /**
   * Add a {@link RibbonButtonPopupListener} to this RibbonDropDownButton.
   * 
   * @param l The listener to add.
   * @see #removePopupListener(de.daldavik.core.ui.ribbon.RibbonButtonPopupListener) 
   */
  public void addPopupListener(RibbonButtonPopupListener l) {
    ribbonPopupHandler.addPopupListener(l);
  }
  
  /**
   * Remove the {@link RibbonButtonPopupListener}.
   * 
   * @param l The listener to remove.
   * @see #addPopupListener(de.daldavik.core.ui.ribbon.RibbonButtonPopupListener) 
   */
  public void removePopupListener(RibbonButtonPopupListener l) {
    ribbonPopupHandler.removePopupListener(l);
  }
  
}
