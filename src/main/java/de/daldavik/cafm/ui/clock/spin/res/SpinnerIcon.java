/*
 * Names the spinner-bar SVG and turns it into an icon of a requested size. When the enum
 * initialises, its own package location is passed to ImgUtil.addURL.
 */
package de.daldavik.cafm.ui.clock.spin.res;

import de.daldavik.core.util.ImgUtil;

import java.awt.Dimension;

import javax.swing.Icon;

public enum SpinnerIcon {

  SpinnerBar("bar.svg");

  static {
    ImgUtil.addURL(SpinnerIcon.class.getResource(""));
  }

  private final String svgName;

  private SpinnerIcon(final String svg) {
    this.svgName = svg;
  }

  public Icon getIcon(final Dimension iconDimension) {
    return ImgUtil.createIcon(this.svgName, iconDimension);
  }
}
