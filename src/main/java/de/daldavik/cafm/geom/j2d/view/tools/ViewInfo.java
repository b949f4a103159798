package de.daldavik.cafm.geom.j2d.view.tools;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.j2d.model.J2DModel;
import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.cafm.geom.j2d.view.painter.J2DCanvasType;
import de.daldavik.cafm.geom.scene.view.painter.AbstractCanvasPaintListener;
import de.daldavik.core.ui.image.LayeredIcon;
import de.daldavik.core.ui.ribbon.RibbonAction;
import de.daldavik.core.util.FileUtil;
import de.daldavik.core.util.ImgSize;
import de.daldavik.core.util.ImgUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.vecmath.Point3d;

/**
 * Shows info boxes (mouse position, scale, model bounds) in the view.
 */
class ViewInfo extends AbstractCanvasPaintListener<J2DCanvasType> {
  private static final int HGAP=5, VGAP=5;
  private static final String BASE_NAME= FileUtil.getPackagePath(ViewInfo.class.getName()) + "/tools";
  private static final ResourceBundle RESOURCE=ResourceBundle.getBundle(BASE_NAME);
  
  private final J2DView j2DView;
  private final RibbonAction modelBoundsRibbonAction, scaleRibbonAction, mousePositionRibbonAction;
  
  /** the display format for values */
  private final DecimalFormat decimalFormat=new DecimalFormat();
  
  /** the mouse position */
  private Point mousePosition=new Point();

  /** true, iff the mouse moved out the view */
  private boolean mouseOut=true;
  
  /**
   * Creates the ribbon actions for the view info function.
   * @param view the 2D view
   */
  ViewInfo(J2DView view) {
    super(new J2DCanvasType[] {J2DCanvasType.VIEW_FOREGROUND});
    j2DView=view;
    
    modelBoundsRibbonAction=new RibbonAction(
      RESOURCE.getString("57447cda-028c-4630-bab5-28e1ba144045"), null,
      new LayeredIcon(new Icon[] {
        ImgUtil.createIcon(ViewInfo.class.getResource("modelborder.svg"), ImgSize.LARGE.getSize()),
        ImgUtil.createIcon("emblem-notice.svg", ImgSize.SMALL.getSize())},
        new int[] {LayeredIcon.CENTER, LayeredIcon.SOUTHWEST}),
      RESOURCE.getString("808b6b06-5556-418e-8308-b4af09fbfd0b"));

    scaleRibbonAction=new RibbonAction(
      RESOURCE.getString("c3d0b394-4d7e-4d29-97c1-389fe434fd78"), null,
      new LayeredIcon(new Icon[] {
          ImgUtil.createIcon("system-search.svg", ImgSize.LARGE.getSize()),
          ImgUtil.createIcon("emblem-notice.svg", ImgSize.SMALL.getSize())},
          new int[] {LayeredIcon.CENTER, LayeredIcon.SOUTHWEST}),
      RESOURCE.getString("017943f2-bc62-4148-86e9-930e201bb611"));

    mousePositionRibbonAction=new RibbonAction(
      RESOURCE.getString("a6349ac7-8d8c-4ce1-b75b-a5b80c488396"), null,
      new LayeredIcon(new Icon[] {
          ImgUtil.createIcon("mouse-pointer.svg", ImgSize.LARGE.getSize()),
          ImgUtil.createIcon("emblem-notice.svg", ImgSize.SMALL.getSize())},
          new int[] {LayeredIcon.CENTER, LayeredIcon.SOUTHWEST}),
      RESOURCE.getString("eb96e6ca-691b-489e-af87-2cfce015d8bb"));

    // Toggling any info repaints at once, which also erases a box just switched off.
    ItemListener il=evt -> {
      j2DView.revalidate();
      j2DView.repaint();
    };
    modelBoundsRibbonAction.addItemListener(il);
    mousePositionRibbonAction.addItemListener(il);
    scaleRibbonAction.addItemListener(il);
    
    // Always three fraction digits, e.g. 2.5 becomes 2.500, so aligned values end in the same
    // column.
    decimalFormat.setMaximumFractionDigits(3);
    decimalFormat.setMinimumFractionDigits(3);

    // The handler registers itself on the view; no reference to it is kept here.
    new MouseHandler(view);

    // start painting after all objects have been initialized
    view.addPaintListener(this);
  }

