package de.daldavik.core.ui.pane;

/**
 * Interface for a component that can be collapsed and expanded.
 */
public interface Collapsible {
  /** Collapse panel. Hide content. */
  void collapse();
  
  /** Expand panel. Show content. */
  void expand();
  
  /**
   * Returns whether the component is expanded or collapsed.
   * 
   * @return `true` if component is expanded.
   */
  boolean isExpanded();
  
  /**
   * CollapseListener add an object that notified on changes to
   * the component from collapsed to expanded
   *
   * @param l The listener to add.
   */
  void addCollapseListener(CollapseListener l);
  
  /**
   * Remove specified collapse listener so that it no longer
   * receives state change events.
   *
   * @param l The listener to remove.
   */
  void removeCollapseListener(CollapseListener l);
}
