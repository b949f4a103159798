package de.daldavik.core.ui.ribbon;

import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.Icon;

public class RibbonButton extends RibbonAbstractButton {

  private static final long serialVersionUID = -5946041168176731849L;

  public RibbonButton(Action action) {
    super(action);
    // The action is also registered on the model, so action events the model fires reach it;
    // removeActionListener(action) detaches it.
    getModel().addActionListener(action);
  }
  
  public RibbonButton(String text) {
    super(text);
  }

  /**
   * Creates a button with the specified image.
   * The {@code icon} will be used for all button-states.
   *
   * @param icon  the image used for the button
   */
  public RibbonButton(Icon icon) {
    super(icon);
  }

  /**
   * Creates a button with text and an image.
   * The {@code icon} and {@code text} will be used for all button-states.
   *
   * @param text  the button text
   * @param icon  the image used for the button
   */
  public RibbonButton(String text, Icon icon) {
    super(text, icon);
  }

  /**
   * Adds a {@link ActionListener} to the button.
   *
   * @param l the {@link ActionListener} to be added
   */
  public void addActionListener(ActionListener l) {
    // Listeners are kept by the current model, not by the button itself.
    getModel().addActionListener(l);
  }

  /**
   * Removes an {@link ActionListener} from the button.
   *
   * @param l the listener to be removed
   */
  public void removeActionListener(ActionListener l) {
    getModel().removeActionListener(l);
  }

}
