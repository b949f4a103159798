/*
 * Connects one J2DAction, or a J2DMultiAction of per-view actions, to its J2DView. While the
 * controller is started, mouse moves and clicks are turned into model coordinates, snapped by the
 * current SnapPointAlt, resolved to picked nodes and passed to the action's dynamic or accept. The
 * inner Handler runs moves and clicks on two single-thread executors, and each new move cancels
 * the pending move task. start() registers with J2DActionFactory and installs the listeners and
 * the action's paint listener; stop() undoes this and swaps in a fresh Handler so a later start
 * works. With two or more snap points the constructor builds a dialog that offers a toggle button
 * per snap point plus an options button.
 */
package de.daldavik.cafm.geom.j2d.ctrl.action;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.j2d.ctrl.J2DControl;
import de.daldavik.cafm.geom.j2d.model.J2DNode;
import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.cafm.geom.j2d.view.painter.J2DCanvasType;
import de.daldavik.cafm.geom.j2d.view.picking.J2DPickMode;
import de.daldavik.cafm.geom.j2d.view.picking.J2DPicking;
import de.daldavik.cafm.geom.scene.view.painter.PaintListener;
import de.daldavik.core.filter.ObservableFilter;
import de.daldavik.core.ui.pane.ribbon.RibbonUtil;
import de.daldavik.core.util.ArrayUtil;
import de.daldavik.core.util.FileUtil;
import de.daldavik.core.util.SwingUtil;
import de.daldavik.core.util.ThreadUtil;
import de.daldavik.core.util.function.ProxyFunction;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.vecmath.Point3d;

/**
 *
 * The <code>J2DActionController</code> is responsible for fetching user activities like mouse clicks and
 * the updating of the symbol. MouseEvents will be interpreted and converted to 3D coordinates of
 * the {@link J2DView J2DViews} model.
 */
public class J2DActionController implements J2DControl, Revalidatable {

  /**
   * Bundle "action" resolved in the package path of AbstractSnapPoint2D; it supplies the snap
   * dialog title and the options tooltip.
   */
  static final ResourceBundle RESOURCE = ResourceBundle.getBundle(
      FileUtil.getPackagePath(AbstractSnapPoint2D.class.getName()) + "/action");

  private final J2DAction action;
  /**
   * Not final because stop() replaces it and the shutdown hook nulls it; listeners are matched by
   * identity, so the instance that was added must be the one removed.
   */
  private Handler handler = new Handler();
  private final MultiViewHandler multiViewHandler = new MultiViewHandler();
  /**
   * Holds the last snapped coordinate that revalidate() re-snaps and that the cross symbol is
   * drawn at.
   */
  private final PaintHandler paintHandler = new PaintHandler();

  /**
   * The action's paint listener currently on the view, kept so stop() and a view switch can remove
   * it.
   */
  private PaintListener<J2DCanvasType> paint2DListener;

  private SnapPointAlt snapPoint = new RawSnapPoint2D();

  /**
   * Never null after construction; it is an empty array when no snap points are given.
   */
  private final SnapPointAlt[] snapPoints;

  private JToggleButton optionBtn = null;
  private ButtonGroup buttonGroup = null;
  private JDialog optionDlg = null;
  private JDialog dialog = null;

  // Registered while the controller is started. On JVM shutdown this shuts down the handler's two
  // executors and drops the handler.
  private final Thread shutdownHook = new Thread() {
    @Override
    public void run() {
      if (handler != null) {
        handler.stop();
      }
      handler = null;
    }
  };