  RibbonAction[] getActions() {
    // This order is the order of the buttons.
    return new RibbonAction[] {mousePositionRibbonAction, scaleRibbonAction, modelBoundsRibbonAction};
  }
  
  /**
   * Paints the selected view info data.
   * @param jSceneGraphViewPanel the panel which does the painting
   * @param j2DCanvasType the painted layer
   * @param graphics2D the graphics
   */
  @Override
  public void paint2D(JSceneViewPanel<?, ?> jSceneGraphViewPanel, J2DCanvasType j2DCanvasType, Graphics2D graphics2D) {
    super.paint2D(jSceneGraphViewPanel, j2DCanvasType, graphics2D);
    // World values are divided by this and shown in metres, e.g. 250000 is shown as 2.500m.
    double resolution=100000.0;
    // r starts far below the view, so while the mouse box is off, the next box's position also
    // lies outside the view and paintBox pulls it into the bottom-right corner.
    Rectangle2D r= new Rectangle2D.Double(Integer.MAX_VALUE, Integer.MAX_VALUE, 0, 0);
    // paints the mouse position, if enabled ("---" while the mouse is out of the view)
    if (mousePositionRibbonAction.isSelected()) {
      // mousePosition is kept in view pixels and converted at paint time with the view's current
      // conversion.
      Point3d point3d=j2DView.cnvViewToWorld(mousePosition);
      // Integer.MAX_VALUE asks paintBox for the lower right corner. Each later box is placed one
      // box height above the top of the box before it, so the boxes stack upward.
      r=paintBox(graphics2D,
        new Point2D.Double(Integer.MAX_VALUE, Integer.MAX_VALUE), 100, RESOURCE.getString("7f3cb3f7-1eaa-49e7-97c9-48fd7bb892dd"),
        new String[] {RESOURCE.getString("2d6f3abf-dac7-4eee-a23b-b56fec2c990d"), RESOURCE.getString("2583a82d-f373-4db7-9c4c-4fd218d955ca")},
        mouseOut
            ? new String[] {"---","---"}
            : new String[] {decimalFormat.format(point3d.getX()/resolution)+"m", decimalFormat.format(point3d.getY()/resolution)+"m"},
        new Color[] {Color.RED, Color.GREEN});
    }
    if (scaleRibbonAction.isSelected()) {
      // The scale gets up to 8 fraction digits, e.g. 0.0123456 shows as 1.23456%. The shared
      // format is restored afterwards because paintBox and the bounds box use it.
      int maxFD=decimalFormat.getMaximumFractionDigits();
      decimalFormat.setMaximumFractionDigits(8);
      String s=decimalFormat.format(j2DView.getScale()*100.0)+"%";
      decimalFormat.setMaximumFractionDigits(3);
      String rot=decimalFormat.format(j2DView.getRotation())
        +" ("+decimalFormat.format(Math.toDegrees(j2DView.getRotation()))+"°)";
      decimalFormat.setMaximumFractionDigits(maxFD);
      // Three lines are the header plus two rows, five below are header plus four rows. With
      // 15-pixel lines the scale box lands 65 pixels above the mouse box, e.g. at 474 when that
      // one is at 539.
      r=paintBox(graphics2D, new Point2D.Double(Integer.MAX_VALUE, r.getY()-getBoxHeight(graphics2D, 3)), 100,
        RESOURCE.getString("44e1e772-32cc-4318-985a-aaf2f66862e9"),
        new String[] {RESOURCE.getString("d25308a2-d04c-4c98-a54f-06993ea4cd74"), RESOURCE.getString("6192ea14-1e95-4fcb-b809-50a55602a2a7")},
        new String[] {s, rot}, new Color[] {Color.YELLOW, Color.YELLOW});
    }
    // paints the model bounds, if enabled
    if (modelBoundsRibbonAction.isSelected() && j2DView.getSceneModel() instanceof J2DModel) {
      // Bounds may be null, which is shown as "---" in every row.
      Rectangle2D bounds=j2DView.getSceneModel().getBounds2D();
      r=paintBox(graphics2D, new Point2D.Double(Integer.MAX_VALUE, r.getY()-getBoxHeight(graphics2D, 5)), 100,
        RESOURCE.getString("dbad2fbf-b06c-4655-806a-8c899d77542b"),
        new String[] {
            RESOURCE.getString("2d6f3abf-dac7-4eee-a23b-b56fec2c990d"),
            RESOURCE.getString("2583a82d-f373-4db7-9c4c-4fd218d955ca"),
            RESOURCE.getString("0dc6915c-af06-41b6-9305-9792b5e46569"),
            RESOURCE.getString("f10fd54a-a219-4794-a942-eb17bc27ee59")
            },
        ((bounds == null)
          ? new String[] {"---","---", "---","---"}
          : new String[] {
          decimalFormat.format(bounds.getX()/resolution)+"m",
          decimalFormat.format(bounds.getY()/resolution)+"m",
          decimalFormat.format(bounds.getWidth()/resolution)+"m",
          decimalFormat.format(bounds.getHeight()/resolution)+"m"
        }),
      new Color[] {Color.RED, Color.GREEN, Color.RED, Color.GREEN});
    }
  }

