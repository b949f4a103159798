/*
 * Exposes a visibility flag that PopupMenuViewControl shows and toggles as a check box.
 */
package de.daldavik.cafm.geom.app.view.event;

public interface PopupViewVisibilityControl
{
  boolean isVisible();

  void setVisible(boolean visible);
}
