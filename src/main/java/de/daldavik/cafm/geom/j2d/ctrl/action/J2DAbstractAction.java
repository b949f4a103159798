package de.daldavik.cafm.geom.j2d.ctrl.action;

import de.daldavik.cafm.geom.j2d.model.J2DNode;
import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.core.filter.ObservableFilter;
import de.daldavik.core.ui.ribbon.RibbonAction;
import de.daldavik.core.util.function.ProxyFunction;

/**
 * Base action that holds the view and an optional ribbon action, and lazily creates the node proxy
 * and the filter.
 */
public abstract class J2DAbstractAction implements J2DAction {

  private final RibbonAction ribbonAction;

  private J2DView view;
  /**
   * The definition of the accepted node types.
   */
  private ProxyFunction<J2DNode> j2dNodeProxy = null;
  /**
   * The filter for accepting nodes.
   */
  private ObservableFilter<J2DNode> j2DNodeFilter = null;


  /**
   * Constructs a new action.
   * @param view the view the action will be executed in
   * @param action the ribbon action that is deselected when this action stops
   */
  public J2DAbstractAction(J2DView view, RibbonAction action) {
    // The view is required because getRootNode and getTolerance dereference it. The ribbon action
    // may be null.
    if (view == null) {
      throw new IllegalArgumentException("You must specify at least "
                                         + "one view.");
    }
    this.view = view;
    this.ribbonAction = action;
  }

  @Override
  public void reset() {
    // Resetting only stops, which deselects the ribbon action.
    stop();
  }

  @Override
  public void start() {
  }

  @Override
  public void stop() {
    if (ribbonAction != null) {
      ribbonAction.setSelected(false);
    }
  }

  @Override
  public J2DView getView() {
    return view;
  }

  @Override
  public J2DNode getRootNode() {
    return getView().getSceneModel().getSceneRoot();
  }

  @Override
  public ProxyFunction<J2DNode> getNodeProxy() {
    // If createNodeProxy returns null, creation is retried on every call. setProxy(null) also
    // re-enables creation.
    if (j2dNodeProxy == null) {
      j2dNodeProxy = createNodeProxy();
    }
    return j2dNodeProxy;
  }

  protected ProxyFunction<J2DNode> createNodeProxy() {
    // to be overridden by subclasses
    return null;
  }

  public void setProxy(ProxyFunction<J2DNode> nodeProxy) {
    j2dNodeProxy = nodeProxy;
  }

  @Override
  public ObservableFilter<J2DNode> getFilter() {
    if (j2DNodeFilter == null) {
      j2DNodeFilter = createFilter();
    }
    return j2DNodeFilter;
  }

  /**
   * Creates a new filter for j2d nodes. Override this method.
   * @return {@code null} by default
   */
  protected ObservableFilter<J2DNode> createFilter() {
    // to be overridden by subclasses
    return null;
  }

  public void setFilter(ObservableFilter<J2DNode> nodeFilter) {
    j2DNodeFilter = nodeFilter;
  }

  @Override
  public double getTolerance() {
    // The tolerance is 10 divided by the scale, with a minimum of 1. A scale of 2 gives 5, and a
    // scale of 20 gives 0.5, which is raised to 1.
    double tolerance = 10 / getView().getScale();
    if (tolerance < 1) {
      tolerance = 1;
    }
    return tolerance;
  }
}
