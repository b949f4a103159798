/*
 * Contributes a settings submenu to the owning view's popup menu, rebuilt each time the popup asks
 * for its components. Instead of AWT listeners, installing and removing this control adds and
 * removes one popup function on the view's popup support. The submenu has one check box per
 * enabled view listener implementing PopupViewVisibilityControl or PopupViewActionControl, sorted
 * by name ignoring case. Toggling a box writes the new state back to its control.
 */
package de.daldavik.cafm.geom.app.view.event;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.app.view.event.awt.AwtEventListener;
import de.daldavik.cafm.geom.app.view.event.handler.res.ViewEventResourceUtil;
import de.daldavik.core.ui.popup.menu.PopupMenuFunction;
import de.daldavik.core.ui.popup.menu.PopupPriority;
import de.daldavik.core.util.ImgUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

/**
 * Adds a popup menu function to the view's popup support, which lists the
 * enabled view controls as check box items.
 */
public class PopupMenuViewControl
    extends JSceneViewPanelAwtEventListener
{
  /**
   * Created once in the constructor, so removePopupMenuFunction receives the same instance that
   * was added.
   */
  private final PopupMenuFunction popupMenuFunction;

  public PopupMenuViewControl(JSceneViewPanel<?, ?> jSceneViewPanel)
  {
    super(jSceneViewPanel, null);
    popupMenuFunction = new PropertyMenuFunction();
  }

  @Override
  public void installListeners()
  {
    getJComponent().getPopupSupport().addPopupMenuFunction(popupMenuFunction);
  }

  @Override
  public void deInstallListeners()
  {
    getJComponent().getPopupSupport().removePopupMenuFunction(popupMenuFunction);
  }

  private class PropertyMenuFunction implements PopupMenuFunction
  {
    private final ViewControlNameComparator viewControlNameComparator;

    public PropertyMenuFunction()
    {
      viewControlNameComparator = new ViewControlNameComparator();
    }

    @Override
    public List<Component> getPopupMenuComponents(Component jPopupComponent,
                                                  Point mouseEventPoint,
                                                  Object[] popupData)
    {
      List<Component> popupComponents = new ArrayList<>(2);
      if (shouldPopupOpen()) {
        JMenu jMenu = new JMenu(ViewEventResourceUtil.getString("49ddaaee-711f-4b44-b223-28b6075dce34"));
        jMenu.setIcon(ImgUtil.createIcon("preferences-system.svg", new Dimension(16, 16)));
        jMenu.putClientProperty(PopupMenuFunction.POPUP_MENU_PRIORITY, PopupPriority.MAX_PRIORITY);

        AwtEventListener[] awtEventListeners = PopupMenuViewControl.this.getJComponent().getAwtEventListeners();
        // Sorting the view's listeners by name gives a stable item order for each popup.
        Arrays.stream(awtEventListeners)
            .sorted(viewControlNameComparator)
            .forEach(viewControl ->
            {
              // Disabled controls get no item at all.
              if (viewControl.isEnabled()) {
                // Visibility is tested first, so a control implementing both interfaces appears
                // once, as a visibility item.
                if (viewControl instanceof PopupViewVisibilityControl) {
                  // The initial check state comes from the control, and the item listener is added
                  // only afterwards, so setting the state here fires no change.
                  JCheckBoxMenuItem mi = new JCheckBoxMenuItem(viewControl.getName(), ((PopupViewVisibilityControl) viewControl).isVisible());
                  KeyStroke ks;
                  if ((ks = viewControl.getKeyStroke()) != null) {
                    // The control's key stroke becomes the item accelerator, e.g. R for the ruler.
                    mi.setAccelerator(ks);
                  }
                  // Checking the item shows the control and unchecking hides it;
                  // AbstractPaintViewControl ignores a call that does not change the state.
                  mi.addItemListener(e -> {
                    ((PopupViewVisibilityControl) viewControl).setVisible(e.getStateChange() == ItemEvent.SELECTED);
                  }
                  );
                  jMenu.add(mi);
                } else if (viewControl instanceof PopupViewActionControl) {
                  // Action controls map the check state to isSelected and setSelected in the same
                  // way.
                  JCheckBoxMenuItem mi = new JCheckBoxMenuItem(viewControl.getName(), ((PopupViewActionControl) viewControl).isSelected());
                  KeyStroke ks;
                  if ((ks = viewControl.getKeyStroke()) != null) {
                    mi.setAccelerator(ks);
                  }
                  mi.addItemListener(e -> {
                    ((PopupViewActionControl) viewControl).setSelected(e.getStateChange() == ItemEvent.SELECTED);
                  }
                  );
                  jMenu.add(mi);
                }
              }
            });
        // With no items the returned list stays empty, so neither an empty submenu nor stray
        // separators appear.
        if (jMenu.getItemCount() > 0) {
          JSeparator sep = new JSeparator();
          // The separators before and after the submenu get the same MAX_PRIORITY as the submenu.
          sep.putClientProperty(PopupMenuFunction.POPUP_MENU_PRIORITY, PopupPriority.MAX_PRIORITY);
          popupComponents.add(sep);
          popupComponents.add(jMenu);
          JSeparator sepAfter = new JSeparator();
          sepAfter.putClientProperty(PopupMenuFunction.POPUP_MENU_PRIORITY, PopupPriority.MAX_PRIORITY);
          popupComponents.add(sepAfter);
        }
      }
      return popupComponents;
    }

    private boolean shouldPopupOpen()
    {
      return true;
    }

    /**
     * Orders the AwtEventListeners by their names, ignoring case.
     */
    private class ViewControlNameComparator implements Comparator<AwtEventListener>
    {
      /**
       * Compares its two AwtEventListeners for order.  Returns a negative integer,
       * zero, or a positive integer as the first argument is less than, equal
       * to, or greater than the second.
       *
       * @param o1 the first object to be compared.
       * @param o2 the second object to be compared.
       * @return a negative integer, zero, or a positive integer as the
       * first argument is less than, equal to, or greater than the
       * second.
       */
      @Override
      public int compare(AwtEventListener o1, AwtEventListener o2)
      {
        // Objects.compare returns 0 when both names are the same reference or both null; a single
        // null name reaches CASE_INSENSITIVE_ORDER and throws NullPointerException.
        return Objects.compare(o1.getName(), o2.getName(), String.CASE_INSENSITIVE_ORDER);
      }
    }
  }
}
