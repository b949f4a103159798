/*
 * Twelve clock positions, each carrying a fixed rotation angle and an opacity measured against
 * another position.
 */
package de.daldavik.cafm.ui.clock.spin.model;

import java.awt.geom.AffineTransform;

public enum Hour {
  One
  , Two
  , Three
  , Four
  , Five
  , Six
  , Seven
  , Eight
  , Nine
  , Ten
  , Eleven
  , Twelve;

  private final double radians;

  Hour() {
    this.radians = (Math.PI / 6.0) * (ordinal() + 1);
  }

  public float getTransparency(final Hour next) {
    final float x = Math.abs(this.num() - next.num());
    // Opacity follows circular distance between positions, for example Three to Three gives 1,
    // Twelve to One (x=11) gives 5/6, and Three to Nine (x=6) gives 0.
    return x < 6.0f ? (6.0f - x) / 6.0f : (x - 6.0f) / 6.0f;
  }

  private int num() {
    return ordinal() + 1;
  }

  public AffineTransform getRotation() {
    final AffineTransform tx = new AffineTransform();
    tx.rotate(radians);
    return tx;
  }

}
