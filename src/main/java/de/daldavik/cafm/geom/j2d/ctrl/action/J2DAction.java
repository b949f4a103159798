package de.daldavik.cafm.geom.j2d.ctrl.action;

import de.daldavik.cafm.geom.j2d.model.J2DNode;
import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.cafm.geom.j2d.view.painter.J2DCanvasType;
import de.daldavik.cafm.geom.scene.view.painter.PaintListener;
import de.daldavik.core.filter.ObservableFilter;
import de.daldavik.core.util.function.ProxyFunction;

import javax.vecmath.Point3d;

/**
 * An action that can be executed on a view.
 */
public interface J2DAction {

  /**
   * Start the current action. While running it will handle mouse moves and
   * mouse clicks.
   */
  public void start();

  /**
   * Stops the action.
   */
  public void stop();

  /**
   * Decides if a certain point with a certain mouse click belongs to this
   * action. If the point is part of this action true is returned. Otherwise
   * false is returned.
   * @param point the point that may be part of the action
   * @param button the button used
   * @param node a node which components may touch the point
   * @return if the action has been handled by the mouse click
   */
  public boolean accept(Point3d point, int button, J2DNode... node);

  /**
   * Informs the action that the mouse has been moved.
   * @param point the real world point at which the mouse currently is
   * @param button the mouse key mask (which keys are pressed)
   * @param nodes the nodes below the mouse point
   */
  public void dynamic(Point3d point, int button, J2DNode... nodes);

  /**
   * Reset the action to its initial state.
   */
  public void reset();

  /**
   * The view this action is bound to.
   * @return the view
   */
  public J2DView getView();

  /**
   * Gets the listener that has to paint the current state of the action.
   * @return the 2D painter listener or {@code null} if there is no such listener
   */
  public PaintListener<J2DCanvasType> getPaint2DListener();

  /**
   * Gets the actual definition for the accepted node types.
   * @return if a node is accepted by the function, true is returned
   */
  public ProxyFunction<J2DNode> getNodeProxy();

  /**
   * The actual node filter for the selectable j2d nodes.
   * @return true if a node is accepted by the filter
   */
  public ObservableFilter<J2DNode> getFilter();

  /**
   * Returns the root node where all j2d elements are added to.
   * @return the root node of the scene
   */
  public J2DNode getRootNode();

  /**
   * Gets the tolerance. The tolerance is used for capturing points. The higher
   * the zoom factor is, the lower is the tolerance.
   * @return the tolerance of the point capturing
   */
  public double getTolerance();

}
