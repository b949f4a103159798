/*
 * Draws twelve copies of the bar icon around the centre of the parent component, one for each
 * hour. Each copy is rotated to its hour and faded by its distance from the current hour. The icon
 * is cached and sized to a fifth of the square clock side. A resize listener on the parent clears
 * the cache, so the next paint loads the icon at the new size.
 */
package de.daldavik.cafm.ui.clock.spin.ui;

import de.daldavik.cafm.ui.clock.spin.model.Hour;
import de.daldavik.cafm.ui.clock.spin.res.SpinnerIcon;
import de.daldavik.core.ui.image.TranslucentIcon;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.AffineTransform;
import java.util.Arrays;
import java.util.Objects;

import javax.swing.Icon;

public final class Spinner implements Spin {

  private static final int ICON_SCALE = 5;

  private final Component parentComponent;

  private Hour currentHour = Hour.Twelve;

  private Icon icon;

  public Spinner(final Component parent) {
    this.parentComponent = parent;
    this.initSpinner();
  }

  private void initSpinner() {
    this.parentComponent.addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(final ComponentEvent e) {
        // Ressource neu laden
        icon = null;
      }
    });
  }

  public void spin(final Hour h) {
    this.currentHour = h;
  }

  @Override
  public void paint(final Graphics2D g) {
    Arrays.stream(Hour.values()).forEach(hour -> this.paint(g, hour));
  }

  private void paint(Graphics2D g, Hour hour) {
    // Each bar works on a copy of the graphics, so one hour's transform does not build on the
    // previous one. The copy is disposed afterwards.
    g = (Graphics2D) g.create();
    g.transform(this.getTransformation(hour));
    this.createTranslucentIcon(hour).paintIcon(this.parentComponent, g, 0, 0);
    g.dispose();
  }

  private TranslucentIcon createTranslucentIcon(final Hour hour) {
    // The bar's opacity is measured against the hour last passed to spin. With current Three, the
    // Four bar gets 5/6 and the Nine bar gets 0.
    return new TranslucentIcon(this.getIcon(), hour.getTransparency(this.currentHour));
  }

  private Icon getIcon() {
    if (Objects.isNull(this.icon)) {
      this.icon = SpinnerIcon.SpinnerBar.getIcon(this.getIconDimension());
    }
    return this.icon;
  }

  private AffineTransform getTransformation(final Hour hour) {
    final AffineTransform tx = new AffineTransform();
    final Dimension clockDimension = this.getClockDimension();
    final Dimension iconDimension = this.getIconDimension();
    // Move the origin to the clock centre and rotate by the hour. Then shift left by half the icon
    // width and up by half the clock side. On a 50×50 panel this centres a 10-wide bar on the
    // spoke, running from the rim 10 px inward.
    tx.translate(clockDimension.getWidth() / 2, clockDimension.getHeight() / 2);
    tx.concatenate(hour.getRotation());
    tx.translate(-iconDimension.getWidth() / 2, -clockDimension.getHeight() / 2);
    return tx;
  }

  protected Dimension getIconDimension() {
    final Dimension dim = new Dimension(this.getClockDimension());
    dim.setSize(dim.getWidth() / Spinner.ICON_SCALE, dim.getHeight() / Spinner.ICON_SCALE);
    return dim;
  }

  protected final Dimension getClockDimension() {
    final Rectangle bounds = this.parentComponent.getBounds();
    // The shorter side is used, so the clock stays square. An 80×50 panel gives a 50×50 clock and
    // a 10×10 icon.
    final int min = Math.min(bounds.width, bounds.height);
    return new Dimension(min, min);
  }

}
