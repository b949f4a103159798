package de.daldavik.cafm.geom.j2d.view.tools;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.cafm.geom.j2d.view.painter.J2DCanvasType;
import de.daldavik.cafm.geom.scene.view.painter.CanvasPaintListener;
import de.daldavik.core.ui.ribbon.RibbonAction;
import de.daldavik.core.util.FileUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.ItemEvent;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.ResourceBundle;

/**
 * Shows a measure line meter for the sake of convenient scale reading.
 */
class ViewMeasure
  extends RibbonAction
  implements CanvasPaintListener<J2DCanvasType>
{
  private static final long serialVersionUID = -7572252646096805996L;

  private static final ResourceBundle RESOURCE=ResourceBundle.getBundle(FileUtil.getPackagePath(ViewMeasure.class.getName()) + "/tools");

  /** the view, which shows the measure line */
  private final J2DView view;
  
  /** the display format for values */
  private final DecimalFormat decimalFormat=new DecimalFormat();

  /**
   * Creates the ribbon button for the view measure function.
   * @param view the 2D view
   */
  public ViewMeasure(J2DView view) {
    // The action is both the toggle button and the paint listener.
    super(RESOURCE.getString("17502e6e-6d3e-4cfb-aa5f-230c9b1e4f7a"),
      "massstab.svg", RESOURCE.getString("47f96c2b-99e5-4446-b0a6-b0d41d4e7e5a"));
    this.view=view;
    // Selecting adds the listener and deselecting removes it, so nothing is painted while the
    // button is off.
    addItemListener(evt -> setPaintVisible(evt.getStateChange() == ItemEvent.SELECTED));
  }

  /**
   * Enables or disables view measure paint.
   * @param visible iff {@code true}, the view measure will be shown
   */
  private void setPaintVisible(boolean visible) {
    if (visible)
      view.addPaintListener(this);
    else
      view.removePaintListener(this);
    // Repaint so the bar appears or vanishes at once.
    view.revalidate();
    view.repaint();
  }

  /**
   * Returns the paint type of this paint listener, which is {@link J2DCanvasType#VIEW_FOREGROUND}.
   * @return the canvas type
   */
  @Override
  public Collection<J2DCanvasType> getCanvasTypes() {
    return Arrays.asList(J2DCanvasType.VIEW_FOREGROUND);
  }

  /**
   * Does the view measure paint via the view painter.
   * @param jSceneGraphViewPanel the panel which does the painting
   * @param j2DCanvasType the painted layer
   * @param graphics2D the graphics
   */
  @Override
  public void paint2D(JSceneViewPanel<?,?> jSceneGraphViewPanel, J2DCanvasType j2DCanvasType, Graphics2D graphics2D) {
    CanvasPaintListener.super.paint2D(jSceneGraphViewPanel, j2DCanvasType, graphics2D);
    paintViewForeground(graphics2D);
  }

  /**
   * Paints a view measure line showing the current ruler length.
   * @param g the graphics
   */
  private void paintViewForeground(Graphics2D g) {
    int x=10;
    int w=250;
    double resolution=100000.0;
    Dimension dim=view.getSize();
    g.setColor(Color.LIGHT_GRAY);
    // The bar lies 5 pixels above the bottom edge, with 5-pixel ticks upward at both ends. The
    // text is centred 8 pixels above the edge.
    g.drawLine(x, dim.height-5, x+w, dim.height-5);
    g.drawLine(x, dim.height-5, x, dim.height-10);
    g.drawLine(x+w, dim.height-5, x+w, dim.height-10);
    // The label is the world length of the 250-pixel bar in metres. Scale 0.001 gives
    // 250/0.001/100000 = 2.5, shown as "2.5m" by the default format.
    String txt=decimalFormat.format(w/view.getScale()/resolution)+"m";
    g.drawString(txt, x+w/2-g.getFontMetrics().stringWidth(txt)/2, dim.height-8);
  }
}
