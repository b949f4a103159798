package de.daldavik.cafm.geom.j2d.ctrl.action;

import de.daldavik.core.ui.ribbon.RibbonAction;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * <code>ItemListener</code> to invoke a {@link J2DActionController}. The Listener will create the
 * <code>J2DActionController</code> from any {@link J2DAction} and control it's start and stop.
 * Especially for {@link de.daldavik.core.ui.ribbon.RibbonAction Ribbonactions}
 * 
 * @see J2DActionFactory
 * @see J2DAction
 */
public class J2DActionItemListener implements ItemListener {

  private J2DActionController ctrl = null;
  private SnapPointAlt[] snapPoints = null;
  public J2DActionItemListener(SnapPointAlt... snapPoints) {
    this.snapPoints = snapPoints;
  }

  public J2DActionItemListener() {}

  @Override
  public void itemStateChanged(ItemEvent e) {
    final RibbonAction ra = (RibbonAction) e.getSource();
    final J2DAction action = (J2DAction) ra.getUserData();
    // The controller is fetched once, on the first event, and kept for every later event. The
    // source must be a RibbonAction whose user data is a J2DAction.
    if (ctrl == null) {
      ctrl = J2DActionFactory.getActionController(action, snapPoints);
    }
    if (e.getStateChange() == ItemEvent.SELECTED) {
      ctrl.start();
    } else {
      ctrl.stop();
    }
  }
}
