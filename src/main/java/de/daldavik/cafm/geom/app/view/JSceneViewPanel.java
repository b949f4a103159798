/*
 * Base Swing panel for a scene view. It holds the scene model, the selection model and a user
 * model loader obtained from the subclass, and it creates its pick, popup and AWT listener
 * supports on first use. Joining a displayable hierarchy registers the panel with
 * SceneViewObserver and installs the default key listener. Leaving it removes every AWT listener
 * and reports disposal, so one view can be added and removed repeatedly. A frozen flag is
 * published as a bound property, and world points are turned into screen points through the
 * subclass's view conversion.
 */
package de.daldavik.cafm.geom.app.view;

import de.daldavik.cafm.geom.app.view.event.awt.AwtEventListener;
import de.daldavik.cafm.geom.app.view.event.awt.AwtEventListenerSupport;
import de.daldavik.cafm.geom.app.view.event.handler.KeyViewControlBackground;
import de.daldavik.cafm.geom.app.view.picking.SceneObjectPickSupport;
import de.daldavik.cafm.geom.app.view.picking.SceneObjectPickSupporting;
import de.daldavik.cafm.geom.app.view.popup.SceneViewPopupSupport;
import de.daldavik.cafm.geom.scene.entity.SceneObject;
import de.daldavik.cafm.geom.scene.model.SceneModel;
import de.daldavik.cafm.geom.scene.model.loader.UserModelLoader;
import de.daldavik.cafm.geom.scene.properties.Translatable;
import de.daldavik.cafm.geom.scene.selection.SceneSelectionModel;
import de.daldavik.cafm.geom.scene.view.SceneView;
import de.daldavik.cafm.geom.scene.view.SceneViewObserver;
import de.daldavik.core.ui.popup.support.PopupSupport;
import de.daldavik.core.util.function.RevalidateRepaint;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Objects;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.vecmath.Point3d;

/**
 * A Swing panel hosting a scene view and offering AWT event listener, popup and
 * picking support for it.
 */
