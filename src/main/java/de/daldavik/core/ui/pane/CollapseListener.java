package de.daldavik.core.ui.pane;

/**
 * Report changes from the state of a collapsible component.
 */
@FunctionalInterface
public interface CollapseListener {
  /**
   * Called on expanding or collapsing.
   * 
   * @param source Event source, inherits from {@link Collapsible}
   * @param state The new state.
   */
  void stateChanged(Object source, CollapsibleState state);
}
