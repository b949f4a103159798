package de.daldavik.core.ui.ribbon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Optional;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;

public class RibbonButtonGroup extends ButtonGroup {
  
  private static final long serialVersionUID = 6278184982295559851L;
  /**
   * Ribbon buttons are tracked here, apart from ButtonGroup's own AbstractButton list; counts and
   * model streams combine both.
   */
  private final Collection<RibbonAbstractButton> rButtons = new ArrayList<>(2);
  
  
  /**
   * Build an instance for all given buttons.
   * 
   * @param buttons that are members of the new instance
   */
  public RibbonButtonGroup(RibbonAbstractButton... buttons) {
    // A null array leaves the group empty.
    Optional.ofNullable(buttons).map(Arrays::stream)
            .ifPresent(s -> s.forEach(this::add));
  }
  
  /**
   * Adds the button (model) to the group.
   * 
   * @param btn the button to be added to the group
   */
  public void add(RibbonAbstractButton btn) {
    // There is no duplicate check, so adding the same button twice counts it twice.
    rButtons.add(btn);
    ButtonModel model = btn.getModel();
    if (model.isSelected()) {
      // If the group already has a selection, a selected newcomer is deselected, so only the first
      // selected button stays selected.
      if (getSelection() == null) {
        setSelected(model, true);
      } else {
        model.setSelected(false);
      }
    }
    model.setGroup(this);
  }

  /**
   * Removes the button (model) from the group.
   * 
   * @param btn the button which is the member of the group to be removed
   */
  public void remove(RibbonAbstractButton btn) {
    rButtons.remove(btn);
    if (btn.getModel() == getSelection()) {
      clearSelection();
    }
    // Detaches the model so its later selection changes no longer go through this group.
    btn.getModel().setGroup(null);
  }

  /**
   * Not supported, use {@link #getModels()} instead.
   * 
   * @throws UnsupportedOperationException always
   */
  @Override
  public Enumeration<AbstractButton> getElements() {
    throw new UnsupportedOperationException("Use Stream<ButtonModel> getModels() instead.");  }

  /**
   * 
   * @return a {@code Stream} of the button models in this group.
   */
  public Stream<ButtonModel> getModels() {
    // Reads super.getElements because the override here always throws; plain buttons come first,
    // then ribbon buttons.
    return Stream.concat(Collections.list(super.getElements()).stream().map(b -> b.getModel()),
                         rButtons.stream().map(b -> b.getModel()));
  }
  
  /**
   * Returns the number of buttons (models) in the group.
   *
   * @return the button count
   */
  @Override
  public int getButtonCount() {
    int count = super.getButtonCount();
    count += rButtons.size();
    return count;
  }

}
