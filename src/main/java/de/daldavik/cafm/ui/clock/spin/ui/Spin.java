/*
 * Contract for a paintable spinner that is told which hour to highlight.
 */
package de.daldavik.cafm.ui.clock.spin.ui;

import de.daldavik.cafm.geom.j2d.model.properties.Graphics2DPaintable;
import de.daldavik.cafm.ui.clock.spin.model.Hour;

public interface Spin extends Graphics2DPaintable {

  void spin(Hour h);
}