public abstract class JSceneViewPanel<T extends SceneObject, U extends SceneModel<T>>
    extends JPanel
    implements SceneView<T, U>, RevalidateRepaint, Translatable {

  private static final long serialVersionUID = 5030673795618600279L;

  /**
   * The key starts with the Class's toString text, "class " plus the full name, followed by the
   * suffix. Listeners must use this constant rather than retype the string.
   */
  public static final String PROPERTY_FROZEN =
      JSceneViewPanel.class + "#PROPERTY_FROZEN";

  private U sceneModel;
  private SceneSelectionModel sceneSelectionModel;
  private UserModelLoader<T> userModelLoader;
  private AwtEventListenerSupport eventHandlerSupport;
  private PopupSupport popupSupport;
  private SceneObjectPickSupport sceneObjectPickSupport;

  private boolean frozen;

  protected JSceneViewPanel() {
    super(new BorderLayout());
    setBackground(Color.BLACK);
  }

  /**
   * This creates the pick support if it does not exist yet.
   */
  public SceneObjectPickSupporting getSceneObjectPickSupporting() {
    return getSceneObjectPickSupport().getSceneObjectPickSupporting();
  }

  public SceneObjectPickSupport getSceneObjectPickSupport() {
    if (Objects.isNull(this.sceneObjectPickSupport)) {
      this.sceneObjectPickSupport = new SceneObjectPickSupport();
    }
    return this.sceneObjectPickSupport;
  }

  @Override
  public void addNotify() {
    // The panel becomes displayable before observers hear about it. Because this runs on each add,
    // a removed and re-added panel registers again and gets a new default key listener.
    super.addNotify();
    instantiated();
  }

  protected void instantiated() {
    SceneViewObserver.getInstance().instantiated(this);
    addAddDefaultAwtEventListeners();
  }

  @Override
  public void removeNotify() {
    // The finally block makes sure Swing's own teardown runs even if the cleanup throws.
    try {
      beforeRemoveNotify();
    } finally {
      super.removeNotify();
    }
  }

  protected void beforeRemoveNotify() {
    // Every listener is removed, including ones added from outside, not only the default one.
    for (AwtEventListener viewControl : getAwtEventListeners()) {
      removeAwtEventListener(viewControl);
    }
    SceneViewObserver.getInstance().disposed(this);
  }

  public boolean isSelected() {
    // The panel counts as selected when its nearest enclosing JInternalFrame is selected. It is
    // false when there is no such frame.
    Container parent = getParent();
    while (Objects.nonNull(parent)) {
      if (parent instanceof JInternalFrame) {
        return ((JInternalFrame) parent).isSelected();
      }
      parent = parent.getParent();
    }
    return false;
  }

  protected void addAddDefaultAwtEventListeners() {
    addAwtEventListener(new KeyViewControlBackground(this));
  }

  @Override
  public void addAwtEventListener(AwtEventListener awtEventListener) {
    getEventHandlerSupport().addAwtEventListener(awtEventListener);
  }

  @Override
  public void removeAwtEventListener(AwtEventListener eventHandler) {
    getEventHandlerSupport().removeAwtEventListener(eventHandler);
  }

  @Override
  public AwtEventListener[] getAwtEventListeners() {
    return getEventHandlerSupport().getAwtEventListeners();
  }

  private AwtEventListenerSupport getEventHandlerSupport() {
    if (Objects.isNull(this.eventHandlerSupport)) {
      // The support gets the panel's isEnabled as a callback, so it can see the enabled state at
      // the time of each use rather than at creation.
      this.eventHandlerSupport = new AwtEventListenerSupport(this::isEnabled);
    }
    return this.eventHandlerSupport;
  }

  @Override
  public void revalidateRepaint() {
    // May be called from any thread. Both steps run later, in this order, on the event dispatch
    // thread.
    SwingUtilities.invokeLater(() -> {
      revalidate();
      repaint();
    });
  }

  /**
   * No translation is applied, yet success is always reported.
   */
  @Override
  public boolean setTranslation(Point3d translation) {
    // do nothing
    return true;
  }

  /**
   * @return The data model of the scene.
   */
  @Override
  public U getSceneModel() {
    return this.sceneModel;
  }

  /**
   * @param model The data model of the scene.
   */
  @Override
  public void setSceneModel(U model) {
    this.sceneModel = model;
  }

  @Override
  public UserModelLoader<T> getUserModelLoader() {
    // The subclass default is fetched on the first call and cached after that.
    if (Objects.isNull(this.userModelLoader)) {
      this.userModelLoader = getDefaultUserModelLoader();
    }
    return this.userModelLoader;
  }

  protected abstract UserModelLoader<T> getDefaultUserModelLoader();

  @Override
  public void setSceneSelectionModel(SceneSelectionModel selectionModel) {
    this.sceneSelectionModel = selectionModel;
  }

  @Override
  public SceneSelectionModel getSceneSelectionModel() {
    return this.sceneSelectionModel;
  }

  public boolean isFrozen() {
    return frozen;
  }

  public void freeze(boolean freeze) {
    // The property event fires only on a real change, with the old and new values.
    if (this.frozen != freeze) {
      boolean oldValue = this.frozen;
      this.frozen = freeze;
      firePropertyChange(PROPERTY_FROZEN, oldValue, freeze);
    }
  }

  @Override
  public Point2D cnvWorldToScreen(Point3d modelPoint3d) {
    // The panel's on-screen origin is added to the view point. For example, an origin at (100, 50)
    // and a view point of (20, 30) give (120, 80).
    Point2D viewPoint = cnvWorldToView(modelPoint3d);
    Point screenLocation = new Point(0, 0);
    // This call overwrites screenLocation in place.
    SwingUtilities.convertPointToScreen(screenLocation, this);
    return new Point2D.Double(
        screenLocation.getX() + viewPoint.getX(),
        screenLocation.getY() + viewPoint.getY());
  }

  @Override
  public PopupSupport getPopupSupport() {
    if (Objects.isNull(this.popupSupport)) {
      this.popupSupport = createDefaultPopoupSupport();
    }
    return this.popupSupport;
  }

  protected PopupSupport createDefaultPopoupSupport() {
    return new SceneViewPopupSupport(this);
  }

  @Override
  public boolean equals(Object otherObject) {
    if (this == otherObject) {
      return true;
    }
    if (Objects.isNull(otherObject)) {
      return false;
    } else if (getClass() != otherObject.getClass()) {
      return false;
    }
    // Equal means the same runtime class plus equal scene type, view dimension and root data.
    // Listeners and models play no part.
    return Objects.equals(this.getSceneType(), ((JSceneViewPanel) otherObject).getSceneType())
        && Objects.equals(
            this.getSceneViewDimension(),
            ((JSceneViewPanel) otherObject).getSceneViewDimension())
        && Objects.equals(
            this.getSceneRootData(),
            ((JSceneViewPanel) otherObject).getSceneRootData());
  }

  @Override
  public int hashCode() {
    // The hash comes from the listener support, so calling hashCode creates that support if it is
    // missing.
    int hash = 3;
    hash = 37 * hash + Objects.hashCode(this.getEventHandlerSupport());
    return hash;
  }
}