  /**
   * With no snap points the default RawSnapPoint2D stays current; with exactly one it becomes
   * current without a dialog; with two or more the dialog is built, owned by the window that
   * contains the action's view.
   */
  J2DActionController(J2DAction action, SnapPointAlt... snapPoints) {
    this.action = action;
    if (snapPoints == null) {
      snapPoints = new SnapPointAlt[0];
    }
    this.snapPoints = snapPoints;
    if (this.snapPoints.length > 0) {
      if (this.snapPoints.length > 1) {
        Window win = SwingUtilities.getWindowAncestor(action.getView());

        // Showing this dialog also shows the options dialog when the options button is selected
        // and the current snap point has an option pane; hiding it always hides the options
        // dialog.
        class SnapDialog extends JDialog {

          private static final long serialVersionUID = -4581383012099760852L;

          public SnapDialog(Dialog owner) {
            super(owner, RESOURCE.getString("J2DActionController.SnapDialog"));
          }

          public SnapDialog(Frame frame) {
            super(frame, RESOURCE.getString("J2DActionController.SnapDialog"));
          }

          @Override
          public void setVisible(boolean b) {
            super.setVisible(b);
            if (b) {
              if (optionDlg != null && optionBtn.isSelected() && snapPoint != null
                  && snapPoint.getOptionPane() != null) {
                optionDlg.setVisible(true);
              }
            } else {
              if (optionDlg != null) {
                optionDlg.setVisible(false);
              }
            }
          }
        }

        if (win instanceof Frame) {
          dialog = new SnapDialog((Frame) win);
        } else {
          dialog = new SnapDialog((Dialog) win);
        }
        final JToolBar tb = new JToolBar();
        tb.setFloatable(false);
        dialog.add(tb);

        // buttonGroup is null only on the first pass, so the first snap point's button starts
        // selected; each button keeps its snap point under "SNAPPOINT" so the shared listener can
        // find it.
        for (final SnapPointAlt sp : this.snapPoints) {
          sp.setRevalidatable(this);
          final Icon icon = sp.getIcon();
          final String tt = sp.getTooltip();
          final JToggleButton btn = new JToggleButton(icon);
          if (buttonGroup == null) {
            buttonGroup = new ButtonGroup();
            btn.setSelected(true);
          }
          btn.setToolTipText(tt);
          btn.setFocusable(false);
          btn.putClientProperty("SNAPPOINT", sp);
          // Only SELECTED acts; the DESELECTED event the group fires for the previous button is
          // ignored.
          btn.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
              SnapPointAlt sp1 = (SnapPointAlt) (((JToggleButton) e.getSource())
                  .getClientProperty("SNAPPOINT"));
              setSnapPoint(sp1);
              updateOptionDlg();
            }
          });
          buttonGroup.add(btn);
          tb.add(btn);
        }
        tb.addSeparator();
        optionBtn = new JToggleButton(RibbonUtil.createIcon("preferences-system.svg", RibbonUtil.IconSize.TINY));
        optionBtn.setToolTipText(RESOURCE.getString("J2DActionController.Options"));
        optionBtn.setFocusable(false);
        // The first snap point is made current before updateOptionDlg so the options button is
        // enabled only if that snap point has an option pane; optionDlg is still null here, so
        // only the enabling happens.
        setSnapPoint(this.snapPoints[0]);
        updateOptionDlg();
        tb.add(optionBtn);
        // The non-modal options dialog is created on first selection; closing its window deselects
        // the button, which lands in the else branch and hides it.
        optionBtn.addItemListener(e -> {
          if (e.getStateChange() == ItemEvent.SELECTED) {
            if (optionDlg == null) {
              Window win1 = SwingUtilities.getWindowAncestor(getAction().getView());
              if (win1 instanceof Frame) {
                optionDlg = new JDialog((Frame) win1, "Optionen", false);
              } else {
                optionDlg = new JDialog((Dialog) win1, "Optionen", false);
              }
              optionDlg.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                  optionBtn.setSelected(false);
                }
              });
            }
            updateOptionDlg();
          } else {
            // optionDlg is non-null here, because a deselection can only follow a selection, and
            // that selection created it.
            optionDlg.setVisible(false);
          }
        });
        dialog.pack();
        dialog.setLocationRelativeTo(win);
      }
      // Also covers the single-snap-point case, which skips the dialog block.
      setSnapPoint(snapPoints[0]);
    }
  }

  J2DAction getAction() {
    return action;
  }

  /**
   * Puts the current snap point's option pane into the options dialog and places the dialog at the
   * options button's screen corner offset by its size, e.g. button at screen (100,40) sized 24x24
   * gives (124,64). The dialog stays visible only with a pane and a selected button, and the
   * button is disabled when there is no pane.
   */
  private void updateOptionDlg() {
    SnapPointAlt sp = getSnapPoint();
    if (sp != null) {
      final JComponent c = sp.getOptionPane();
      if (c != null && optionDlg != null) {
        Container container = optionDlg.getContentPane();
        container.removeAll();
        container.add(c);
        optionDlg.pack();
        Point location = new Point();
        Rectangle bounds = optionBtn.getBounds();
        SwingUtilities.convertPointToScreen(location, optionBtn);
        optionDlg.setLocation(location.x + bounds.width, location.y + bounds.height);
      }
      if (optionDlg != null) {
        optionDlg.setVisible(c != null && optionBtn.isSelected());
      }
      optionBtn.setEnabled(c != null);
    }
  }

  /**
   * Snap points call this through setRevalidatable when their settings change: the last snapped
   * coordinate is snapped again and, if that gives a result, stored and sent to dynamic with
   * modifiers 0; the view is repainted either way.
   */
  @Override
  public void revalidate() {
    final Point3d snapedModelCoord = snapPoint.snapPoint(paintHandler.snappedCoords, 0, true);
    if (snapedModelCoord != null) {
      paintHandler.snappedCoords = snapedModelCoord;
      paintHandler.snapped = true;
      action.dynamic(snapedModelCoord, 0);
    }
    repaintView();
  }

  /**
   * The factory stops any other active controller first. For a multi action, every sub-view gets
   * the multiViewHandler so that entering it switches the current action. Then the handler and
   * paint listener go on the current view, and the action is started last.
   */
  @Override
  public void start() {
    J2DActionFactory.startController(this);
    // The hook is removed before it is added, so it is registered only once.
    Runtime.getRuntime().removeShutdownHook(shutdownHook);
    Runtime.getRuntime().addShutdownHook(shutdownHook);
    if (action instanceof J2DMultiAction) {
      for (J2DAction a : ((J2DMultiAction) action).getActions()) {
        J2DView view = a.getView();
        MouseListener[] ml = view.getMouseListeners();
        if (!ArrayUtil.contains(ml, multiViewHandler)) {
          view.addMouseListener(multiViewHandler);
        }
      }
    }
    addMouseListener(action.getView());
    setPaint2DListener(action.getPaint2DListener());
    action.start();
  }

  /**
   * Removes every listener that start() and view switches installed, and shuts down the handler's
   * executors. The handler is replaced because a shut-down executor cannot take new tasks. The
   * factory is told last.
   */
  @Override
  public void stop() {
    if (action instanceof J2DMultiAction) {
      for (J2DAction j2DAction : ((J2DMultiAction) action).getActions()) {
        J2DView j2DView = j2DAction.getView();
        j2DView.removeMouseListener(multiViewHandler);
        j2DView.removePaintListener(j2DAction.getPaint2DListener());
      }
    }
    if (paint2DListener != null) {
      action.getView().removePaintListener(paint2DListener);
    }
    setPaint2DListener(null);
    removeMouseListener(action.getView());
    Runtime.getRuntime().removeShutdownHook(shutdownHook);
    handler.stop();
    handler = new Handler();
    action.stop();
    J2DActionFactory.controllerStopped(this);
  }

  /**
   * Checks the registered arrays so that repeated starts or view switches never add the handler
   * twice, which would deliver each event twice.
   */
  private void addMouseListener(J2DView view) {
    final MouseListener[] ml = view.getMouseListeners();
    if (!ArrayUtil.contains(ml, handler)) {
      view.addMouseListener(handler);
    }
    final MouseMotionListener[] mml = view.getMouseMotionListeners();
    if (!ArrayUtil.contains(mml, handler)) {
      view.addMouseMotionListener(handler);
    }
  }

  private void removeMouseListener(J2DView view) {
    view.removeMouseMotionListener(handler);
    view.removeMouseListener(handler);
  }

  public void setSnapPoint(SnapPointAlt snapPoint) {
    this.snapPoint = snapPoint;
  }

  public SnapPointAlt getSnapPoint() {
    return snapPoint;
  }

  /**
   * The given listener is removed before it is added so that it sits on the view once; the
   * previously held listener is not removed here, so callers remove it first (see stop() and the
   * view switch).
   */
  private void setPaint2DListener(PaintListener<J2DCanvasType> paint2DListener) {
    if (paint2DListener != null) {
      action.getView().removePaintListener(paint2DListener);
    }
    this.paint2DListener = paint2DListener;
    if (paint2DListener != null) {
      action.getView().addPaintListener(paint2DListener);
    }
  }

  /**
   * Moves and clicks run off the event thread on separate single-thread executors, so each kind
   * keeps its arrival order and clicks never queue behind move work.
   */
  private class Handler extends MouseAdapter {

    private final ExecutorService mouseClickedExecutor = Executors.newSingleThreadExecutor();
    private final ExecutorService mouseMovedExecutor = Executors.newSingleThreadExecutor();

    private Future<?> mouseMovedFuture;

    @Override
    public void mouseMoved(MouseEvent e) {

      // cancel(true) interrupts a running move task; picking checks interruption, and run() checks
      // cancellation between steps, so a stale move never reaches dynamic.
      if (mouseMovedFuture != null) {
        mouseMovedFuture.cancel(true);
      }
      final MouseMovedRunnable runnable = new MouseMovedRunnable(e);
      // The FutureTask lets the runnable test its own cancellation; future is set before execute,
      // so run() never sees it null.
      final FutureTask<Void> task = new FutureTask<>(runnable, null);
      runnable.future = task;
      mouseMovedFuture = task;
      mouseMovedExecutor.execute(task);

    }

    @Override
    public void mouseClicked(MouseEvent e) {
      mouseClickedExecutor.execute(new MouseClickedRunnable(e));
    }

    /**
     * shutdown() refuses new tasks but still runs those already queued.
     */
    void stop() {
      mouseClickedExecutor.shutdown();
      mouseMovedExecutor.shutdown();
    }

    private class MouseMovedRunnable implements Runnable {

      private final MouseEvent mouseEvent;
      private Future<?> future;

      MouseMovedRunnable (MouseEvent evt) {
        mouseEvent = evt;
      }

      /**
       * Steps: view point to world, pick, snap using the picks, pick again at the snapped point if
       * it moved, then call dynamic.
       */
      @Override
      public void run() {
        final Point3d modelCoord = action.getView().cnvViewToWorld(mouseEvent.getPoint());
        if (future.isCancelled()) {
          return;
        }
        J2DNode[] nodes = getNodesAtPoint(modelCoord);
        if (future.isCancelled()) {
          return;
        }
        final Point3d snapedModelCoord = snapPoint.snapPoint(modelCoord, 1, false, nodes);
        if (future.isCancelled()) {
          return;
        }
        // A null snap result keeps the raw picks, and dynamic then receives the null coordinate.
        if (Objects.nonNull(snapedModelCoord) && !snapedModelCoord.equals(modelCoord)) {
          nodes = getNodesAtPoint(snapedModelCoord);
        }
        if (future.isCancelled()) {
          return;
        }
        action.dynamic(snapedModelCoord, getModifiers(mouseEvent), nodes);
        mouseMovedFuture = null;
      }
    }

    private class MouseClickedRunnable implements Runnable {

      private final MouseEvent mouseEvent;

      private MouseClickedRunnable (MouseEvent evt) {
        mouseEvent = evt;
      }

      /**
       * A left click is passed to accept, and a true result resets the action; a right click with
       * META_DOWN_MASK in its modifiers only resets.
       */
      @Override
      public void run() {
        if (SwingUtilities.isLeftMouseButton(mouseEvent)) {
          final Point3d modelCoord = action.getView().cnvViewToWorld(mouseEvent.getPoint());
          J2DNode[] nodes = getNodesAtPoint(modelCoord);
          final Point3d snapedModelCoord = snapPoint.snapPoint(modelCoord, 1, false, nodes);
          // As on the move path, a null snap result keeps the raw picks.
          if (Objects.nonNull(snapedModelCoord) && !snapedModelCoord.equals(modelCoord)) {
            nodes = getNodesAtPoint(snapedModelCoord);
          }
          if (action.accept(snapedModelCoord, getModifiers(mouseEvent), nodes)) {
            action.reset();
          }
        } else if (SwingUtilities.isRightMouseButton(mouseEvent) && SwingUtil.isEvent(mouseEvent, InputEvent.META_DOWN_MASK)) {
          action.reset();
        }
      }
    }
  }

  /**
   * When the mouse enters another sub-view, the multi action switches its current action, and the
   * handler and paint listener move from the old view to the new one. An unknown view (null
   * result) or the same action changes nothing.
   */
  private class MultiViewHandler extends MouseAdapter {
    @Override
    public void mouseEntered(MouseEvent e) {
      if (e.getSource() instanceof J2DView && action instanceof J2DMultiAction) {
        final J2DAction oldAction = ((J2DMultiAction) action).getCurrentAction();
        final J2DAction newAction = ((J2DMultiAction) action).setActionForView((J2DView) e.getSource());
        if (newAction != null && oldAction != newAction) {
          removeMouseListener(oldAction.getView());
          // Removed explicitly because setPaint2DListener works on action.getView(), which for the
          // multi action already returns the new view.
          oldAction.getView().removePaintListener(paint2DListener);
          setPaint2DListener(newAction.getPaint2DListener());
          addMouseListener(newAction.getView());
        }
      }
    }
  }

  private class PaintHandler implements PaintListener<J2DCanvasType> {

    private boolean snapped = false;
    private Point3d snappedCoords = null;

    private GeneralPath symbol = null;

    private final Rectangle2D rect;

    /**
     * Builds a cross symbol centred on the origin: an X with half-size 5 overlaid by a + with
     * half-size 4, in screen pixels.
     */
    public PaintHandler() {
      double ls = 5;
      double ms = 4;
      symbol = new GeneralPath();
      symbol.moveTo(-ls, ls);
      symbol.lineTo(ls, -ls);
      symbol.moveTo(-ls, -ls);
      symbol.lineTo(ls, ls);
      symbol.moveTo(0, ms);
      symbol.lineTo(0, -ms);
      symbol.moveTo(-ms, 0);
      symbol.lineTo(ms, 0);

      rect = null;

    }

    @Override
    public void paint2D(JSceneViewPanel jSceneGraphViewPanel, J2DCanvasType j2dCanvasType, Graphics2D graphics2D) {
      // Canvas types other than the two foregrounds are ignored.
      switch (j2dCanvasType) {
        case VIEW_FOREGROUND:
          paintViewForeground(graphics2D);
          break;
        case MODEL_FOREGROUND:
          paintModelForeground(graphics2D);
          break;
      }
    }

    /**
     * Draws the symbol in yellow at the screen position of the snapped coordinate when snapped is
     * set; the translation and colour are restored so later painters are unaffected.
     */
    public void paintViewForeground(Graphics2D g) {
      if (action.getView().isEnabled()) {
        if (snapPoint == null) {
          return;
        }
        if (snappedCoords != null) {
          final Point2D p = action.getView().cnvWorldToScreen(snappedCoords);
          g.translate(p.getX(), p.getY());
          final Color oc = g.getColor();
          g.setColor(Color.YELLOW);
          if (snapped) {
            g.draw(symbol);
          }
          g.setColor(oc);
          g.translate(-p.getX(), -p.getY());
        }
      }
    }

    public void paintModelForeground(Graphics2D g) {
      if (action.getView().isEnabled()) {
        if (rect != null) {
          final Color oc = g.getColor();
          g.setColor(Color.YELLOW);
          g.draw(rect);
          g.setColor(oc);
        }
      }
    }
  }

  /**
   * Extended modifiers, i.e. the InputEvent *_DOWN_MASK bits.
   */
  private int getModifiers(MouseEvent e) {
    return e.getModifiersEx();
  }

  /**
   * Picks geometry under the action's root node within its tolerance, then maps nodes to their
   * proxies and applies the enabled filter, so the filter sees proxies. Nodes without a proxy are
   * dropped, and two picks sharing one proxy yield one entry. An interruption from a cancelled
   * move yields an empty array.
   */
  private J2DNode[] getNodesAtPoint(Point3d point3d) {
    final J2DPicking picking = new J2DPicking(action.getRootNode());
    picking.setPickModelTolerance((float) action.getTolerance());
    picking.setPickMode(J2DPickMode.GEOMETRY);
    // The returned list is cleared and refilled in place, so it has to be mutable.
    final List<J2DNode> nodes = picking.pickAtPoint(action.getView(), point3d);
    try {
      // replace nodes with their proxies, drop nodes without proxy
      final ProxyFunction<J2DNode> proxy = action.getNodeProxy();
      if (proxy != null) {
        final List<J2DNode> proxyNodes = new ArrayList<>(2);
        for (final J2DNode node : nodes) {
          ThreadUtil.checkCurrentThreadIsntInterrupted();
          if (proxy.hasProxy(node)) {
            final J2DNode pNode = proxy.getProxy(node);
            if (pNode != null && !proxyNodes.contains(pNode)) {
              proxyNodes.add(pNode);
            }
          }
        }
        nodes.clear();
        nodes.addAll(proxyNodes);
      }
      final ObservableFilter<J2DNode> filter = action.getFilter();
      if (filter != null && filter.isEnabled()) {
        final List<J2DNode> acceptedNodes = new ArrayList<>(2);
        for (final J2DNode node : nodes) {
          ThreadUtil.checkCurrentThreadIsntInterrupted();
          if (filter.test(node)) {
            acceptedNodes.add(node);
          }
        }
        nodes.clear();
        nodes.addAll(acceptedNodes);

      }
    } catch (InterruptedException e) {
      nodes.clear();
    }
    return nodes.toArray(new J2DNode[nodes.size()]);
  }

  private void repaintView() {
    action.getView().revalidate();
    action.getView().repaint();
  }

}
