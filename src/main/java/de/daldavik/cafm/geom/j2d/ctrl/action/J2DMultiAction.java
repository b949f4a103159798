/*
 * Combines several J2DActions, usually one per view, into a single action. accept, dynamic and the
 * getters delegate to the current action, while start, stop and reset go to every action. The
 * current action starts as the first one and changes through setActionForView, which the
 * controller calls when the mouse enters a view. reset resets all actions and then stops them, and
 * stop also deselects the optional RibbonAction.
 */
package de.daldavik.cafm.geom.j2d.ctrl.action;

import de.daldavik.cafm.geom.j2d.model.J2DNode;
import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.cafm.geom.j2d.view.painter.J2DCanvasType;
import de.daldavik.cafm.geom.scene.view.painter.PaintListener;
import de.daldavik.core.filter.ObservableFilter;
import de.daldavik.core.ui.ribbon.RibbonAction;
import de.daldavik.core.util.function.ProxyFunction;

import javax.vecmath.Point3d;

public class J2DMultiAction implements J2DAction {

  private final RibbonAction action;
  private J2DAction[] actions;
  private J2DAction currentAction;

  public J2DMultiAction(J2DAction ... actions) {
    this(null, actions);
  }

  public J2DMultiAction(RibbonAction action, J2DAction ... actions) {
    if (actions == null || actions.length == 0) {
      throw new IllegalArgumentException("You must specify at least one J2DAction.");
    }
    this.actions = actions;
    this.currentAction = actions[0];
    this.action = action;
  }

  /**
   * If several actions share the view, the last match becomes current; an unknown view returns
   * null and leaves the current action as it was.
   */
  J2DAction setActionForView(J2DView view) {
    J2DAction action = null;
    for (J2DAction a : actions) {
      if (a.getView() == view) {
        currentAction = a;
        action = a;
      }
    }
    return action;
  }

  /**
   * Returns the internal array itself, not a copy.
   */
  J2DAction[] getActions() {
    return actions;
  }

  J2DAction getCurrentAction() {
    return currentAction;
  }

  @Override
  public void start() {
    for (J2DAction a : actions) {
      a.start();
    }
  }

  @Override
  public void stop() {
    for (J2DAction a : actions) {
      a.stop();
    }
    if (action != null) {
      action.setSelected(false);
    }

  }

  @Override
  public boolean accept(Point3d coordinate, int modifier, J2DNode ... nodes) {
    return currentAction.accept(coordinate, modifier, nodes);
  }

  @Override
  public void dynamic(Point3d coordinate, int modifier, J2DNode ... nodes) {
    currentAction.dynamic(coordinate, modifier, nodes);
  }

  @Override
  public void reset() {
    for (J2DAction a : actions) {
      a.reset();
    }
    // After a reset all actions are stopped and the RibbonAction, if any, is deselected.
    stop();
  }

  @Override
  public J2DView getView() {
    return currentAction.getView();
  }

  @Override
  public PaintListener<J2DCanvasType> getPaint2DListener() {
    return currentAction.getPaint2DListener();
  }

  @Override
  public ProxyFunction<J2DNode> getNodeProxy() {
    return currentAction.getNodeProxy();
  }

  @Override
  public ObservableFilter<J2DNode> getFilter() {
    return currentAction.getFilter();
  }

  @Override
  public J2DNode getRootNode() {
    return currentAction.getRootNode();
  }

  @Override
  public double getTolerance() {
    return currentAction.getTolerance();
  }

}
