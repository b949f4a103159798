/*
 * Reloads the user model of a scene view panel when F5 is pressed, or when a global reset is
 * signalled for panels built through the public constructor. A refresh clears selection and
 * highlighting, marks the panel with the DONT_FIT client property, lets subclasses drop factories,
 * then restarts the loader. For a J2DView, a one-shot loader listener clears DONT_FIT again once
 * the load finishes or is interrupted. thinFactories and alternateAction are empty hooks for
 * subclasses.
 */
package de.daldavik.cafm.geom.app.view.event.handler;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.app.view.event.JSceneViewPanelAwtEventListener;
import de.daldavik.cafm.geom.app.view.event.awt.AwtEventControl;
import de.daldavik.cafm.geom.j2d.model.J2DNode;
import de.daldavik.cafm.geom.j2d.model.loader.UserModelLoaderListener2D;
import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.cafm.geom.scene.model.loader.UserModelLoader;
import de.daldavik.cafm.geom.scene.model.loader.UserModelLoaderListener;
import de.daldavik.cafm.geom.scene.model.loader.UserModelLoaderListenerSupport;
import de.daldavik.core.app.reset.GlobalResetHandler;
import de.daldavik.core.app.reset.GlobalResetListener;

import java.awt.event.KeyEvent;
import java.util.Optional;
import java.util.function.Consumer;

public class KeyViewControlRefresh extends JSceneViewPanelAwtEventListener {
  
  /** To register a {@link GlobalResetListener}. */
  private GlobalResetListener globalResetListener;
  
  public KeyViewControlRefresh(final JSceneViewPanel<?, ?> jComponent) {
    this(jComponent, AwtEventControl.KeyControl);
    // The field is assigned after delegating to the protected constructor, so subclasses built
    // with that constructor have no reset listener and installListeners registers nothing for
    // them.
    globalResetListener = () -> refreshView();
  }
  
  protected KeyViewControlRefresh(final JSceneViewPanel<?, ?> jComponent, final AwtEventControl awtEventControl) {
    super(jComponent, awtEventControl);
  }

  @Override
  public void installListeners() {
    super.installListeners();
    // Registration is skipped when the field is null. deInstallListeners removes the listener
    // before running the super teardown, the reverse of this order.
    Optional.ofNullable(globalResetListener)
      .ifPresent(GlobalResetHandler.getInstance()::addGlobalResetListener);
  }
  
  @Override
  public void deInstallListeners() {
    Optional.ofNullable(globalResetListener)
      .ifPresent(GlobalResetHandler.getInstance()::removeGlobalResetListener);
    super.deInstallListeners();
  }

  @Override
  public void keyPressed(final KeyEvent evt) {
    if (evt.getKeyCode() == KeyEvent.VK_F5) {
      // Alt+F5 runs alternateAction and then still does the normal refresh.
      if (evt.isAltDown()) {
        // plugin to refresh more than one resources
        alternateAction();
      }
      refreshView();
    }
  }
  
  /**
   * refresh THE MODEL 
   */
  protected void refreshView() {
    // Selection is cleared before reloading, and DONT_FIT is set before loadModel starts, so the
    // flag is already in place when loading begins.
    clearSelectionModel();

    dontFit();
    thinFactories();
    loadModel();
  }
  
  protected void clearSelectionModel() {
    getJComponent().getSceneSelectionModel().clearSelectedObjects();
    getJComponent().getSceneSelectionModel().clearHighlightedObjects();
  }
  
  /**
   * throws away all obsolete geometry factories
   * <p>
   * to be overridden by concrete implementations / subclasses
   */
  protected void thinFactories() {
  }
  
  protected void loadModel() {
    final UserModelLoader<?> userModelLoader = getJComponent().getUserModelLoader();
    // A running load is interrupted before the new one starts.
    if (userModelLoader.isLoading()) {
      userModelLoader.interrupt();
    }
    userModelLoader.loadUserModel(true, null);
  }
  
  private void dontFit() {
    final JSceneViewPanel<?, ?> viewPanel = getJComponent();
    viewPanel.putClientProperty("DONT_FIT", true);
    // Only J2DView panels get the listener that resets the flag; on other panels DONT_FIT stays
    // true after the refresh.
    if (viewPanel instanceof J2DView) {
      dontFit2D((J2DView)viewPanel);
    }
    
  }
  
  private void dontFit2D(final J2DView viewPanel) {
    final UserModelLoader<J2DNode> userModelLoader = viewPanel.getUserModelLoader();
    userModelLoader.addUserModelLoaderListener(
        new KeyViewControlRefreshLoaderListener2D(
            ul -> {
              viewPanel.putClientProperty("DONT_FIT", null);
              userModelLoader.removeUserModelLoaderListener(ul);
            }));
    
  }
  
  protected void alternateAction() {
    // plugin to refresh more than one resource -> override this method
  }
  
  /**
   * a help class to wait until the model is loaded into the content model
   */
  private class KeyViewControlRefreshLoaderListener2D implements UserModelLoaderListener2D {
    
    private final Consumer<UserModelLoaderListener<J2DNode>> listenerConsumer;
    
    /**
     * cleans the {@link J2DView} client property to allow fitting
     */
    private KeyViewControlRefreshLoaderListener2D(
        final Consumer<UserModelLoaderListener<J2DNode>> listenerConsumer) {
      this.listenerConsumer = listenerConsumer;
    }
    
    @Override
    public void interrupted(final J2DNode userModelRoot, final UserModelLoaderListenerSupport<J2DNode> userModelLoader) {
      listenerConsumer.accept(this);
    }
    
    @Override
    public void afterModelLoad(final J2DNode appModel, final UserModelLoaderListenerSupport<J2DNode> userModelLoader) {
      listenerConsumer.accept(this);
    }
  }
}
