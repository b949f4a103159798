/*
 * Draws a scale bar with a length label in the view foreground, on both the 2D canvas and the
 * GLJPanel canvas. Typing r on the canvas or using the view popup menu toggles it. paintRuler
 * converts a requested screen span to millimetres and picks the unit in METRICS in which the value
 * is still at least 1. It rounds the value there and converts it back to a screen width, so the
 * bar matches its label.
 */
package de.daldavik.cafm.geom.app.view.event;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.app.view.event.handler.res.ViewEventResourceUtil;
import de.daldavik.cafm.geom.app.view.painter.AbstractCanvasPaint2DListenerWrapper;
import de.daldavik.cafm.geom.j2d.view.painter.J2DCanvasType;
import de.daldavik.cafm.geom.oda.opengGL.ui.OdaCanvasType;
import de.daldavik.cafm.geom.scene.view.SceneView;
import de.daldavik.cafm.geom.scene.view.painter.AbstractCanvasPaintListener;
import de.daldavik.cafm.geom.scene.view.painter.CanvasPaintListener;
import de.daldavik.cafm.math.Math3D;
import de.daldavik.cafm.math.Maths;
import de.daldavik.cafm.physics.units.Metric;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.vecmath.Point3d;

public class PaintViewControlRuler
    extends AbstractPaintViewControl
{
  private static final Metric[] METRICS = new Metric[]{Metric.NANO, Metric.MIKRO, Metric.MILLI, Metric.ZENTI, Metric.BASE, Metric.KILO};

  public PaintViewControlRuler(JSceneViewPanel<?, ?> view)
  {
    super(view);
  }

  @Override
  public String getName()
  {
    return ViewEventResourceUtil.getString("c9045111-2d96-431b-970f-617c28ff006a");
  }

  @Override
  public KeyStroke getKeyStroke()
  {
    return KeyStroke.getKeyStroke(KeyEvent.VK_R, 0);
  }

  /**
   * The empty body skips the re-install done by AbstractPaintViewControl, so disabling this
   * control removes the ruler until it is enabled again.
   */
  @Override
  protected void enabled(boolean b)
  {
    // ignore this pseudo event from AbstractPaintViewControl
  }

  @Override
  public void addNotify()
  {
    super.addNotify();
    getJComponent().getCanvas().addKeyListener(this);
  }

  @Override
  public void removeNotify()
  {
    getJComponent().getCanvas().removeKeyListener(this);
    super.removeNotify();
  }

  @Override
  public void keyTyped(KeyEvent e)
  {
    if (isEnabled() && !e.isAltDown()) {
      // Only the lowercase character toggles, so shift+r or caps lock does nothing, and Alt
      // combinations are ignored.
      if (e.getKeyChar() == 'r') {
        setVisible(!isVisible());
      }
    }
  }

  /**
   * Creates a new instance of the receiver supplying the Canvas with content.
   *
   * @return the AbstractCanvasPainter implementation.
   */
  @Override
  protected AbstractCanvasPaint2DListenerWrapper createPaintListenerWrapper()
  {
    return new RulerPaintListener();
  }

  public static void paintRuler(SceneView<?, ?> view, Graphics2D g,
                                DecimalFormat decimalFormat, int w, int x0)
  {
    // Uses the bottom edge of the canvas as baseline and a scale of 1; the canvas must be a
    // JComponent or the cast fails.
    paintRuler(view, g, decimalFormat, w, x0, ((JComponent) view.getCanvas()).getSize().height, 1.0d);
  }

  public static void paintRuler(SceneView<?, ?> view, Graphics2D g,
                                DecimalFormat decimalFormat, int w, int x0, int y0, double scale)
  {
    int idx = 0;
    Point3d startMM = screenToMM(view, x0, y0);
    Point3d endMM = screenToMM(view, x0 + w, y0);

    double l = Math3D.distance(startMM, endMM);
    // The unit search starts from the smallest entry, so the length is first expressed in
    // nanometres.
    l = Metric.MILLI.convertTo(l, METRICS[idx]);

    // die beste einheit für dies Anzeige finden
    while (idx < METRICS.length - 1) {
      // Moves up while the value stays at least 1 in the next unit. A span near 123 mm is 12.3 in
      // centimetres but 0.12 in metres, so centimetres is chosen.
      if (METRICS[idx].convertTo(l, METRICS[idx + 1]) >= 1) {
        l = METRICS[idx].convertTo(l, METRICS[idx + 1]);
        // The digit count is -(int)log10(l), e.g. -1 for l = 37 and 0 for l = 3.7.
        l = Maths.round(l, -(int) Math.log10(l));
        idx++;
      } else
        break;
    }

    // Back in millimetres, the rounded length sets the new end point, whose screen x replaces the
    // requested width w.
    double r2 = METRICS[idx].convertTo(l, Metric.MILLI);

    Point3d newEndMM = new Point3d(Math3D.scaleAndRotate(startMM, endMM, r2, 0.0d));

    Point2D newEndScreen2D = mmToScreen(view, newEndMM);
    w = (int) newEndScreen2D.getX() - x0;

    // With scale 1 the width is unchanged; other scales shrink or stretch the bar, truncated to
    // whole pixels.
    w = (int) (w * (100.0d * scale));
    w /= 100;
    String txt = decimalFormat.format(l) + METRICS[idx].getPrefix() + "m";
    Font f = g.getFont();
    // Positions follow the font size. At 12 points the bar sits 6 px above y0, the end ticks reach
    // 12 px above it, and the text baseline lies 8 px above it.
    int yText = y0 - (2 * f.getSize()) / 3;
    int yl0 = y0 - f.getSize() / 2;
    int yl1 = y0 - f.getSize();
    // Integer division gives a width of 1 for font sizes 12 to 23 and 0 below 12.
    float lineWidth = f.getSize() / 12;
    g.setStroke(new BasicStroke(lineWidth));
    try {
      g.drawLine(x0, yl0, x0 + w, yl0);
      g.drawLine(x0, yl0, x0, yl1);
      g.drawLine(x0 + w, yl0, x0 + w, yl1);

      g.drawString(txt, x0 + w / 2 - (g.getFontMetrics().stringWidth(txt) / 2), yText);
    } catch (RuntimeException ex) {
      // nothing to do perhaps this call will become best after an update
    }

  }

  private static Point3d screenToMM(SceneView<?, ?> sceneView, int x, int y)
  {
    return sceneView.cnvWorldToMillimeter(sceneView.cnvViewToWorld(new Point(x, y)));
  }

  private static Point2D mmToScreen(SceneView<?, ?> sceneView, Point3d point3dMM)
  {
    return sceneView.cnvWorldToView(sceneView.cnvMilimeterToWorld(point3dMM));
  }

  private class RulerPaintListener extends AbstractCanvasPaint2DListenerWrapper
  {
    private final DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance();

    private RulerPaintListener()
    {
      super(J2DCanvasType.VIEW_FOREGROUND);
    }

    /**
     * Paints directly on the 2D renderer.
     *
     * @param jSceneGraphViewPanel the {@link JSceneViewPanel} calling.
     * @param j2DCanvasType        the {@link J2DCanvasType} the graphics belongs to.
     * @param graphics2D           the {@link Graphics2D} to paint on.
     */
    @Override
    protected void paintOnCanvas2D(JSceneViewPanel<?, ?> jSceneGraphViewPanel, J2DCanvasType j2DCanvasType, Graphics2D graphics2D)
    {
      paintViewForeground(graphics2D);
    }

    @Override
    protected CanvasPaintListener<OdaCanvasType> createOdaCanvasPaintListener()
    {
      return new AbstractCanvasPaintListener<OdaCanvasType>(new OdaCanvasType[]{OdaCanvasType.GLJPanel})
      {
        @Override
        public void paint2D(JSceneViewPanel<?, ?> jSceneViewPanel, OdaCanvasType canvasType, Graphics2D graphics2D)
        {
          RulerPaintListener.this.paintViewForeground(graphics2D);
        }
      };
    }

    private void paintViewForeground(Graphics2D g)
    {
      g.setColor(Color.LIGHT_GRAY);
      // Requests a 250 px bar starting at x = 10 on the bottom edge of the canvas.
      paintRuler(PaintViewControlRuler.this.getJComponent(), g, decimalFormat, 250, 10);
    }
  }

}
