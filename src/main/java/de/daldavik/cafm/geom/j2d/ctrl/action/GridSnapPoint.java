/*
 * Snaps a coordinate down onto a rectangular grid whose X and Y spacing the user edits in a lazily
 * built option pane. Each of the two text fields has a document listener that parses the text on
 * every edit and writes its absolute value into xGrid or yGrid. snapPoint reads these fields on
 * each call, so a new spacing applies to the next snap without any further call.
 */
package de.daldavik.cafm.geom.j2d.ctrl.action;

import de.daldavik.cafm.geom.j2d.model.J2DNode;
import de.daldavik.core.ui.layout.RiverLayout;
import de.daldavik.core.ui.pane.ribbon.RibbonUtil;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.vecmath.Point3d;

public class GridSnapPoint extends AbstractSnapPoint2D {

  private JPanel optionPane = null;

  private double xGrid = 1;
  private double yGrid = 1;

  public GridSnapPoint() {
    super(RibbonUtil.createIcon("gridsnap.svg", RibbonUtil.IconSize.TINY)
            , RESOURCE.getString("GridSnapPoint.ToolTip"));
  }

  @Override
  public Point3d snapPoint(Point3d coordinate, int modifier, boolean dynamic, J2DNode... nodes) {
    // Each grid value is multiplied by 100 to get the cell size in coordinate units; xGrid 1 gives
    // a factor of 100.
    final double xFactor = xGrid * 100;
    final double yFactor = yGrid * 100;

    // Floor rounds toward negative infinity: with factor 100, x 250 gives 200 and x -50 gives
    // -100. A grid value of 0 fails the > 0 test, so that axis keeps its coordinate; the returned
    // z is always 0.
    double x = xGrid > 0 ? Math.floor(coordinate.getX() / xFactor) * xFactor : coordinate.getX();
    double y = yGrid > 0 ? Math.floor(coordinate.getY() / yFactor) * yFactor : coordinate.getY();

    return new Point3d(x, y, 0);
  }

  @Override
  public JComponent getOptionPane() {
    // The panel is built once and cached, so later calls return the same fields and do not add
    // further listeners.
    if (optionPane == null) {
      optionPane = new JPanel(new RiverLayout());

      JTextField tf = new JTextField("" + xGrid, 5);
      optionPane.add(new JLabel("X [mm]"));
      optionPane.add("hfill", tf);
      tf.getDocument().addDocumentListener(new DocumentListener() {
        @Override
        public void removeUpdate(DocumentEvent e) {
          update(e);
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
          update(e);
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
          update(e);
        }

        private void update(DocumentEvent e) {
          try {
            String txt = e.getDocument().getText(0, e.getDocument().getLength());
            // Empty or non-numeric text makes Double.valueOf throw, so the previous xGrid stays;
            // Math.abs turns "-2" into 2.
            xGrid = Math.abs(Double.valueOf(txt));
          } catch (Exception ex) {
            // invalid input keeps the previous grid value
          }
        }
      });

      tf = new JTextField("" + yGrid, 5);
      optionPane.add("br", new JLabel("Y [mm]"));
      optionPane.add("hfill", tf);
      tf.getDocument().addDocumentListener(new DocumentListener() {
        @Override
        public void removeUpdate(DocumentEvent e) {
          update(e);
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
          update(e);
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
          update(e);
        }

        private void update(DocumentEvent e) {
          try {
            String txt = e.getDocument().getText(0, e.getDocument().getLength());
            // Parsed like the X field: bad text keeps the old yGrid, and a negative entry is
            // stored as its absolute value.
            yGrid = Math.abs(Double.valueOf(txt));
          } catch (Exception ex) {
            // invalid input keeps the previous grid value
          }
        }
      });
    }
    return optionPane;
  }

}
