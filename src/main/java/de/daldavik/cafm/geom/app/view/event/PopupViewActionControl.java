/*
 * Exposes a selected flag that PopupMenuViewControl shows and toggles as a check box.
 */
package de.daldavik.cafm.geom.app.view.event;

public interface PopupViewActionControl
{
  boolean isSelected();

  void setSelected(boolean selected);
}