  /**
   * Shows a view info box.
   * @param g the graphics
   * @param pos the box position within the canvas
   * @param width the box width in pixels, or a value <= 0 to determine it from the content
   * @param header the box heading
   * @param labels the labels (e. g. "x" and "y")
   * @param values the label values (e. g. [120,120] or [230m,120m]
   * @param colors the label colors or null
   * @return the bounds of the painted box
   */
  private Rectangle2D paintBox(Graphics2D g, Point2D pos, int width, String header,
    String[] labels, String[] values, Color[] colors)
  {
    FontMetrics fm=g.getFontMetrics();
    double h=fm.getHeight();
    // determine the maximum label width "X" and "Y"
    int colWidth=0;
    for (String label : labels) {
      if (label != null)
        colWidth=Math.max(colWidth, fm.stringWidth(label));
    }
    // determine the width of the integral parts to align the values at the decimal separator
    int[] wx=new int[values.length];
    int dx=0;

    // Every entry of values must be non-null here, and the width estimate below needs at least as
    // many values as labels.
    for (int i=0; i < values.length; i++) {
      // find a values decimal point
      int io=values[i].indexOf(decimalFormat.getDecimalFormatSymbols().getDecimalSeparator());
      if (io >= 0) {
        // use the longest integral value
        String s=values[i].substring(0, io);
        int w=fm.stringWidth(s);
        wx[i]=w;
        dx=Math.max(dx, w);
      }
      else {
        // -1 marks values without a separator, such as "---"; these start flush left in the value
        // column.
        wx[i]=-1;
      }
    }

    if (width <= 0) {
      width=fm.stringWidth(header)+10;
      for (int i=0; i < labels.length; i++) {
        width=Math.max(width, colWidth+fm.stringWidth(values[i])+dx);
      }
    }
    // keep the box within the view
    Dimension vd=j2DView.getSize();
    // Negative coordinates snap to the gap at the left or top edge.
    if (pos.getX() < 0)
      pos.setLocation(HGAP, pos.getY());
    if (pos.getY() < 0)
      pos.setLocation(pos.getX(), VGAP);
    // Example: view 800x600, width 100, line height 15, two rows, position MAX_VALUE. The box goes
    // to (685, 539), and its 55-pixel frame ends at 594.
    if ((pos.getX() > vd.width-width-2*HGAP)
      && (pos.getY() > vd.height- (h*labels.length+1)+2*VGAP+3*HGAP))
    {
      pos.setLocation(vd.getWidth()-width-3*HGAP, vd.height- (h*labels.length+1+6*VGAP));
    } else if (pos.getX() > vd.width-width-2*HGAP) {
      pos.setLocation(vd.getWidth()-width-3*HGAP, pos.getY());
    } else if (pos.getY() > vd.height- (h*labels.length+1)+4*VGAP) {
      pos.setLocation(pos.getX(), vd.height- (h*labels.length+1+6*VGAP));
    }
    g.setColor(Color.LIGHT_GRAY);
    g.drawString(header, (int) (pos.getX()+HGAP+(width-fm.stringWidth(header))/2)
      , (int) (h+pos.getY()));
    // The frame grows by one line height per row.
    g.drawRect((int) pos.getX(), (int) pos.getY(), width+2*HGAP, (int) (labels.length*h+25));
    g.drawLine((int) pos.getX(), (int) (h+VGAP+pos.getY())
      , (int) (width+2*HGAP+pos.getX()), (int) (h+VGAP+pos.getY()));
    int height=(int) (h+2*VGAP);
    for (int i=0; i < labels.length; i++) {
      // height ends as the baseline of the last row, 574 and then 589 in the example above. The
      // returned bounds reach 2*VGAP further, giving a height of 60.
      height=(int) ((i+1)*h+4*VGAP+pos.getY());
      if (colors != null && colors.length > i)
        g.setColor(colors[i]);
      if (labels[i] != null)
        g.drawString(labels[i], (int) (pos.getX()+HGAP+(colWidth-fm.stringWidth(labels[i]))), height);
      if (values != null && values.length > i && values[i] != null)
        g.drawString(values[i], (int) (pos.getX()+2*HGAP+colWidth+ ((wx[i] < 0) ? 0 : dx-wx[i])), height);
    }
    // Callers place the next box above getY() of this result.
    return new Rectangle2D.Double(pos.getX(), pos.getY(), width, height+2*VGAP-pos.getY());
  }

