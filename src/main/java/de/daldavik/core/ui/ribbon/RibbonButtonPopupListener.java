/*
 * Declares two callbacks, each given the RibbonAbstractButton concerned, for opening and closing
 * its popup.
 */
package de.daldavik.core.ui.ribbon;

public interface RibbonButtonPopupListener {

  void openPopup(RibbonAbstractButton button);
  void closePopup(RibbonAbstractButton button);

}
