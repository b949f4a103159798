/*
 * Builds four ribbon actions for the 2D view and one paint listener that draws extras over it. The
 * listener receives two layers: on the model foreground it outlines the model bounds in red, and
 * on the view foreground it draws an origin marker and an evenly spaced raster. The actions only
 * change state (a selection, the raster count or the view background) and ask the view to
 * revalidate and repaint. Painting reads that state again on every paint. The raster count is
 * shared with the raster icon, which prints it over its image.
 */
package de.daldavik.cafm.geom.j2d.view.tools;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.j2d.model.J2DModel;
import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.cafm.geom.j2d.view.painter.J2DCanvasType;
import de.daldavik.cafm.geom.scene.view.painter.AbstractCanvasPaintListener;
import de.daldavik.cafm.geom.scene.view.painter.CanvasPaintListener;
import de.daldavik.core.ui.image.DefaultResizableIcon;
import de.daldavik.core.ui.ribbon.RibbonAction;
import de.daldavik.core.util.FileUtil;
import de.daldavik.core.util.ImgSize;
import de.daldavik.core.util.ImgUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ItemListener;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ResourceBundle;

import javax.swing.JColorChooser;
import javax.vecmath.Point3d;

/**
 * Shows additional paint (origin ...) at the view.
 */
class ViewPaint {
  private static final ResourceBundle RESOURCE=ResourceBundle.getBundle(FileUtil.getPackagePath(ViewPaint.class.getName()) + "/tools");
  
  private final J2DView j2DView;
  /**
   * The model bounds and origin actions work only through their selected state, which painting
   * checks; the raster and background actions work through action listeners instead.
   */
  private final RibbonAction modelBoundsRibbonAction, originRibbonAction, rasterRibbonAction, backgroundRibbonAction;

  /** the number of raster lines per direction, 0 if no raster is painted */
  private int raster=0;
  
  /**
   * Creates the ribbon actions for the view paint function.
   * @param view the 2D view
   */
  ViewPaint(J2DView view) {
    j2DView=view;
    
    // create the action, which shows the model bounds
    modelBoundsRibbonAction=new RibbonAction(
      RESOURCE.getString("d4b400d7-7962-428b-9bbc-cd5213981340"), null,
      ImgUtil.createIcon(ViewInfo.class.getResource("modelborder.svg"), ImgSize.LARGE.getSize()),
      RESOURCE.getString("a497cd01-fbca-403e-a557-33dde4ab3b20"));

    originRibbonAction=new RibbonAction(
      RESOURCE.getString("30f315b1-6199-41f2-a227-aad010854bea"), null,
      ImgUtil.createIcon(ViewInfo.class.getResource("origin.svg"), ImgSize.LARGE.getSize()),
      RESOURCE.getString("e8222d62-c540-4c2a-8be0-b80d713256eb"));

    rasterRibbonAction=new RibbonAction(
      RESOURCE.getString("856c36f9-3493-48fe-ac41-49df1f670143"),
      null, new RasterIcon(),
      RESOURCE.getString("5656b529-c041-4dd9-9c08-3975239f2e53"));

    backgroundRibbonAction=new RibbonAction(
      RESOURCE.getString("5fd45615-0e13-43b2-b632-c5f0d4a2c7c0"), null,
      ImgUtil.createIcon(ViewInfo.class.getResource("background.svg"), ImgSize.LARGE.getSize()),
      RESOURCE.getString("18b16e37-7aa5-4a9c-acc9-95a3dee1f2c6"));
    
    // A toggle changes nothing but the selection, so the view must be repainted for the new state
    // to show. Only the bounds and origin actions get this listener; the raster action repaints by
    // itself.
    ItemListener itemListener=evt -> {
      j2DView.revalidate();
      j2DView.repaint();
    };
    modelBoundsRibbonAction.addItemListener(itemListener);
    originRibbonAction.addItemListener(itemListener);

    // cycle the raster size (0, 1, 3, 5)
    rasterRibbonAction.addActionListener(evt -> {
      // Steps through 0, 1, 3 and 5 raster lines. From 5 the step gives 7, which the wrap below
      // turns back to 0.
      if (raster == 0)
        raster=1;
      else
        raster+=2;
      if (raster > 5)
        raster=0;
      j2DView.revalidate();
      j2DView.repaint();
    });

    // determine the view background color
    backgroundRibbonAction.addActionListener(evt -> {
      // the background is only changed, if a color has been chosen
      Color c=JColorChooser.showDialog(j2DView, RESOURCE.getString("03990927-de91-4190-8e80-f9189ce4012a")
        , j2DView.getBackground());
      // JColorChooser.showDialog returns null when the dialog is cancelled, so the current
      // background is kept.
      if (c != null)
        j2DView.setBackground(c);
    });
    
    // start painting after all objects have been initialized
    view.addPaintListener(createCanvasTypeListener());
  }

