package de.daldavik.cafm.ui.knob;

import de.daldavik.cafm.math.Maths;
import de.daldavik.cafm.math.NumberRange;
import de.daldavik.core.util.SwingUtil;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * Knob (Drehknopf)
 */
public class Knob extends JComponent implements MouseListener, MouseMotionListener, FocusListener, KeyListener {

  /**
   * {@code serialVersionUID}
   */
  private static final long serialVersionUID = -5369703568379930181L;

  public static final int DEFAULT_RADIUS = 50;
  public static final int DEFAULT_SPOTRADIUS = 5;

  private int radius = DEFAULT_RADIUS; // Korpusradius
  private final int spotRadius = DEFAULT_SPOTRADIUS; // Knopfradius
  protected Color colorEnabled = Color.BLACK; // Zeichenattribute
  protected Color colorDisabled = Color.GRAY;

  private boolean showProhibitedRange = false; // verbotene Bereiche anzeigen

  private boolean clockwise = true; // Richtung der Zählung (im Uhrzeigersinn)

  // Winkel auf den der 0-Wert zeigt (normalerweise oben)
  private double zeroAngle = 90.0;

  private KnobModel model; // Hält alle inhaltlichen Daten

  private static final double PI2 = 2 * Math.PI;

  public Knob() {
    // Range 0 to 360, so one value unit is one degree on the dial.
    this(0, 360, 0);
  }

  public Knob(final double min, final double max, final double init) {
    this(new KnobModel(min, max, init, 1));
  }

  public Knob(final KnobModel model) {
    this.setFocusable(true);
    this.setModel(model);
    this.addKeyListener(this);
    this.addFocusListener(this);
    this.addMouseListener(this);
    this.addMouseMotionListener(this);
  }

  public KnobModel getModel() {
    return this.model;
  }

  public void setModel(final KnobModel model) {
    this.model = model;
  }

  /**
   * Ermittelt Radius der Korpusscheibe
   *
   * @return Radius
   */
  public int getRadius() {
    return this.radius;
  }

  /**
   * Setzt Radius der Korpusscheibe
   *
   * @param radius Radius
   */
  public void setRadius(final int radius) {
    this.radius = radius;
  }

  /**
   * Ermittelt Winkel auf den der 0-Wert zeigt (normalerweise oben)
   *
   * @return Winkel zum Nullwert
   */
  public double getZeroAngle() {
    return this.zeroAngle;
  }

  /**
   * Definiert Winkel auf den der 0-Wert zeigt (normalerweise oben)
   *
   * @param zeroAngle Winkel zum Nullwert
   */
  public void setZeroAngle(final double zeroAngle) {
    this.zeroAngle = zeroAngle;
  }

  /**
   * Ermittelt Radius des Drehknopfs
   *
   * @return Radius
   */
  public int getSpotRadius() {
    return Knob.DEFAULT_SPOTRADIUS;
  }

  /**
   * Ermittelt ob verbotene Werte angezeigt werden
   *
   * @return verbotene Werte anzeigen
   */
  public boolean isShowProhibitedRange() {
    return this.showProhibitedRange;
  }

  /**
   * Definiert ob verbotene Werte angezeigt werden
   *
   * @param showProhibitedRange verbotene Werte anzeigen
   */
  public void setShowProhibitedRange(final boolean showProhibitedRange) {
    this.showProhibitedRange = showProhibitedRange;
  }

  /**
   * Ermittelt Richtung der Zählung. Entspricht der Uhrzeiger.
   *
   * @return Zählung im Uhrzeiger
   */
  public boolean isClockwise() {
    return this.clockwise;
  }

  /**
   * Definiert Richtung der Zählung. Entspricht dem Uhrzeiger.
   * 
   * @param clockwise Richtung im Uhrzeiger
   */
  public void setClockwise(final boolean clockwise) {
    this.clockwise = clockwise;
  }

  /**
   * Setzt farbliche Zustände.
   *
   * @param g2d Grafikobjekt
   */
  protected void setColor(final Graphics2D g2d) {
    if (this.isEnabled()) {
      g2d.setColor(this.colorEnabled);
    } else {
      g2d.setColor(this.colorDisabled);
    }
  }

  /**
   * Setzt farbliche Zustände mit aktivfarbe.
   *
   * @param g2d          Grafikobjekt
   * @param colorEnabled Farbe bei aktivem Drehknopf
   */
  protected void setColor(final Graphics2D g2d, final Color colorEnabled) {
    if (this.isEnabled()) {
      g2d.setColor(colorEnabled);
    } else {
      g2d.setColor(this.colorDisabled);
    }
  }

