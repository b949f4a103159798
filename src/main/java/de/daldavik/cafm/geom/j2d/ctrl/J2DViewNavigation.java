package de.daldavik.cafm.geom.j2d.ctrl;

import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.cafm.math.Convert2D3d;
import de.daldavik.cafm.math.Math2D;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.SwingUtilities;
import javax.vecmath.Point3d;

/**
 * Mouse navigation for a view. The wheel zooms, Alt+wheel rotates, dragging with the middle button
 * pans, and a middle double-click fits the view (or, with Ctrl, resets the scale to 1 at the click
 * point).
 */
@Deprecated
public class J2DViewNavigation implements J2DControl, MouseListener,
                                          MouseWheelListener, MouseMotionListener {

  private final J2DView view;
  private Point startDragging = null;
  private boolean middleMouseButtonDown = false;

  /**
   * Constructs a view navigation.
   * @param view the view to navigate
   */
  public J2DViewNavigation(J2DView view) {
    this.view = view;
  }

  @Override
  public void start() {
    view.addMouseWheelListener(this);
    view.addMouseMotionListener(this);
    view.addMouseListener(this);
  }

  @Override
  public void stop() {
    view.removeMouseWheelListener(this);
    view.removeMouseMotionListener(this);
    view.removeMouseListener(this);
  }

  @Override
  public void mouseWheelMoved(MouseWheelEvent evt) {
    // Wheel events are ignored while the middle button is held, so a pan and a zoom never run at
    // the same time.
    if (!middleMouseButtonDown) {
      if (evt.isAltDown() && evt.getButton() == MouseEvent.NOBUTTON) {
        rotate(evt.getWheelRotation(), evt.getPoint(), evt.isControlDown(), evt.isShiftDown());
      } else {
        scale(evt.getWheelRotation(), evt.getPoint(), evt.isControlDown(), evt.isShiftDown());
      }
    }
  }

  @Override
  public void mouseClicked(MouseEvent evt) {
    view.requestFocus();
    if (SwingUtilities.isMiddleMouseButton(evt) && evt.getClickCount() == 2) {
      if (evt.isControlDown()) {
        view.setScale(1.0, view.cnvViewToWorld(evt.getPoint()));
      } else {
        view.fitView();
      }

    }
  }

  @Override
  public void mousePressed(MouseEvent e) {
    view.requestFocus();
    if (SwingUtilities.isMiddleMouseButton(e)) {
      view.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
      startDragging = e.getPoint();
      middleMouseButtonDown = true;
    }
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    view.requestFocus();
    if (SwingUtilities.isMiddleMouseButton(e)) {
      view.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      startDragging = null;
      middleMouseButtonDown = false;
    }
  }

  @Override
  public void mouseDragged(MouseEvent e) {
    view.requestFocus();
    // A drag whose press was not seen here leaves startDragging null and is ignored.
    if (SwingUtilities.isMiddleMouseButton(e) && startDragging != null) {
      Point p = e.getPoint();
      Point t = new Point(startDragging);
      t.translate(-p.x, -p.y);

      // The anchor moves on every drag event, so t is only the delta since the previous event. For
      // example, from (10,10) to (15,12) t is (-5,-2), and the translation grows by (5,2).
      startDragging = p;
      Point3d translation = view.getTranslation();
      view.setTranslation(new Point3d(translation.getX() - t.getX(), translation.getY() - t.getY(), 0.0));
    }
  }

  @Override
  public void mouseMoved(MouseEvent e) {
  }

  @Override
  public void mouseEntered(MouseEvent e) {
  }

  @Override
  public void mouseExited(MouseEvent e) {
  }

  private void rotate(int direction, Point mouseWheelPoint,
                      boolean ctrl, boolean shift) {
    // The default step is 2.5 degrees. Ctrl gives 5 and Shift gives 1; Ctrl wins if both are held.
    double rotation = Math.toRadians(2.5);
    if (ctrl) { // make a larger step
      rotation = Math.toRadians(5.0);
    } else if (shift) { // make a smaller step
      rotation = Math.toRadians(1.0);
    }
    if (direction < 0) {
      // mouse wheel turned away from you
      view.setRotation(view.getRotation() + rotation
                , Convert2D3d.getPoint3d(mouseWheelPoint));
    } else {
      // mouse wheel turned towards you
      view.setRotation(view.getRotation() - rotation
                , Convert2D3d.getPoint3d(mouseWheelPoint));
    }
  }

  private void scale(int direction, Point p,
                     boolean ctrl, boolean shift) {
    // Zooming out divides by the same factor, so zooming in one notch and out one notch restores
    // the scale exactly.
    double zoom = 1 + 0.25; // 25% zoom factor
    if (ctrl) { // 10%
      zoom = 1 + 0.1;
    } else if (shift) {
      zoom = 1 + 0.05; // 5%
    }
    if (direction < 0) {
      // mouse wheel turned away from you
      // zoom in
      setScale(view.getScale() * zoom, p);
    } else {
      // mouse wheel turned towards you
      // zoom out
      setScale(view.getScale() / zoom, p);
    }
  }


  /**
   * Corrects the scale if the scale value goes beyond the minimum and maximum
   * values.
   * @param scale the new scale
   * @param centerPoint the mouse wheel center point (client coordinates i.e.
   *        window or screen coordinates)
   */
  private void setScale(double scale, Point centerPoint) {

    // An overshooting step is clamped only while the current scale is still inside the range. For
    // example, with a maximum of 10, a scale of 9 and a factor of 1.25, the result 11.25 becomes
    // 10. Once the scale is at the limit, further steps stay out of range and are dropped below.
    if (scale > view.getMaximumScale()
            && view.getScale() < view.getMaximumScale()) {
      // correct the zoom value in order to avoid zoom 'holes'
      scale = view.getMaximumScale();
    } else if (scale < view.getMinimumScale()
            && view.getScale() > view.getMinimumScale()) {
      // correct the zoom value in order to avoid zoom 'holes'
      scale = view.getMinimumScale();
    }
    if (scale >= view.getMinimumScale() && scale <= view.getMaximumScale()) {
      // Read before setScale, because the ratio scale/oldScale drives the translation update.
      final double oldScale = view.getScale();
      view.setScale(scale);

      // calculate the new translation
      Point3d oldT = view.getTranslation();
      // The new translation is c + (oldT - c) * scale / oldScale, where c is the cursor. For
      // example, with oldT (0,0), c (100,0) and a scale going from 1 to 2, the result is (-100,0).
      Point3d vV = Math2D.sub(oldT, Convert2D3d.getPoint3d(centerPoint));

      vV = Math2D.scalePoint(
              Math2D.scalePoint(vV, 1.0 / oldScale)
              , scale);

      Point3d p = Math2D.add(Convert2D3d.getPoint3d(centerPoint), vV);

      view.setTranslation(p);
    } // else ignore the scale
  }
}
