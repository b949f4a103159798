package de.daldavik.core.ui.pane;

/**
 * Possible states used in {@link CollapseListener}.
 */
public enum CollapsibleState {
  /**
   * Expanded when the content panel is visible, Collapsed otherwise.
   */
  Expanded, Collapsed;
}