  /**
   * Zeichnet Korpusring
   *
   * @param g2d Grafikobjekt
   */
  protected void drawKnob(final Graphics2D g2d) {
    this.setColor(g2d);
    // The ring's box starts at (0,0), so every drawing method treats (radius, radius) as the
    // centre.
    g2d.drawOval(0, 0, 2 * this.radius, 2 * this.radius);
  }

  /**
   * Zeichnet Verbotene Werte
   *
   * @param g2d Grafikobjekt
   */
  protected void drawProhibitedRange(final Graphics2D g2d) {
    if (this.isShowProhibitedRange() && this.isEnabled()) {
      // Integer division: radius 50 gives a 10 px band, and radii below 5 give none.
      final double width = this.radius / 5;
      final var red = new Color(Color.RED.getRed(), Color.RED.getGreen(), Color.RED.getBlue(), 155);
      g2d.setColor(red);
      for (final NumberRange<Double> pr : this.getModel().getProhibitedRanges()) {
        // Arc angles run counterclockwise from three o'clock in degrees. The range width is scaled
        // by 360 over the maximum, so arcs line up with the spot.
        final double start = this.getStartAngle(pr);
        final Arc2D arc = new Arc2D.Double(0, 0, this.radius * 2, this.radius * 2,//
            start, (pr.getMax().doubleValue() - pr.getMin().doubleValue()) * 360.0 / this.model.getMaximum(), Arc2D.PIE);

        final Arc2D arc2 = new Arc2D.Double(width, width, (this.radius - width) * 2, (this.radius - width) * 2, start,
            (pr.getMax().doubleValue() - pr.getMin().doubleValue()) * 360.0 / this.model.getMaximum(), Arc2D.PIE);

        // Outer pie minus inner pie leaves only a band at the rim.
        final Area area = new Area(arc);
        area.subtract(new Area(arc2));
        g2d.fill(area);
      }
      // Restores the normal drawing colour for the following steps.
      this.setColor(g2d);
    }
  }

  /**
   * Zeichnet Wert
   *
   * @param g2d Grafikobjekt
   */
  protected void drawValue(final Graphics2D g2d) {
    this.setColor(g2d);
    double value = this.model.getValue();
    value = Maths.round(value, 1);
    final String txtGrad = "" + value;
    final Rectangle2D r2d = g2d.getFontMetrics().getStringBounds(txtGrad, g2d);
    // getY is minus the ascent, so the text box is centred on (radius, radius).
    g2d.drawString(txtGrad, (int) (this.radius - r2d.getWidth() / 2), (int) (this.radius - r2d.getHeight() / 2 - r2d.getY()));

  }

  /**
   * Zeichnet Striche auf der Korpusscheibe
   *
   * @param g2d Grafikobjekt
   */
  protected void drawTicks(final Graphics2D g2d) {
    this.setColor(g2d);
    // A stroke every 30° from the zero angle, twelve in all, from 90% of the radius to the rim (45
    // to 50 for radius 50). Screen y is negated because it grows downward.
    for (int w = (int) this.getZeroAngle(); w < 360.0 + this.getZeroAngle(); w = w + 30) {
      // Ticks
      final int x1 = (int) (Math.cos(Math.toRadians(w)) * (this.radius - this.radius / 10)) + this.radius;
      final int y1 = -(int) (Math.sin(Math.toRadians(w)) * (this.radius - this.radius / 10)) + this.radius;
      final int x2 = (int) (Math.cos(Math.toRadians(w)) * this.radius) + this.radius;
      final int y2 = -(int) (Math.sin(Math.toRadians(w)) * this.radius) + this.radius;
      g2d.drawLine(x1, y1, x2, y2);
    }
  }

  /**
   * Zeichnet grobe Striche auf der Korpusscheibe
   *
   * @param g2d Grafikobjekt
   */
  protected void drawTracks(final Graphics2D g2d) {
    this.setColor(g2d);
    // A stroke every 90°, four in all, from 80% of the radius (40 to 50 for radius 50).
    for (int w = (int) this.getZeroAngle(); w < 360.0 + this.getZeroAngle(); w = w + 90) {
      // Tracks
      final int x1 = (int) (Math.cos(Math.toRadians(w)) * (this.radius - this.radius / 5)) + this.radius;
      final int y1 = -(int) (Math.sin(Math.toRadians(w)) * (this.radius - this.radius / 5)) + this.radius;
      final int x2 = (int) (Math.cos(Math.toRadians(w)) * this.radius) + this.radius;
      final int y2 = -(int) (Math.sin(Math.toRadians(w)) * this.radius) + this.radius;
      g2d.drawLine(x1, y1, x2, y2);
    }
  }