  /**
   * The ribbon shows the actions in this order.
   */
  RibbonAction[] getActions() {
    return new RibbonAction[] { originRibbonAction, backgroundRibbonAction, rasterRibbonAction, modelBoundsRibbonAction};
  }
  
  /**
   * A single listener serves both layers; the layer argument decides which painter runs, and any
   * other layer paints nothing here.
   */
  private CanvasPaintListener<J2DCanvasType> createCanvasTypeListener() {
    J2DCanvasType[] canvasTypes= {J2DCanvasType.MODEL_FOREGROUND, J2DCanvasType.VIEW_FOREGROUND};
    return new AbstractCanvasPaintListener<J2DCanvasType>(canvasTypes) {
      @Override
      public void paint2D(JSceneViewPanel<?, ?> jSceneGraphViewPanel, J2DCanvasType j2DCanvasType, Graphics2D graphics2D) {
        super.paint2D(jSceneGraphViewPanel, j2DCanvasType, graphics2D);
        if (j2DCanvasType == J2DCanvasType.MODEL_FOREGROUND)
          paintModelForeground(graphics2D);
        else if (j2DCanvasType == J2DCanvasType.VIEW_FOREGROUND)
          paintViewForeground(graphics2D);
      }
    };
  }

  /**
   * Shows the model's bounds.
   * @param g the graphics
   */
  private void paintModelForeground(Graphics2D g) {
    // The bounds come from the scene model only when it is a J2DModel; a null result means the
    // bounds are unknown and nothing is drawn.
    if (modelBoundsRibbonAction.isSelected() && j2DView.getSceneModel() instanceof J2DModel) {
      Rectangle2D bounds=j2DView.getSceneModel().getBounds2D();
      
      // paints the bounds, if known
      if (bounds != null) {
        // Restores the color afterwards, so painters that run later on the same graphics keep
        // their own color.
        Color oldC=g.getColor();
        g.setColor(Color.RED);
        g.draw(bounds);
        g.setColor(oldC);
      }
    }
  }

  /**
   * Shows the origin and the raster, if enabled.
   * @param g the graphics
   */
  private void paintViewForeground(Graphics2D g) {
    // paints the 0:0 point, iff enabled
    if (originRibbonAction.isSelected()) {
      // Works on a copy so the rotation below does not leak into the shared graphics; the copy is
      // disposed when the marker is done.
      Graphics2D g2d=(Graphics2D) g.create();
      g2d.setColor(Color.CYAN);
      Point2D point2D=j2DView.cnvWorldToView(new Point3d());
      // Rotating about the origin's view position leaves the 10-pixel circle in place and turns
      // only the red horizontal and green vertical 20-pixel arms.
      g2d.rotate(-j2DView.getRotation(), point2D.getX(), point2D.getY());
      g2d.draw(new Ellipse2D.Double(point2D.getX()-5, point2D.getY()-5, 10, 10));
      g2d.setColor(Color.RED);
      g2d.drawLine((int) point2D.getX()-10, (int) point2D.getY(), (int) point2D.getX()+10, (int) point2D.getY());
      g2d.setColor(Color.GREEN);
      g2d.drawLine((int) point2D.getX(), (int) point2D.getY()-10, (int) point2D.getX(), (int) point2D.getY()+10);
      g2d.dispose();
    }
    // paint the raster
    if (raster > 0) {
      Dimension dim=j2DView.getSize();
      // Half-transparent white. The color is not restored after the raster is drawn.
      g.setColor(new Color(255, 255, 255, 128));
      // Integer division: with a width of 800 and a raster of 3, stepX is 200, so lines fall at
      // 200, 400 and 600 and split the view into four equal columns. Any remainder is left at the
      // right or bottom edge.
      int stepX=dim.width/(raster+1);
      int stepY=dim.height/(raster+1);
      for (int i=1; i <= raster; i++) {
        g.drawLine(i*stepX, 0, i*stepX, dim.height);
        g.drawLine(0, i*stepY, dim.width, i*stepY);
      }
    }
  }

  /**
   * Draws the raster image and, while a raster is shown, the current line count in blue on top of
   * it.
   */
  private class RasterIcon extends DefaultResizableIcon {
    RasterIcon() {
      super(ImgUtil.createIcon(ViewPaint.class.getResource("raster.svg"), ImgSize.LARGE.getSize()));
    }
    
    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
      super.paintIcon(c, g, x, y);
      if (raster > 0) {
        Color oc=g.getColor();
        g.setColor(Color.BLUE);
        // Drawn at (0, 16) of the graphics, not at the icon offset x and y.
        g.drawString("" + raster, 0, 16);
        g.setColor(oc);
      }
    }
  }
}
