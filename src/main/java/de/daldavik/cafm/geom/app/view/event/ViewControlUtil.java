/*
 * Static helpers that find the event listeners registered on a view and act on the ones a
 * predicate accepts: they toggle or read the visibility of popup-controlled listeners, or remove
 * listeners. The generic setVisible, isVisible and removeControl walk the array from
 * getAwtEventListeners. The origin, ruler and mouse-position methods only pass an instanceof
 * predicate for one listener class. Visibility changes apply at once, while removal is queued on
 * the Swing event thread.
 */
package de.daldavik.cafm.geom.app.view.event;

import de.daldavik.cafm.geom.app.view.event.awt.AwtEventListener;
import de.daldavik.cafm.geom.app.view.event.mouseposition.PaintViewControlMousePosition;
import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.cafm.geom.j2d.view.event.PaintViewControlOrigin;
import de.daldavik.cafm.geom.scene.view.SceneView;

import java.util.function.Predicate;

import javax.swing.SwingUtilities;

public class ViewControlUtil {

  private ViewControlUtil() {
  }

  public static void setVisible(final J2DView view, final boolean visible,
      final Predicate<? super AwtEventListener> predicate) {
    // Every matching listener is changed, so two registered origin controls both switch. Listeners
    // that are not a PopupViewVisibilityControl are skipped even when the predicate accepts them.
    for (final AwtEventListener c : view.getAwtEventListeners()) {
      if (c instanceof PopupViewVisibilityControl && predicate.test(c)) {
        final PopupViewVisibilityControl cc = (PopupViewVisibilityControl) c;
        cc.setVisible(visible);
      }
    }
  }

  /**
   * Returns true as soon as one matching control is visible, and false when none match or the view
   * has no listeners.
   */
  public static boolean isVisible(final SceneView<?, ?> view,
      final Predicate<? super AwtEventListener> predicate) {
    for (final AwtEventListener c : view.getAwtEventListeners()) {
      if (c instanceof PopupViewVisibilityControl && predicate.test(c)) {
        final PopupViewVisibilityControl cc = (PopupViewVisibilityControl) c;
        if (cc.isVisible()) {
          return true;
        }
      }
    }
    return false;
  }

  public static void removeControl(final J2DView view,
      final Predicate<? super AwtEventListener> predicate) {
    for (final AwtEventListener c : view.getAwtEventListeners()) {
      if (predicate.test(c)) {
        // Each removal is queued with invokeLater, so the listener stays registered until the
        // event thread runs the task, and a check made right after this returns may still find it.
        SwingUtilities.invokeLater(() -> view.removeAwtEventListener(c));
      }
    }
  }

  public static void setOriginVisible(final J2DView view, final boolean visible) {
    setVisible(view, visible, c -> c instanceof PaintViewControlOrigin);
  }

  public static boolean isOriginVisible(final J2DView view) {
    return isVisible(view, c -> c instanceof PaintViewControlOrigin);
  }

  public static void removeOrigin(final J2DView view) {
    removeControl(view, c -> c instanceof PaintViewControlOrigin);
  }

  public static void setRulerVisible(final J2DView view, final boolean visible) {
    setVisible(view, visible, c -> c instanceof PaintViewControlRuler);
  }

  public static boolean isRulerVisible(final SceneView<?, ?> view) {
    return isVisible(view, c -> c instanceof PaintViewControlRuler);
  }

  public static void removeRuler(final J2DView view) {
    removeControl(view, c -> c instanceof PaintViewControlRuler);
  }

  public static void setMousePositionVisible(final J2DView view, final boolean visible) {
    setVisible(view, visible, c -> c instanceof PaintViewControlMousePosition);
  }

  public static boolean isMousePositionVisible(final J2DView view) {
    return isVisible(view, c -> c instanceof PaintViewControlMousePosition);
  }

  public static void removeMousePosition(final J2DView view) {
    removeControl(view, c -> c instanceof PaintViewControlMousePosition);
  }
}