  /**
   * Zeichnet Drehknopf
   *
   * @param g2d Grafikobjekt
   * @param xc  x-Mittelwert
   * @param yc  y-Mittelwert
   */
  protected void drawSpot(final Graphics2D g2d, final int xc, final int yc) {
    // A focused spot is drawn blue whatever the enabled state.
    if (this.hasFocus()) {
      g2d.setColor(Color.BLUE);
    } else {
      this.setColor(g2d);
    }
    g2d.fillOval(xc - this.spotRadius, yc - this.spotRadius, 2 * this.spotRadius, 2 * this.spotRadius);
  }

  @Override
  public void paintComponent(final Graphics g) {
    final var g2d = (Graphics2D) g;
    // Ring, prohibited bands, value text and strokes come first; the spot is drawn last so it
    // stays on top.
    this.drawKnob(g2d);
    this.drawProhibitedRange(g2d);
    this.drawValue(g2d);
    this.drawTicks(g2d);
    this.drawTracks(g2d);
    final var pt = this.getSpotCenter();
    this.drawSpot(g2d, (int) pt.getX(), (int) pt.getY());
  }

  @Override
  public Dimension getPreferredSize() {
    // One extra pixel per side keeps the oval's right and bottom edge inside: radius 50 gives
    // 102×102.
    return new Dimension(2 * (this.radius + 1), 2 * (this.radius + 1));
  }

  @Override
  public Dimension getMinimumSize() {
    return this.getPreferredSize();
  }

  /**
   * Ermittelt Winkel im Bogenmaß
   *
   * @return Winkel
   */
  protected double getAngle() {
    // The value as a fraction of the maximum times 2π; the minimum plays no part. Value 90 of 360
    // gives π/2.
    return this.model.getValue() * Knob.PI2 / this.model.getMaximum();
  }

  /**
   * Definiert Winkel im Bogenmaß
   *
   * @param theta Winkel
   */
  private void setAngle(double theta) {
    // Angles are wrapped into the range 0 to 2π.
    while (theta >= Knob.PI2) {
      theta = theta - Knob.PI2;
    }
    while (theta < 0) {
      theta = theta + Knob.PI2;
    }
    // Theta π gives half the maximum.
    final double value = this.model.getMaximum() * theta / Knob.PI2;
    this.setValue(value);
  }

  /**
   * Setzt Wert
   *
   * @param value Wert
   */
  public void setValue(final double value) {
    // A prohibited value snaps to a range border only if it lies within one extend of it. With
    // range 100–200 and extend 1, 100.5 becomes 100.
    if (this.model.isProhibited(value)) {
      // Prohibited Ranges untersuchen
      for (final NumberRange<Double> pr : this.model.getProhibitedRanges()) {
        if (pr.inRange(value)) {
          if (Math.abs(value - pr.getMin()) < this.model.getExtend()) {
            this.model.setValue(pr.getMin());
            this.repaint();
            return;
          } else if (Math.abs(value - pr.getMax()) < this.model.getExtend()) {
            this.model.setValue(pr.getMax());
            this.repaint();
            return;
          }
        }
      }
      // No border is near enough: the current value stays and nothing is repainted.
      return;
    }
    this.model.setValue(value);
    this.repaint();
  }

  /**
   * Ermittelt Wert
   */
  public double getValue() {
    return this.model.getValue();
  }

  /**
   * Ermittelt Startwinkel
   *
   * @param pr Wertbereich
   * @return Startwinkel
   */
  private double getStartAngle(final NumberRange<Double> pr) {
    double angle = pr.getMin() * 360.0 / this.model.getMaximum() + this.getZeroAngle();
    if (this.isClockwise()) {
      // Clockwise counting mirrors the range for counterclockwise arc angles. Zero angle 90,
      // maximum 360 and range 10–40 give an arc from 410° (50°) spanning 30°.
      angle = 360 - pr.getMax() * 360.0 / this.model.getMaximum() + this.getZeroAngle();
    }
    return angle;
  }