  /**
   * Determines the height of an info box within the view.
   * @param g the graphics
   * @param lines the number of info lines in the box
   * @return the box height
   */
  private int getBoxHeight(Graphics2D g, int lines) {
    FontMetrics fm=g.getFontMetrics();
    double h=fm.getHeight();
    int height=(int) (h+2*VGAP);
    // Only the last pass counts: lines*h+4*VGAP, e.g. 3 lines of 15 pixels give 65. Zero lines
    // give h+2*VGAP.
    for (int i=0; i < lines; i++)
      height=(int) ((i+1)*h+4*VGAP);
    return height;
  }

  /**
   * Remembers the last mouse position and whether the mouse is within the view.
   */
  private final class MouseHandler extends MouseAdapter {
    private final J2DView view;

    /**
     * Creates a mouse handler and registers it at the drawing canvas.
     * @param view the drawing canvas
     */
    public MouseHandler(J2DView view) {
      this.view=view;
      view.addMouseListener(this);
      view.addMouseMotionListener(this);
    }

    /**
     * Handles a drag like a mouse move.
     * @param e the mouse event
     */
    @Override
    public void mouseDragged(MouseEvent e) {
      // A drag counts as a move, so the position keeps updating while a button is held.
      mouseMoved(e);
    }
    
    /**
     * Repaints the data at a new mousePosition.
     * @param evt the mouse event
     */
    @Override
    public void mouseMoved(MouseEvent evt) {
      // mouseOut starts true, so the position box shows "---" until the first move inside the
      // view.
      mouseOut=false;
      mousePosition=evt.getPoint();
      repaint();
    }

    /**
     * Enables the mouse position view info.
     * @param e the mouse event
     */
    @Override
    public void mouseEntered(MouseEvent e) {
      // No repaint here; the coordinates appear with the next move.
      mouseOut=false;
    }

    /**
     * Disables the mouse position view info.
     * @param e the mouse event
     */
    @Override
    public void mouseExited(MouseEvent e) {
      mouseOut=true;
      // Repaints so the position box switches to "---" at once.
      repaint();
    }

    /**
     * Repaints the view if any view info ribbon button is selected.
     */
    private void repaint() {
      // update the scene only, iff any view info is used
      if (modelBoundsRibbonAction.isSelected() || mousePositionRibbonAction.isSelected() || scaleRibbonAction.isSelected()) {
        view.revalidate();
        view.repaint();
      }
    }
  }
}