  /**
   * Zentralpunkt von Drehknopf ermitteln
   *
   * @return Zentrum
   */
  protected Point getSpotCenter() {
    final double zAngle = Math.toRadians(this.getZeroAngle());
    // The spot runs inside the rim by its own radius: 45 px from the centre for radius 50.
    final int r = this.radius - Knob.DEFAULT_SPOTRADIUS;
    int xc = this.radius + (int) (r * Math.cos(this.getAngle() + zAngle));// Knobt zentrum x
    int yc = this.radius - (int) (r * Math.sin(this.getAngle() + zAngle));// Knobt zentrum y

    // Adding instead of subtracting the sine mirrors the direction on screen.
    if (this.isClockwise()) {
      xc = this.radius + (int) (r * Math.cos(this.getAngle() - zAngle));// Knobt zentrum x
      yc = this.radius + (int) (r * Math.sin(this.getAngle() - zAngle));// Knobt zentrum y
    }
    return new Point(xc, yc);
  }

  /**
   * Ermittelt ob Mausereignis auf Drehknopf losgelöst wurde
   *
   * @param pt Punktkoordinate
   * @return Treffer
   */
  private boolean isOnSpot(final Point pt) {
    // A press counts as on the spot within 5 px of its centre.
    return pt.distance(this.getSpotCenter()) < Knob.DEFAULT_SPOTRADIUS;
  }

  @Override
  public void mouseClicked(final MouseEvent evt) {
  }

  @Override
  public void mouseEntered(final MouseEvent evt) {
  }

  @Override
  public void mouseExited(final MouseEvent evt) {
  }

  @Override
  public void mousePressed(final MouseEvent evt) {
    if (this.isEnabled()) {
      // Focus is taken so arrow keys reach keyPressed. Dragging is armed only when the press lands
      // on the spot.
      this.requestFocusInWindow();
      final Point mouseLoc = evt.getPoint();
      this.model.setValueIsAdjusting(this.isOnSpot(mouseLoc));
    }
  }

  @Override
  public void mouseReleased(final MouseEvent evt) {
    // Ends dragging even when disabled.
    this.model.setValueIsAdjusting(false);
  }

  @Override
  public void mouseMoved(final MouseEvent evt) {
  }

  @Override
  public void mouseDragged(final MouseEvent evt) {
    if (this.model.getValueIsAdjusting()) {
      final double zAngle = Math.toRadians(this.getZeroAngle());
      final int mx = evt.getX();
      final int my = evt.getY();
      // Converts to centre-relative coordinates with y pointing up. Clockwise negates y, as
      // getSpotCenter does, and the zero angle is removed (added when clockwise) so value 0 sits at
      // the zero angle.
      final int mxp = mx - this.radius;
      final int myp = this.radius - my;
      if (this.isClockwise()) {
        this.setAngle(Math.atan2(-myp, mxp) + zAngle);
      } else {
        this.setAngle(Math.atan2(myp, mxp) - zAngle);
      }
    }
  }

  @Override
  public void focusGained(final FocusEvent evt) {
    this.repaint();
  }

  @Override
  public void focusLost(final FocusEvent evt) {
    this.repaint();
  }

  @Override
  public void keyTyped(final KeyEvent evt) {
  }

  @Override
  public void keyPressed(final KeyEvent evt) {
    // Arrows step by one extend and page keys by ten; with Shift, arrows step by a tenth. Every
    // step goes through setValue, so prohibited ranges still apply.
    if (SwingUtil.isEvent(evt, 0)) {
      if (evt.getKeyCode() == KeyEvent.VK_RIGHT) {
        this.setValue(this.getValue() + this.model.getExtend());
      } else if (evt.getKeyCode() == KeyEvent.VK_LEFT) {
        this.setValue(this.getValue() - this.model.getExtend());
      } else if (evt.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
        this.setValue(this.getValue() - this.model.getExtend() * 10);
      } else if (evt.getKeyCode() == KeyEvent.VK_PAGE_UP) {
        this.setValue(this.getValue() + this.model.getExtend() * 10);
      }
    } else if (SwingUtil.isEvent(evt, InputEvent.SHIFT_DOWN_MASK)) {
      if (evt.getKeyCode() == KeyEvent.VK_RIGHT) {
        this.setValue(this.getValue() + this.model.getExtend() * 0.1);
      } else if (evt.getKeyCode() == KeyEvent.VK_LEFT) {
        this.setValue(this.getValue() - this.model.getExtend() * 0.1);
      }
    }
  }

  @Override
  public void keyReleased(final KeyEvent evt) {
  }

  // ///////////////////////////////////////////////////////////
  // /// Main-Methode
  // ///
  public static void main(final String[] args) {
    final JFrame myFrame = new JFrame("JKnob Test method");
    final Container thePane = myFrame.getContentPane();
    thePane.add(new Knob());
    myFrame.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(final WindowEvent e) {
        System.exit(0);
      }
    });
    myFrame.pack();
    myFrame.setVisible(true);
  }

}
